/*
 * Declares the login endpoint and a helper that posts identity and password as form fields through
 * TokenLoginHelper under the login tag.
 */
package com.solmero.cash.draccount.api;

import android.text.TextUtils;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;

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

public interface CashLoginRequest {
    @FormUrlEncoded
    @POST
    public abstract Observable<Result<ContentWrapper<EmptyEntity>>> login(@Url String url, @FieldMap Map<String, String> loginRequestParams);

    public static class LoginCalls {
        public static Observable<EmptyEntity> loginWithIdentity(String identity, String password) {
            HashMap<String, String> params = new HashMap<>();
            // Empty or null values are left out of the form rather than sent blank. For example,
            // identity "" and password "x" posts only password=x.
            putIfNotEmpty(params, "identity", identity);
            putIfNotEmpty(params, "password", password);
            CashLoginRequest loginRequest = ApiManager.getRetrofit().create(CashLoginRequest.class);
            Observable<Result<ContentWrapper<EmptyEntity>>> loginResult = loginRequest.login("/api/v2/users/login", params);
            return TokenLoginHelper.requestWithLogin("login", loginResult);
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so neither kind of value reaches the
         * map.
         */
        static void putIfNotEmpty(Map<String, String> map, String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
        }
    }
}
