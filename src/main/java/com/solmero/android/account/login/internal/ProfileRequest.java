/*
 * Fetches the signed-in user's profile and an access token with parameterless GET requests whose
 * URLs come from string resources. Each factory method creates the Retrofit service from
 * NetworkManager and returns the unsubscribed Observable. The JSON body is mapped by Jackson into
 * UserProfile or AccessTokenContent through their @JsonProperty fields, then wrapped in
 * ContentWrapper and Result.
 */
package com.solmero.android.account.login.internal;

import android.content.Context;

import com.solmero.android.account.R;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

import unnamed.NetworkManager;

public interface ProfileRequest {

    class ProfileRequestFactory {
        /**
         * Creates a new service proxy on every call and resolves the URL from resources at call
         * time; both factory methods work this way.
         */
        public static Observable<Result<ContentWrapper<UserProfile>>> fetchProfile(Context context) {
            return NetworkManager.getRetrofit()
                    .create(ProfileRequest.class)
                    .getProfile(context.getString(R.string.drlogin_config_api_getProfile));
        }

        public static Observable<Result<ContentWrapper<AccessTokenContent>>> fetchAccessToken(Context context) {
            return NetworkManager.getRetrofit()
                    .create(ProfileRequest.class)
                    .getAccessToken(context.getString(R.string.drlogin_config_api_getToken));
        }
    }

    @GET
    Observable<Result<ContentWrapper<AccessTokenContent>>> getAccessToken(
            @Url
            String url);

    @GET
    Observable<Result<ContentWrapper<UserProfile>>> getProfile(
            @Url
            String url);

    /**
     * Profile model filled by Jackson through the annotated private fields. Only realName has a
     * setter, so it is the one value callers can change after parsing. Fields missing from the
     * JSON keep Java defaults: null for strings, 0 for aid, false for the flags.
     */
    class UserProfile implements Entity {

        private static final long serialVersionUID = 1L;
        @JsonProperty
        private long aid;
        @JsonProperty
        private String email;
        @JsonProperty
        private String phone;
        @JsonProperty
        private String maskedPhone;
        @JsonProperty
        private String gender;
        @JsonProperty
        private String realName;
        @JsonProperty
        private boolean enterprise;
        @JsonProperty
        private String companyName;
        @JsonProperty
        private String idCard;
        /**
         * Whether a login password and a payment password are set, taken as-is from the server
         * response.
         */
        @JsonProperty
        private boolean landingPwdSeted;
        @JsonProperty
        private boolean paymentPwdSeted;
        @JsonProperty
        private boolean mobilePhoneVerified;

        @JsonProperty
        private String username;

        public long getAid() {
            return aid;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getMaskedPhone() {
            return maskedPhone;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealName() {
            return realName;
        }

        public String getUsername() {
            return username;
        }

        public boolean isEnterprise() {
            return enterprise;
        }

        public boolean isLandingPwdSeted() {
            return landingPwdSeted;
        }

        public boolean isMobilePhoneVerified() {
            return mobilePhoneVerified;
        }

        public boolean isPaymentPwdSeted() {
            return paymentPwdSeted;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }

    /**
     * Token payload parsed the same way as UserProfile; when absent from the response, expiredTime
     * and userId stay 0 and the strings stay null.
     */
    class AccessTokenContent implements Entity {
        private static final long serialVersionUID = 1L;
        @JsonProperty
        private String accessToken;
        @JsonProperty
        private long expiredTime;
        @JsonProperty
        private String openUid;
        @JsonProperty
        private String status;
        @JsonProperty
        private long userId;
        @JsonProperty
        private String userName;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public String getOpenUid() {
            return openUid;
        }

        public String getStatus() {
            return status;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

    }
}
