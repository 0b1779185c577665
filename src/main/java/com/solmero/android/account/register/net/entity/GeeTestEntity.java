/*
 * GeeTest challenge data taken from the captcha-mode reply. The server's numeric success code is
 * turned into a boolean here.
 */
package com.solmero.android.account.register.net.entity;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GeeTestEntity implements Entity {

    @JsonProperty
    private String challenge;

    @JsonProperty
    private String gt;

    @JsonProperty
    private int success;

    /**
     * Jackson needs this empty constructor to build the object before it sets the private fields.
     */
    public GeeTestEntity() {

    }

    public GeeTestEntity(String challenge, String gt, int success) {
        this.challenge = challenge;
        this.gt = gt;
        this.success = success;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getGt() {
        return gt;
    }

    /**
     * Only exactly 1 counts as success. A 0, a missing key or any other number gives false.
     */
    public boolean isSuccess() {
        return success == 1;
    }

    @Override
    public String toString() {
        return "{ challenge: " + challenge + ", gt: " + gt + ", success: " + success + "}";
    }
}
