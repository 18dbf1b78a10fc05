/*
 * Wraps the server's analysis endpoints as asynchronous Volley requests, each reporting back
 * through a ResponseResult callback. Every method follows one path: put the query values into a
 * HashMap, append buildRequestParams(params) to an endpoint path ending in "?", build a success
 * listener and an error listener, then queue a StringRequest through RequestManager, tagged with
 * the class name of the context. The success listener reads a JSON envelope. A status equal to
 * ConfigAPI.TokenInvalid calls context.restart() and invokes neither callback; status 1 converts
 * "data" into the result type; any other status reports "message" as a failure.
 */
package com.galvovex.volley.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.ResponseResult;
import com.galvovex.volley.model.GeneralStatisticsOptionBean;
import com.galvovex.volley.model.HomeWorkAcuracy;
import com.galvovex.volley.model.HomeworkGeneral;
import com.galvovex.volley.model.KnowledgeAccuracyBean;
import com.galvovex.volley.model.PolicyContentBean;
import com.galvovex.volley.model.QuestionAccuracy;
import com.galvovex.volley.model.StuHwScoreRate;
import com.galvovex.volley.model.StudentWeekAccuracyInfo;
import com.galvovex.volley.model.StudentWeekAccuracyInfoList;
import com.galvovex.volley.restartinterface.IRestart;
import com.galvovex.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The public methods return void, so every result reaches the caller only through the listeners
 * once the queued request finishes.
 */
public class Analysis extends BaseApi {

    /**
     * The IRestart given here is what the listeners reach as context: restart() is called on it
     * when the token is invalid, and its class name becomes the tag of every queued request.
     */
    public Analysis(IRestart context) {
        super(context);
    }

