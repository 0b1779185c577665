/*
 * Carries two flags from a JSON reply, filled by Jackson and read through is-prefixed getters; a
 * missing key reads as false.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TradeKeyExist implements Entity {
    @JsonProperty
    private boolean hasTipped;
    @JsonProperty
    private boolean hasTradeKey;

    public boolean isHasTipped() {
        return this.hasTipped;
    }

    public boolean isHasTradeKey() {
        return this.hasTradeKey;
    }

    private static final long serialVersionUID = 1L;
}
