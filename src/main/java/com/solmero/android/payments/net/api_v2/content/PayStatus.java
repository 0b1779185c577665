/*
 * Holds the top-up status returned by both HFPayStatus and LLPayStatus. A type string sits at top
 * level beside a data object of transaction fields. The data object is null if its key is missing,
 * so callers check getData() first.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PayStatus implements Entity {
    private static final long serialVersionUID = 1L;
    /**
     * PENDING and EXECUTED are bare strings for equals checks; any other status value matches
     * neither.
     */
    public static final String PENDING = "PENDING";
    public static final String EXECUTED = "EXECUTED";

    @JsonProperty
    private String type;
    @JsonProperty private Data data;

    public Data getData() {
        return data;
    }

    public String getType() {
        return type;
    }


    public static class Data implements Entity {
        private static final long serialVersionUID = 1L;

        @JsonProperty private String bankName;
        @JsonProperty private String status;
        @JsonProperty private String thirdPartyStatus;
        @JsonProperty private double tranAmount;
        @JsonProperty private String tranDate;
        /**
         * tranId is a string key, and tranDate arrives as text and is kept unparsed.
         */
        @JsonProperty private String tranId;
        @JsonProperty private String errorMsg;
        @JsonProperty private double actorBalance;

        public double getActorBalance() {
            return actorBalance;
        }

        public String getBankName() {
            return bankName;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public String getStatus() {
            return status;
        }

        public String getThirdPartyStatus() {
            return thirdPartyStatus;
        }

        public double getTranAmount() {
            return tranAmount;
        }

        public String getTranDate() {
            return tranDate;
        }

        public String getTranId() {
            return tranId;
        }
    }
}
