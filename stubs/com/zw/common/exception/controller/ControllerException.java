package com.zw.common.exception.controller;

import com.zw.common.exception.BaseException;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry).
 */
public class ControllerException extends BaseException {

    public ControllerException(String message) {
        super(message);
    }
}
