/*
 * Fills the id and password fields from Settings. On a button tap it checks both fields and runs
 * four server calls in a chain, each started from the previous call's success callback. The
 * results are stored in CApp in this order: the token, the user info, the comment options and the
 * books of the user's kemushort subject. Then the id and password are saved and MainActivity
 * replaces this screen. Every callback is a Step, so a failure at any depth closes the loading
 * dialog, shows the error and ends the chain.
 */
package com.galvovex.phoneapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.Book;
import com.galvovex.volley.model.LoginUserInfo;
import com.galvovex.volley.model.MarkOptionType;

import java.util.List;

/**
 * Sign-in screen (launcher): the saved login id is filled in, never sent on its own (the password
 * is not saved). Sign-in fetches the token, the teacher's info, the comment options and the books of the
 * teacher's subject, keeps them in CApp and saves the login, then opens MainActivity.
 */
public class LoginActivity extends BaseFragmentActivity {
    EditText loginId, password;
    LoadingDialog loadingDialog;
    UserApi userApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userApi = new UserApi(this);
        loginId = (EditText) findViewById(R.id.login_id);
        password = (EditText) findViewById(R.id.login_password);
        // Settings is written only after the whole chain succeeds, and nothing is sent until the
        // button is tapped.
        loginId.setText(Settings.getIns().getUserName());
        password.setText(Settings.getIns().getPassWord());
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The id is trimmed, but the password is taken exactly as typed, so spaces in it count.
        final String id = loginId.getText().toString().trim();
        final String pwd = password.getText().toString();
        if (TextUtils.isEmpty(id)) {
            T.showShort(this, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            T.showShort(this, "请输入密码");
            return;
        }
        // Each attempt creates a new dialog. The field holds the latest one, which both the final
        // success step and Step.failResponse dismiss.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        userApi.getUserToken(id, pwd, new Step<Void>() {
            @Override
            public void succeedResponse(Void obj) {
                userApi.getUserInfo(new Step<LoginUserInfo>() {
                    @Override
                    public void succeedResponse(final LoginUserInfo user) {
                        CApp.getIns().setLoginUserInfo(user);
                        userApi.getMarkOption(new Step<List<MarkOptionType>>() {
                            @Override
                            public void succeedResponse(List<MarkOptionType> options) {
                                CApp.getIns().setMarkOptionTypeList(options);
                                // The user captured in the second step supplies the subject key
                                // for the book list.
                                new HomeWork(LoginActivity.this).getBookList(user.getKemushort(), new Step<List<Book>>() {
                                    @Override
                                    public void succeedResponse(List<Book> books) {
                                        CApp.getIns().setBookLists(books);
                                        // Credentials are saved only once all four calls have
                                        // succeeded, so a failed sign-in leaves the earlier saved
                                        // values as they were.
                                        Settings.getIns().setUserInfo(id, pwd);
                                        loadingDialog.dismiss();
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        // finish removes the sign-in screen, so Back from
                                        // MainActivity does not return here.
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /** A sign-in step: any failure closes the loading dialog and shows the server's message. */
    private abstract class Step<V> implements ResponseResult<V> {
        @Override
        public void failResponse(String error) {
            loadingDialog.dismiss();
            T.showShort(LoginActivity.this, error);
        }
    }
}
