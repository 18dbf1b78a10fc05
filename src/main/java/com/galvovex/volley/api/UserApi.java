/*
 * Wraps the marking server's REST endpoints (login, user info, homework lists, questions, answer
 * sheets, marking saves, version checks, book-training question binding and log upload) as
 * asynchronous Volley requests whose outcome is reported through a ResponseResult callback. Each
 * method builds a URL, either from a parameter map passed to buildRequestParams for GET calls or
 * by putting the shared token directly into the URL for POST calls whose body is serialized JSON.
 * It then registers success and error listeners and queues the request with RequestManager, tagged
 * by the caller's class name. Every response is a JSON envelope with an integer status and a data
 * field. Status 1 means success, ConfigAPI.TokenInvalid triggers context.restart(), and anything
 * else reports the envelope's message. getUserToken must succeed first, because it is the only
 * method here that writes the token that the POST methods read.
 */
package com.galvovex.volley.api;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.ResponseResult;
import com.galvovex.volley.model.AnsPaperQuesStu;
import com.galvovex.volley.model.AnswerPaperQues;
import com.galvovex.volley.model.BookTraining;
import com.galvovex.volley.model.BookTrainingChapter;
import com.galvovex.volley.model.HomeWorkInfo;
import com.galvovex.volley.model.HomeworkInfoDto;
import com.galvovex.volley.model.HwClassJobDto;
import com.galvovex.volley.model.HwTrainingCaseDto;
import com.galvovex.volley.model.LoginUserInfo;
import com.galvovex.volley.model.MarkOptionType;
import com.galvovex.volley.model.QuestionInfo;
import com.galvovex.volley.model.SaveMultiTngQueDto;
import com.galvovex.volley.model.TeacherMarkingStatus;
import com.galvovex.volley.model.VersionInfo;
import com.galvovex.volley.model.query.AnswerSheetCondition;
import com.galvovex.volley.model.query.HomeWorkCondition;
import com.galvovex.volley.model.query.SystemLogCat;
import com.galvovex.volley.restartinterface.IRestart;
import com.galvovex.volley.toolbox.JSONJNRequest;
import com.galvovex.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能作用：综合请求类
 */
public class UserApi extends BaseApi {
    public static final String HomeWorkListTag = "HomeWorkListTag";

