/*
 * Models a top-up status with PENDING and EXECUTED string constants and a data object of
 * transaction fields. Its Data has the same eight fields as PayStatus.Data, but the LLPayStatus
 * request returns PayStatus, not this class.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LLPayStatus implements Entity {
    private static final long serialVersionUID = 1L;
    /**
     * The constants are plain strings, so status checks use equals, with the constant first to
     * tolerate a null status.
     */
    public static final String PENDING = "PENDING";
    public static final String EXECUTED = "EXECUTED";

    @JsonProperty
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Entity {
        private static final long serialVersionUID = 1L;

        @JsonProperty private String bankName;
        @JsonProperty private String status;
        @JsonProperty private String thirdPartyStatus;
        /**
         * tranAmount and actorBalance are doubles that default to 0 when absent; tranDate stays a
         * raw string, not parsed here.
         */
        @JsonProperty private double tranAmount;
        @JsonProperty private String tranDate;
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
