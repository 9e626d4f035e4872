package com.huawei.hae.mcloud.bundle.base.common;

/**
 * A failure with the code that callbacks report next to its message.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 6392431582716004583L;

    public final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BaseException(int code, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }
}
