package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.MainScreenTestBase;
import com.galvovex.phoneapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** What the password and phone screens refuse. */
public class AccountRulesTest extends MainScreenTestBase {

    @Test
    public void passwordChangeRefusals() {
        signIn();
        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        type(change, R.id.old_password, "000000");
        type(change, R.id.new_password, "abc789");
        // With only the old and new passwords filled, the button stays disabled, so an unconfirmed
        // password can never be submitted.
        assertFalse(change.findViewById(R.id.change_id_btn).isEnabled());
        type(change, R.id.confirm_password, "abc788");
        click(change.findViewById(R.id.change_id_btn));
        // The mismatch is caught on the device before any request is sent, so the toast is read at
        // once without waitFor.
        assertEquals("新密码两次输入不一致,请重新输入", toast());
        type(change, R.id.confirm_password, "abc789");
        click(change.findViewById(R.id.change_id_btn));
        // With a matching confirmation the request does reach the server, which rejects the old
        // password; the reply arrives asynchronously, hence waitFor.
        waitFor(() -> "原始密码输入有误，请重新输入".equals(toast()));
        // After that refusal the screen empties the old-password field, which in turn disables the
        // button again.
        assertEquals("", text(change.getWindow().getDecorView(), R.id.old_password));
        assertFalse(change.findViewById(R.id.change_id_btn).isEnabled());
        assertEquals(PASSWORD, teacher().getString("password"));
    }

    @Test
    public void phoneBindingRefusals() {
        signIn();
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        type(change, R.id.change_id_phone, "1390000");
        click(change.findViewById(R.id.change_getCode));
        // A 7-digit number fails the length check on the device, so no request is made and the
        // toast is read at once.
        assertEquals("输入号码不足11位!", toast());
        type(change, R.id.change_id_phone, teacher().getString("phoneNum"));
        click(change.findViewById(R.id.change_getCode));
        // The teacher's own current number is also refused on the device, again without waiting
        // for a reply.
        assertEquals("该手机号码已绑定!", toast());
        type(change, R.id.change_id_phone, "13800000002");
        click(change.findViewById(R.id.change_getCode));
        waitFor(() -> "该手机号码已被使用!".equals(toast()));
        type(change, R.id.change_id_phone, "13900000009");
        type(change, R.id.change_code_verify, "000000");
        type(change, R.id.change_id_password, PASSWORD);
        // The button enables only once phone, code and password are all filled in.
        assertTrue(change.findViewById(R.id.change_id_btn).isEnabled());
        click(change.findViewById(R.id.change_id_btn));
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(change.isFinishing());
        // After the wrong-code refusal the screen stays open and the stored number is still the
        // original one.
        assertEquals("13800000001", teacher().getString("phoneNum"));
        // a reply without statusCode fails like a refusal instead of crashing
        server.ssoRoute("/security/user/modifyUserInfo", r -> StandInServer.json(200, new JSONObject()));
        click(change.findViewById(R.id.change_id_btn));
        // No toast text is expected for the reply without statusCode, so the test only waits for
        // the loading dialog to close.
        waitFor(() -> !change.loadingDialog.isShowing());
        assertFalse(change.isFinishing());
    }
}
