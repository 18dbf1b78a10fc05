/*
 * Covers the personal tab of the main screen and each screen or dialog it opens. Every test starts
 * from open(), which shows the tab and keeps the activity and the tab's root view. The tests then
 * check what the tab displays, clearing the cache, the auto-clear and only-wifi switches, checking
 * for and downloading an update through ApkDownLoadService, changing the password and signing in
 * again, binding a new phone, the about screen and signing out. Results are checked on the views
 * and also on the shared test server's stored data.
 */
package com.galvovex.phoneapp.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.MainScreenTestBase;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.AboutActivity;
import com.galvovex.phoneapp.activity.ChangePassWordActivity;
import com.galvovex.phoneapp.activity.ChangePhoneActivity;
import com.galvovex.phoneapp.activity.LoginActivity;
import com.galvovex.phoneapp.activity.MainActivity;
import com.galvovex.phoneapp.service.ApkDownLoadService;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.phoneapp.widget.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The personal tab and the screens it opens. */
public class PersonalTabTest extends MainScreenTestBase {
    private MainActivity main;
    private View tab;

    @Before
    public void open() {
        main = openMain(R.id.tab_personal);
        // The fragment is found by its tag "tab2".
        tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
    }

    @Test
    public void showsTheTeachersNameAndClasses() {
        assertEquals("陈晓明", text(tab, R.id.name));
        // The class names are joined with four spaces; trim() removes whatever padding surrounds
        // the joined text.
        assertEquals("七年级(1)班    七年级(2)班", text(tab, R.id.kemu).trim());
        assertEquals("当前版本1.0", text(tab, R.id.text_check_update));
    }

