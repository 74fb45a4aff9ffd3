/*
 * Checks mainland mobile numbers, Chinese names and 18-digit ID numbers by pattern, and checks the
 * ID number's final check character.
 */
package com.velritec.fgsdk.utils;

public class LibVerifyUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 大陆手机号：1 开头的 11 位数字，第二位为 3-9
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 姓名：2 到 15 个汉字，可含间隔号
     */
    public static boolean verifyName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]");
    }

    /**
     * 18 位身份证号：前 17 位数字加校验码
     */
    public static boolean validate_effective(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight and the products are added.
            // The sum mod 11 indexes the check characters: for example, a sum of 100 gives index
            // 1, so the last character must be 0.
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Lowercase x is accepted as X.
        return Character.toUpperCase(idcard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
