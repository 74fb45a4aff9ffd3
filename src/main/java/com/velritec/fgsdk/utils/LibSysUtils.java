/*
 * String helpers for numbered placeholders, emptiness checks, integer parsing and two-decimal
 * amounts.
 */
package com.velritec.fgsdk.utils;

import java.math.BigDecimal;

public class LibSysUtils {

    /**
     * 用参数依次替换 {1}、{2}…，如 FormatString("a?code={1}", "t") 得到 "a?code=t"
     */
    public static String FormatString(String pattern, String... args) {
        if (pattern == null) {
            return null;
        }
        for (int i = 0; i < args.length; i++) {
            // A null argument is inserted as the text null, and placeholders without a matching
            // argument stay in the string.
            pattern = pattern.replace("{" + (i + 1) + "}", String.valueOf(args[i]));
        }
        return pattern;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static int toInt(String str) {
        // Surrounding whitespace is allowed; null or non-numeric text throws.
        return Integer.parseInt(str.trim());
    }

    /**
     * 签名用金额，保留两位小数，如 6 得到 "6.00"
     */
    public static String toSignMoney(Double money) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67, not 2.68. A
        // null amount throws when it is unboxed.
        return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
