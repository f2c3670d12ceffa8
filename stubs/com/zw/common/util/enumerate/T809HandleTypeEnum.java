package com.zw.common.util.enumerate;

import java.util.Objects;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): 809 handle types
 * [0:人工确认;1:人工排除;2:车辆维修] for platform handle types 2, 1 and 3.
 */
public enum T809HandleTypeEnum {
    MANUAL_CONFIRM(0, 2),
    MANUAL_EXCLUDE(1, 1),
    VEHICLE_REPAIR(2, 3);

    private final Integer t809HandleType;
    private final Integer platformHandleType;

    T809HandleTypeEnum(Integer t809HandleType, Integer platformHandleType) {
        this.t809HandleType = t809HandleType;
        this.platformHandleType = platformHandleType;
    }

    /** The 809 handle type of a platform handle type; null for an unknown one. */
    public static Integer getT809HandleTypeByPlatformHandleType(Integer platformHandleType) {
        for (T809HandleTypeEnum type : values()) {
            if (Objects.equals(type.platformHandleType, platformHandleType)) {
                return type.t809HandleType;
            }
        }
        return null;
    }
}
