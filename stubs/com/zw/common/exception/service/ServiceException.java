package com.zw.common.exception.service;

import com.zw.common.exception.BaseException;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry).
 */
public class ServiceException extends BaseException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
