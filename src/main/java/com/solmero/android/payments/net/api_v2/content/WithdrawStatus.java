/*
 * A plain holder for a withdrawal's amount, fee, bank name and card tail digits, written and read
 * through matching setters and getters; unlike its sibling content classes it carries no Jackson
 * annotations.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;

public class WithdrawStatus implements Entity {
    /**
     * Amount and fee are doubles, so sums of them can show binary rounding.
     */
    private double amount;
    private String bankName;
    private String cardTailNum;
    private double withdrawFee;

    private static final long serialVersionUID = 1L;

    public double getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardTailNum() {
        return cardTailNum;
    }

    public double getWithdrawFee() {
        return withdrawFee;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardTailNum(String cardTailNum) {
        this.cardTailNum = cardTailNum;
    }

    public void setWithdrawFee(double withdrawFee) {
        this.withdrawFee = withdrawFee;
    }
}
