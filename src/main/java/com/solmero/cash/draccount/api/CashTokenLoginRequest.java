/*
 * Declares the signlogin endpoint, which takes an access token as a form field, along with a
 * helper that wraps the call in TokenLoginHelper under the tokenLogin tag and the
 * AccessTokenResponse entity it yields.
 */
package com.solmero.cash.draccount.api;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

import unnamed.ApiManager;
import unnamed.TokenLoginHelper;

public interface CashTokenLoginRequest {
    @FormUrlEncoded
    @POST
    public abstract Observable<Result<ContentWrapper<AccessTokenResponse>>> tokenLogin(@Url String url, @FieldMap Map<String, String> tokenLoginRequestParams);

    public static class TokenLoginCalls {
        public static Observable<AccessTokenResponse> loginWithAccessToken(String username, String accessToken) {
            CashTokenLoginRequest tokenLoginRequest = ApiManager.getRetrofit().create(CashTokenLoginRequest.class);
            Map<String, String> tokenLoginRequestParams = new HashMap<>();
            tokenLoginRequestParams.put("accessToken", accessToken);
            // Posts to /api/v2/users/signlogin, the sibling of the signlogin/token path that
            // CashProfileRequest reads the token from.
            Observable<Result<ContentWrapper<AccessTokenResponse>>> tokenLoginResult = tokenLoginRequest.tokenLogin("/api/v2/users/signlogin", tokenLoginRequestParams);
            // By the helper's return type, subscribers get the AccessTokenResponse itself, with
            // the Result and ContentWrapper layers removed.
            return TokenLoginHelper.requestWithLogin("tokenLogin", tokenLoginResult);
        }
    }

    public static class AccessTokenResponse implements Entity {
        private static final long serialVersionUID = 1L;
        /**
         * Mapped by field name. The status stays a string, and because aid is a primitive int a
         * missing aid reads as 0.
         */
        @JsonProperty
        private String accessTokenStatus;
        @JsonProperty
        private int aid;

        public String getAccessTokenStatus() {
            return accessTokenStatus;
        }

        public int getAid() {
            return aid;
        }
    }
}
