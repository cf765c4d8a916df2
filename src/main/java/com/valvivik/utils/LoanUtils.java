/*
 * BigDecimal loan arithmetic: an equal-installment payment from an annual rate, that payment plus
 * a fee, and a capped fee with its total over the term.
 */
package com.valvivik.utils;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 借款相关算法
 */
public class LoanUtils {
    /**
     * 等额本息每期还款额（按年利率计算）
     */
    public static BigDecimal monthlyPayment(BigDecimal amount, BigDecimal rate, int term) {
        BigDecimal div = rate.divide(new BigDecimal(12), MathContext.DECIMAL128);


        BigDecimal a = amount.multiply(div).multiply(BigDecimal.ONE.add(div).pow(term));
        BigDecimal b = BigDecimal.ONE.add(div).pow(term).subtract(BigDecimal.ONE);

         // Divides amount*r*(1+r)^n by ((1+r)^n - 1) and rounds half-down to whole units, e.g.
         // 12000 at 0.12 over 12 gives 1066; a zero rate or term makes the divisor 0 and throws
         // ArithmeticException.
         return a.divide(b, 0, BigDecimal.ROUND_HALF_DOWN);
    }

    public static BigDecimal monthlyPaymentWithFee(BigDecimal amount, BigDecimal rate, int term, BigDecimal servicefee) {
        return  monthlyPayment(amount, rate, term).add(servicefee);
    }

    public static BigDecimal cappedInterest(BigDecimal term, BigDecimal servicefee) {
        BigDecimal drate = servicefee.divide(BigDecimal.valueOf(2));
        // Dividing exactly by 2 and 2000 always terminates; e.g. term 12 and fee 10 give 5.03,
        // below the cap of 10.
        BigDecimal amount = term.divide(BigDecimal.valueOf(2000)).multiply(drate).add(drate);

        return amount.compareTo(servicefee) > 0 ? servicefee : amount;
    }

    // 手续费
    public static BigDecimal totalCost(BigDecimal term, BigDecimal servicefee) {
        return cappedInterest(term, servicefee).multiply(term);
    }
}
