package com.zw.common.util.enumerate;

import java.util.Objects;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): platform handle
 * types by the names the alarm handle table stores.
 */
public enum HandleTypeEnum {
    SEND_MESSAGE(1, "下发短信"),
    PHOTOGRAPH(2, "拍照"),
    NO_HANDLE(3, "不做处理");

    private final Integer code;
    private final String name;

    HandleTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    /** The code of a stored name; null for an unknown name. */
    public static Integer getCodeByName(String name) {
        for (HandleTypeEnum type : values()) {
            if (Objects.equals(type.name, name)) {
                return type.code;
            }
        }
        return null;
    }
}
