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
        s.route("/hwcj/getLatestHws", r -> ok(latest(CaseRoutes.classHomeworks(s, r.teacher, r.param("classUuid")), r)));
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
            JSONObject names = CaseRoutes.caseDto(s, tngCase);
            dto.put("bookUUID", names.getString("bookUuid"));
            dto.put("bookName", names.getString("bookName"));
            dto.put("chapterUUID", names.getString("chapterUuid"));
            dto.put("chapterName", names.getString("chapterName"));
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
        JSONObject hw = CaseRoutes.homework(s, job.getString("classUuid"), job.getString("tngCaseUuid"));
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
    static List<JSONObject> latestCases(StandInServer s, Request r) {
        List<JSONObject> cases = new ArrayList<>();
        for (JSONObject c : s.filter("tngCases", "teacherid", r.teacher.getString("teacherid"))) {
            cases.add(CaseRoutes.caseDto(s, c));
        }
        cases.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("updateTime")).reversed());
        return latest(cases, r);
    }

    /** The first ?count= of the list. */
    private static List<JSONObject> latest(List<JSONObject> list, Request r) {
        int count = r.param("count").isEmpty() ? list.size() : Integer.parseInt(r.param("count"));
        return list.subList(0, Math.min(count, list.size()));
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
