/*
 * Declares two GET endpoints, the profile base info and a sign-login access token, with helpers
 * that wrap each call in TokenLoginHelper.requestWithLogin. Also defines the Jackson-mapped
 * entities the calls return. UserProfile nests an Address, and every field is private and exposed
 * only through getters. AccessTokenContent holds a token and a user name, the two inputs that
 * TokenLoginCalls.loginWithAccessToken takes.
 */
package com.solmero.cash.draccount.api;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

import unnamed.ApiManager;
import unnamed.TokenLoginHelper;

public interface CashProfileRequest {
    @GET
    public abstract Observable<Result<ContentWrapper<UserProfile>>> getProfile(@Url String url);

    @GET
    public abstract Observable<Result<ContentWrapper<AccessTokenContent>>> getAccessToken(@Url String url);

    public static class ProfileCalls {
        public static Observable<UserProfile> fetchProfile() {
            // The returned Observable emits the UserProfile itself, since the Result and
            // ContentWrapper layers are gone by the helper's return type.
            Observable<Result<ContentWrapper<UserProfile>>> result = ApiManager.getRetrofit().create(CashProfileRequest.class).getProfile("/api/v2/cashloan/material/baseinfo");
            return TokenLoginHelper.requestWithLogin("getProfile", result);
        }

        public static Observable<AccessTokenContent> fetchAccessToken() {
            CashProfileRequest accessTokenRequest = ApiManager.getRetrofit().create(CashProfileRequest.class);
            Observable<Result<ContentWrapper<AccessTokenContent>>> accessTokenResult = accessTokenRequest.getAccessToken(" /api/v2/users/signlogin/token");
            return TokenLoginHelper.requestWithLogin("getAccessToken", accessTokenResult);
        }
    }

    public static class UserProfile implements Entity {
        private static final long serialVersionUID = 1L;
        @JsonProperty
        private Address address;
        @JsonProperty
        private String cardNum;
        @JsonProperty
        private String maritalStatus;
        @JsonProperty
        private String monthlyIncome;
        @JsonProperty
        private String occupation;
        @JsonProperty
        private String phone;
        /**
         * Being a primitive long, a missing userId leaves 0 instead of null.
         */
        @JsonProperty
        private long userId;
        @JsonProperty
        private String userName;

        public Address getAddress() {
            return address;
        }

        public String getCardNum() {
            return cardNum;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public String getMonthlyIncome() {
            return monthlyIncome;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getPhone() {
            return phone;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Holds the address object inside the profile JSON, mapped by field name in the same way
         * as the outer class.
         */
        public static class Address implements Entity {
            private static final long serialVersionUID = 1L;
            @JsonProperty
            private String city;
            @JsonProperty
            private String detailedAddress;
            @JsonProperty
            private String district;
            @JsonProperty
            private String province;

            public String getCity() {
                return city;
            }

            public String getDetailedAddress() {
                return detailedAddress;
            }

            public String getDistrict() {
                return district;
            }

            public String getProvince() {
                return province;
            }
        }
    }

    public static class AccessTokenContent implements Entity {
        private static final long serialVersionUID = 1L;
        @JsonProperty
        private String accessToken;
        /**
         * The JSON key and field are lowercase username, while the getter is named getUserName.
         */
        @JsonProperty
        private String username;

        public String getAccessToken() {
            return accessToken;
        }

        public String getUserName() {
            return username;
        }
    }
}
