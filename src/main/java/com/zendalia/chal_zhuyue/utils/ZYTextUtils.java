package com.zendalia.chal_zhuyue.utils;

/**
 * Input rules of the login screens.
 */
public class ZYTextUtils {

    /**
     * 11 digits, a mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isPhone(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * The number with its middle four digits masked (138****5678); other text comes back as is.
     */
    public static String tokenPhone(String number) {
        if (number == null) {
            return "";
        }
        if (number.length() != 11) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(7);
    }

    /**
     * Letters and digits only, with at least one of each.
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]+");
    }
}
