/*
 * Subclass of volley's StringRequest that adds nothing; both constructors pass their arguments
 * straight to the parent.
 */
package com.galvovex.volley.toolbox;

import com.android.volley.Response;

/**
 * volley's StringRequest under the app's package.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Without a method argument, volley's StringRequest uses GET.
     */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