    /**
     * Hands the IRestart to BaseApi. That object is later reached through context, both to call
     * restart() when the token is rejected and to take the class name that tags every queued
     * request.
     */
    public UserApi(IRestart context) {
        super(context);
    }
    /**
     * 获取用户授权token
     *
     * @param userName
     * @param passWord
     * @param result
     */
    public void getUserToken(String userName, String passWord, final ResponseResult<Void> result) {
        // Clears the shared token before the login request is built, so a failed or rejected login
        // leaves it empty rather than holding a token from an earlier session.
        token = "";
        String url = "http://www.server.example/cjn-rest/api/rest/security/getUserToken?";
        HashMap<String, String> params = new HashMap<String, String>();
        // Both credentials are escaped with Uri.encode before they enter the map. For example, a
        // loginId of "a b" becomes "a%20b", so spaces and reserved characters cannot split the
        // query string.
        params.put("loginId", Uri.encode(userName));
        params.put("password", Uri.encode(passWord));
        // The URL ends in "?", so the string that buildRequestParams makes from the map is
        // appended directly as the query part.
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // Only status 1 counts as success here. Unlike the other calls, login does not
                // check ConfigAPI.TokenInvalid, because no token exists yet to be invalid.
                if (jsonObject.getInteger("status") == 1) {
                    // Stores the token from data.userToken in the inherited field. save,
                    // updateHwStatus and saveMultiTngCaseQue later put this value into their URLs.
                    // The callback gets null because the token itself is the result.
                    token = jsonObject.getJSONObject("data").getString("userToken");
                    result.succeedResponse(null);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network, timeout and HTTP errors arrive here instead of in onResponse. Only the
                // exception's message is passed on, and a Throwable message can be null.
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
        // Queues the request under the caller's class name, so all requests from one IRestart
        // implementation share a tag in RequestManager.
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取登录用户信息
     *
     * @param result
     */

    public void getUserInfo(final ResponseResult<LoginUserInfo> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/userInfo/getUserInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        // The map is empty, so the query part holds only what buildRequestParams adds by itself.
        // The server identifies the user without any explicit argument here.
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // When the token is rejected, context.restart() is called and neither
                // succeedResponse nor failResponse runs. The caller's ResponseResult therefore
                // never completes in this branch, and every other method below follows the same
                // pattern.
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // The data field is read back as a string and then bound to LoginUserInfo, so
                    // one envelope parse is followed by a second parse of just the payload.
                    LoginUserInfo loginUserInfo = JSON.parseObject(data, LoginUserInfo.class);
                    result.succeedResponse(loginUserInfo);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取作业列表
     *
     * @param condition
     * @param result
     */
    public void getHomeWork(HomeWorkCondition condition, final ResponseResult<List<HomeworkInfoDto>> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/homework/getHomeworkInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        // classId, kemuShort and days are always put, even when the condition returns null for
        // them. The server names the subject field kemuShort, while the condition calls it subject
        // code.
        params.put("classId", condition.getClassId());
        params.put("kemuShort", condition.getSubjectCode());
        params.put("days", condition.getDays());
        // markingFlag is added only when it is set. A condition without it queries homework
        // regardless of that flag, instead of sending an empty value.
        if (condition.getMarkingFlag() != null) {
            params.put("markingFlag", condition.getMarkingFlag());
        }
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // data is expected to be a JSON array. Each element becomes one
                    // HomeworkInfoDto, in the server's order.
                    List<HomeworkInfoDto> homeWorkInfoList = JSON.parseArray(data, HomeworkInfoDto.class);
                    result.succeedResponse(homeWorkInfoList);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取评卷题目信息
     *
     * @param tngCaseUUID 作业Id
     * @param classID     班级Id
     * @param selectFlag  是否使用选题信息
     * @param result
     */
    public void getQuestionList(String tngCaseUUID, String classID, String selectFlag, String hasStorager, final ResponseResult<List<QuestionInfo>> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/question/getQuestionInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        // The four query keys must match the server's names exactly, including the case difference
        // between tngCaseUUID and the classID argument, which is sent as classId.
        params.put("tngCaseUUID", tngCaseUUID);
        params.put("selectFlag", selectFlag);
        params.put("hasStorager", hasStorager);
        params.put("classId", classID);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // The list of QuestionInfo objects comes from the data array.
                    // getQuestionListToString calls the same endpoint but skips this step.
                    List<QuestionInfo> questionInfos = JSON.parseArray(data, QuestionInfo.class);
                    result.succeedResponse(questionInfos);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 不解析
     * 获取评卷题目信息
     *
     * @param tngCaseUUID 作业Id
     * @param classID     班级Id
     * @param selectFlag  是否使用选题信息
     * @param result
     */
    public void getQuestionListToString(String tngCaseUUID, String classID, String selectFlag, String hasStorager, final ResponseResult<String> result) {
        // This is the same endpoint and parameters as getQuestionList. The only difference is how
        // the payload is delivered to the caller.
        String url = "http://www.server.example/cjn-rest/api/rest/question/getQuestionInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tngCaseUUID", tngCaseUUID);
        params.put("selectFlag", selectFlag);
        params.put("hasStorager", hasStorager);
        params.put("classId", classID);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // Hands the data field back still as a JSON string, leaving the caller to
                    // choose how to parse or store it.
                    result.succeedResponse(data);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取评卷学生答卷信息
     *
     * @param condition     学生列表查询条件
     * @param imgAccessMode 图片访问模式
     */
    public void getAnswerSheet(AnswerSheetCondition condition, String imgAccessMode, final ResponseResult<AnswerPaperQues> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/ansPaperInfo/getAnsPaperInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        // The three identifiers from the condition select the question in one homework case for
        // one class, and the server returns the student answers for it.
        params.put("tngCaseUUID", condition.getTngCaseUUID());
        params.put("queUUID", condition.getQueUUID());
        params.put("classId", condition.getClassId());
        // imgAccessMode is optional. When it is null or empty the key is left out entirely. When
        // it is present it is URL-encoded as UTF-8, so a value of "a b" is put as "a+b".
        if (!TextUtils.isEmpty(imgAccessMode)) {
            try {
                params.put("imgAccessMode", URLEncoder.encode(imgAccessMode, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // Exceptions thrown while reading status or binding AnswerPaperQues are caught
                // here and reported as failures with the exception message, instead of escaping
                // the Volley callback.
                try {
                    if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                        context.restart();
                    } else if (jsonObject.getInteger("status") == 1) {
                        String jsonDatas = jsonObject.getString("data");
                        AnswerPaperQues answerPaperQues = JSON.parseObject(jsonDatas, AnswerPaperQues.class);
                        result.succeedResponse(answerPaperQues);
                    } else {
                        result.failResponse(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取教师阅卷情况
     *
     * @param teacherid 教师ID
     * @param result
     */
    public void getTeacherMarkInfo(String teacherid, String schYear, String schTerm, final ResponseResult<TeacherMarkingStatus> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/teacherMarkInfo/getTeacherMarkInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        // The teacher, school year and term together select whose marking progress is returned, as
        // one TeacherMarkingStatus object.
        params.put("teacherId", teacherid);
        params.put("schYear", schYear);
        params.put("schTerm", schTerm);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);

                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    TeacherMarkingStatus teacherMarking = JSON.parseObject(data, TeacherMarkingStatus.class);
                    result.succeedResponse(teacherMarking);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 保存阅卷评分
     *
     * @param ansPaperQuesStu
     * @param result
     */
    public void save(AnsPaperQuesStu ansPaperQuesStu, final ResponseResult<String> result) {
        // POST endpoints take the token straight from the shared field into the URL, instead of
        // going through buildRequestParams. If getUserToken has not succeeded first, an empty
        // token is sent.
        String url = "http://www.server.example/cjn-rest/api/rest/MarkInfo/saveMarkDetaliNew?access_token=" + token;
        // The whole AnsPaperQuesStu object, with its scores, is serialized with fastjson and
        // becomes the request body.
        String json = JSON.toJSONString(ansPaperQuesStu);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    // On success the caller receives the data field as a plain string, with no
                    // further parsing.
                    result.succeedResponse(jsonObject.getString("data"));
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        // JSONJNRequest is given POST, the URL and the JSON string, and it carries the string as
        // the body. The response still goes through the same status-envelope listener.
        JSONJNRequest stringRequest = new JSONJNRequest(Request.Method.POST, url, json, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 人工评分完成调用此接口
     *
     * @param hwClassJobDto
     * @param result
     */

    public void updateHwStatus(HwClassJobDto hwClassJobDto, final ResponseResult<String> result) {
        // This is called once manual scoring is finished. It posts the HwClassJobDto to mark the
        // homework's status on the server, using the same token-in-URL pattern as save.
        String url = "http://www.server.example/cjn-rest/api/rest/MarkInfo/updateHwStatus?access_token=" + token;
        String json = JSON.toJSONString(hwClassJobDto);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    result.succeedResponse(jsonObject.getString("data"));
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        JSONJNRequest stringRequest = new JSONJNRequest(Request.Method.POST, url, json, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 评语
     *
     * @param result
     */

    public void getMarkOption(final ResponseResult<List<MarkOptionType>> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/markOptionInfo/getMarkOptionInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        // No arguments are sent apart from what buildRequestParams adds. The reply is a list of
        // MarkOptionType entries, which the caller can offer as ready-made marking comments.
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    List<MarkOptionType> list = JSON.parseArray(data, MarkOptionType.class);
                    result.succeedResponse(list);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }


    /**
     * 上传应用程序日志
     *
     * @param logCat
     */
    public void upLoadLog(SystemLogCat logCat, final ResponseResult<Void> result) {
        // The URL ends in "/" rather than "?", because the log travels in the POST form body and
        // not in the query string.
        String url = "http://www.server.example/cjn-rest/api/rest/sysLogInfo/uploadSysLog/";
        // The map is final because the anonymous StringRequest below captures it and returns it
        // from getParams.
        final HashMap<String, String> params = new HashMap<String, String>();
        String json = JSON.toJSONString(logCat);
        // The whole SystemLogCat is serialized to one JSON string and sent as the single form
        // field sysLog.
        params.put("sysLog", json);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                // Any HTTP success counts as an upload success. The body is not parsed, so neither
                // status nor TokenInvalid is checked for this call.
                result.succeedResponse(null);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        // Overriding getParams makes Volley form-encode the map into the POST body. This is the
        // only request in this class that sends form fields instead of query parameters or a JSON
        // body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取向版本信息
     *
     * @param schCode    学校编码
     * @param typeDevice 设备ID
     * @param result
     */
    public void getVersion(String schCode, String typeDevice, final ResponseResult<VersionInfo> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/clientVersionInfo/getClientVersionInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clientToolId", typeDevice);
        params.put("schCode", schCode);
        // osType is always the fixed value "android", so the server answers with the version
        // record for this platform and the given school and client tool id.
        params.put("osType", "android");
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                        context.restart();
                    } else if (jsonObject.getInteger("status") == 1) {
                        String data = jsonObject.getString("data");
                        VersionInfo versionInfo = null;
                        // An empty or missing data field is not an error here. succeedResponse
                        // gets null, which lets the caller tell "no version record" apart from a
                        // failed request.
                        if (null != data && !TextUtils.isEmpty(data)) {
                            versionInfo = JSON.parseObject(data, VersionInfo.class);
                        }
                        result.succeedResponse(versionInfo);
                    } else {
                        result.failResponse(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取教材对应的教辅列表
     *
     * @param bookUuid 教材标识
     * @param result
     */
    public void getBookTraining(String bookUuid, final ResponseResult<List<BookTraining>> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/getBookTrainingList?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookUuid", bookUuid);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                        context.restart();
                    } else if (jsonObject.getInteger("status") == 1) {
                        String data = jsonObject.getString("data");
                        // Unlike getVersion, an empty data field is turned into a failure with a
                        // fixed user-facing message. succeedResponse therefore always receives a
                        // parsed list.
                        if (null != data && !TextUtils.isEmpty(data)) {
                            List<BookTraining> bookTrainings = JSON.parseArray(data, BookTraining.class);
                            result.succeedResponse(bookTrainings);
                        } else {
                            result.failResponse("无对应教辅，请选择其他教材！");
                        }

                    } else {
                        result.failResponse(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 根据教材、章获取对应教辅题目关系
     *
     * @param bookUuid                教材标识
     * @param bookTrainingUuid        教辅标识
     * @param bookChapterUuid         教材章标识
     * @param result
     */
    public void getBookChapterBindTrainingChapterList(String bookUuid, String bookTrainingUuid, String bookChapterUuid, final ResponseResult<List<BookTrainingChapter>> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/getBookChapterBindTrainingChapterList?";
        HashMap<String, String> params = new HashMap<String, String>();
        // All three identifiers go into the query together. The server returns the training
        // chapters bound to that book chapter for that training book.
        params.put("bookUuid", bookUuid);
        params.put("bookTrainingUuid", bookTrainingUuid);
        params.put("bookChapterUuid", bookChapterUuid);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                        context.restart();
                    } else if (jsonObject.getInteger("status") == 1) {
                        String data = jsonObject.getString("data");
                        // Empty data is reported as failure with its own fixed message, the same
                        // way getBookTraining does.
                        if (null != data && !TextUtils.isEmpty(data)) {
                            List<BookTrainingChapter> lists = JSON.parseArray(data, BookTrainingChapter.class);
                            result.succeedResponse(lists);
                        } else {
                            result.failResponse("此教辅暂无题！");
                        }
                    } else {
                        result.failResponse(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }


    /**
     * 根据题型获取对应教辅题目关系
     *
     * @param bookTrainingChapterUuid 教辅题型标识
     * @param tngCaseUuid             作业标识
     * @param result
     */
    public void getBookTrainingChapterQueList(String bookTrainingChapterUuid, String tngCaseUuid, final ResponseResult<String> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/getBookTrainingChapterQueList?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bookTrainingChapterUuid", bookTrainingChapterUuid);
        params.put("tngCaseUuid", tngCaseUuid);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                        context.restart();
                    } else if (jsonObject.getInteger("status") == 1) {
                        String data = jsonObject.getString("data");
                        // The question list is passed on as an unparsed JSON string, as
                        // getQuestionListToString does.
                        result.succeedResponse(data);
                    } else {
                        result.failResponse(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    result.failResponse(e.getMessage());
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }


    /**
     * 排序功能
     *
     * @param tngCaseUuid             作业标识
     * @param sortType             排序方式
     * @param result
     */
    public void sortTngQueNumShow(String tngCaseUuid, String sortType, final ResponseResult<String> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/sortTngQueNumShow?";
        HashMap<String, String> params = new HashMap<String, String>();
        // tngCaseUuid selects the homework case whose question numbering is re-sorted, and
        // sortType picks how. The server's reply data is passed back unparsed.
        params.put("tngCaseUuid", tngCaseUuid);
        params.put("sortType", sortType);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    result.succeedResponse(data);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        // This call changes data on the server, yet it is sent as a GET with its arguments in the
        // query string, like the other hwcj save and delete calls.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }


    /**
     * 单个保存题
     *
     * @param tngCaseUuid             作业标识
     * @param queUuid                 题标识
     * @param result
     */
    public void saveTngCaseQue(String tngCaseUuid, String queUuid, final ResponseResult<String> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/saveTngCaseQue?";
        HashMap<String, String> params = new HashMap<String, String>();
        // Adds one question to the homework case. The server pairs the two identifiers, and the
        // reply data is returned as a string.
        params.put("tngCaseUuid", tngCaseUuid);
        params.put("queUuid", queUuid);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    result.succeedResponse(data);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 保存一套教料题
     *
     * @param tngCaseUuid             作业标识
     * @param bookTrainingChapterUuid 教材教辅章标识
     * @param queUuids                题标识
     * @param result
     */
    public void saveAllTngCaseQue(String tngCaseUuid, String bookTrainingChapterUuid, String queUuids, final ResponseResult<String> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/saveAllTngCaseQue?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tngCaseUuid", tngCaseUuid);
        params.put("bookTrainingChapterUuid", bookTrainingChapterUuid);
        try {
            // queUuids is URL-encoded before it goes into the map. For example, "x,y" becomes
            // "x%2Cy", so separators in the list survive as part of one query value.
            params.put("queUuids", URLEncoder.encode(queUuids, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch is not expected to run. If it did,
            // queUuids would be missing from the request.
            e.printStackTrace();
        }
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    result.succeedResponse(data);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 单个删除题
     *
     * @param tngCaseUuid             作业标识
     * @param queUuid                 题标识
     * @param result
     */
    public void delTngCaseQue(String tngCaseUuid, String queUuid, final ResponseResult<String> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/delTngCaseQue?";
        HashMap<String, String> params = new HashMap<String, String>();
        // Removes one question from the homework case. It uses the same two keys as
        // saveTngCaseQue, which it reverses.
        params.put("tngCaseUuid", tngCaseUuid);
        params.put("queUuid", queUuid);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    result.succeedResponse(data);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }



    /**
     *  获取全部未阅作业(所有班级)
     *
     * @param schYear
     * @param days
     * @param result
     */
    public void getAllHomeWorkIdList(String schYear, String days, final ResponseResult<List<HomeWorkInfo>> result) {
        String url = "http://www.server.example/cjn-rest/api/rest/homework/getUnMarkedHomeworkInfo?";
        HashMap<String, String> params = new HashMap<String, String>();
        // No class is given, so the server returns unmarked homework across all of the user's
        // classes for the school year within the given number of days.
        params.put("schYear", schYear);
        params.put("days", days);
        url += buildRequestParams(params);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // Each element of the data array becomes one HomeWorkInfo. This is a different
                    // model from the HomeworkInfoDto that getHomeWork returns.
                    List<HomeWorkInfo> ids = JSON.parseArray(data, HomeWorkInfo.class);
                    result.succeedResponse(ids);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }


    /** 批量保存题
     *
     * @param saveMultiTngQueDto
     * @param result
     */
    public void saveMultiTngCaseQue(SaveMultiTngQueDto saveMultiTngQueDto, final ResponseResult<HwTrainingCaseDto> result) {
        // The batch save needs the token from getUserToken in its URL, because the question list
        // travels as a JSON body rather than as query parameters.
        String url = "http://www.server.example/cjn-rest/api/rest/hwcj/saveMultiTngCaseQue?access_token=" + token;
        String json = JSON.toJSONString(saveMultiTngQueDto);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // Unlike the single save, which returns a raw string, the batch save binds
                    // data to HwTrainingCaseDto so the caller gets the updated case as an object.
                    HwTrainingCaseDto hwTrainingCaseDto = JSON.parseObject(data,HwTrainingCaseDto.class);
                    result.succeedResponse(hwTrainingCaseDto);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                result.failResponse(arg0.getMessage());
            }
        };
        // This is sent as POST with the serialized SaveMultiTngQueDto as its body, and it is
        // queued under the same caller-class tag as every other request here.
        JSONJNRequest stringRequest = new JSONJNRequest(Request.Method.POST, url, json, responseListener, errorListener);
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }
}
