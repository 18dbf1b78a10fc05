/*
 * Keeps one app-wide Volley queue in a static field; init must run first, because addRequest and
 * cancelAll both use that field and it stays null until then.
 */
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One volley RequestQueue for the whole app. Requests are tagged so a screen can cancel its own.
 */
public class RequestManager {
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves whatever tag the request already had.
        if (tag != null) {
            request.setTag(tag);
        }
        requestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
