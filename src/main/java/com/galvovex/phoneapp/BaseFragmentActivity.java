/*
 * Activity base that adds each instance to the shared activity list on creation and removes it on
 * destruction, cancels requests tagged with its class name, and on session timeout finishes all
 * registered activities, shows a notice and restarts the app.
 */
package com.galvovex.phoneapp;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.manager.RequestManager;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.volley.restartinterface.IRestart;
import com.zhy.autolayout.AutoLayoutActivity;

public class BaseFragmentActivity extends AutoLayoutActivity implements IRestart{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets finishAllActivity close this screen later; onDestroy
        // undoes it.
        AcManager.getActivityList().add(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityWithoutAnim(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AcManager.getActivityList().remove(this);
        // Cancels requests whose tag is this class name, which also covers any other live instance
        // of the same class.
        RequestManager.cancelAll(this.getClass().getName());
    }

    @Override
    public void restart() {
        AcManager.finishAllActivity();

        T.showShort(BaseFragmentActivity.this, "用户登录超时，请重新登录!");
        Common.restartApplication(BaseFragmentActivity.this);
    }

}
