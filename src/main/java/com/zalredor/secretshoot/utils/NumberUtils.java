package com.zalredor.secretshoot.utils;

import java.text.DecimalFormat;

public abstract class NumberUtils {
    /**
     * 千位分隔符格式化
     */
    public static String formatThousands(double number) {
        // The grouping and decimal symbols follow the default locale. 1234567.891 gives
        // "1,234,567.89" and 0.5 gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("###,###,###,###,###,###,##0.00");

        return decimalFormat.format(number);
    }
}
