/*
 * Static string helpers. isPhone accepts exactly 11 characters: 1, then one of 3, 5, 6, 7, 8 or 9,
 * then nine digits.
 */
package com.rallelix.xiaomadaishou.util;

/**
 * 项目中常用的字符串辅助类
 *
 */
public final class StringUtil {

    private StringUtil() {

    }

    /**
     * 判断字符串是不是有效的电话号码
     *
     * @param value 要判断的电话号码
     * @return 判断结果
     */
    public static boolean isPhone(String value) {
        boolean ret = false;
        if (value != null && value.length() == 11) {
            char c1;
            char[] chs = value.toCharArray();
            if (chs[0] == '1'
                    && ((c1 = chs[1]) == '3' || c1 == '5' || c1 == '6' || c1 == '7' || c1 == '8' || c1 == '9')) {
                int i;
                boolean allDigits = true;
                // Character.isDigit also accepts non-ASCII digits. 13812345678 passes, 12812345678
                // fails on its second character, and null or a 10-character string fails the
                // length test.
                for (i = 2; i < 11; i++) {
                    if (!Character.isDigit(chs[i])) {
                        allDigits = false;
                        break;
                    }
                }
                ret = allDigits;
            }
        }

        return ret;
    }
}
