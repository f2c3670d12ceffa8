package com.zw.common.util.date;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): local date helpers.
 */
public class LocalDateUtils {

    /** Start of today in the system zone, in epoch milliseconds. */
    public static Long getTodayStartTime() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
