/*
 * Keeps a restart callback in each instance and one token in a static field shared by every API.
 * It builds query strings that always end with that token.
 */
package com.galvovex.volley.api;

import com.galvovex.volley.restartinterface.IRestart;

import java.util.Map;

/**
 * Base of the cjn-rest APIs: the caller that restarts on an expired token, and the token of the
 * signed-in user, shared by every API instance.
 */
public class BaseApi {
    protected IRestart context;
    /**
     * Static and starting empty: setting it once changes the token for every API instance.
     */
    protected static String token = "";

    public BaseApi(IRestart context) {
        this.context = context;
    }

    /**
     * k=v&k=v with access_token added. Values are not encoded: callers encode the ones that need it.
     */
    protected String buildRequestParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Every entry is followed by "&", so the token always comes last; with an empty map the
        // result is just access_token= followed by the token.
        return query.append("access_token=").append(token).toString();
    }
}
