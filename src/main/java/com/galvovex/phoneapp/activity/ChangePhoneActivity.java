/*
 * Rebinds the account to a new phone number in two steps. getCode validates the number, asks the
 * SSO api whether it is already a login id, and only when the answer is "0" requests an SMS code
 * and starts a 60-second countdown that disables the code link; an answer of "1" reports the
 * number as taken. goChange then sends the user uuid, the entered code, the password and the new
 * number to modifyUserInfo and closes the screen on success. A shared text watcher enables the
 * submit button once phone, code and password are all filled and moves focus forward as the phone
 * and code fields fill up.
 */
package com.galvovex.phoneapp.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.volley.api.SSOApi;
import com.galvovex.volley.model.LoginUserInfo;

public class ChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    EditText changeIdPhone, changeCodeVerify, changeIdPassword;
    Button changeIdBtn;
    TextView changeGetCode;
    LoadingDialog loadingDialog;

    private SSOApi api;
    private LoginUserInfo user;

    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePhoneActivity.this.finish();
            }
        });

        changeIdPhone = (EditText) findViewById(R.id.change_id_phone);
        changeIdPhone.addTextChangedListener(new OnTextChanged());
        changeCodeVerify = (EditText) findViewById(R.id.change_code_verify);
        changeCodeVerify.addTextChangedListener(new OnTextChanged());
        changeGetCode = (TextView) findViewById(R.id.change_getCode);
        changeGetCode.setOnClickListener(this);
        changeIdBtn = (Button) findViewById(R.id.change_id_btn);
        changeIdBtn.setOnClickListener(this);

        changeIdPassword = (EditText) findViewById(R.id.change_id_password);
        changeIdPassword.addTextChangedListener(new OnTextChanged());
        // The user and api are read once here, so user.getPhoneNum in getCode compares against the
        // number held when the screen opened.
        user = CApp.getIns().getLoginUserInfo();
        api = new SSOApi(this, user.getUserToken());
        // 60000 ms in total with 1000 ms ticks, so the code link stays disabled and counts down
        // for about 60 seconds after a code is sent.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_id_btn:
                goChange();
                break;
            case R.id.change_getCode:
                getCode();
                break;
            default:
                break;
        }
    }

    public void getCode() {

        final String phoneNumber = changeIdPhone.getText().toString();
        // Checked in order: fewer than 11 characters, then any non-digit, then the number already
        // bound to this user; only a number passing all three reaches the network. A 10-digit
        // entry stops at the first check.
        if (changeIdPhone.getText().length() < 11) {
            T.showShort(this, "输入号码不足11位!");
        } else if (!TextUtils.isDigitsOnly(changeIdPhone.getText())) {
            T.showShort(this, "请输入正确的手机号码!");
        } else if(phoneNumber.equalsIgnoreCase(user.getPhoneNum())) {
            T.showShort(this,"该手机号码已绑定!");
        } else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // The dialog shown above stays up across both chained requests and is dismissed by
            // whichever callback ends the flow.
            api.checkLoginIdExist(phoneNumber, new ResponseResult<String>() {
                @Override
                public void succeedResponse(String obj) {
                    if ("0".equals(obj)) {
                        api.getBindCheckCode(phoneNumber, new ResponseResult<String>() {
                            @Override
                            public void succeedResponse(String obj) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // The countdown starts only after the server confirms the code was
                                // sent, so a failed request leaves the link clickable.
                                time.start();
                                T.showShort(ChangePhoneActivity.this, "短信验证码已发送，请注意查收！");
                            }

                            @Override
                            public void failResponse(String error) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                T.showShort(ChangePhoneActivity.this, error);
                            }
                        });
                    }
                    // Reports the number as already used by another account, without requesting a
                    // code.
                    if("1".equals(obj)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        T.showShort(ChangePhoneActivity.this, "该手机号码已被使用!");
                    }
                }

                @Override
                public void failResponse(String error) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    T.showShort(ChangePhoneActivity.this, error);
                }
            });
        }
    }

    public void goChange() {
        final String bindCheckCode = changeCodeVerify.getText().toString();
        final String phoneNumber = changeIdPhone.getText().toString();
        final String password = changeIdPassword.getText().toString();
        // Unlike getCode, non-digit entries and the currently bound number are not rejected here
        // before the request.
        if (changeIdPhone.getText().length() < 11) {
            T.showShort(this, "输入号码不足11位");
        }  else {
            LoginUserInfo user = CApp.getIns().getLoginUserInfo();
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            api.modifyUserInfo(user.getUserUuid(), bindCheckCode, password, phoneNumber, "", new ResponseResult<String>() {
                @Override
                public void succeedResponse(String obj) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // On success the screen closes; on failure it stays open with the server's
                    // error text shown.
                    ChangePhoneActivity.this.finish();
                    T.showShort(ChangePhoneActivity.this, "修改成功");
                }

                @Override
                public void failResponse(String error) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    T.showShort(ChangePhoneActivity.this, error);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise update the
        // code link after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }// 参数依次为总时长,和计时的时间间隔

        @Override
        public void onFinish() {
            // Restores the link text and re-enables it so a new code can be requested.
            changeGetCode.setText("获取");
            changeGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            changeGetCode.setEnabled(false);
            // Integer division truncates, so 45300 ms left shows "45秒"; the link is disabled again
            // on every tick.
            changeGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private class OnTextChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Enabled only while the code, phone and password fields all hold text; clearing any
            // one disables it.
            if (!TextUtils.isEmpty(changeCodeVerify.getText()) && !TextUtils.isEmpty(changeIdPhone.getText()) &&
                    !TextUtils.isEmpty(changeIdPassword.getText())) {
                changeIdBtn.setEnabled(true);
                changeIdBtn.setBackgroundResource(R.drawable.button_pressed);
            } else {
                changeIdBtn.setEnabled(false);
                changeIdBtn.setBackgroundResource(R.drawable.button_normal);
            }

            // Runs on an edit in any of the three fields. An edit in the phone field that leaves 11
            // characters moves focus to the code field unless the next check moves it on.
            if (changeIdPhone.getText().length() == 11 && changeIdPhone.hasFocus()) {

                changeCodeVerify.requestFocus();
            }
            // An edit in the code field (or the move just above) with 6 code characters moves focus
            // to the password field. Edits in the password field move nothing.
            if (changeIdPhone.getText().length() == 11 && changeCodeVerify.getText().length() == 6
                    && changeCodeVerify.hasFocus()) {
                changeIdPassword.requestFocus();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
