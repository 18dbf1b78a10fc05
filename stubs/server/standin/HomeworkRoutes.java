// Stand-in for the school's REST servers (test-only): the marking screen's questions, answer sheets and saved marks.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.fail;
import static standin.StandInServer.fileUrl;
import static standin.StandInServer.ok;
import static standin.StandInServer.pick;

/**
 * Questions of a case with their done state in a class, each student's answer to one question (image, marks,
 * comments, strokes and labels) and saving a student's marks. A blank counts as marked once its sheet answer holds
 * a mark for it (subQueUuid, blankIndex).
 */
final class HomeworkRoutes {

    private HomeworkRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/question/getQuestionInfo", r -> questions(s, r));
        s.route("/ansPaperInfo/getAnsPaperInfo", r -> answerPaper(s, r));
        s.route("/MarkInfo/saveMarkDetaliNew", r -> save(s, r));
    }

    /** List<QuestionInfo> of the case in order; doneFlg 1 when every answer of the class to it is marked. */
    static Reply questions(StandInServer s, Request r) {
        JSONObject tngCase = s.find("tngCases", "tngCaseUuid", r.param("tngCaseUUID"));
        if (tngCase == null) {
            return fail("作业不存在");
        }
        JSONObject homework = homework(s, tngCase.getString("tngCaseUuid"), r.param("classId"));
        JSONArray out = new JSONArray();
        JSONArray queUuids = tngCase.getJSONArray("queUuids");
        for (int i = 0; i < queUuids.size(); i++) {
            JSONObject q = s.find("questions", "queUuid", queUuids.getString(i));
            JSONObject info = new JSONObject(true);
            info.put("queUUID", q.getString("queUuid"));
            info.put("queType", q.getString("queType"));
            info.put("queTypeIndex", typeIndex(s, q));
            info.put("queShowIndex", String.valueOf(i + 1));
            info.put("queNumShow", String.valueOf(i + 1));
            info.put("blankNum", String.valueOf(blanks(q).size()));
            info.putAll(pick(q, "queTrunkShow", "queAnsShow", "queThinkShow"));
            JSONArray subs = new JSONArray();
            for (Object o : q.getJSONArray("subs")) {
                JSONObject sub = (JSONObject) o;
                JSONObject child = pick(sub, "queShowIndex", "subQueNumShow", "queInfoShow", "queAnsShow");
                child.put("subQueUUID", sub.getString("subQueUuid"));
                child.put("queUUID", q.getString("queUuid"));
                child.put("queTypeIndex", typeIndex(s, q));
                child.put("blandNum", sub.getIntValue("blankNum"));
                child.put("tngCaseUUID", tngCase.getString("tngCaseUuid"));
                subs.add(child);
            }
            info.put("quesion", subs);
            boolean done = homework != null;
            if (homework != null) {
                for (JSONObject sheet : s.filter("sheets", "classJobUuid", homework.getString("classJobUuid"))) {
                    JSONObject answer = answer(sheet, q.getString("queUuid"));
                    done &= answer == null || markedBlanks(q, answer) == blanks(q).size();
                }
            }
            info.put("doneFlg", done ? 1 : 0);
            out.add(info);
        }
        return ok(out);
    }

    /** AnswerPaperQues: every student of the class who answered the question, in class order. */
    static Reply answerPaper(StandInServer s, Request r) {
        String tngCaseUuid = r.param("tngCaseUUID");
        JSONObject q = s.find("questions", "queUuid", r.param("queUUID"));
        JSONObject homework = homework(s, tngCaseUuid, r.param("classId"));
        if (q == null || homework == null) {
            return fail("没有该题的答卷");
        }
        JSONObject paper = new JSONObject(true);
        paper.put("tngCaseUUID", tngCaseUuid);
        paper.put("queUUID", q.getString("queUuid"));
        paper.put("queTypeIndex", String.valueOf(typeIndex(s, q)));
        JSONArray students = new JSONArray();
        for (JSONObject stu : s.filter("students", "classid", homework.getString("classUuid"))) {
            JSONObject sheet = sheet(s, homework, stu.getString("stuid"));
            JSONObject answer = sheet == null ? null : answer(sheet, q.getString("queUuid"));
            if (answer == null) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("stuId", stu.getString("stuid"));
            item.putAll(pick(stu, "stuName", "stuNum"));
            item.put("classId", homework.getString("classUuid"));
            item.put("stuJobUUID", sheet.getString("stuJobUuid"));
            item.put("classJobUUID", homework.getString("classJobUuid"));
            item.put("markOptList", answer.containsKey("markOptList") ? answer.get("markOptList") : new JSONArray());
            item.putAll(pick(answer, "postilTrack", "postilContent"));
            JSONObject block = new JSONObject(true);
            block.put("queUUID", q.getString("queUuid"));
            block.put("queTypeIndex", typeIndex(s, q));
            block.put("sortOrder", "1");
            block.put("imgUrl", fileUrl(answer.getString("img")));
            block.put("blockCfgUuid", "bc-" + q.getString("queUuid"));
            block.put("stuUuid", stu.getString("stuid"));
            JSONArray details = new JSONArray();
            for (JSONObject blank : blanks(q)) {
                JSONObject mark = mark(answer, blank.getString("subQueUuid"), blank.getIntValue("blankIndex"));
                JSONObject detail = new JSONObject(true);
                detail.put("tngCaseUuid", tngCaseUuid);
                detail.put("queUuid", q.getString("queUuid"));
                detail.putAll(pick(blank, "subQueUuid", "subQueIndex", "blankIndex", "totalScore"));
                detail.put("stuUuid", stu.getString("stuid"));
                detail.put("queTypeIndex", typeIndex(s, q));
                detail.put("markStatus", mark == null ? "0" : "1");
                detail.put("rightFlg", mark == null ? "-1" : mark.getString("rightFlg"));
                detail.put("stuScore", mark == null ? "" : mark.getString("stuScore"));
                details.add(detail);
            }
            block.put("markDetailList", details);
            JSONArray blocks = new JSONArray();
            blocks.add(block);
            // An answer written over further scanned areas: one more block each, with no blanks ("" for no image).
            JSONArray more = answer.containsKey("moreImgs") ? answer.getJSONArray("moreImgs") : new JSONArray();
            for (int k = 0; k < more.size(); k++) {
                JSONObject extra = pick(block, "queUUID", "queTypeIndex", "stuUuid");
                extra.put("imgUrl", more.getString(k).isEmpty() ? "" : fileUrl(more.getString(k)));
                extra.put("blockCfgUuid", block.getString("blockCfgUuid") + "-" + (k + 2));
                extra.put("markDetailList", new JSONArray());
                blocks.add(extra);
            }
            item.put("blockImgList", blocks);
            students.add(item);
        }
        paper.put("ansPaperQuesStuList", students);
        return ok(paper);
    }

    /**
     * Stores the student's marks (rightFlg and stuScore of each blank), comments, strokes and labels on the answer.
     * data is "1" once every answer of the homework is marked, else "0".
     */
    static Reply save(StandInServer s, Request r) {
        JSONObject body = r.json();
        JSONObject sheet = s.find("sheets", "stuJobUuid", body.getString("stuJobUUID"));
        JSONArray blocks = body.getJSONArray("blockImgList");
        if (sheet == null || blocks == null) {
            return fail("答卷不存在");
        }
        JSONArray options = new JSONArray();
        for (Object o : body.getJSONArray("markOptList") == null ? new JSONArray() : body.getJSONArray("markOptList")) {
            options.add(pick((JSONObject) o, "markOptUUID", "remark"));
        }
        for (Object b : blocks) {
            for (Object d : ((JSONObject) b).getJSONArray("markDetailList")) {
                JSONObject detail = (JSONObject) d;
                JSONObject answer = answer(sheet, detail.getString("queUuid"));
                if (answer == null) {
                    return fail("答卷不存在");
                }
                JSONObject mark = mark(answer, detail.getString("subQueUuid"), detail.getIntValue("blankIndex"));
                if (mark == null) {
                    mark = pick(detail, "subQueUuid", "blankIndex");
                    marks(answer).add(mark);
                }
                mark.putAll(pick(detail, "rightFlg", "stuScore"));
                answer.put("markOptList", options);
                answer.putAll(pick(body, "postilTrack", "postilContent"));
            }
        }
        boolean all = true;
        for (JSONObject other : s.filter("sheets", "classJobUuid", sheet.getString("classJobUuid"))) {
            for (Object a : other.getJSONArray("answers")) {
                JSONObject q = s.find("questions", "queUuid", ((JSONObject) a).getString("queUuid"));
                all &= markedBlanks(q, (JSONObject) a) == blanks(q).size();
            }
        }
        return ok(all ? "1" : "0");
    }

    // ---- store helpers ----

    /** The case arranged to the class, or null. */
    private static JSONObject homework(StandInServer s, String tngCaseUuid, String classId) {
        for (JSONObject h : s.filter("homeworks", "tngCaseUuid", tngCaseUuid)) {
            if (h.getString("classUuid").equals(classId)) {
                return h;
            }
        }
        return null;
    }

    private static JSONObject sheet(StandInServer s, JSONObject homework, String stuid) {
        for (JSONObject sheet : s.filter("sheets", "classJobUuid", homework.getString("classJobUuid"))) {
            if (sheet.getString("stuid").equals(stuid)) {
                return sheet;
            }
        }
        return null;
    }

    private static JSONObject answer(JSONObject sheet, String queUuid) {
        for (Object o : sheet.getJSONArray("answers")) {
            if (((JSONObject) o).getString("queUuid").equals(queUuid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONArray marks(JSONObject answer) {
        if (!answer.containsKey("marks")) {
            answer.put("marks", new JSONArray());
        }
        return answer.getJSONArray("marks");
    }

    private static JSONObject mark(JSONObject answer, String subQueUuid, int blankIndex) {
        for (Object o : marks(answer)) {
            JSONObject m = (JSONObject) o;
            if (m.getString("subQueUuid").equals(subQueUuid) && m.getIntValue("blankIndex") == blankIndex) {
                return m;
            }
        }
        return null;
    }

    private static int markedBlanks(JSONObject q, JSONObject answer) {
        int n = 0;
        for (JSONObject blank : blanks(q)) {
            n += mark(answer, blank.getString("subQueUuid"), blank.getIntValue("blankIndex")) == null ? 0 : 1;
        }
        return n;
    }

    /** Every blank of the question: subQueUuid, subQueIndex (the sub-question's label), blankIndex from 1, totalScore. */
    private static List<JSONObject> blanks(JSONObject q) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : q.getJSONArray("subs")) {
            JSONObject sub = (JSONObject) o;
            int n = sub.getIntValue("blankNum");
            for (int i = 1; i <= n; i++) {
                JSONObject blank = new JSONObject(true);
                blank.put("subQueUuid", sub.getString("subQueUuid"));
                blank.put("subQueIndex", sub.getString("subQueNumShow"));
                blank.put("blankIndex", i);
                blank.put("totalScore", sub.getFloatValue("initScore") / n);
                out.add(blank);
            }
        }
        return out;
    }

    private static int typeIndex(StandInServer s, JSONObject q) {
        return s.find("questionTypes", "queType", q.getString("queType")).getIntValue("queTypeIndex");
    }
}
