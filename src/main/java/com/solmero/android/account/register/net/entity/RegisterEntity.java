/*
 * Sign-up reply holding the new user's id and a signature string. It is filled by Jackson or built
 * directly with both values.
 */
package com.solmero.android.account.register.net.entity;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterEntity implements Entity {

    @JsonProperty
    private long userId;

    @JsonProperty
    private String solmeroSignature;

    /**
     * Used by Jackson when reading JSON.
     */
    public RegisterEntity() {

    }

    public RegisterEntity(long userId, String solmeroSignature) {
        this.userId = userId;
        this.solmeroSignature = solmeroSignature;
    }

    public String getSolmeroSignature() {
        return solmeroSignature;
    }

    public long getUserId() {
        return userId;
    }
}
