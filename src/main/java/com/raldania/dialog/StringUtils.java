/*
 * Null-tolerant string checks: toSafeString maps null to an empty string, and isBlank treats that,
 * whitespace-only text and the literal "null" as blank.
 */
package com.raldania.dialog;

public class StringUtils {

    public static boolean isBlank(Object text) {
        String value = toSafeString(text);
        if ("null".equals(value) || value == null || value.trim().length() <= 0 || value.isEmpty()) {
            return true;
        }
        return false;
    }

    public static String toSafeString(Object text) {
        if (text == null) {
            return "";
        }
        return text.toString();
    }

}
