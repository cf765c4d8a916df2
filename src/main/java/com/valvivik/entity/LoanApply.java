package com.valvivik.entity;

import java.math.BigDecimal;

/**
 * A loan application with its amount, term, state and stage times.
 */
public class LoanApply {
    private String id;
    private BigDecimal amount;
    private Integer term;
    private String state;
    private Long applyTime;
    private LoanStatus loanStateTime;

    public String getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Integer getTerm() {
        return term;
    }

    public String getState() {
        return state;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public LoanStatus getLoanStateTime() {
        return loanStateTime;
    }
}
