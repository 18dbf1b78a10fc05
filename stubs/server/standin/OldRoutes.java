// Stand-in for the school's REST servers (test-only): the calls only the app's other versions make (the old
// homework list's image prefetch, picking questions one at a time, the subject-ability page).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.fail;
import static standin.StandInServer.fileUrl;
import static standin.StandInServer.ok;

/**
 * Homework still being marked and its answer images (ImageLoadDownService, which sends no token and names the
 * teacher), adding one question to a practice case.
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