    @Test
    public void clearsTheCache() throws Exception {
        // The cache folder is the SD card path plus the app's local path string, and it is created
        // if it is missing.
        File cache = new File(Common.getSDCardPath() + main.getString(R.string.loacl_path));
        cache.mkdirs();
        // 2048 zero bytes, which refreshCache() should show as 2048 / 1024 = 2.00KB.
        Files.write(new File(cache, "tc-01_b1s1").toPath(), new byte[2048]);
        ((PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("tab2")).refreshCache();
        assertEquals("2.00KB", text(tab, R.id.text_clear_cache));
        click(tab.findViewById(R.id.layout_clear_cache));
        // The cache is removed only after the confirmation dialog's positive button; afterwards
        // the folder is empty and the size reads 0Byte.
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(0, cache.listFiles().length);
        assertEquals("0Byte", text(tab, R.id.text_clear_cache));
    }

    @Test
    public void theTwoSwitchesTakeEffect() throws Exception {
        // The first click turns auto clear off and the second turns only-wifi on, as the two
        // background checks below confirm.
        click(tab.findViewById(R.id.layout_auto_clear_cache));
        click(tab.findViewById(R.id.text_onlywifi_down));
        // getCreatedFromResId reports which drawable the background was inflated from, which is
        // how the switch state is read.
        assertEquals(R.drawable.auto_clear_on, shadowOf(tab.findViewById(R.id.text_onlywifi_down).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.auto_clear_off, shadowOf(tab.findViewById(R.id.text_auto_clear_cache).getBackground()).getCreatedFromResId());

        // on mobile data (Robolectric's default network), the upgrade asks first and downloads only on 使用流量
        click(tab.findViewById(R.id.layout_check_update));
        // The version check runs asynchronously, so the test waits until the update dialog is the
        // latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.upgrade));
        // On mobile data, tapping upgrade starts no service yet and opens a second dialog instead.
        assertNull(shadowOf(main).peekNextStartedService());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.setting_btn));
        // Confirming with setting_btn starts the download service with the new version name.
        assertEquals("1.1", shadowOf(main).getNextStartedService().getStringExtra("version_name"));
        // After this choice, Settings reports an only-wifi type of 0.
        assertEquals(0, Settings.getIns().getOnlyWifiType());

        // without auto clear, submitting a fully marked homework keeps its cached images
        File image = cachedImage("tc-03_b1s1");
        click(main.findViewById(R.id.tab_homework));
        View page = main.getWindow().getDecorView();
        waitFor(() -> withText(page, "第一章 单元测试") != null);
        // A homework row is found through its name's text view; the confirm button sits in that
        // view's parent.
        click(((View) withText(page, "第一章 单元测试").getParent()).findViewById(R.id.hw_confirm));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.setting_btn));
        // The submission completes asynchronously, so the test waits for the dialog to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", server.find("homeworks", "classJobUuid", "cj-04").getString("markState"));
        // Because auto clear was turned off above, the cached image must survive the submission.
        assertTrue(image.exists());
    }

    @Test
    public void anUpdateIsDownloadedThroughTheService() throws Exception {
        click(tab.findViewById(R.id.layout_check_update));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1", text(dialog.getWindow().getDecorView(), R.id.update_version_name));
        click(dialog.findViewById(R.id.upgrade));
        // On the default network in this test, upgrade closes the dialog and starts the download
        // directly.
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals("1.1", download.getStringExtra("version_name"));
        // Robolectric only records the started service, so the test builds and starts it itself
        // with the captured intent.
        ApkDownLoadService service = Robolectric.buildService(ApkDownLoadService.class, download).create().startCommand(0, 1).get();
        // When the download is done, the service starts a view intent pointing at the saved file,
        // named after the version.
        Intent install = started(service);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("STB_1.1.apk", apk.getName());
        try (InputStream served = getClass().getClassLoader().getResourceAsStream("standin/apk/homework-1.1.apk")) {
            // The saved file must match the bytes of the test resource byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void noUpdateWhenTheServersVersionIsNotNewer() {
        // Setting the server's version to 1 makes it no newer than the app's, so the check ends
        // with a toast and no dialog.
        server.find("clientVersions", "clientToolId", "HOMEWORK_MARKING_ANDROID").put("versionNum", 1);
        click(tab.findViewById(R.id.layout_check_update));
        waitFor(() -> "已是最新版本".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void changedPasswordSignsInAgainWithTheNewOne() {
        click(tab.findViewById(R.id.layout_change_password));
        // Each following screen is taken from the activity the previous one started.
        ChangePassWordActivity change = follow(main, ChangePassWordActivity.class);
        type(change, R.id.old_password, PASSWORD);
        // A password containing a symbol and a space, which the server must store unchanged.
        type(change, R.id.new_password, "abc&7 89");
        type(change, R.id.confirm_password, "abc&7 89");
        click(change.findViewById(R.id.change_id_btn));
        LoginActivity login = follow(change, LoginActivity.class);
        // Changing the password also finishes the main screen, leaving sign-in as the only screen.
        assertTrue(main.isFinishing());
        assertEquals("abc&7 89", teacher().getString("password"));
        type(login, R.id.login_id, LOGIN);
        type(login, R.id.login_password, "abc&7 89");
        click(login.findViewById(R.id.login_btn));
        // Signing in with the new password must lead to the main screen.
        follow(login, MainActivity.class);
    }

    @Test
    public void aNewPhoneIsBoundWithTheCode() {
        click(tab.findViewById(R.id.layout_bind_phone));
        ChangePhoneActivity change = follow(main, ChangePhoneActivity.class);
        type(change, R.id.change_id_phone, "13900000009");
        click(change.findViewById(R.id.change_getCode));
        waitFor(() -> "短信验证码已发送，请注意查收！".equals(toast()));
        // Sending the code disables the get-code button.
        assertFalse(change.findViewById(R.id.change_getCode).isEnabled());
        // typing the password before the code keeps the focus in the password field
        View password = change.findViewById(R.id.change_id_password);
        password.requestFocus();
        type(change, R.id.change_id_password, PASSWORD);
        assertTrue(password.hasFocus());
        // The code is read from the server's verifyCodes, keyed by phone number.
        type(change, R.id.change_code_verify, server.store().getJSONObject("verifyCodes").getString("13900000009"));
        click(change.findViewById(R.id.change_id_btn));
        // Binding completes asynchronously; the screen finishes once the server accepts.
        waitFor(change::isFinishing);
        assertEquals("13900000009", teacher().getString("phoneNum"));
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        click(tab.findViewById(R.id.layout_about));
        AboutActivity about = follow(main, AboutActivity.class);
        assertEquals("版本 " + CApp.getIns().getVersionName(), text(about.getWindow().getDecorView(), R.id.about_version));
        click(about.findViewById(R.id.back));
        assertTrue(about.isFinishing());
    }

    @Test
    public void signingOutGoesBackToSignIn() {
        click(tab.findViewById(R.id.layout_sign_out));
        // Signing out starts sign-in and finishes the main screen.
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
