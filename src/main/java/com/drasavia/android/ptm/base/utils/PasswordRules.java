package com.drasavia.android.ptm.base.utils;

/**
 * The rules of a new password: letters and digits only, 6 to 16 of them, with both kinds.
 */
public class PasswordRules {

    /**
     * Only letters and digits.
     */
    public static boolean isValidFormat(String password) {
        return password != null && password.matches("[A-Za-z0-9]+");
    }

    /**
     * 6 to 16 characters holding at least one letter and one digit.
     */
    public static boolean meetsRules(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16
                && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }
}
