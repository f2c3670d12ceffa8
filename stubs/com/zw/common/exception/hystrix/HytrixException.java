package com.zw.common.exception.hystrix;

import com.zw.common.exception.BaseException;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry).
 */
public class HytrixException extends BaseException {

    public HytrixException(String message) {
        super(message);
    }
}
