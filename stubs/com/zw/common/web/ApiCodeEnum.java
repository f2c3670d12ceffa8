package com.zw.common.web;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): API answer codes.
 */
public enum ApiCodeEnum {
    UNKNOWN_ERROR(10001, "未知错误"),
    INVALID_USER_KEY(10002, "无访问权限"),
    SERVICE_NOT_AVAILABLE(10003, "服务不可用"),
    ILLEGAL_REQUEST(10004, "非法请求"),
    INVALID_PARAMS(10005, "参数错误");

    private final int code;
    private final String message;

    ApiCodeEnum(int code, String message) {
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
