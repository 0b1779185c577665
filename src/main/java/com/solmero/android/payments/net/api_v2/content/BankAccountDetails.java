/*
 * Holds the bank card details from accountDetails inside a data object, with the card, branch,
 * region and phone all kept as strings.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BankAccountDetails implements Entity{

    private static final long serialVersionUID = 1L;

    @JsonProperty private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Entity{
        private static final long serialVersionUID = 1L;
        /**
         * accountId is a long here, while Account and the request parameters use a String, so it
         * is converted before reuse: 12345L becomes "12345" through String.valueOf.
         */
        @JsonProperty private long accountId;
        /**
         * cardNum and unMaskCardNum are read as two separate strings; neither is derived from the
         * other in this class.
         */
        @JsonProperty private String cardNum;
        @JsonProperty private String cardBankNm;
        @JsonProperty private String unMaskCardNum;
        @JsonProperty private String cardBranchNm;
        @JsonProperty private String state;
        @JsonProperty private String city;
        @JsonProperty private String mobilePhone;

        public long getAccountId() {
            return accountId;
        }

        public String getCardBankNm() {
            return cardBankNm;
        }

        public String getCardBranchNm() {
            return cardBranchNm;
        }

        public String getCardNum() {
            return cardNum;
        }

        public String getCity() {
            return city;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getState() {
            return state;
        }

        public String getUnMaskCardNum() {
            return unMaskCardNum;
        }
    }
}
