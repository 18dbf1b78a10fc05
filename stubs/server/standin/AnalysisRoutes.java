// Stand-in for the school's REST servers (test-only): the homework statistics, computed from the stored marks.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static standin.StandInServer.fail;
import static standin.StandInServer.fileUrl;
import static standin.StandInServer.ok;
import static standin.StandInServer.pick;

/**
 * Score rates of the students and the questions, option counts, knowledge points, a student's recent results and
 * answer sheet. Everything is worked out on each request from the sheets' marks, the ones of the seed and the ones
 * the marking screen stores, so the statistics follow every new mark.
 *
 * <p>A sub-question is worth initScore, split evenly over its blankNum marks. A mark's points: in a scored case
 * (tngType 2) its stuScore ("" is 0); in a judged case (tngType 1) rightFlg 5 gives all of it and 0 nothing, and a
 * calculation question (queTypeIndex > 10) gives level/5 of it for the codes 0,1,3,5,7,9 of levels 0..5. Any other
 * judged code (9 or -1 on other questions: not judged) counts neither as points nor as worth. Rates are fractions.
 */
final class AnalysisRoutes {
    private static final List<Integer> LEVEL_CODES = List.of(0, 1, 3, 5, 7, 9);

    private AnalysisRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/stuHwStatistics/getStuHwScoreRate", r -> withJob(s, r.param("classUUID"), r.param("tngCaseUUID"),
                job -> ok(studentRates(job))));
        s.route("/homeworkGeneral/getHomeworkAccuracy", r -> withJob(s, r.param("classId"), r.param("examSubjectId"),
                job -> ok(questionRates(job))));
        s.route("/questionStatistics/getQuestionAccuracyNew2", r -> withJob(s, r.param("classUUID"),
                r.param("tngCaseUUID"), job -> questionAccuracy(job, r.param("queUUID"))));
        s.route("/knowledgeStatistics/getKnowledgeAccuracy", r -> withJob(s, r.param("classId"),
                r.param("examSubjectId"), job -> ok(knowledge(s, job))));
        s.route("/homeworkGeneral/getStuWeekAccuracy", r -> weekAccuracy(s, r));
        s.route("/ansPaperInfo/getAllQuesInfoByStu", r -> withJob(s, r.param("classId"), r.param("tngCaseUUID"),
                job -> ok(answerSheet(s, job, r.param("stuUUID")))));
    }

    private static Reply withJob(StandInServer s, String classUuid, String tngCaseUuid, Function<Job, Reply> then) {
        Job job = Job.of(s, classUuid, tngCaseUuid);
        return job == null ? fail("该作业不存在") : then.apply(job);
    }

    /** A case arranged to a class: its questions in order, the class's students and their sheets. */
    static final class Job {
        final StandInServer s;
        final JSONObject homework;
        final JSONObject tngCase;
        final boolean judged;
        final List<JSONObject> questions = new ArrayList<>();
        final List<JSONObject> students;
        final Map<String, JSONObject> sheets = new LinkedHashMap<>();

        private Job(StandInServer s, JSONObject homework) {
            this.s = s;
            this.homework = homework;
            tngCase = s.find("tngCases", "tngCaseUuid", homework.getString("tngCaseUuid"));
            judged = "1".equals(tngCase.getString("tngType"));
            for (Object id : tngCase.getJSONArray("queUuids")) {
                questions.add(s.find("questions", "queUuid", (String) id));
            }
            students = s.filter("students", "classid", homework.getString("classUuid"));
            for (JSONObject sheet : s.filter("sheets", "classJobUuid", homework.getString("classJobUuid"))) {
                sheets.put(sheet.getString("stuid"), sheet);
            }
        }

        static Job of(StandInServer s, String classUuid, String tngCaseUuid) {
            for (JSONObject hw : s.filter("homeworks", "classUuid", classUuid)) {
                if (hw.getString("tngCaseUuid").equals(tngCaseUuid)) {
                    return new Job(s, hw);
                }
            }
            return null;
        }

        JSONObject type(JSONObject question) {
            return s.find("questionTypes", "queType", question.getString("queType"));
        }

        /** "n" for the case's n-th question. */
        String numShow(JSONObject question) {
            return String.valueOf(questions.indexOf(question) + 1);
        }

        double total() {
            double total = 0;
            for (JSONObject q : questions) {
                total += worth(q, null);
            }
            return total;
        }

        /** The student's answer to the question, or null. */
        JSONObject answer(String stuid, JSONObject question) {
            JSONObject sheet = sheets.get(stuid);
            if (sheet == null) {
                return null;
            }
            for (Object o : sheet.getJSONArray("answers")) {
                if (question.getString("queUuid").equals(((JSONObject) o).getString("queUuid"))) {
                    return (JSONObject) o;
                }
            }
            return null;
        }

        /** {points, worth} of the answer's counted marks, of one sub-question or (subQueUuid null) of all. */
        double[] score(JSONObject question, JSONObject answer, String subQueUuid) {
            double[] sum = new double[2];
            JSONArray marks = answer == null ? null : answer.getJSONArray("marks");
            if (marks == null) {
                return sum;
            }
            boolean calc = type(question).getIntValue("queTypeIndex") > 10;
            for (Object o : marks) {
                JSONObject mark = (JSONObject) o;
                JSONObject sub = sub(question, mark.getString("subQueUuid"));
                if (sub == null || subQueUuid != null && !subQueUuid.equals(mark.getString("subQueUuid"))) {
                    continue;
                }
                double worth = sub.getDoubleValue("initScore") / Math.max(1, sub.getIntValue("blankNum"));
                Double points = points(mark, worth, calc);
                if (points != null) {
                    sum[0] += points;
                    sum[1] += worth;
                }
            }
            return sum;
        }

        private Double points(JSONObject mark, double worth, boolean calc) {
            if (!judged) {
                String score = mark.getString("stuScore");
                return score == null || score.isEmpty() ? 0 : Double.parseDouble(score);
            }
            int code = Integer.parseInt(mark.getString("rightFlg"));
            if (calc) {
                int level = LEVEL_CODES.indexOf(code);
                return level < 0 ? null : worth * level / 5;
            }
            return code == 5 ? worth : code == 0 ? 0.0 : null;
        }

        /** {points, worth} of every student's answer to the question (or one of its sub-questions). */
        double[] classScore(JSONObject question, String subQueUuid) {
            double[] sum = new double[2];
            for (String stuid : sheets.keySet()) {
                double[] one = score(question, answer(stuid, question), subQueUuid);
                sum[0] += one[0];
                sum[1] += one[1];
            }
            return sum;
        }
    }

    static JSONObject sub(JSONObject question, String subQueUuid) {
        for (Object o : question.getJSONArray("subs")) {
            if (((JSONObject) o).getString("subQueUuid").equals(subQueUuid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Full points of the question, or of one sub-question. */
    static double worth(JSONObject question, String subQueUuid) {
        double worth = 0;
        for (Object o : question.getJSONArray("subs")) {
            JSONObject sub = (JSONObject) o;
            if (subQueUuid == null || subQueUuid.equals(sub.getString("subQueUuid"))) {
                worth += sub.getDoubleValue("initScore");
            }
        }
        return worth;
    }

    static double rate(double[] score) {
        return score[1] == 0 ? 0 : round(score[0] / score[1]);
    }

    static double round(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    // ---- routes ----

    /** List<StuHwScoreRate>: every student of the class; summitFlag 0 for those who handed in no sheet. */
    static JSONArray studentRates(Job job) {
        JSONArray list = new JSONArray();
        double total = job.total();
        for (JSONObject stu : job.students) {
            double score = 0;
            for (JSONObject q : job.questions) {
                score += job.score(q, job.answer(stu.getString("stuid"), q), null)[0];
            }
            JSONObject o = pick(stu, "stuid", "stuName");
            o.put("summitFlag", job.sheets.containsKey(stu.getString("stuid")) ? 1 : 0);
            o.put("stuScore", score);
            o.put("totalScore", total);
            o.put("scoreRate", total == 0 ? 0 : round(score / total));
            list.add(o);
        }
        return list;
    }

    /** List<HomeWorkAcuracy>: each question's class score rate; chooseQueFlg "1" on choice questions. */
    static JSONArray questionRates(Job job) {
        JSONArray list = new JSONArray();
        for (JSONObject q : job.questions) {
            JSONObject o = new JSONObject(true);
            o.put("queUUID", q.getString("queUuid"));
            o.put("queType", q.getIntValue("queType"));
            o.put("queTypeIndex", job.type(q).getIntValue("queTypeIndex"));
            o.put("queShowIndex", job.questions.indexOf(q) + 1);
            o.put("queNumShow", job.numShow(q));
            o.put("scoreRate", rate(job.classScore(q, null)));
            o.put("chooseQueFlg", job.type(q).getBooleanValue("choice") ? "1" : "0");
            list.add(o);
        }
        return list;
    }

    /**
     * QuestionAccuracy of one question: a choice question counts the picked options (optionNameCountList, and for
     * the other version's analysis screen optionList: who picked each option, in option order); other
     * questions count, per sub-question, the students by result (right/wrong when judged, else by points). A
     * sub-question nobody has a counted mark on has no list.
     */
    static Reply questionAccuracy(Job job, String queUuid) {
        JSONObject q = job.s.find("questions", "queUuid", queUuid);
        if (q == null || !job.questions.contains(q)) {
            return fail("该题不存在");
        }
        JSONObject type = job.type(q);
        JSONObject o = new JSONObject(true);
        o.put("queUUID", queUuid);
        o.put("queType", type.getString("queType"));
        o.put("queTypeIndex", type.getIntValue("queTypeIndex"));
        o.put("queNumShow", job.numShow(q));
        o.put("totalScore", worth(q, null));
        o.put("queTrunkShow", q.getString("queTrunkShow"));
        o.put("queAnsShow", q.getString("queAnsShow"));
        if (type.getBooleanValue("choice")) {
            Map<String, JSONArray> picked = new LinkedHashMap<>();
            for (int i = 0; i < q.getIntValue("optNum"); i++) {
                picked.put(String.valueOf((char) ('A' + i)), new JSONArray());
            }
            int answered = tally(job, q, picked, answer -> answer.getString("option"));
            o.put("optionNameCountList", answered == 0 ? null : options(picked));
            JSONArray byOption = new JSONArray();
            picked.values().forEach(students -> byOption.add(new JSONObject(Map.of("stuList", students))));
            o.put("optionList", answered == 0 ? null : byOption);
        }
        JSONArray subs = new JSONArray();
        for (Object so : q.getJSONArray("subs")) {
            JSONObject sub = (JSONObject) so;
            String subUuid = sub.getString("subQueUuid");
            JSONObject child = pick(sub, "queShowIndex", "subQueNumShow", "queInfoShow", "queAnsShow");
            if ("".equals(child.getString("subQueNumShow"))) {
                child.remove("subQueNumShow");
            }
            child.put("subQueUUID", subUuid);
            child.put("queUUID", queUuid);
            child.put("queTypeIndex", type.getIntValue("queTypeIndex"));
            child.put("scoreRate", rate(job.classScore(q, subUuid)));
            if (!type.getBooleanValue("choice")) {
                boolean rightOrWrong = job.judged && type.getIntValue("queTypeIndex") <= 10;
                Map<Double, JSONArray> byPoints = new TreeMap<>(Comparator.reverseOrder());
                tally(job, q, byPoints, answer -> {
                    double[] score = job.score(q, answer, subUuid);
                    return score[1] == 0 ? null : rightOrWrong ? (score[0] == score[1] ? 1.0 : 0.0) : score[0];
                });
                Map<String, JSONArray> named = new LinkedHashMap<>();
                for (Map.Entry<Double, JSONArray> e : byPoints.entrySet()) {
                    named.put(rightOrWrong ? (e.getKey() == 1 ? "正确" : "错误")
                            : new DecimalFormat("0.#").format(e.getKey()) + "分", e.getValue());
                }
                child.put("optionNameCountList", named.isEmpty() ? null : options(named));
            }
            subs.add(child);
        }
        o.put("quesion", subs);
        return ok(o);
    }

    /**
     * Puts each student who answered the question under the option the classifier gives (null: left out) and
     * returns how many were put.
     */
    private static <K> int tally(Job job, JSONObject q, Map<K, JSONArray> options, Function<JSONObject, K> classifier) {
        int counted = 0;
        for (JSONObject stu : job.students) {
            JSONObject answer = job.answer(stu.getString("stuid"), q);
            K option = answer == null ? null : classifier.apply(answer);
            if (option != null) {
                options.computeIfAbsent(option, k -> new JSONArray()).add(pick(stu, "stuid", "stuName", "stuNum"));
                counted++;
            }
        }
        return counted;
    }

    /** List<AnswerOptionDto>: name, count, share of the counted students (a fraction) and who they are. */
    private static JSONArray options(Map<String, JSONArray> options) {
        int all = 0;
        for (JSONArray students : options.values()) {
            all += students.size();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : options.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("optionName", e.getKey());
            o.put("count", e.getValue().size());
            o.put("percentage", all == 0 ? 0 : round(e.getValue().size() / (double) all));
            o.put("stuList", e.getValue());
            list.add(o);
        }
        return list;
    }

    /**
     * List<KnowledgeAccuracyBean> of the case's knowledge points: the class's and the grade's (every class of the
     * grade the case is arranged to) score rate and right answers on the questions of each point.
     */
    static JSONArray knowledge(StandInServer s, Job job) {
        List<Job> grade = gradeJobs(s, job);
        JSONObject cls = s.find("classes", "classid", job.homework.getString("classUuid"));
        Map<String, List<JSONObject>> byPoint = new LinkedHashMap<>();
        for (JSONObject q : job.questions) {
            for (Object id : q.getJSONArray("knowledgeIds")) {
                byPoint.computeIfAbsent((String) id, k -> new ArrayList<>()).add(q);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : byPoint.entrySet()) {
            JSONObject o = pick(s.find("knowledgePoints", "knowledgeId", e.getKey()), "knowledgeId", "sectionName");
            o.put("classId", cls.getString("classid"));
            o.put("questionNum", e.getValue().size());
            double[] mine = pointScore(List.of(job), e.getValue());
            double[] all = pointScore(grade, e.getValue());
            o.put("classCorrectNum", (int) mine[2]);
            o.put("classTotalNum", (int) mine[3]);
            o.put("classAccuracy", rate(mine));
            o.put("gradeCorrectNum", (int) all[2]);
            o.put("gradeTotalNum", (int) all[3]);
            o.put("gradeAccuracy", rate(all));
            int homeworks = 0;
            for (JSONObject hw : s.filter("homeworks", "classUuid", cls.getString("classid"))) {
                JSONObject tngCase = s.find("tngCases", "tngCaseUuid", hw.getString("tngCaseUuid"));
                for (Object id : tngCase.getJSONArray("queUuids")) {
                    if (s.find("questions", "queUuid", (String) id).getJSONArray("knowledgeIds").contains(e.getKey())) {
                        homeworks++;
                        break;
                    }
                }
            }
            o.put("homeworkAppearNum", homeworks);
            list.add(o);
        }
        return list;
    }

    /** The case as arranged to every class of the job's class's grade (the job's among them). */
    static List<Job> gradeJobs(StandInServer s, Job job) {
        List<Job> grade = new ArrayList<>();
        JSONObject cls = s.find("classes", "classid", job.homework.getString("classUuid"));
        for (JSONObject hw : s.filter("homeworks", "tngCaseUuid", job.tngCase.getString("tngCaseUuid"))) {
            JSONObject other = s.find("classes", "classid", hw.getString("classUuid"));
            if (other.getIntValue("grade") == cls.getIntValue("grade")) {
                grade.add(Job.of(s, hw.getString("classUuid"), hw.getString("tngCaseUuid")));
            }
        }
        return grade;
    }

    /** {points, worth, answers with all points, answers with counted marks} of the jobs on those questions. */
    static double[] pointScore(List<Job> jobs, List<JSONObject> questions) {
        double[] sum = new double[4];
        for (Job job : jobs) {
            for (JSONObject q : questions) {
                for (String stuid : job.sheets.keySet()) {
                    double[] one = job.score(q, job.answer(stuid, q), null);
                    if (one[1] > 0) {
                        sum[0] += one[0];
                        sum[1] += one[1];
                        sum[2] += one[0] == one[1] ? 1 : 0;
                        sum[3]++;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * ?stuId=&num= → StudentWeekAccuracyInfoList: the student's latest num homework of the class whose marks the
     * teacher has submitted, newest first, with the score rate (a fraction; 0 and summitFlag 0 when not handed in).
     */
    static Reply weekAccuracy(StandInServer s, Request r) {
        JSONObject stu = s.find("students", "stuid", r.param("stuId"));
        if (stu == null) {
            return fail("该学生不存在");
        }
        List<JSONObject> homeworks = new ArrayList<>();
        for (JSONObject hw : s.filter("homeworks", "classUuid", stu.getString("classid"))) {
            if ("1".equals(hw.getString("markState"))) {
                homeworks.add(hw);
            }
        }
        homeworks.sort(Comparator.comparingLong((JSONObject hw) -> hw.getLongValue("scanTime")).reversed());
        int num = r.param("num").isEmpty() ? 7 : Integer.parseInt(r.param("num"));
        JSONArray list = new JSONArray();
        double sum = 0;
        int missing = 0;
        for (JSONObject hw : homeworks.subList(0, Math.min(num, homeworks.size()))) {
            Job job = Job.of(s, hw.getString("classUuid"), hw.getString("tngCaseUuid"));
            JSONObject rate = null;
            for (Object o : studentRates(job)) {
                if (stu.getString("stuid").equals(((JSONObject) o).getString("stuid"))) {
                    rate = (JSONObject) o;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("examSubjectId", hw.getString("tngCaseUuid"));
            o.put("summitFlag", rate.getIntValue("summitFlag"));
            o.put("correctPercent", rate.getDoubleValue("scoreRate"));
            o.put("createTime", hw.getLongValue("scanTime"));
            list.add(o);
            sum += rate.getDoubleValue("scoreRate");
            missing += 1 - rate.getIntValue("summitFlag");
        }
        JSONObject data = new JSONObject(true);
        int done = list.size() - missing;
        data.put("avgCorrectRate", done == 0 ? 0 : round(sum / done));
        data.put("noHomeworkCount", missing);
        data.put("stuWeekAccuracyList", list);
        return ok(data);
    }

    /**
     * List<StuAnsPaperQuesDto> of the student's sheet ([] when none was handed in): each question with its
     * sub-questions, answer image, marks, points, the student's and the class's score rate and the comments.
     */
    static JSONArray answerSheet(StandInServer s, Job job, String stuid) {
        JSONArray list = new JSONArray();
        if (!job.sheets.containsKey(stuid)) {
            return list;
        }
        for (JSONObject q : job.questions) {
            JSONObject answer = job.answer(stuid, q);
            JSONObject o = new JSONObject(true);
            o.put("queUUID", q.getString("queUuid"));
            o.put("queTypeIndex", job.type(q).getIntValue("queTypeIndex"));
            o.put("queNumShow", job.numShow(q));
            o.put("queTrunkShow", q.getString("queTrunkShow"));
            o.put("queAnsShow", q.getString("queAnsShow"));
            JSONArray subs = new JSONArray();
            for (Object so : q.getJSONArray("subs")) {
                JSONObject sub = pick((JSONObject) so, "queShowIndex", "subQueNumShow", "queInfoShow", "queAnsShow",
                        "initScore");
                sub.put("subQueUUID", ((JSONObject) so).getString("subQueUuid"));
                subs.add(sub);
            }
            o.put("quesion", subs);
            double[] score = job.score(q, answer, null);
            o.put("totalScore", worth(q, null));
            o.put("stuScore", score[0]);
            o.put("scoreRate", rate(score));
            o.put("classScoreRate", rate(job.classScore(q, null)));
            if (answer != null) {
                o.put("imgUrl", fileUrl(answer.getString("img")));
                o.putAll(pick(answer, "option", "marks", "postilTrack", "postilContent"));
                JSONArray comments = new JSONArray();
                JSONArray chosen = answer.getJSONArray("markOptList");
                for (Object mo : chosen == null ? new JSONArray() : chosen) {
                    JSONObject opt = (JSONObject) mo;
                    JSONObject c = pick(opt, "markOptUUID", "remark");
                    c.put("name", optionName(s, opt.getString("markOptUUID")));
                    comments.add(c);
                }
                o.put("markOptList", comments);
            }
            list.add(o);
        }
        return list;
    }

    private static String optionName(StandInServer s, String keyWord) {
        for (Object t : s.list("markOptionTypes")) {
            for (Object m : ((JSONObject) t).getJSONArray("mobList")) {
                if (((JSONObject) m).getString("keyWord").equals(keyWord)) {
                    return ((JSONObject) m).getString("name");
                }
            }
        }
        return "";
    }
}
