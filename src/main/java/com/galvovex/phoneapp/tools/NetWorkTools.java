/*
 * Reads the active network from ConnectivityManager and reduces it to one of four codes: 0 for
 * none, 1 for Wi-Fi, 2 for mobile and -1 for any other type. getConnectInfo checks availability
 * first and asks for the type only after that check passes.
 */
package com.galvovex.phoneapp.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接工具类

 */
public class NetWorkTools {

    public static final int NO_NETWORKE = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_MOBILE = 2;

    // 判断网络是否有效
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active, and that case counts as not connected.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    // 获取网络的类型
    public static int getConnectedType(Context context) {
        // There is no null check on context here, but getConnectInfo calls this only after
        // isNetworkConnected has seen a non-null context.
        final ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return mNetworkInfo.getType();
        }
        return -1;
    }

    // 获取当前的网络状态 0：没有网络 1：WIFI网络 2：移动网络 -1：其他网络
    public static int getConnectInfo(Context context) {
        int stateCode = NetWorkTools.NO_NETWORKE;
        if (NetWorkTools.isNetworkConnected(context)) {// 网络可用
            final int nwType = NetWorkTools.getConnectedType(context);
            // Translates platform types into this class's codes, because
            // ConnectivityManager.TYPE_MOBILE is 0 and would read as NO_NETWORKE. For example, an
            // active Wi-Fi link gives TYPE_WIFI and returns 1, while an Ethernet link falls to the
            // default and returns -1.
            switch (nwType) {
                case ConnectivityManager.TYPE_WIFI:
                    stateCode = NetWorkTools.STATE_WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    stateCode = NetWorkTools.STATE_MOBILE;
                    break;

                default:
                    stateCode = -1;
                    break;
            }
        }
        return stateCode;

    }
}
