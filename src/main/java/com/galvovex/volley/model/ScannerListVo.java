/*
 * Holds the numeric statusCode and the text bizCode of a reply. Nothing else of the reply is kept,
 * and nothing here reads either value.
 */
package com.galvovex.volley.model;

/**
 * The sso reply listing a school's scanners.
 */
public class ScannerListVo {
    private int statusCode;
    private String bizCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
