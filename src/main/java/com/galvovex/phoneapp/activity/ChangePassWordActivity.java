/*
 * Lets the logged-in user change the password. The submit button is enabled only while all three
 * fields are non-empty, and goChange checks that the two new entries match, then sends the old and
 * new password with the user uuid through the SSO api. On success every open activity is finished
 * and the login screen opened; on failure the old-password field is cleared. The api object is
 * built once in initView from the current user's token, so a logged-in user must exist before this
 * screen opens.
 */
package com.galvovex.phoneapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.AcManager;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.volley.api.SSOApi;
import com.galvovex.volley.model.LoginUserInfo;

public class ChangePassWordActivity extends BaseFragmentActivity implements View.OnClickListener {
    EditText oldPwd, newPwd, confirmPwd;
    Button changeIdBtn;
    LoadingDialog loadingDialog;


    private SSOApi api;
    private LoginUserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassWordActivity.this.finish();
            }
        });
        oldPwd = (EditText) findViewById(R.id.old_password);
        // Each field gets its own watcher instance, but every one checks the same three fields, so
        // typing in any of them re-evaluates the button.
        oldPwd.addTextChangedListener(new OnTextChanged());
        newPwd = (EditText) findViewById(R.id.new_password);
        newPwd.addTextChangedListener(new OnTextChanged());
        confirmPwd = (EditText) findViewById(R.id.confirm_password);
        confirmPwd.addTextChangedListener(new OnTextChanged());

        changeIdBtn = (Button) findViewById(R.id.change_id_btn);
        changeIdBtn.setOnClickListener(this);

        user = CApp.getIns().getLoginUserInfo();
        api = new SSOApi(this, user.getUserToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_id_btn:
                goChange();
                break;
            default:
                break;
        }
    }


    public void goChange() {
        // Compared as exact strings, so "abc" and "abc " differ; the old password is not checked
        // locally.
        if (!newPwd.getText().toString().equals(confirmPwd.getText().toString())) {
            T.showShort(this, "新密码两次输入不一致,请重新输入");
        } else {
            String oldPassWord = oldPwd.getText().toString();
            
            String newPassWord = newPwd.getText().toString();
            LoginUserInfo user = CApp.getIns().getLoginUserInfo();
            // A new dialog is made on each call; the callbacks dismiss whichever dialog was stored
            // last.
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            api.modifyPassword(user.getUserUuid(), oldPassWord, newPassWord, new ResponseResult<String>() {
                @Override
                public void succeedResponse(String obj) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // 退出重新登录
                    AcManager.finishAllActivity();
                    // Starting login after finishAllActivity, which also finishes this screen,
                    // leaves login as the only open screen.
                    startActivity(new Intent(ChangePassWordActivity.this, LoginActivity.class));
                    T.showShort(ChangePassWordActivity.this, "修改成功");
                }

                @Override
                public void failResponse(String error) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Any failure is reported as a wrong old password, whatever the error text.
                    oldPwd.setText("");
                    T.showShort(ChangePassWordActivity.this, "原始密码输入有误，请重新输入");
                }
            });
        }
    }

    private class OnTextChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // TextUtils.isEmpty treats an empty Editable as empty, so the button is disabled again
            // once any field is cleared.
            if (!TextUtils.isEmpty(oldPwd.getText()) && !TextUtils.isEmpty(newPwd.getText()) &&
                    !TextUtils.isEmpty(confirmPwd.getText())) {
                changeIdBtn.setEnabled(true);
                // The pressed drawable serves as the enabled look.
                changeIdBtn.setBackgroundResource(R.drawable.button_pressed);
            } else {
                changeIdBtn.setEnabled(false);
                changeIdBtn.setBackgroundResource(R.drawable.button_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
