/*
 * Holds the branch names from bankBranchs as a plain list of strings under data; the list is null
 * if the key is missing.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BankBranch implements Entity {
    private static final long serialVersionUID = 1L;

    @JsonProperty private List<String> data;

    public List<String> getData() {
        return data;
    }
}
