/*
 * Holds the server endpoint paths used by the network layer as interface constants, which Java
 * makes implicitly public, static and final, so callers read them as APIPathUtils.xxx with no
 * instance. Each path is relative and starts with a slash. RequestManager.request prepends
 * Constants.BASE_URL to any target that does not start with "http", so these values carry no host.
 * The nested Agreement group instead holds complete page addresses.
 */
package com.valvivik.manager.net;

import com.valvivik.utils.Constants;

public interface APIPathUtils {

    /**
     * The first segment groups endpoints by server area, and one action name can appear under
     * several areas. For example, checkOrderState exists here and also under /creditCard and
     * /member, so pick the constant by area, not by action.
     */
    String yeepaySmsResendPath = "/yeepay/smsResend";
    String yeepaySmsConfPath = "/yeepay/smsConf";
    String yeepayCheckOrderStatePath = "/yeepay/checkOrderState";
    String yeepayCreateOrderPath = "/yeepay/createOrder";

    //易宝支付
    String creditCardYeepayCreateOrderPath = "/creditCard/yeepayCreateOrder";
    String creditCardYeepayCreateOrderSmsConfPath = "/creditCard/yeepayCreateOrderSmsConf";
    String creditCardYeepaySmsResendPath = "/creditCard/yeepaySmsResend";
    String creditCardYeepayBuyCreditFeePath = "/creditCard/yeepayBuyCreditFee";
    String creditCardYeepayBuyCreditFeeForWithholdPath = "/creditCard/yeepayBuyCreditFeeForWithhold";
    String creditCardYeepayBuyCardPath = "/creditCard/yeepayBuyCard";
    String creditCardYeepaySmsConfPath = "/creditCard/yeepaySmsConf";
    /**
     * Holds the same string as creditCardYeepaySmsResendPath. The two are separate constants, so
     * editing one leaves the other unchanged.
     */
    String creditCardSmsResendPath = "/creditCard/yeepaySmsResend";
    String creditCardCheckOrderStatePath = "/creditCard/checkOrderState";
    String cardDetailPath = "/creditCard/cardDetail";
    String getOrderBuyCardPath = "/creditCard/getOrderBuyCard";
    String refundCardApplyPath = "/creditCard/refundCardApply";
    String refundCardReasonPath = "/creditCard/refundCardReason";

    //聚合支付宝
    String repaymentJuheAliPayPath = "/repayment/repaymentJuheAliPay";

    //用户
    String myAccountPath = "/user/myAccount";
    String saveJobInfoAndEmergencyContactPath = "/user/saveJobInfoAndEmergencyContact";

    //京东支付
    String getJingdongBankPath = "/jingdongPay/getJingdongBank";
    String findUserAlreadySingBankPath = "/jingdongPay/findUserAlreadySingBank";
    String jingdongBindBankCardPath = "/jingdongPay/bindBankCard";
    String jingdongBindBankCardConfirmPath = "/jingdongPay/bindBankCardConfirm";
    String jingdongTradePath = "/jingdongPay/trade";

    String applyConfirmNewPath = "/webview/applyConfirmNew";
    // 支付方式开放状态
    String payOpenStatePath = "/basic/payOpenState";
    // H5 展期确认
    String extensionConfirmPath = "/webview/extensionConfirm";
    // H5 展期详情
    String extensionDetailPath = "/webview/extensionDetail";
    //上报
    String buryingPointPath = "/user/buryingPoint";

    // 开金通绑卡
    String kjtBindBankCardPath = "/kjt/bindBankCard";
    // 开金通绑卡信息确认
    String kjtBindBankCardConfirmPath = "/kjt/bindBankCardConfirm";
    // 宝付预支付
    String baofooPrePayPath = "/baofoo/prePay";
    // 开金通还款
    String kjtRepaymentPath = "/kjt/repayment";
    // 开金通获取银行卡信息
    String kjtQueryBankInfoPath = "/kjt/queryBankInfo";
    // 宝付确认支付
    String baofooConfirmPayPath = "/baofoo/confirmPay";
    // 协议支付绑卡
    String agreementBindBankCardPath = "/agreement/bindBankCard";
    // 协议支付绑卡信息确认
    String agreementBindBankCardConfirmPath = "/agreement/bindBankCardConfirm";

    // 广告
    String advertNewPath = "/basic/advertNew";

    String memberToBorrowPath = "/member/toBorrow";
    String creditCardToBorrowPath = "/creditCard/toBorrow";
    String applyLoanNewPath ="/loan/applyLoanNew";
    String creditCardDetailPath = "/creditCard/creditCardDetail";
    //会员费
    String memberCreditFeePath = "/member/creditFee";
    String creditCardCreditFeePath = "/creditCard/creditFee";
    String getOrderBuyCreditFeePath = "/creditCard/getOrderBuyCreditFee";
    String queryNoPayCreditPath = "/creditCard/queryNoPayCredit";
    String refundCreditFeePath = "/creditCard/refundCreditFee";
    //卡、费退款
    String cardAndFeeRefundReasonPath = "/creditCard/cardAndFeeRefundReason";
    String cardAndFeeRefundApplyPath = "/creditCard/cardAndFeeRefundApply";

    String noChoiceInsurancePath = "/loan/noChoiceInsurance";

    String memberYeepayPath = "/member/yeepay";
    String memberYeepaySmsConfPath = "/member/yeepaySmsConf";
    String memberCheckOrderStatePath = "/member/checkOrderState";

    /**
     * Unlike the paths above, these values begin with a scheme, so RequestManager.request would
     * pass them through without adding Constants.BASE_URL.
     */
    interface Agreement {
        String agreeUrl = "https://app.loanapp.example/app-h5/#/agree";
        String vipProtocolUrl = "http://line.loanapp.example/app-h5/#/vipProtocol";
        String vipRightsUrl = "http://line.loanapp.example/app-h5/#/vipRights";
        /**
         * These two are built from Constants.HTML_URL when the interface is initialised. The file
         * name is appended directly, with no separator added, so Constants.HTML_URL must supply
         * any trailing slash.
         */
        String backCardHtmlUrl = Constants.HTML_URL + "backCard.html";
        String memberAgreementHtmlUrl = Constants.HTML_URL + "memberAgeement.html";
    }
}
