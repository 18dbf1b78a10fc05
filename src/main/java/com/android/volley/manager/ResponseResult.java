package com.android.volley.manager;

/**
 * Callback passed to the API calls. T is the success payload type.
 */
public interface ResponseResult<T> {
    /**
     * 请求成功
     */
    void succeedResponse(T obj);

    /**
     * 请求失败
     */
    void failResponse(String error);

}
