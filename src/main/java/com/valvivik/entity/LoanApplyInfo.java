/*
 * Pairs a LoanApply with the isShowBuyCard flag, which is kept as text.
 */
package com.valvivik.entity;

import java.io.Serializable;

/**
 * 提醒是否显示购买卡片的实体对象
 * isShowBuyCard = 1 显示，isShowBuyCard = 0 不显示
 */
public class LoanApplyInfo implements Serializable {
    private LoanApply loanApply;
    /**
     * Compare with "1".equals(isShowBuyCard); a null flag matches neither documented value.
     */
    private String isShowBuyCard;

    public String getIsShowBuyCard() {
        return isShowBuyCard;
    }

    public void setIsShowBuyCard(String isShowBuyCard) {
        this.isShowBuyCard = isShowBuyCard;
    }

    public LoanApply getLoanApply() {
        return loanApply;
    }

    public void setLoanApply(LoanApply loanApply) {
        this.loanApply = loanApply;
    }
}
