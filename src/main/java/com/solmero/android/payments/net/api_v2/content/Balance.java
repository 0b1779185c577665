/*
 * Holds the cashBalance reply as a single top-level double; a missing key leaves 0.0.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Balance implements Entity {
    private static final long serialVersionUID = 1L;

    @JsonProperty private double cashBalance;

    public double getCashBalance() {
        return cashBalance;
    }
}
