/*
 * SMS-code request reply: whether the caller must still pass a captcha, the server's response
 * text, and a client token for later calls.
 */
package com.solmero.android.account.register.net.entity;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SmsCaptchaEntity implements Entity {

    @JsonProperty
    private boolean needCaptcha;

    @JsonProperty
    private String response;

    @JsonProperty
    private String clientToken;

    /**
     * Jackson calls this constructor, so a missing needCaptcha key stays false.
     */
    public SmsCaptchaEntity() {

    }

    public SmsCaptchaEntity(boolean needCaptcha, String response, String clientToken) {
        this.needCaptcha = needCaptcha;
        this.response = response;
        this.clientToken = clientToken;
    }

    public String getClientToken() {
        return clientToken;
    }

    public String getResponse() {
        return response;
    }

    public boolean isNeedCaptcha() {
        return needCaptcha;
    }
}
