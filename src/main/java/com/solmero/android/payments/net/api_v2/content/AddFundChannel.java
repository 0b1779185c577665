/*
 * Holds the payChannel reply: a data object naming the channel as a free string beside a certified
 * flag.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AddFundChannel implements Entity {
    private static final long serialVersionUID = 1L;

    @JsonProperty private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Entity{
        private static final long serialVersionUID = 1L;
        @JsonProperty
        private String channel;
        /**
         * A missing certified key leaves false, so an absent flag reads the same as not certified.
         */
        @JsonProperty private boolean certified;

        public String getChannel() {
            return channel;
        }

        public boolean isCertified(){
            return certified;
        }
    }
}
