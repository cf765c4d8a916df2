package com.valvivik.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Input checks for passwords and amounts; phone numbers are checked by NumberUtils.isPhoneNumber.
 */
public class ValidateUtils {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern AMOUNT = Pattern.compile("^\\d+(\\.\\d{1,2})?$");
    private static final Set<String> COMMON_PASSWORDS = new HashSet<>(Arrays.asList(
            "123123", "112233", "121212", "123321", "520520", "147258", "159357", "789456"));

    public static boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /** 6 to 16 characters. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /** A positive amount with at most two decimals. */
    public static boolean isValidAmount(String amount) {
        return amount != null && AMOUNT.matcher(amount).matches() && Double.parseDouble(amount) > 0;
    }

    /** Every character the same, e.g. 111111. */
    public static boolean isRepeatedChars(String text) {
        return isRun(text, 0);
    }

    /** Each character one above the one before, e.g. 123456. */
    public static boolean isAscendingSequence(String text) {
        return isRun(text, 1);
    }

    /** Each character one below the one before, e.g. 654321. */
    public static boolean isDescendingSequence(String text) {
        return isRun(text, -1);
    }

    public static boolean isCommonPassword(String text) {
        return COMMON_PASSWORDS.contains(text);
    }

    private static boolean isRun(String text, int step) {
        if (text == null || text.length() < 2) {
            return false;
        }
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) - text.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
