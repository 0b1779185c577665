package com.solmero.android.account.login;

/**
 * What a third-party sign-in (QQ, Weibo, WeChat) hands back: the provider, its token and the
 * user's id there. Built by chained setters; LoginRequest sends the fields that have a value.
 */
public class ThirdPartyInfo {
    public String source;
    public String code;
    public String accessToken;
    public String openId;
    public String expiresIn;
    public String nickName;
    public String requestSource;

    public ThirdPartyInfo source(String source) {
        this.source = source;
        return this;
    }

    public ThirdPartyInfo accessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public ThirdPartyInfo openId(String openId) {
        this.openId = openId;
        return this;
    }

    public ThirdPartyInfo expiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    public ThirdPartyInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public ThirdPartyInfo requestSource(String requestSource) {
        this.requestSource = requestSource;
        return this;
    }
}
