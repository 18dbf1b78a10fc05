/*
 * Signs in through LoginActivity with typed credentials and follows the activity it starts. The
 * tests check what CApp holds afterwards, what is kept in the "STBPad" preferences, that empty
 * fields never reach the server, and that a token the server no longer knows sends the main screen
 * back to sign-in with the task cleared.
 */
package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.MainScreenTestBase;
import com.galvovex.phoneapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign-in (the launcher) and the way back to it when the token has expired. */
public class LoginActivityTest extends MainScreenTestBase {

    /**
     * Each call builds a fresh LoginActivity and returns right after the click, before any reply
     * has arrived, so callers wait for whatever result they expect.
     */
    private static LoginActivity signIn(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_id, id);
        type(login, R.id.login_password, password);
        click(login.findViewById(R.id.login_btn));
        return login;
    }

    @Test
    public void rightLoginOpensTheMainScreenWithTheTeachersData() {
        LoginActivity login = signIn(LOGIN, PASSWORD);
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("陈晓明", CApp.getIns().getLoginUserInfo().getTeaName());
        // The mark options and the two books are loaded into CApp as part of sign-in, before the
        // main screen is used.
        assertFalse(CApp.getIns().getMarkOptionTypeList().isEmpty());
        assertEquals(2, CApp.getIns().getBookLists().size());
        waitFor(() -> withText(main.getWindow().getDecorView(), "七年级(2)班") != null);
        // the login id is kept and filled in next time, not sent by itself; the password is not kept
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(LOGIN, text(again.getWindow().getDecorView(), R.id.login_id));
        assertEquals("", text(again.getWindow().getDecorView(), R.id.login_password));
        assertFalse(CApp.getIns().getSharedPreferences("STBPad", 0).contains("passWord"));
        // A kept login id alone starts nothing, so the second login screen stays where it is.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = signIn(LOGIN, "654321");
        // The server's error text is shown as it arrives, and no user info is stored.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(CApp.getIns().getLoginUserInfo());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // Taking the request count first proves that both refusals below are made on the device:
        // the log does not grow.
        int requests = server.requestLog().size();
        signIn(LOGIN, "");
        assertEquals("请输入密码", toast());
        signIn("", PASSWORD);
        assertEquals("请输入账号", toast());
        assertEquals(requests, server.requestLog().size());
    }

    @Test
    public void anExpiredTokenBringsTheSignInScreenBack() {
        MainActivity main = openMain(R.id.tab_homework);
        waitFor(() -> withText(main.getWindow().getDecorView(), "作业批阅") != null);
        // Clearing the server's token table makes the token the app holds unknown to the server.
        server.store().getJSONObject("tokens").clear();
        click(main.findViewById(R.id.tab_personal));
        // Check-update sends a request; its refusal starts LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TASK and finishes the main screen.
        click(main.findViewById(R.id.layout_check_update));
        Intent back = started(main);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }
}
