/*
 * Fragment base that cancels the queued requests tagged with its class name when its view is
 * destroyed, and on session timeout finishes every registered activity, shows a notice and
 * relaunches the app.
 */
package com.galvovex.phoneapp;

import android.support.v4.app.Fragment;

import com.android.volley.manager.RequestManager;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.volley.restartinterface.IRestart;

public class BaseFragment extends Fragment implements IRestart{

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestManager.cancelAll(this.getClass().getName());
    }

    @Override
    public void restart() {
        AcManager.finishAllActivity();
        T.showShort(getActivity(), "用户登录超时，请重新登录!");
        Common.restartApplication(getActivity());
    }
}
