package com.drasavia.android.ptm.base.util;

import java.util.regex.Pattern;

/**
 * Format checks for the login inputs.
 */
public class ValidationUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 6 to 18 characters without blanks, the lengths the password fields accept.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 18 && !password.matches(".*\\s.*");
    }
}
