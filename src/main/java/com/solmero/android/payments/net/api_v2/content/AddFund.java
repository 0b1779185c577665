/*
 * Holds the top-up reply as address and transId strings plus a data field typed Object, which
 * Jackson fills with whatever JSON shape arrives (map, list, string, number or null).
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AddFund implements Entity{
    private static final long serialVersionUID = 1L;
    @JsonProperty
    private Object data;
    @JsonProperty
    private String address;
    @JsonProperty
    private String transId;

    public String getAddress() {
        return address;
    }

    public Object getData() {
        return data;
    }

    public String getTransId() {
        return transId;
    }
}
