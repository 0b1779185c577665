/*
 * Holds the account reply from payAccount and submitAccount, with a data object whose accountId is
 * kept as a String, the same type the accountId request parameters take.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Account implements Entity {
    private static final long serialVersionUID = 1L;

    @JsonProperty private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Entity{
        private static final long serialVersionUID = 1L;

        private String accountId;

        public String getAccountId() {
            return accountId;
        }
    }
}
