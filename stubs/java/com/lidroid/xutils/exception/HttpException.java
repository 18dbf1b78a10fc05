// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (library not served):
// a failed download, with the HTTP status when the server answered.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
