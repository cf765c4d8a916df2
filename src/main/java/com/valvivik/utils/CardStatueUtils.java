/*
 * Holds the string codes for card status and for numbered states, which callers compare with
 * equals; the Chinese notes give the meaning of each code.
 */
package com.valvivik.utils;

public class CardStatueUtils {



  public  final static String STATUS_VALID="VALID";//可以还款
    public  final static String STATUS_INVALID_DOWN="INVALID-DOWN";//尚未绑定银行卡
    public  final static  String STATUS_INVALID_UP="INVALID-UP";//尚未更新以下7项卡的个人还款信息
    public final static String STATUS_INVALID_BACK="INVALID-BACK";//尚未绑定借款人还款银行卡
    public final static String STATUS_INVALID_BACK_APPLY="INVALID-BACK-APPLY";//商户扣款申请超过限制,请使用其他扣款方式
    public  final static String  STATUS_INVALID_BACK_RECAL="INVALID-BACK-RECAL";//银行账户余额不足,扣款失败


    /**
     * State codes are digit strings, so they must be compared as strings, not as numbers.
     */
    public  final static String STATE_1 = "1";   /*空状态*/
    public  final static String STATE_2 = "2";   /*可以还款状态*/
    public  final static String STATE_3 = "3";   /*出借状态*/
    public  final static String STATE_4 = "4";   /*贷款未清状态，不可提现*/
    public  final static String STATE_5 = "5";   /*提现状态*/
}
