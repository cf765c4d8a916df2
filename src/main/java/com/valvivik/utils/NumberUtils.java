/*
 * Static string helpers that mask phone and ID numbers, check numeric, phone and bank-card
 * formats, round to an integer and format money to two decimals. No state is kept apart from the
 * shared moneyFormat.
 */
package com.valvivik.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字处理工具类
 */
public class NumberUtils {
    public static final String PHONE_PATTERN = "^\\d{11}$";
    /* 保留两位小数 */
    private static DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * @param mobile
     *            手机号
     * @return 脱敏后的手机号
     */

    public static String maskPhone(String mobile) {
        // 保留前三后四位
        return mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
    }

    /**
     * @param idCard
     *            证件号
     * @return 脱敏后的证件号
     */
    public static String maskIdCard(String idCard) {
        String mark = "";
        // Stars number the length minus 8, e.g. 18 characters keep first and last four around 10
        // stars; fewer than 4 characters throws StringIndexOutOfBoundsException.
        int maskLen = idCard.length() - 8;
        for (int i = 0; i < maskLen; i++) {
            mark += "*";
        }
        // 保留前四后四位
        return idCard.substring(0, 4) + mark + idCard.substring(idCard.length() - 4, idCard.length());
    }

    /**
     * 判断字符串是否都是数字
     */
    public static boolean isNumeric(String str){
        // -12.5 matches, while +1, .5 and 1. do not; a null string throws.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        if( isNum.matches() ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 校验手机号是否合法
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        Pattern pattern = Pattern.compile(PHONE_PATTERN);//编译一个正则表达式

        Matcher matcher = pattern.matcher(phoneNumber);//创建一个匹配器
        if(matcher.matches()){
            return true;//匹配成功
        }else{
            return false;//匹配失败
        }
    }

    /**
     * 四舍五入取整
     */
    public static String roundToIntString(String str) {
        try {
            // Text without a dot is returned unchanged even if not numeric; otherwise Math.round
            // gives 3 for 2.5 and -2 for -2.5, and parse failures give an empty string.
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            if (!str.contains(".")) {
                return str;
            }
            int amount = Math.round(Float.parseFloat(str));
            return amount+"";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保留两位小数
     */
    public static String formatMoney(String amount) {
        // Empty gives 0.00 and unparseable input comes back unchanged; DecimalFormat rounds
        // half-even, so 3.1 gives 3.10 and 0.125 gives 0.12.
        if (TextUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            double val = Double.parseDouble(amount);
            return moneyFormat.format(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return amount;

    }


    /**
     * 校验银行卡卡号
     */
    public static boolean isValidBankCard(String cardId) {

        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        // The last character must equal the Luhn check digit computed from all the others.
        if (cardId.length() < 15 || cardId.length() > 19) {
            return false;
        } else {
            char bit = luhnCheckDigit(cardId.substring(0, cardId.length() - 1));
            if (bit == 'N') {
                return false;
            }
            return cardId.charAt(cardId.length() - 1) == bit;
        }
    }

    // 计算银行卡校验位
    private static char luhnCheckDigit(String cardId) {
        if (cardId == null || cardId.trim().length() == 0 || !cardId.matches("\\d+"))
            return 'N';
        char[] digitchars = cardId.trim().toCharArray();
        int sum2 = 0;
        // j counts from the rightmost payload digit; even j are doubled because the check digit
        // that will follow is excluded, and 7 doubled is 14, reduced to 1 + 4 = 5.
        for (int i = digitchars.length - 1, j = 0; i >= 0; i--, j++) {
            int k = digitchars[i] - '0';
            if (j % 2 == 0) { // 偶数位（这里的奇偶和实际顺序是反的，因为数组是右起0开始的）
                k *= 2;
                k = k / 10 + k % 10;
            }
            sum2 += k;
        }
        // For example, payload 7992739871 sums to 67, so the check digit is 10 - 7 = 3; a sum
        // ending in 0 gives 0.
        char bit = sum2 % 10 == 0 ? '0' : (char) ((10 - sum2 % 10) + '0');
        return bit;
    }

}
