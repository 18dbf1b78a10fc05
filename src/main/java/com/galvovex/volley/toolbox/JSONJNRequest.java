/*
 * Sends a JSON string as the request body through volley's JsonRequest. The listener receives the
 * raw reply text instead of parsed JSON.
 */
package com.galvovex.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.StandardCharsets;

/**
 * A request with a JSON body whose result is the reply body as a String.
 */
public class JSONJNRequest extends JsonRequest<String> {

    public JSONJNRequest(int method, String url, String jsonBody, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, jsonBody, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Always decodes the body as UTF-8, whatever charset the headers name. The cache entry
        // follows the reply's cache headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
