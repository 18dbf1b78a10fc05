/*
 * Talks to the sign-on service for account updates, phone verification codes, login id checks and
 * a school's scanner list, each sent as a queued Volley request. checkLanNetWork instead probes a
 * local address synchronously with Apache HttpClient. The stored ssoToken is added to the URL only
 * for the account and scanner calls. The stored context only supplies the class name used as the
 * request tag. Replies are judged by an integer statusCode together with a string bizCode, and
 * each listener wraps parsing in a try block so that malformed bodies end in failResponse with the
 * exception message.
 */
package com.galvovex.volley.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.ResponseResult;
import com.galvovex.volley.model.ScannerListVo;
import com.galvovex.volley.model.User;
import com.galvovex.volley.toolbox.JSONJNRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Holds one token and one context for its whole life. There is no setter, so a new instance is
 * needed to use a different token.
 */
public class SSOApi {
    private String ssoToken;
    private Context context;
    public SSOApi(Context context,String ssoToken){
        this.ssoToken = ssoToken;
        this.context = context;
    }
    /**
     * Posts a User built from the id, password, phone and bind check code. newPassWord must not be
     * null, because equals is called on it first. An empty string leaves the new password unset,
     * and fastjson by default omits null fields from the JSON.
     */
    public void modifyUserInfo(final String userId,final String bindCheckCode,final String passWord,
                               final String phoneNum,final String newPassWord,final ResponseResult<String> result){
        String url="http://www.school-api.example/cjn-sso/api/rest/security/user/modifyUserInfo?access_token=" + ssoToken;
        User user=new User();
        if(!newPassWord.equals("")){
            user.setNewPassWord(newPassWord);
        }
        user.setPhoneNum(phoneNum);
        user.setGuuid(userId);
        user.setPassWord(passWord);
        user.setBindCheckCode(bindCheckCode);
        String content= JSON.toJSONString(user);
        Response.Listener<String>responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject= JSON.parseObject(response);
                    // Success needs both statusCode 200 and bizCode "0". A 404 with bizCode "0" is
                    // reported with a fixed user-not-found message.
                    if (jsonObject.getInteger("statusCode") == 200 && "0".equals(jsonObject.getString("bizCode"))) {
                        result.succeedResponse("");
                    }else if (jsonObject.getInteger("statusCode") == 404 && "0".equals(jsonObject.getString("bizCode"))) {
                        result.failResponse("用户不存在");
                    }else if("40008".equals(jsonObject.getString("bizCode"))) {
                        result.failResponse("该手机号码已注册!");
                    }else{
                        // Every other bizCode, including a missing one, is turned into text
                        // through ErrorTools.
                        result.failResponse(ErrorTools.getInstance().getErrorMessage(jsonObject.getString("bizCode")));
                    }
                } catch (Exception e) {
                    // Catches a body that is not JSON and a missing statusCode, whose null Integer
                    // cannot be unboxed for the comparisons above.
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };

