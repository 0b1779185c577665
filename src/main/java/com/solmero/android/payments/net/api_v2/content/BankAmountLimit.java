/*
 * Holds one page of per-bank limits from bankAmountLimit as a list of rows, each with a bank name,
 * day, month and single limits and a status string.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BankAmountLimit implements Entity {

    /**
     * Null when the data key is absent, so callers check before iterating.
     */
    @JsonProperty
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Entity {

        private static final long serialVersionUID = 1L;

        @JsonProperty
        private String bankName;
        /**
         * Limits are ints; Jackson rejects a number above 2147483647 instead of storing it.
         */
        @JsonProperty private int maxDayAmount;
        @JsonProperty private int maxMonthAmount;
        @JsonProperty private int maxSingleAmount;
        @JsonProperty private String status;

        public String getBankName() {
            return bankName;
        }

        public int getMaxDayAmount() {
            return maxDayAmount;
        }

        public int getMaxMonthAmount() {
            return maxMonthAmount;
        }

        public int getMaxSingleAmount() {
            return maxSingleAmount;
        }

        public String getStatus() {
            return status;
        }
    }
}
