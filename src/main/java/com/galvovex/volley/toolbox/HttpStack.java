package com.galvovex.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Implementations return an Apache HttpResponse. Failures are reported only through the two
 * declared exceptions.
 */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     * 
     * @param request the Request to perform
     * @param additionalHeaders 附加头
     * @return 响应结果
     * 
     * @throws IOException
     * @throws AuthFailureError
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError;
}