        JSONJNRequest stringRequest=new JSONJNRequest(Request.Method.POST,url,content,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Handles replies the same way as modifyUserInfo, except that unmatched codes get one fixed
     * failure text instead of an ErrorTools lookup. newPassWord is always set here, even when it
     * is empty.
     */
    public void modifyPassword(final String userId,final String passWord,final String newPassWord,final ResponseResult<String> result){
        String url="http://www.school-api.example/cjn-sso/api/rest/security/user/modifyPassword?access_token=" + ssoToken;
        User user=new User();
        user.setNewPassWord(newPassWord);
        user.setGuuid(userId);
        user.setPassWord(passWord);
        String content= JSON.toJSONString(user);
        Response.Listener<String>responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject= JSON.parseObject(response);
                    if (jsonObject.getInteger("statusCode") == 200 && "0".equals(jsonObject.getString("bizCode"))) {
                        result.succeedResponse("");
                    }else if (jsonObject.getInteger("statusCode") == 404 && "0".equals(jsonObject.getString("bizCode"))) {
                        result.failResponse("用户不存在");
                    }else if("40008".equals(jsonObject.getString("bizCode"))) {
                        result.failResponse("该手机号码已注册!");
                    }else{
                        result.failResponse("修改失败!");
                    }
                } catch (Exception e) {
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };

        JSONJNRequest stringRequest=new JSONJNRequest(Request.Method.POST,url,content,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Unlike the account calls, this one sends the token as a query parameter, so it is
     * URI-encoded along with schUuid.
     */
    public void getScannerListByschUuid(String schUuid,final ResponseResult<ScannerListVo> result){
        String url="http://www.school-api.example/cjn-sso/api/rest/struct/school/scanner/getScannerListByschUuid?";
        HashMap<String,String > maps=new HashMap<>();
        maps.put("access_token",ssoToken);
        maps.put("schUuid",schUuid);
        url+=buildRequestParams(maps);
        Response.Listener<String>responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=JSON.parseObject(response);
                    if (jsonObject.getInteger("statusCode") == 200 && "0".equals(jsonObject.getString("bizCode"))) {
                        // The whole reply body, not a nested data field, is decoded into
                        // ScannerListVo, so the status fields and the scanner data share one
                        // top-level object.
                        ScannerListVo item= JSON.parseObject(response,ScannerListVo.class);
                        result.succeedResponse(item);
                    }else{
                        // Every reply that is not a success collapses into one fixed message, and
                        // the server's bizCode is discarded.
                        result.failResponse("获取文件服务地址失败!");
                    }
                }catch (Exception e){
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };

        // This constructor takes no method argument, so the HTTP method is whatever the toolbox
        // StringRequest uses by default.
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Blocks the calling thread for up to the 3-second connect and read timeouts, so on Android it
     * must run off the main thread. Returns the status body of a service at ip:port. Returns an
     * empty string on any exception, on a status other than 200, or when the body is an HTML page.
     * A new client is built and shut down on every call.
     */
    public String checkLanNetWork(String ip, String port) {
        // ip and port are concatenated as given, with no validation or encoding. The callbackparam
        // value is fixed.
        String url = "http://" + ip + ":" + port + "/status.action?callbackparam=callback_fu";
        Log.d("checkLanNetWork", "url  =====>" + url);
        String strResult = null;
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.connection.timeout", 3000);//设置连接超时时间为3秒
        client.getParams().setParameter("http.socket.timeout", 3000);//设置读取超时时间为3秒
        HttpGet httpRequest = new HttpGet(url);
        try {
            HttpResponse httpResponse = client.execute(httpRequest);
            // The body is read and logged before the status code is checked, so it is logged even
            // when the method then discards it.
            strResult = EntityUtils.toString(httpResponse.getEntity());
            Log.d("checkLanNetWork", strResult);
            // 获得相应的状态
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                // A non-200 status returns the same empty string as an exception, so callers
                // cannot tell the two apart.
                return "";
            } else if (statusCode == 200 && -1 != strResult.indexOf("</html>")) {
                // 返回的是网页而不是局域网服务的状态
                return "";
            } else {
                return strResult;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on every path, including the early returns and the catch blocks, releasing the
            // connections of this per-call client.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Requests a verification code for phoneNum without any token. Success delivers the literal
     * "1" rather than the code itself. A 404 with bizCode "0" fails with an empty message.
     */
    public void getBindCheckCode(String phoneNum,final ResponseResult<String> result){
        String url="http://www.school-api.example/cjn-sso/api/rest/security/getPhoneVerifyCode?";
        HashMap<String,String> maps=new HashMap<>();
        maps.put("phoneNum",phoneNum);
        url+=buildRequestParams(maps);
        Response.Listener<String>responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject=JSON.parseObject(response);
                    if (jsonObject.getInteger("statusCode") == 200 && "0".equals(jsonObject.getString("bizCode"))) {
                        result.succeedResponse("1");
                    }else  if (jsonObject.getInteger("statusCode") == 404 && "0".equals(jsonObject.getString("bizCode"))) {
                        result.failResponse("");
                    }else if("40008".equals(jsonObject.getString("bizCode"))){
                        // As in the account calls, bizCode 40008 is checked only after both "0"
                        // branches, whatever the statusCode is.
                        result.failResponse("手机号码已注册!");
                    }else {
                        result.failResponse("获取验证码失败!");
                    }
                }catch (Exception e){
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Sends the login id without a token. On success the callback receives the str field of the
     * reply as is, which may be null if the field is absent.
     */
    public void checkLoginIdExist(String loginId,final ResponseResult<String>result){
        String url="http://www.school-api.example/cjn-sso/api/rest/security/checkLoginIdExist?";
        HashMap<String,String>maps=new HashMap<>();
        maps.put("loginId",loginId);
        url+=buildRequestParams(maps);
        Response.Listener<String>responseListener=new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject=JSON.parseObject(response);
                    if (jsonObject.getInteger("statusCode") == 200 && "0".equals(jsonObject.getString("bizCode"))) {
                        String  code=jsonObject.getString("str");
                        result.succeedResponse(code);
                    }else  if (jsonObject.getInteger("statusCode") == 404 && "0".equals(jsonObject.getString("bizCode"))) {
                        // A 404 with bizCode "0" fails with an empty message, and any other reply
                        // fails with one fixed text.
                        result.failResponse("");
                    }else {
                        result.failResponse("获取验证码失败!");
                    }
                }catch (Exception e){
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                result.failResponse(error.getMessage());
            }
        };
        com.galvovex.volley.toolbox.StringRequest stringRequest=new com.galvovex.volley.toolbox.StringRequest(url,responseListener,errorListener);
        RequestManager.addRequest(stringRequest,context.getClass().getName());
    }
    /**
     * Builds name=value pairs joined by '&' in the map's iteration order, which HashMap leaves
     * unspecified. Only values go through Uri.encode; names are appended raw. A null or empty map
     * gives "". For example, {schUuid=a b} yields "schUuid=a%20b".
     */
    protected String buildRequestParams(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        List<Map.Entry<String, String>> newParams = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        StringBuilder query = new StringBuilder();
        boolean hasParam = false;
        for (Map.Entry<String, String> entry: newParams) {
            String name = entry.getKey();
            String value = entry.getValue();
            // hasParam puts '&' only between pairs, never before the first, because every caller's
            // URL already ends in '?'.
            if (hasParam) {
                query.append("&");
            } else {
                hasParam = true;
            }
            query.append(name)
                    .append("=")
                    .append(Uri.encode(value));
        }
        return query.toString();
    }

}
