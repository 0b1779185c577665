package com.solmero.android.account.register.net.entity;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Tells the client which captcha to show: a plain mode or GeeTest, whose challenge data then
 * arrives in the nested geetest object.
 */
public class CaptchaModeEntity implements Entity {

    public static final String MODE_NORMAL = "normal";
    public static final String MODE_GEETEST = "GEETEST";

    @JsonProperty
    private String captchaMode;

    @JsonProperty
    private GeeTestEntity geetest;

    public String getCaptchaMode() {
        return captchaMode;
    }

    public GeeTestEntity getGeeTest() {
        return geetest;
    }

    /**
     * Case is ignored, so "geetest" also matches. A null or missing mode gives false, never an
     * exception.
     */
    public boolean isGeetest(){
        return MODE_GEETEST.equalsIgnoreCase(captchaMode);
    }

    @Override
    public String toString() {
        return "{ captchMode: " + captchaMode + ", geeTest: " + geetest + "}";
    }
}
