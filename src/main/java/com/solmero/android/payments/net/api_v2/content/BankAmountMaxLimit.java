/*
 * Holds per-bank maximum limits from amountMaxLimit. Data implements Comparable<String>, so a row
 * is compared with a bare bank-name string rather than with another row. Ordering one row against
 * another goes through COMPARATOR.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator<BankAmountMaxLimit.Data>  排序依据 bankName  升序
 */
public class BankAmountMaxLimit implements Entity {
    private static final long serialVersionUID = 1L;

    @JsonProperty
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Entity, Comparable<String> {
        public static final Comparator<BankAmountMaxLimit.Data> COMPARATOR =
                unnamed.BankAmountMaxLimitComparator.getInstance();

        /**
         * Orders two rows by bank name: a null first name returns 1, otherwise String.compareTo,
         * so "ABC" before "BOC" gives 'A' - 'B' = -1.
         */
        public static int _lambda$static$0(BankAmountMaxLimit.Data o1, BankAmountMaxLimit.Data o2) {
            return o1.getBankName() == null ? 1 : o1.getBankName().compareTo(o2.getBankName());
        }

        /**
         * 简单实现Data数据和字符串的比较
         */
        @Override
        public int compareTo(String anotherString) {
            // A null on either side returns 1, so a null is never reported as equal.
            if (anotherString == null || bankName == null) {
                return 1;
            }

            // Compares by UTF-16 code unit, so "CCB" against "ABC" returns 'C' - 'A' = 2.
            return bankName.compareTo(anotherString);
        }

        private static final long serialVersionUID = 1L;

        @JsonProperty private String bankName;
        @JsonProperty private int maxDayAmount;
        @JsonProperty private int maxSingleAmount;
        @JsonProperty private String status;

        public String getBankName() {
            return bankName;
        }

        public int getMaxDayAmount() {
            return maxDayAmount;
        }

        public int getMaxSingleAmount() {
            return maxSingleAmount;
        }

        public String getStatus() {
            return status;
        }
    }
}
