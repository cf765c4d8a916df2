package com.valvivik.entity;

import java.io.Serializable;

/**
 * Response of the withholding query: state, notice words and the withholding details.
 * Passed to the withholding screen as a Serializable extra.
 */
public class CreditQueryEntity implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String state;
        private String words;
        private WithHoldBean withHold;

        public String getState() {
            return state;
        }

        public String getWords() {
            return words;
        }

        public WithHoldBean getWithHold() {
            return withHold;
        }

        public static class WithHoldBean implements Serializable {
            private String loanApplyAmount;
            private String creditFee;
            private String repaymentAmount;
            private String repaymentType;
            private String term;

            public String getLoanApplyAmount() {
                return loanApplyAmount;
            }

            public void setLoanApplyAmount(String loanApplyAmount) {
                this.loanApplyAmount = loanApplyAmount;
            }

            public String getCreditFee() {
                return creditFee;
            }

            public void setCreditFee(String creditFee) {
                this.creditFee = creditFee;
            }

            public String getRepaymentAmount() {
                return repaymentAmount;
            }

            public void setRepaymentAmount(String repaymentAmount) {
                this.repaymentAmount = repaymentAmount;
            }

            public String getRepaymentType() {
                return repaymentType;
            }

            public String getTerm() {
                return term;
            }
        }
    }
}
