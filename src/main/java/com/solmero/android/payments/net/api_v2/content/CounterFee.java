/*
 * Holds the withdraw allowance from freeWithdrawCounter inside a data object: a count, a fee, a
 * limit amount and a visible flag.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CounterFee implements Entity {

    private static final long serialVersionUID = 1L;

    @JsonProperty private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Entity {

        private static final long serialVersionUID = 1L;
        /**
         * An int count; a missing key reads 0, and both doubles below likewise default to 0.0.
         */
        @JsonProperty
        private int balanceNum;

        @JsonProperty
        private double withdrawFee;

        @JsonProperty
        private double withdrawLimitAmount;

        /**
         * A missing key leaves false.
         */
        @JsonProperty
        private boolean visible;

        public int getBalanceNum() {
            return balanceNum;
        }

        public double getWithdrawFee() {
            return withdrawFee;
        }

        public double getWithdrawLimitAmount() {
            return withdrawLimitAmount;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
