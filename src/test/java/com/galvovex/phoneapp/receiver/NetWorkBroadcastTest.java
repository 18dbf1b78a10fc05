/*
 * Checks under Robolectric that the connectivity broadcast sets CApp's connected flag again after
 * the Wi-Fi network info is removed while the shadow's mobile network remains.
 */
package com.galvovex.phoneapp.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galvovex.phoneapp.CApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The connectivity broadcast keeps CApp's connected flag. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkBroadcastTest {

    @Test
    public void aPhoneWithoutWifiOnMobileDataIsConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The flag is cleared first, so the assertion passes only if the broadcast set it.
        CApp.getIns().setConnect(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper delivers the broadcast before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CApp.getIns().isConnect());
    }
}
