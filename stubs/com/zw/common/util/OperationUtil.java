package com.zw.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Replacement for the maker's com.zw.common library (not served by any registry): number helpers.
 */
public class OperationUtil {

    /**
     * Keeps scale decimal places; roundUp rounds away from zero (2.1 gives 3 at scale 0), otherwise
     * half up.
     */
    public static Double preservedDecimalPlace(double value, boolean roundUp, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, roundUp ? RoundingMode.UP : RoundingMode.HALF_UP).doubleValue();
    }
}
