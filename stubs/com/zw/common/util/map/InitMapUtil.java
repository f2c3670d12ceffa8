package com.zw.common.util.map;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): map sizes.
 */
public class InitMapUtil {

    public static final int MIN_HASH_MAP_INIT_SIZE = 16;
}
