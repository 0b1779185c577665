/*
 * Reset-password reply holding one result string, which stays null if the key is absent.
 */
package com.solmero.android.account.register.net.entity;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ResetPasswordEntity implements Entity {

    @JsonProperty
    private String result;

    public String getResult() {
        return result;
    }

}
