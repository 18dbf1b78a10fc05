// Stand-in for the school's REST servers (test-only): the main screen's tabs (homework list, practice cases,
// update check) and the personal screens' sso calls (password, phone binding).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.BiFunction;

import static standin.StandInServer.fail;
import static standin.StandInServer.fileUrl;
import static standin.StandInServer.ok;
import static standin.StandInServer.pick;
import static standin.StandInServer.sso;

/**
 * Homework of a class with its marking progress, submitting the marks, the latest practice cases and the class's
 * homework centre, the client version, and the sso calls of the personal screens. Phone verify codes are kept in
 * the store under "verifyCodes" {phoneNum: code} and printed on stderr.
 */
final class MainRoutes {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private MainRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/homework/getHomeworkInfo", r -> ok(homeworkInfo(s, r)));
        s.route("/MarkInfo/updateHwStatus", r -> submitMarks(s, r.json()));
        s.route("/hwcj/getLatestTrainingCase", r -> ok(latestCases(s, r)));
        s.route("/hwcj/getLatestHws", r -> ok(homeworkCentre(s, r.teacher, r.param("classUuid"), count(r))));
        s.route("/clientVersionInfo/getClientVersionInfo", r -> ok(clientVersion(s, r)));
        s.ssoRoute("/security/user/modifyPassword", r -> changeUser(s, r, MainRoutes::modifyPassword));
        s.ssoRoute("/security/user/modifyUserInfo", r -> changeUser(s, r, (t, u) -> bindPhone(s, t, u)));
        s.openSsoRoute("/security/getPhoneVerifyCode", r -> sendVerifyCode(s, r.param("phoneNum")));
        s.openSsoRoute("/security/checkLoginIdExist", r -> loginIdExists(s, r.param("loginId")));
    }

    // ---- homework tab ----

    /**
     * ?classId=&kemuShort=&days= → List<HomeworkInfoDto>: the class's scanned homework of the subject scanned in the
     * last days, newest first. Progress counts the handed-in answers (one per student and question) that hold marks.
     */
    static JSONArray homeworkInfo(StandInServer s, Request r) {
        String days = r.param("days");
        long since = days.isEmpty() ? Long.MIN_VALUE : System.currentTimeMillis() - Long.parseLong(days) * DAY_MS;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject hw : s.filter("homeworks", "classUuid", r.param("classId"))) {
            JSONObject tngCase = s.find("tngCases", "tngCaseUuid", hw.getString("tngCaseUuid"));
            JSONObject book = s.find("books", "bookUuid", tngCase.getString("bookUuid"));
            if (hw.getIntValue("scanFlg") == 1 && hw.getLongValue("scanTime") >= since
                    && book.getString("kemuShort").equalsIgnoreCase(r.param("kemuShort"))) {
                found.add(hw);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject hw) -> hw.getLongValue("scanTime")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject hw : found) {
            JSONObject tngCase = s.find("tngCases", "tngCaseUuid", hw.getString("tngCaseUuid"));
            JSONObject dto = new JSONObject(true);
            dto.put("classUUID", hw.getString("classUuid"));
            dto.put("tngCaseUUID", tngCase.getString("tngCaseUuid"));
            dto.put("tngCaseName", tngCase.getString("tngCaseName"));
            dto.put("tngType", tngCase.getString("tngType"));
            dto.put("kemuShort", r.teacher.getString("kemushort"));
            dto.put("kemuName", r.teacher.getString("kemuname"));
            dto.putAll(caseBookAndChapter(s, tngCase, "bookUUID", "chapterUUID"));
            dto.put("scanFlg", hw.getIntValue("scanFlg"));
            dto.put("scanTime", hw.getLongValue("scanTime"));
            dto.put("markState", hw.getString("markState"));
            List<JSONObject> sheets = s.filter("sheets", "classJobUuid", hw.getString("classJobUuid"));
            JSONArray missing = new JSONArray();
            List<JSONObject> students = s.filter("students", "classid", hw.getString("classUuid"));
            for (JSONObject stu : students) {
                if (sheets.stream().noneMatch(sh -> stu.getString("stuid").equals(sh.getString("stuid")))) {
                    missing.add(pick(stu, "stuid", "stuName", "stuNum"));
                }
            }
            dto.put("noHwStuList", missing);
            dto.put("submitStuNum", sheets.size());
            dto.put("totalStuNum", students.size());
            int[] progress = markProgress(sheets);
            dto.put("markedNum", progress[0]);
            dto.put("markTotalNum", progress[1]);
            list.add(dto);
        }
        return list;
    }

    /** {marked answers, handed-in answers} of the sheets. */
    static int[] markProgress(List<JSONObject> sheets) {
        int marked = 0;
        int total = 0;
        for (JSONObject sheet : sheets) {
            for (Object o : sheet.getJSONArray("answers")) {
                JSONArray marks = ((JSONObject) o).getJSONArray("marks");
                total++;
                if (marks != null && !marks.isEmpty()) {
                    marked++;
                }
            }
        }
        return new int[]{marked, total};
    }

    /** HwClassJobDto {classUuid, tngCaseUuid}: the teacher submits a fully marked homework (markState "1"). */
    static Reply submitMarks(StandInServer s, JSONObject job) {
        JSONObject hw = arrangement(s, job.getString("classUuid"), job.getString("tngCaseUuid"));
        if (hw == null || hw.getIntValue("scanFlg") != 1) {
            return fail("该作业不存在");
        }
        int[] progress = markProgress(s.filter("sheets", "classJobUuid", hw.getString("classJobUuid")));
        if (progress[0] < progress[1]) {
            return fail("还有" + (progress[1] - progress[0]) + "份答卷未批阅");
        }
        hw.put("markState", "1");
        return ok("1");
    }

    // ---- practice-case tab ----

    /** ?count= → List<HwTrainingCaseDto>: the teacher's practice cases, latest changed first. */
    static JSONArray latestCases(StandInServer s, Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject tngCase : teacherCases(s, r.teacher, count(r))) {
            JSONObject dto = pick(tngCase, "tngCaseUuid", "tngCaseName", "tngType", "tngCaseLvl", "updateTime");
            dto.put("kemuShort", r.teacher.getString("kemushort"));
            dto.put("kemuName", r.teacher.getString("kemuname"));
            dto.put("grade", r.teacher.getInteger("grade"));
            dto.putAll(caseBookAndChapter(s, tngCase, "bookUuid", "chapterUuid"));
            list.add(dto);
        }
        return list;
    }

    /**
     * List<ArrangeHomeWorkDto>: the teacher's latest cases as homework of the class. flag 1 when the case is
     * arranged to the class, scanFlg 1 when its answer sheets are scanned (then it can no longer be cancelled).
     */
    static JSONArray homeworkCentre(StandInServer s, JSONObject teacher, String classUuid, int count) {
        JSONArray list = new JSONArray();
        for (JSONObject tngCase : teacherCases(s, teacher, count)) {
            JSONObject hw = arrangement(s, classUuid, tngCase.getString("tngCaseUuid"));
            JSONObject dto = pick(tngCase, "tngCaseUuid", "tngCaseName", "tngType", "tngCaseLvl", "updateTime");
            dto.putAll(caseBookAndChapter(s, tngCase, "bookUuid", "chapterUuid"));
            dto.put("queNum", tngCase.getJSONArray("queUuids").size());
            dto.put("flag", hw == null ? 0 : 1);
            dto.put("scanFlg", hw == null ? 0 : hw.getIntValue("scanFlg"));
            list.add(dto);
        }
        return list;
    }

    /** The teacher's cases, latest changed first, at most count. */
    static List<JSONObject> teacherCases(StandInServer s, JSONObject teacher, int count) {
        List<JSONObject> cases = s.filter("tngCases", "teacherid", teacher.getString("teacherid"));
        cases.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("updateTime")).reversed());
        return cases.subList(0, Math.min(count, cases.size()));
    }

    /** The homework that arranges the case to the class, or null. */
    static JSONObject arrangement(StandInServer s, String classUuid, String tngCaseUuid) {
        for (JSONObject hw : s.filter("homeworks", "classUuid", classUuid)) {
            if (hw.getString("tngCaseUuid").equals(tngCaseUuid)) {
                return hw;
            }
        }
        return null;
    }

    /** The case's book and chapter ids (under the given keys) and names. */
    static JSONObject caseBookAndChapter(StandInServer s, JSONObject tngCase, String bookKey, String chapterKey) {
        JSONObject o = new JSONObject(true);
        JSONObject book = s.find("books", "bookUuid", tngCase.getString("bookUuid"));
        JSONObject chapter = s.find("chapters", "chapterUuid", tngCase.getString("chapterUuid"));
        o.put(bookKey, tngCase.getString("bookUuid"));
        o.put("bookName", book == null ? "" : book.getString("bookName"));
        o.put(chapterKey, tngCase.getString("chapterUuid"));
        o.put("chapterName", chapter == null ? "" : chapter.getString("chapterName"));
        return o;
    }

    private static int count(Request r) {
        return r.param("count").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(r.param("count"));
    }

    // ---- personal tab ----

    /** ?clientToolId=&osType= → VersionInfo of the latest client (its APK served under /apk), or "" if none. */
    static Object clientVersion(StandInServer s, Request r) {
        JSONObject latest = null;
        for (JSONObject v : s.filter("clientVersions", "clientToolId", r.param("clientToolId"))) {
            if (v.getString("osType").equals(r.param("osType"))
                    && (latest == null || v.getIntValue("versionNum") > latest.getIntValue("versionNum"))) {
                latest = v;
            }
        }
        if (latest == null) {
            return "";
        }
        JSONObject info = pick(latest, "versionNum", "versionName", "information");
        info.put("filePath", fileUrl(latest.getString("apk")));
        return info;
    }

    /** User {guuid, passWord, newPassWord}: the signed-in user changes the password. */
    static Reply modifyPassword(JSONObject teacher, JSONObject user) {
        if (user.getString("newPassWord") == null || user.getString("newPassWord").isEmpty()) {
            return sso(200, "41010");
        }
        teacher.put("password", user.getString("newPassWord"));
        return sso(200, "0");
    }

    /** User {guuid, passWord, phoneNum, bindCheckCode[, newPassWord]}: binds the phone the code was sent to. */
    static Reply bindPhone(StandInServer s, JSONObject teacher, JSONObject user) {
        String phone = user.getString("phoneNum");
        JSONObject codes = verifyCodes(s);
        if (phone == null || !phone.matches("\\d{11}")) {
            return sso(200, "50028");
        }
        if (user.getString("bindCheckCode") == null || !user.getString("bindCheckCode").equals(codes.getString(phone))) {
            return sso(200, "50032");
        }
        if (loginIdTaken(s, phone)) {
            return sso(200, "40008");
        }
        codes.remove(phone);
        teacher.put("phoneNum", phone);
        String newPassWord = user.getString("newPassWord");
        if (newPassWord != null && !newPassWord.isEmpty()) {
            teacher.put("password", newPassWord);
        }
        return sso(200, "0");
    }

    /** Applies the change to the posted User when it is the token's user and gave the right password. */
    static Reply changeUser(StandInServer s, Request r, BiFunction<JSONObject, JSONObject, Reply> change) {
        JSONObject user = r.json();
        JSONObject teacher = s.find("teachers", "userUuid", user.getString("guuid"));
        if (teacher == null) {
            return sso(404, "0");
        }
        if (!teacher.getString("teacherid").equals(r.teacher.getString("teacherid"))) {
            return sso(200, "40001");
        }
        if (!teacher.getString("password").equals(user.getString("passWord"))) {
            return sso(200, "50037");
        }
        return change.apply(teacher, user);
    }

    /** ?phoneNum= → sends (keeps and prints) a six-digit code for a free number. */
    static Reply sendVerifyCode(StandInServer s, String phone) {
        if (!phone.matches("\\d{11}")) {
            return sso(200, "50028");
        }
        if (loginIdTaken(s, phone)) {
            return sso(200, "40008");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        verifyCodes(s).put(phone, code);
        System.err.println("standin: verify code for " + phone + " is " + code);
        return sso(200, "0");
    }

    /** ?loginId= → {str: "1"} when an account uses it as login id or phone, else "0". */
    static Reply loginIdExists(StandInServer s, String loginId) {
        JSONObject extra = new JSONObject(true);
        extra.put("str", loginIdTaken(s, loginId) ? "1" : "0");
        return sso(200, "0", extra);
    }

    private static boolean loginIdTaken(StandInServer s, String id) {
        for (String key : new String[]{"teachers", "otherAccounts"}) {
            if (s.find(key, "loginId", id) != null || s.find(key, "phoneNum", id) != null) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject verifyCodes(StandInServer s) {
        JSONObject codes = s.store().getJSONObject("verifyCodes");
        if (codes == null) {
            codes = new JSONObject(true);
            s.store().put("verifyCodes", codes);
        }
        return codes;
    }
}
