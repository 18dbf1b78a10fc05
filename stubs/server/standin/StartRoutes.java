// Stand-in for the school's REST servers (test-only): sign-in and the start-up calls that follow it.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.pick;

/** Sign-in, the teacher's profile, the comment options and the subject's books. */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StandInServer s) {
        s.openRoute("/security/getUserToken", r -> signIn(s, r));
        s.route("/userInfo/getUserInfo", r -> ok(userInfo(s, r)));
        s.route("/markOptionInfo/getMarkOptionInfo", r -> ok(markOptions(s)));
        s.route("/hwcj/getBookList", r -> ok(books(s, r.param("kemuShort"))));
    }

    /** ?loginId=&password= → {userToken}: a new token per sign-in. */
    static Reply signIn(StandInServer s, Request r) {
        JSONObject teacher = s.find("teachers", "loginId", r.param("loginId"));
        if (teacher == null || !teacher.getString("password").equals(r.param("password"))) {
            return fail("用户名或密码错误");
        }
        JSONObject data = new JSONObject(true);
        data.put("userToken", s.issueToken(teacher));
        return ok(data);
    }

    /** LoginUserInfo of the token's teacher; userToken is this session's token, which the sso calls use too. */
    static JSONObject userInfo(StandInServer s, Request r) {
        JSONObject info = pick(r.teacher, "teacherid", "teaName", "schcode", "kemushort", "kemuname", "userUuid",
                "phoneNum", "schoolyear", "schoolterm", "termstatus", "schname", "schtype", "grade", "systemname");
        info.put("userToken", r.token);
        JSONArray classList = new JSONArray();
        for (Object id : r.teacher.getJSONArray("classIds")) {
            JSONObject c = s.find("classes", "classid", (String) id);
            classList.add(pick(c, "classid", "classname", "classindex", "schcode", "grade"));
        }
        info.put("classList", classList);
        return info;
    }

    /** List<MarkOptionType>: each option carries its type's id, title and select type, numbered in order. */
    static JSONArray markOptions(StandInServer s) {
        JSONArray types = new JSONArray();
        for (Object o : s.list("markOptionTypes")) {
            JSONObject t = (JSONObject) o;
            JSONObject type = pick(t, "dictionaryId", "dictionaryIdStr", "selectType");
            JSONArray mobList = new JSONArray();
            JSONArray options = t.getJSONArray("mobList");
            for (int i = 0; i < options.size(); i++) {
                JSONObject option = pick(options.getJSONObject(i), "keyWord", "name");
                option.putAll(type);
                option.put("showIndex", i + 1);
                mobList.add(option);
            }
            type.put("mobList", mobList);
            types.add(type);
        }
        return types;
    }

    /** List<Book> of the subject (every book when kemuShort is empty). */
    static JSONArray books(StandInServer s, String kemuShort) {
        JSONArray books = new JSONArray();
        for (Object o : s.list("books")) {
            JSONObject b = (JSONObject) o;
            if (kemuShort.isEmpty() || kemuShort.equalsIgnoreCase(b.getString("kemuShort"))) {
                books.add(pick(b, "bookUuid", "bookName"));
            }
        }
        return books;
    }
}
