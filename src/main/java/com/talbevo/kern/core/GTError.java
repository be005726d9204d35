package com.talbevo.kern.core;

/** An error of an ad request: a code and a message. */
public class GTError {
    public static final GTError ERR_OTHEHR = new GTError(-1, "other error");

    private final int code;

    public GTError(int code, String msg) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
