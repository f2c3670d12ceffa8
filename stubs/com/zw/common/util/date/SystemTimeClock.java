package com.zw.common.util.date;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): the system clock.
 */
public class SystemTimeClock {

    /** Now in epoch milliseconds. */
    public static long nowTimestamp() {
        return System.currentTimeMillis();
    }

    /** Now in epoch seconds. */
    public static long nowSecondTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
