/*
 * Holds shared constants for the API classes: the server base URLs, the status value that marks an
 * invalid token, and fixed code arrays.
 */
package com.galvovex.volley.api;

public class ConfigAPI {
    public static final String SERVER_URL = "http://www.edu-api.example/cjn-rest/api/rest";
    public static final String SSO_URL = "http://www.edu-api.example/cjn-sso/api/rest";

    public static final int TokenInvalid = -1;

    public static final String[] TRAINING_CASE_LVL = {"TRAINING_CASE_LVL_1", "TRAINING_CASE_LVL_2", "TRAINING_CASE_LVL_3"};
    public static final int[] WLK = {0, 1, 2};
    public static final String[] TngCaseType={"1","2"};
}
