/*
 * Wraps a set of homework endpoints as asynchronous Volley calls that report back through a
 * ResponseResult callback. Each GET method builds a query string with buildRequestParams from
 * BaseApi, appends it to an endpoint URL that already ends in '?', and queues the request on
 * RequestManager, tagged with the class name of the shared context. Every response listener parses
 * the body with fastjson and branches on its integer status. The ConfigAPI.TokenInvalid value
 * calls context.restart() and nothing on the callback, 1 delivers the decoded data field, and
 * anything else passes the server's message to failResponse. Transport errors always go to
 * failResponse with the Volley error message.
 */
package com.galvovex.volley.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.ResponseResult;
import com.galvovex.volley.model.ArrangeHomeWorkDto;
import com.galvovex.volley.model.Book;
import com.galvovex.volley.model.BookChapter;
import com.galvovex.volley.model.HwTrainingCaseDto;
import com.galvovex.volley.restartinterface.IRestart;
import com.galvovex.volley.toolbox.JSONJNRequest;

import java.util.HashMap;
import java.util.List;

/**
 * Relies on context, token and buildRequestParams inherited from BaseApi. No method keeps state
 * between calls, so one instance can issue any number of requests, even overlapping ones.
 */
public class HomeWork extends BaseApi{

    /**
     * Hands the IRestart to BaseApi. The same object is later used both to restart on an invalid
     * token and, through its class name, as the request tag.
     */
    public HomeWork(IRestart context) {
        super(context);
    }
    /**
     * Fetches the books for the given kemuShort and delivers them as a List<Book> decoded from the
     * data field of the reply.
     */
    public void getBookList(final String kemuShort,final ResponseResult<List<Book>> result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/getBookList?";
        HashMap<String,String > params=new HashMap<>();
        params.put("kemuShort",kemuShort);
        // The endpoint string ends in '?', so the encoded parameters follow it directly, giving a
        // URL of the form ...getBookList?kemuShort=<value>.
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                // The invalid-token status is tested before success. When it matches, neither
                // succeedResponse nor failResponse runs, so the caller's callback never fires for
                // this request.
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    // The data field is taken as raw JSON text and then decoded by fastjson as an
                    // array of Book.
                    String data=jsonObject.getString("data");
                    List<Book> items= JSON.parseArray(data,Book.class);
                    result.succeedResponse(items);
                }else{
                    // Any status other than the token value and 1 counts as a business failure.
                    // The server's message field is passed on unchanged and is null when the reply
                    // has none.
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors arrive here instead of onResponse, so a request
                // ends in exactly one of the two listeners.
                result.failResponse(error.getMessage());
            }
        };
        // The fully qualified name selects the project's toolbox StringRequest, and the GET method
        // is given explicitly.
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        // Tagging with context.getClass().getName() groups every request from the same context
        // class under one tag in RequestManager.
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Follows the same flow as getBookList, keyed by bookUUID, and decodes the data array into
     * BookChapter items.
     */
    public void getChapterTree(final String bookUUID,final ResponseResult<List<BookChapter>> result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/getChapterTree?";
        HashMap<String,String > params=new HashMap<>();
        params.put("bookUUID",bookUUID);
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                // Token handling matches getBookList: on the invalid-token status the callback is
                // skipped and only context.restart() runs.
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    String data=jsonObject.getString("data");
                    List<BookChapter> items= JSON.parseArray(data,BookChapter.class);
                    result.succeedResponse(items);
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Sends the school, class and chapter ids together in one query and returns the matching
     * ArrangeHomeWorkDto items decoded from data.
     */
    public void getTngCaseHwByChapter(final String schoolUuid,final String classUuid,final String chapterUuid,
                                      final ResponseResult<List<ArrangeHomeWorkDto>> result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/getTngCaseHwByChapter?";
        HashMap<String,String > params=new HashMap<>();
        params.put("schoolUuid",schoolUuid);
        params.put("classUuid",classUuid);
        params.put("chapterUuid",chapterUuid);
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    String data=jsonObject.getString("data");
                    // Each array element in data becomes one ArrangeHomeWorkDto. The list is
                    // handed to succeedResponse exactly as fastjson builds it.
                    List<ArrangeHomeWorkDto> items= JSON.parseArray(data,ArrangeHomeWorkDto.class);
                    result.succeedResponse(items);
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Success carries no payload here. The data field is never read, and the callback receives an
     * empty string, so a succeedResponse only confirms that the server returned status 1.
     */
    public void arrangeHomework(final String classUuid,final String tngCaseUuid,final ResponseResult<String>result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/arrangeHomework?";
        HashMap<String,String > params=new HashMap<>();
        params.put("classUuid",classUuid);
        params.put("tngCaseUuid",tngCaseUuid);
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    // The empty string is a fixed marker, not server output, so callers should not
                    // inspect it.
                    result.succeedResponse("");
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());

    }
    /**
     * Uses the same two ids as arrangeHomework but reports success as Boolean true. A failure
     * never yields false; it always goes through failResponse with the server message.
     */
    public void doCancleArrange(final String classUuid,final String tngCaseUuid,final ResponseResult<Boolean>result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/doCancleArrange?";
        HashMap<String,String > params=new HashMap<>();
        params.put("classUuid",classUuid);
        params.put("tngCaseUuid",tngCaseUuid);
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    result.succeedResponse(true);
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    public void getLatestTrainingCase(final ResponseResult<List<HwTrainingCaseDto>>result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/getLatestTrainingCase?";
        HashMap<String,String > params=new HashMap<>();
        // The count is hard-coded to the string "7", and the method has no parameter to change it.
        params.put("count","7");
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    String data=jsonObject.getString("data");
                    // The decoded list is passed on as is, so its size is whatever the server
                    // returned for count=7.
                    List<HwTrainingCaseDto>item= JSON.parseArray(data,HwTrainingCaseDto.class);
                    result.succeedResponse(item);
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Combines the fixed count of "7" with the class id. The reply uses the same
     * ArrangeHomeWorkDto decoding as getTngCaseHwByChapter.
     */
    public void getLatestHws(final String classUuid,final ResponseResult<List<ArrangeHomeWorkDto>> result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/getLatestHws?";
        HashMap<String,String > params=new HashMap<>();
        params.put("count","7");
        params.put("classUuid",classUuid);
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    String data=jsonObject.getString("data");
                    List<ArrangeHomeWorkDto> item= JSON.parseArray(data,ArrangeHomeWorkDto.class);
                    result.succeedResponse(item);
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Pages through a class's homework by offset and length instead of the fixed count used by
     * getLatestHws.
     */
    public void getLatestHwsPagination(final String classUuid,final int disStartIndex,final int disDataLength,
                                       final ResponseResult<List<ArrangeHomeWorkDto>> result){
        String url= "http://www.school-api.example/cjn-rest/api/rest/hwcj/getLatestHwsPagination?";
        HashMap<String,String > params=new HashMap<>();
        params.put("classUuid",classUuid);
        // The ints are sent as decimal strings built by concatenation: disStartIndex 20 and
        // disDataLength 10 become "20" and "10". No range check is made, so zero or negative
        // values are sent as given.
        params.put("disStartIndex",disStartIndex+"");
        params.put("disDataLength",disDataLength+"");
        url+=buildRequestParams(params);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    String data=jsonObject.getString("data");
                    List<ArrangeHomeWorkDto> item= JSON.parseArray(data,ArrangeHomeWorkDto.class);
                    result.succeedResponse(item);
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(Request.Method.GET,url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Unlike the GET methods, this one posts the DTO as a JSON body. It places the inherited token
     * in the URL as access_token directly, without buildRequestParams, so the token text is
     * appended without encoding.
     */
    public void saveTngCase(final HwTrainingCaseDto hwTrainingCaseDto, final ResponseResult<HwTrainingCaseDto>result){
        String url="http://www.school-api.example/cjn-rest/api/rest/hwcj/saveTngCase?access_token="+token;
        // The DTO is serialized once, before the request is queued, so changes made to
        // hwTrainingCaseDto afterwards do not alter what is sent.
        String json=JSON.toJSONString(hwTrainingCaseDto);
        Response.Listener<String> responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                if (jsonObject.getInteger("status")==ConfigAPI.TokenInvalid){
                    context.restart();
                }else if (jsonObject.getInteger("status")==1){
                    String data=jsonObject.getString("data");
                    // Here data holds a single object rather than an array. It is decoded with
                    // parseObject into the HwTrainingCaseDto returned by the server.
                    HwTrainingCaseDto  item= JSON.parseObject(data,HwTrainingCaseDto.class);
                    result.succeedResponse(item);
                }else{
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        // JSONJNRequest carries the serialized body with POST. Its response still arrives as a
        // String, so the same status handling applies.
        JSONJNRequest stringRequest=new JSONJNRequest(Request.Method.POST,url,json,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
}
