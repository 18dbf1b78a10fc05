/*
 * Runs UserApi calls against the server that ServerTestBase provides. signIn() fills CApp with the
 * teacher, the mark options and the books, and later calls rely on its token. Each call reports
 * into a Reply, whose await() waits for the outcome. NO_RESTART is passed where no restart is
 * expected, while the last test passes its own callback to observe one.
 */
package com.galvovex.volley.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.ServerTestBase;
import com.galvovex.volley.model.Book;
import com.galvovex.volley.model.LoginUserInfo;
import com.galvovex.volley.model.MarkOptionType;
import com.galvovex.volley.model.TeacherMarkingStatus;

import org.junit.Test;

import java.util.List;

/** Sign-in and start-up calls of UserApi and HomeWork against the stand-in server. */
public class SignInApiTest extends ServerTestBase {

    @Test
    public void signInLoadsTheTeachersData() {
        signIn();
        LoginUserInfo user = CApp.getIns().getLoginUserInfo();
        assertEquals("陈晓明", user.getTeaName());
        assertEquals("SX", user.getKemushort());
        assertEquals(2, user.getClassList().size());
        assertFalse(user.getClassList().get(0).getClassname().isEmpty());
        // Later calls carry this token, so an empty one would break every test that signs in
        // first.
        assertTrue(user.getUserToken().length() > 0);
        List<MarkOptionType> options = CApp.getIns().getMarkOptionTypeList();
        assertFalse(options.isEmpty());
        assertFalse(options.get(0).getMobList().isEmpty());
        // Every book needs both a uuid and a name, and the server's data holds exactly two.
        for (Book book : CApp.getIns().getBookLists()) {
            assertNotNullOrEmpty(book.getBookUuid());
            assertNotNullOrEmpty(book.getBookName());
        }
        assertEquals(2, CApp.getIns().getBookLists().size());
    }

    private static void assertNotNullOrEmpty(String s) {
        assertTrue(s != null && !s.isEmpty());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        Reply<Void> reply = new Reply<>();
        // With a wrong password, the error text is the server's message, passed through unchanged.
        new UserApi(NO_RESTART).getUserToken(LOGIN, "654321", reply);
        assertEquals("用户名或密码错误", reply.await().error);
    }

    @Test
    public void teacherMarkInfoAsksForTheGivenTeacherAndTerm() {
        signIn();
        Reply<TeacherMarkingStatus> reply = new Reply<>();
        new UserApi(NO_RESTART).getTeacherMarkInfo("t-01", "2026", "1", reply);
        reply.await();
        // The newest entry in the request log is this call. Its query must carry the three
        // arguments as teacherId, schYear and schTerm.
        String asked = server.requestLog().get(server.requestLog().size() - 1);
        assertTrue(asked, asked.contains("teacherId=t-01") && asked.contains("schYear=2026") && asked.contains("schTerm=1"));
    }

    @Test
    public void unknownTokenRestartsWithoutCallback() {
        signIn();
        // Emptying the server's token table makes the token from signIn() unknown to it.
        server.store().getJSONObject("tokens").clear();
        boolean[] restarted = {false};
        Reply<LoginUserInfo> reply = new Reply<>();
        // The constructor argument runs when UserApi decides to restart, and here it only records
        // that it did.
        new UserApi(() -> restarted[0] = true).getUserInfo(reply);
        waitFor(() -> restarted[0]);
        // The reply stays neither done nor valued, which shows the restart replaced the callback
        // rather than following it.
        assertFalse(reply.done);
        assertNull(reply.value);
    }
}