    /**
     * 获取总体掌握情况
     *
     * @param examSubjectId 考试科目ID
     * @param classId 班级ID
     * @param result 结果
     */
    public void generalStatisticsInfo(String examSubjectId, String classId, final ResponseResult<List<GeneralStatisticsOptionBean>> result) {

        // The path already ends with "?", so the text from buildRequestParams is appended directly
        // with no separator.
        String url = ConfigAPI.SERVER_URL + "/homeworkGeneral/getHomeworkGeneralDetail?";

        HashMap<String, String> params = new HashMap<>();
        // The keys are the query parameter names the server reads. A HashMap keeps no insertion
        // order, so the query string may list them in any order.
        params.put("classId", classId);
        params.put("examSubjectId", examSubjectId);
        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The whole body is parsed as one envelope object; the payload under "data" is
                // parsed a second time below, into the type this method returns.
                JSONObject jsonObject = JSON.parseObject(response);
                // getInteger returns an Integer that is unboxed for this comparison. A body
                // without "status" therefore throws a NullPointerException inside the listener,
                // and neither callback runs.
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // The "data" text is converted into a typed list in one step, with the element
                    // class passed explicitly.
                    List<GeneralStatisticsOptionBean> generalStatisticsOptionBeans = JSON.parseArray(data, GeneralStatisticsOptionBean.class);
                    // There is no empty-list substitute in this method, so the caller receives
                    // whatever parseArray returns, including when "data" is absent.
                    result.succeedResponse(generalStatisticsOptionBeans);
                } else {
                    // fastjson's getString returns null for a missing key, so failResponse can
                    // receive null here.
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        // Transport-level failures land here instead of in the status branches. The VolleyError
        // message can be null, and it is passed through unchanged.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取作业得分率，得分率换算为百分数
     *
     * @param examSubjectId 考试科目ID
     * @param classid 班级ID
     * @param result 结果
     */
    public void getHomeworkAcuracy(String examSubjectId, String classid, final ResponseResult<List<HomeWorkAcuracy>> result) {

        // The endpoint returns one entry per homework. Each score rate arrives as a fraction and
        // is scaled to a percentage before delivery.
        String url = ConfigAPI.SERVER_URL + "/homeworkGeneral/getHomeworkAccuracy?";

        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classid);
        params.put("examSubjectId", examSubjectId);
        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    List<HomeWorkAcuracy> item = JSON.parseArray(data, HomeWorkAcuracy.class);
                    // Missing or null "data" becomes an empty list, so the loop below and the
                    // caller never see null.
                    if (item == null) {
                        item = new ArrayList<>();
                    }
                    // Each bean is scaled in place, for example 0.85 becomes 85.0. This runs
                    // exactly once per response, so the delivered values are never scaled twice.
                    for (HomeWorkAcuracy individual : item) {
                        double rate = individual.getScoreRate();
                        individual.setScoreRate(rate * 100);
                    }
                    result.succeedResponse(item);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取学科模块能力考察情况
     *
     * @param examSubjectId 考试科目ID
     * @param classid 班级ID
     * @param result 结果
     */
    public void getSubjectAbilityAccuracy(String examSubjectId, String classid, final ResponseResult<List<PolicyContentBean>> result) {

        // Same class and subject query as the other methods, sent to the subject-ability
        // statistics endpoint.
        String url = ConfigAPI.SERVER_URL + "/subjectAbilityStatistics/getSubjectAbilityAccuracy?";

        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classid);
        params.put("examSubjectId", examSubjectId);
        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    List<PolicyContentBean> items = JSON.parseArray(data, PolicyContentBean.class);
                    // Null becomes an empty list, so the caller never receives null on success.
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    result.succeedResponse(items);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取知识掌握情况
     *
     * @param examSubjectId 考试科目ID
     * @param classid 班级ID
     * @param result 结果
     */
    public void getKnowledgeStatistics(String examSubjectId, String classid, final ResponseResult<List<KnowledgeAccuracyBean>> result) {

        // Shares its endpoint and query with getKnowledgeStatisticsToString; this one delivers
        // parsed beans instead of raw text.
        String url = ConfigAPI.SERVER_URL + "/knowledgeStatistics/getKnowledgeAccuracy?";

        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classid);
        params.put("examSubjectId", examSubjectId);
        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // There is no null substitute and no rate scaling here, so values arrive
                    // exactly as the server sent them.
                    List<KnowledgeAccuracyBean> items = JSON.parseArray(data, KnowledgeAccuracyBean.class);
                    result.succeedResponse(items);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取知识掌握情况
     *
     * @param examSubjectId 考试科目ID
     * @param classid 班级ID
     * @param result 结果
     */
    public void getKnowledgeStatisticsToString(String examSubjectId, String classid, final ResponseResult<String> result) {

        // Same request as getKnowledgeStatistics, but the listener skips bean parsing.
        String url = ConfigAPI.SERVER_URL + "/knowledgeStatistics/getKnowledgeAccuracy?";

        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classid);
        params.put("examSubjectId", examSubjectId);
        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // The raw JSON text of "data" is handed over unparsed, so the caller must
                    // parse it and handle it being null.
                    result.succeedResponse(data);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取个人一周内作业情况
     *
     * @param stuId 学生ID
     * @param result 结果
     */
    public void getStuWeekAccuracyInfo(String stuId, final ResponseResult<StudentWeekAccuracyInfoList> result) {

        String url = ConfigAPI.SERVER_URL + "/homeworkGeneral/getStuWeekAccuracy?";

        HashMap<String, String> params = new HashMap<>();
        params.put("stuId", stuId);
        // The window length is fixed at 7 and sent as text, so callers can choose only the
        // student, not the number of entries.
        params.put("num", "7");
        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // "data" is one object that wraps both the per-entry list and an average, not
                    // a bare array.
                    StudentWeekAccuracyInfoList item = JSON.parseObject(data, StudentWeekAccuracyInfoList.class);

                    // A missing payload yields a wrapper holding an empty list. Its average keeps
                    // the bean's default and is not scaled, because that branch skips the
                    // multiplication.
                    if(item == null){
                        item = new StudentWeekAccuracyInfoList();
                        item.setStuWeekAccuracyList(new ArrayList<StudentWeekAccuracyInfo>());
                        result.succeedResponse(item);
                    }else {
                        List<StudentWeekAccuracyInfo> items = item.getStuWeekAccuracyList();
                        // Each entry's correct percent is scaled in place, for example 0.6 becomes
                        // 60.0.
                        for (StudentWeekAccuracyInfo individual : items) {
                            double rate = individual.getCorrectPercent();
                            individual.setCorrectPercent(rate * 100);
                        }

                        // The average is scaled too, so it shares the per-entry percent scale:
                        // 0.725 becomes 72.5.
                        double avgCorrectRate = item.getAvgCorrectRate();
                        item.setAvgCorrectRate(avgCorrectRate * 100);

                        result.succeedResponse(item);
                    }
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取班级总体作业情况
     *
     * @param classId 班级ID
     * @param examSubjectId 考试科目ID
     * @param result 结果
     */
    public void getHomeworkGeneral(String classId, String examSubjectId, final ResponseResult<HomeworkGeneral> result) {

        // The signature takes classId before examSubjectId, the reverse of the other class-level
        // methods. The query keys are the same ones.
        String url = ConfigAPI.SERVER_URL + "/homeworkGeneral/getHomeworkGeneral?";

        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("examSubjectId", examSubjectId);
        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // A single object is parsed and delivered as is, with no null substitute, so a
                    // missing "data" reaches succeedResponse as null.
                    HomeworkGeneral item = JSON.parseObject(data, HomeworkGeneral.class);
                    result.succeedResponse(item);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取其中一道题目的正答率
     *
     * @param tngCaseUUID 作业ID
     * @param queUUID 题目ID
     * @param classUUID 班级ID
     * @param result 结果
     */
    public void getQuestionAccuracy(String tngCaseUUID, String queUUID, String classUUID, final ResponseResult<QuestionAccuracy> result) {

        // All three identifiers are required by this endpoint. Here the class is sent under the
        // key classUUID, not classId.
        String url = ConfigAPI.SERVER_URL + "/questionStatistics/getQuestionAccuracyNew2?";

        HashMap<String, String> params = new HashMap<>();
        params.put("tngCaseUUID", tngCaseUUID);
        params.put("queUUID", queUUID);
        params.put("classUUID", classUUID);

        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // The per-question accuracy object is delivered unscaled, unlike the homework
                    // and weekly rates.
                    QuestionAccuracy item = JSON.parseObject(data, QuestionAccuracy.class);
                    result.succeedResponse(item);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取学生对应作业题目信息
     *
     * @param tngCaseUUID 作业ID
     * @param stuUUID 学生ID
     * @param classId 班级ID
     * @param imgAccessMode resource mode
     * @param result 结果
     */
    public void getAllQuesInfoByStu(String tngCaseUUID, String stuUUID, String classId, String imgAccessMode, final ResponseResult<String> result) {

        String url = ConfigAPI.SERVER_URL + "/ansPaperInfo/getAllQuesInfoByStu?";

        HashMap<String, String> params = new HashMap<>();
        params.put("tngCaseUUID", tngCaseUUID);
        params.put("stuUUID", stuUUID);
        params.put("classId", classId);
        // TextUtils.isEmpty is true for both null and "", so in either case the key is left out of
        // the query entirely.
        if (!TextUtils.isEmpty(imgAccessMode)) {
            try {
                // Only this value is URL-encoded before buildRequestParams; the identifiers above
                // are passed unencoded.
                params.put("imgAccessMode", URLEncoder.encode(imgAccessMode, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this path is not expected to run. If
                // it did, the key would be left out and the request would still be sent.
                e.printStackTrace();
            }
        }

        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    // As in getKnowledgeStatisticsToString, the payload goes to the caller as raw
                    // JSON text for its own parsing.
                    result.succeedResponse(data);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }

    /**
     * 获取学生分数率分布情况
     *
     * @param tngCaseUUID tngCaseUUID
     * @param classUUID 班级ID
     * @param result 结果
     */
    public void getStuHwScoreRate(String tngCaseUUID, String classUUID, final ResponseResult<List<StuHwScoreRate>> result) {

        // Takes a homework identifier and a class identifier, and returns one score-rate entry per
        // student.
        String url = ConfigAPI.SERVER_URL + "/stuHwStatistics/getStuHwScoreRate?";

        HashMap<String, String> params = new HashMap<>();
        params.put("tngCaseUUID", tngCaseUUID);
        params.put("classUUID", classUUID);

        url = url + buildRequestParams(params);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("status") == ConfigAPI.TokenInvalid) {
                    context.restart();
                } else if (jsonObject.getInteger("status") == 1) {
                    String data = jsonObject.getString("data");
                    List<StuHwScoreRate> item = JSON.parseArray(data, StuHwScoreRate.class);
                    // Null becomes an empty list; these rates are not multiplied by 100 here.
                    if (item == null) {
                        item = new ArrayList<>();
                    }
                    result.succeedResponse(item);
                } else {
                    result.failResponse(jsonObject.getString("message"));
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.failResponse(volleyError.getMessage());
            }
        };

        // 创建请求对象
        StringRequest stringRequest = new StringRequest(url, listener, errorListener);
        // 添加请求
        RequestManager.addRequest(stringRequest, context.getClass().getName());
    }
}
