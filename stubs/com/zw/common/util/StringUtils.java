package com.zw.common.util;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): hands on to
 * commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
