package com.valremex.thirdparttest.base;

/**
 * Envelope of every server reply: code 200 on success, another code and a message on a refusal.
 */
public class Result<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
