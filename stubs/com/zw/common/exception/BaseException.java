package com.zw.common.exception;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): base of the
 * business exceptions.
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
