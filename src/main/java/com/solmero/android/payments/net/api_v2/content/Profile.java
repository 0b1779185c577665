/*
 * Holds a user's account profile as read from a JSON reply: Jackson writes each private field
 * under its own name, and callers read the values through getters, with boolean flags exposed
 * through is-prefixed methods. Personal, company, verification, points and VIP values sit side by
 * side in one flat object. Apart from deserialization, setRealName is the only way to change a
 * value, so every other field stays as parsed.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Profile implements Entity {
    @JsonProperty
    private long aid;
    @JsonProperty
    private boolean autoReinvest;
    /**
     * Stays null, not an empty array, when the reply has no such key.
     */
    @JsonProperty
    private String[] boundSocialAccounts;
    @JsonProperty
    private String companyAddr;
    @JsonProperty
    private String companyCert;
    @JsonProperty
    private String companyName;
    @JsonProperty
    private String companyPhone;
    @JsonProperty
    private long downgradeInMillis;
    @JsonProperty
    private boolean emailVerified;
    /**
     * The only floating-point amount here; the daily amount and the point counters beside it are
     * whole-number longs, so combining them needs explicit conversion.
     */
    @JsonProperty
    private double drCoin;
    @JsonProperty
    private long lastDailyDrCoinAmount;
    @JsonProperty
    private boolean enterprise;
    @JsonProperty
    private boolean foreigner;
    @JsonProperty
    private String gender;
    @JsonProperty
    private String idCard;
    @JsonProperty
    private String maskedPhone;
    @JsonProperty
    private boolean mobilePhoneVerified;
    @JsonProperty
    private String phone;
    @JsonProperty
    private String profilePictureURL;
    @JsonProperty
    private String realName;
    @JsonProperty
    private String selfReferralKey;
    @JsonProperty
    private long bonusPoint;
    @JsonProperty
    private long lastDailyBonusPoint;
    /**
     * Primitive fields such as this one read as 0 or false when the key is missing, so a zero
     * level cannot be told apart from an absent one.
     */
    @JsonProperty
    private int vipLevel;
    @JsonProperty
    private boolean usernameSeted;
    @JsonProperty
    private String email;
    @JsonProperty
    private String username;
    @JsonProperty
    private boolean landingPwdSeted;
    @JsonProperty
    private boolean paymentPwdSeted;
    public long getAid() {
        return this.aid;
    }

    public long getBonusPoint() {
        return this.bonusPoint;
    }

    /**
     * Hands out the stored array itself, so a caller writing into it changes this profile.
     */
    public String[] getBoundSocialAccounts() {
        return this.boundSocialAccounts;
    }

    public String getCompanyAddr() {
        return this.companyAddr;
    }

    public String getCompanyCert() {
        return this.companyCert;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getCompanyPhone() {
        return this.companyPhone;
    }

    public long getDowngradeInMillis() {
        return this.downgradeInMillis;
    }

    public double getDrCoin() {
        return this.drCoin;
    }

    public String getEmail() {
        return this.email;
    }

    public String getGender() {
        return this.gender;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public long getLastDailyBonusPoint() {
        return this.lastDailyBonusPoint;
    }

    public long getLastDailyDrCoinAmount() {
        return this.lastDailyDrCoinAmount;
    }

    public String getMaskedPhone() {
        return this.maskedPhone;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getProfilePictureURL() {
        return this.profilePictureURL;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getSelfReferralKey() {
        return this.selfReferralKey;
    }

    public String getUsername() {
        return this.username;
    }

    public int getVipLevel() {
        return this.vipLevel;
    }

    public boolean isAutoReinvest() {
        return this.autoReinvest;
    }

    public boolean isEmailVerified() {
        return this.emailVerified;
    }

    public boolean isEnterprise() {
        return this.enterprise;
    }

    public boolean isForeigner() {
        return this.foreigner;
    }

    /**
     * The field and getter keep the Seted spelling; Jackson binds by field name, so renaming the
     * field would stop it matching the JSON key.
     */
    public boolean isLandingPwdSeted() {
        return landingPwdSeted;
    }

    public boolean isMobilePhoneVerified() {
        return mobilePhoneVerified;
    }

    public boolean isPaymentPwdSeted() {
        return paymentPwdSeted;
    }

    public boolean isUsernameSeted() {
        return this.usernameSeted;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Overwrites the parsed name in place; every later getRealName call on this object returns the
     * new value.
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }
}
