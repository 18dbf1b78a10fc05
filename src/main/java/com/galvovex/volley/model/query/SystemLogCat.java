package com.galvovex.volley.model.query;

/**
 * A log record uploaded to the server.
 */
public class SystemLogCat {
}
