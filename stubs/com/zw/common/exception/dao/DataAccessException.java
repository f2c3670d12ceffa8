package com.zw.common.exception.dao;

import com.zw.common.exception.BaseException;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry).
 */
public class DataAccessException extends BaseException {

    public DataAccessException(String message) {
        super(message);
    }
}
