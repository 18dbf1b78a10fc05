// Stand-in for the school's REST servers (test-only): practice cases, their questions and arranging them to classes.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.pick;

/**
 * Chapter trees, the book trainings and their question stores, the teacher's practice cases (create, rename,
 * questions in and out) and a class's homework rows (every case of the teacher, arranged to the class or not).
 */
final class CaseRoutes {

    private CaseRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/hwcj/getChapterTree", r -> ok(byShowIndex(s.filter("chapters", "bookUuid", r.param("bookUUID")),
                "chapterUuid", "parentChapterUuid", "chapterName", "lvl", "showIndex", "bookUuid")));
        s.route("/hwcj/getBookTrainingList", r -> okOrNone(byShowIndex(
                s.filter("bookTrainings", "bookUuid", r.param("bookUuid")),
                "guuid", "bookTrainingName", "kemuShort", "showIndex")));
        s.route("/hwcj/getBookChapterBindTrainingChapterList", r -> okOrNone(trainingChapters(s, r)));
        s.route("/hwcj/getBookTrainingChapterQueList", r -> questionStore(s, r));
        s.route("/hwcj/saveTngCase", r -> saveCase(s, r));
        s.route("/hwcj/saveMultiTngCaseQue", r -> saveQuestions(s, r));
        s.route("/hwcj/delTngCaseQue", r -> deleteQuestion(s, r));
        s.route("/hwcj/getLatestHwsPagination", r -> {
            if (s.find("classes", "classid", r.param("classUuid")) == null) {
                return fail("班级不存在");
            }
            List<JSONObject> rows = classHomeworks(s, r.teacher, r.param("classUuid"));
            int size = Integer.parseInt(r.param("disDataLength"));
            int from = Math.min(rows.size(), (Integer.parseInt(r.param("disStartIndex")) - 1) * size);
            return ok(rows.subList(from, Math.min(rows.size(), from + size)));
        });
        s.route("/hwcj/arrangeHomework", r -> arrange(s, r));
        s.route("/hwcj/doCancleArrange", r -> cancelArrange(s, r));
    }

    /** A list reply, or no data when it is empty (the app then shows its own "none" message). */
    private static Reply okOrNone(List<JSONObject> list) {
        return ok(list.isEmpty() ? null : list);
    }

    private static List<JSONObject> byShowIndex(List<JSONObject> entities, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : entities) {
            out.add(pick(e, keys));
        }
        out.sort(Comparator.comparingInt(o -> o.getIntValue("showIndex")));
        return out;
    }

    /** The training's chapters bound to that textbook chapter. */
    private static List<JSONObject> trainingChapters(StandInServer s, Request r) {
        List<JSONObject> bound = new ArrayList<>();
        for (JSONObject c : s.filter("trainingChapters", "bookTrainingUuid", r.param("bookTrainingUuid"))) {
            if (r.param("bookChapterUuid").equals(c.getString("bookChapterUuid"))) {
                JSONObject o = pick(c, "guuid", "chapterName", "bookTrainingUuid", "bookChapterUuid", "showIndex");
                o.put("queNum", s.filter("questions", "trainingChapterUuid", c.getString("guuid")).size());
                bound.add(o);
            }
        }
        return byShowIndex(bound, "guuid", "chapterName", "bookTrainingUuid", "bookChapterUuid", "showIndex", "queNum");
    }

    /** The teacher's case, or null. */
    private static JSONObject teachersCase(StandInServer s, Request r, String tngCaseUuid) {
        JSONObject c = s.find("tngCases", "tngCaseUuid", tngCaseUuid);
        return c != null && c.getString("teacherid").equals(r.teacher.getString("teacherid")) ? c : null;
    }

    /** ResQuestionStoreDto of each question of the training chapter; used "1" when the case holds it. */
    private static Reply questionStore(StandInServer s, Request r) {
        JSONObject tngCase = teachersCase(s, r, r.param("tngCaseUuid"));
        if (tngCase == null) {
            return fail("练案不存在");
        }
        JSONArray held = tngCase.getJSONArray("queUuids");
        JSONArray out = new JSONArray();
        for (JSONObject q : byShowIndex(s.filter("questions", "trainingChapterUuid", r.param("bookTrainingChapterUuid")),
                "queUuid", "showIndex")) {
            JSONObject question = s.find("questions", "queUuid", q.getString("queUuid"));
            JSONObject type = s.find("questionTypes", "queType", question.getString("queType"));
            JSONObject o = pick(question, "queUuid", "queType", "easyLvl", "optNum", "queTrunkShow", "queAns",
                    "queAnsShow", "queThinkShow");
            o.putAll(pick(type, "queTypeIndex", "quesTypeName", "quesTypeColor"));
            o.put("queShowIndex", question.getIntValue("showIndex"));
            o.put("queNumShow", question.getString("showIndex"));
            JSONArray subs = new JSONArray();
            for (Object sub : question.getJSONArray("subs")) {
                JSONObject so = pick((JSONObject) sub, "subQueUuid", "queShowIndex", "subQueNumShow", "queInfoShow",
                        "queAnsShow", "initScore", "blankNum");
                so.put("queUuid", question.getString("queUuid"));
                subs.add(so);
            }
            o.put("questionList", subs);
            boolean used = held.contains(question.getString("queUuid"));
            o.put("used", used ? "1" : "0");
            if (used) {
                o.put("tngCaseQueUuid", tngCase.getString("tngCaseUuid") + "_" + question.getString("queUuid"));
            }
            out.add(o);
        }
        return ok(out);
    }

    /** HwTrainingCaseDto of a stored case. */
    static JSONObject caseDto(StandInServer s, JSONObject c) {
        JSONObject o = pick(c, "tngCaseUuid", "tngCaseName", "tngType", "tngCaseLvl", "bookUuid", "chapterUuid",
                "updateTime");
        JSONObject book = s.find("books", "bookUuid", c.getString("bookUuid"));
        JSONObject chapter = s.find("chapters", "chapterUuid", c.getString("chapterUuid"));
        o.put("bookName", book == null ? "" : book.getString("bookName"));
        o.put("chapterName", chapter == null ? "" : chapter.getString("chapterName"));
        o.put("kemuShort", book == null ? "" : book.getString("kemuShort"));
        return o;
    }

    /** POST HwTrainingCaseDto: a new case, or (with tngCaseUuid) the case renamed and its level changed. */
    private static Reply saveCase(StandInServer s, Request r) {
        JSONObject dto = r.json();
        String name = dto.getString("tngCaseName");
        String uuid = dto.getString("tngCaseUuid");
        JSONObject c;
        if (uuid == null || uuid.isEmpty()) {
            if (name == null || name.isEmpty() || dto.getString("tngType") == null
                    || s.find("chapters", "chapterUuid", dto.getString("chapterUuid")) == null) {
                return fail("练案信息不完整");
            }
            c = new JSONObject(true);
            c.put("tngCaseUuid", "tc-" + UUID.randomUUID());
            c.put("teacherid", r.teacher.getString("teacherid"));
            c.put("bookUuid", dto.getString("bookUuid"));
            c.put("chapterUuid", dto.getString("chapterUuid"));
            c.put("queUuids", new JSONArray());
            s.list("tngCases").add(c);
        } else {
            c = teachersCase(s, r, uuid);
            if (c == null) {
                return fail("练案不存在");
            }
            if (name == null || name.isEmpty()) {
                return fail("练案名称不能为空");
            }
        }
        c.put("tngCaseName", name);
        c.put("tngType", dto.getString("tngType"));
        c.put("tngCaseLvl", dto.getString("tngCaseLvl"));
        c.put("updateTime", System.currentTimeMillis());
        return ok(caseDto(s, c));
    }

    /** POST SaveMultiTngQueDto: the case holds the listed questions marked used "1" and drops those marked "0". */
    private static Reply saveQuestions(StandInServer s, Request r) {
        JSONObject dto = r.json();
        JSONObject c = teachersCase(s, r, dto.getString("tngCaseUuid"));
        if (c == null) {
            return fail("练案不存在");
        }
        JSONArray held = c.getJSONArray("queUuids");
        JSONArray queList = dto.getJSONArray("queList");
        for (Object o : queList == null ? new JSONArray() : queList) {
            String queUuid = ((JSONObject) o).getString("queUuid");
            boolean used = "1".equals(((JSONObject) o).getString("used"));
            if (used && !held.contains(queUuid)) {
                held.add(queUuid);
            } else if (!used) {
                held.remove(queUuid);
            }
        }
        c.put("updateTime", System.currentTimeMillis());
        return ok(caseDto(s, c));
    }

    private static Reply deleteQuestion(StandInServer s, Request r) {
        JSONObject c = teachersCase(s, r, r.param("tngCaseUuid"));
        if (c == null || !c.getJSONArray("queUuids").remove(r.param("queUuid"))) {
            return fail("删除失败，该题不在练案中");
        }
        c.put("updateTime", System.currentTimeMillis());
        return ok("");
    }

    /**
     * ArrangeHomeWorkDto rows of a class: every case of the teacher, latest first; flag 1 when the case is arranged
     * to the class, scanFlg 1 when its answer sheets are scanned.
     */
    static List<JSONObject> classHomeworks(StandInServer s, JSONObject teacher, String classUuid) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.filter("tngCases", "teacherid", teacher.getString("teacherid"))) {
            JSONObject row = caseDto(s, c);
            JSONObject hw = homework(s, classUuid, c.getString("tngCaseUuid"));
            row.put("flag", hw == null ? 0 : 1);
            row.put("scanFlg", hw == null ? 0 : hw.getIntValue("scanFlg"));
            row.put("queNum", c.getJSONArray("queUuids").size());
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("updateTime")).reversed());
        return rows;
    }

    static JSONObject homework(StandInServer s, String classUuid, String tngCaseUuid) {
        for (JSONObject hw : s.filter("homeworks", "classUuid", classUuid)) {
            if (tngCaseUuid.equals(hw.getString("tngCaseUuid"))) {
                return hw;
            }
        }
        return null;
    }

    private static Reply arrange(StandInServer s, Request r) {
        String classUuid = r.param("classUuid");
        JSONObject c = teachersCase(s, r, r.param("tngCaseUuid"));
        if (c == null || s.find("classes", "classid", classUuid) == null) {
            return fail("练案或班级不存在");
        }
        if (homework(s, classUuid, c.getString("tngCaseUuid")) != null) {
            return fail("该作业已布置");
        }
        JSONObject hw = new JSONObject(true);
        hw.put("classJobUuid", "cj-" + UUID.randomUUID());
        hw.put("tngCaseUuid", c.getString("tngCaseUuid"));
        hw.put("classUuid", classUuid);
        hw.put("arrangeTime", System.currentTimeMillis());
        hw.put("scanFlg", 0);
        hw.put("markState", "0");
        s.list("homeworks").add(hw);
        return ok("");
    }

    private static Reply cancelArrange(StandInServer s, Request r) {
        JSONObject hw = teachersCase(s, r, r.param("tngCaseUuid")) == null ? null
                : homework(s, r.param("classUuid"), r.param("tngCaseUuid"));
        if (hw == null) {
            return fail("该作业未布置");
        }
        if (hw.getIntValue("scanFlg") == 1) {
            return fail("答题卡已扫描，不能撤销");
        }
        s.list("homeworks").remove(hw);
        return ok("");
    }
}
