/*
 * Keeps CApp's connection flag in step with the device's active network on each connectivity
 * broadcast, treating a missing active network as DISCONNECTED.
 */
package com.galvovex.phoneapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvovex.phoneapp.CApp;

/**
 * 网络状态检测广播
 */
public class NetWorkBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 检查当前网络(WiFi或移动数据)连接状态, 无网络时为断开
		NetworkInfo info = cm.getActiveNetworkInfo();
		NetworkInfo.State state = info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
        // States such as CONNECTING or SUSPENDED count as disconnected; only a fully CONNECTED
        // state sets the flag true.
        if (state != null && NetworkInfo.State.CONNECTED != state) { 
        	// 断开连接
        	CApp.getIns().setConnect(false);
        } else if (state != null && NetworkInfo.State.CONNECTED == state) { 
        	//已连接
        	CApp.getIns().setConnect(true);
        }
	}

}
