// Stand-in for the school's REST servers (test-only): the calls only the app's other versions make (the old
// homework list's image prefetch, picking questions one at a time, the subject-ability page).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.fail;
import static standin.StandInServer.fileUrl;
import static standin.StandInServer.ok;
import static standin.StandInServer.pick;

/**
 * Homework still being marked and its answer images (ImageLoadDownService, which sends no token and names the
 * teacher), adding one question to a practice case, and a homework's results by subject ability.
 */
final class OldRoutes {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Students per page of answer images. */
    static final int PAGE = 10;

    private OldRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/homework/getUnMarkedHomeworkInfo", r -> ok(unmarked(s, r)));
        s.openRoute("/blockImgUrlInfo/getBlockImgUrlInfo", r -> blockImages(s, r));
        s.route("/hwcj/saveTngCaseQue", r -> addQuestion(s, r));
        s.route("/subjectAbilityStatistics/getSubjectAbilityAccuracy", r -> {
            AnalysisRoutes.Job job = AnalysisRoutes.Job.of(s, r.param("classId"), r.param("examSubjectId"));
            return job == null ? fail("该作业不存在") : ok(abilities(s, job));
        });
    }

    /**
     * ?schYear=&days= → List<HomeWorkInfo>: the homework of the teacher's classes whose answer sheets were scanned
     * in the last days and whose marks are not submitted yet, newest first (none for another school year).
     */
    static JSONArray unmarked(StandInServer s, Request r) {
        JSONArray list = new JSONArray();
        if (!r.param("schYear").equals(r.teacher.getString("schoolyear"))) {
            return list;
        }
        long since = System.currentTimeMillis() - Long.parseLong(r.param("days")) * DAY_MS;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject hw : teacherHomework(s, r.teacher)) {
            if ("0".equals(hw.getString("markState")) && hw.getLongValue("scanTime") >= since) {
                found.add(hw);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject hw) -> hw.getLongValue("scanTime")).reversed());
        for (JSONObject hw : found) {
            JSONObject info = new JSONObject(true);
            info.put("tngCaseUUID", hw.getString("tngCaseUuid"));
            info.put("tngCaseName", s.find("tngCases", "tngCaseUuid", hw.getString("tngCaseUuid")).getString("tngCaseName"));
            info.put("classUUID", hw.getString("classUuid"));
            info.put("scanTime", hw.getLongValue("scanTime"));
            info.put("markState", hw.getString("markState"));
            list.add(info);
        }
        return list;
    }

    /**
     * ?tngCaseUUID=&teacherId=&schYear=&pageIndex= → List<BlockImg>: one block per handed-in answer of the case's
     * scanned sheets in the teacher's classes, PAGE students a page (pageIndex from 1). blockCfgUuid is named as the
     * marking screen's answer papers name it, so the prefetched file is the one it looks for.
     */
    static Reply blockImages(StandInServer s, Request r) {
        JSONObject teacher = s.find("teachers", "teacherid", r.param("teacherId"));
        if (teacher == null || !r.param("schYear").equals(teacher.getString("schoolyear"))) {
            return fail("教师信息有误");
        }
        List<JSONObject> sheets = new ArrayList<>();
        for (JSONObject hw : teacherHomework(s, teacher)) {
            if (hw.getString("tngCaseUuid").equals(r.param("tngCaseUUID"))) {
                sheets.addAll(s.filter("sheets", "classJobUuid", hw.getString("classJobUuid")));
            }
        }
        int from = (Integer.parseInt(r.param("pageIndex")) - 1) * PAGE;
        JSONArray blocks = new JSONArray();
        for (JSONObject sheet : sheets.subList(Math.min(from, sheets.size()), Math.min(from + PAGE, sheets.size()))) {
            for (Object o : sheet.getJSONArray("answers")) {
                JSONObject answer = (JSONObject) o;
                JSONObject block = new JSONObject(true);
                block.put("queUUID", answer.getString("queUuid"));
                block.put("stuUuid", sheet.getString("stuid"));
                block.put("blockCfgUuid", "bc-" + answer.getString("queUuid"));
                block.put("imgUrl", fileUrl(answer.getString("img")));
                blocks.add(block);
            }
        }
        return ok(blocks);
    }

    /** ?tngCaseUuid=&queUuid=: the question joins the end of the teacher's case (once). */
    static Reply addQuestion(StandInServer s, Request r) {
        JSONObject tngCase = s.find("tngCases", "tngCaseUuid", r.param("tngCaseUuid"));
        if (tngCase == null || !tngCase.getString("teacherid").equals(r.teacher.getString("teacherid"))
                || s.find("questions", "queUuid", r.param("queUuid")) == null) {
            return fail("试题或案例不存在");
        }
        JSONArray ids = tngCase.getJSONArray("queUuids");
        if (!ids.contains(r.param("queUuid"))) {
            ids.add(r.param("queUuid"));
            tngCase.put("updateTime", System.currentTimeMillis());
        }
        return ok("");
    }

    /**
     * List<PolicyContentBean>: the subject's content standards, each with the abilities (options) that the case's
     * questions test through their knowledge points, and the class's and the grade's score rate on those questions
     * in percent (the page plots them as they come on a 0-110 axis). Abilities no question tests are left out, and
     * so are standards left with none.
     */
    static JSONArray abilities(StandInServer s, AnalysisRoutes.Job job) {
        List<AnalysisRoutes.Job> grade = AnalysisRoutes.gradeJobs(s, job);
        String kemuShort = s.find("books", "bookUuid", job.tngCase.getString("bookUuid")).getString("kemuShort");
        JSONArray list = new JSONArray();
        for (JSONObject content : s.filter("policyContents", "kemuShort", kemuShort)) {
            JSONArray options = new JSONArray();
            for (Object o : content.getJSONArray("options")) {
                JSONObject ability = (JSONObject) o;
                List<JSONObject> questions = new ArrayList<>();
                for (JSONObject q : job.questions) {
                    if (!Collections.disjoint(q.getJSONArray("knowledgeIds"), ability.getJSONArray("knowledgeIds"))) {
                        questions.add(q);
                    }
                }
                if (!questions.isEmpty()) {
                    JSONObject bean = pick(content, "policycontentid", "policycontentname");
                    bean.putAll(pick(ability, "optionid", "optionname"));
                    bean.put("classid", job.homework.getString("classUuid"));
                    bean.put("classAccuracy", percent(AnalysisRoutes.pointScore(List.of(job), questions)));
                    bean.put("gradeAccuracy", percent(AnalysisRoutes.pointScore(grade, questions)));
                    options.add(bean);
                }
            }
            if (!options.isEmpty()) {
                JSONObject bean = pick(content, "policycontentid", "policycontentname");
                bean.put("optionList", options);
                list.add(bean);
            }
        }
        return list;
    }

    private static double percent(double[] score) {
        return Math.round(AnalysisRoutes.rate(score) * 1000) / 10.0;
    }

    /** The scanned homework of the teacher's classes, in class order. */
    private static List<JSONObject> teacherHomework(StandInServer s, JSONObject teacher) {
        List<JSONObject> list = new ArrayList<>();
        for (Object id : teacher.getJSONArray("classIds")) {
            for (JSONObject hw : s.filter("homeworks", "classUuid", (String) id)) {
                if (hw.getIntValue("scanFlg") == 1) {
                    list.add(hw);
                }
            }
        }
        return list;
    }
}
