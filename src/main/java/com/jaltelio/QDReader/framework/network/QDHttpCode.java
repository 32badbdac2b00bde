package com.jaltelio.QDReader.framework.network;

/**
 * An error of a request: an HTTP code or the server's Result, with its message.
 */
public class QDHttpCode {

    public final int code;
    public final String message;

    public QDHttpCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
