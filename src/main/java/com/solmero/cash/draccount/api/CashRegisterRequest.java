/*
 * Declares the borrower-creation endpoint and a helper that registers an account from a phone
 * number, a password and an SMS code, posted as a form through TokenLoginHelper.
 */
package com.solmero.cash.draccount.api;

import com.solmero.android.account.register.net.entity.RegisterEntity;
import com.solmero.android.network.ContentWrapper;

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

public interface CashRegisterRequest {
    @FormUrlEncoded
    @POST
    public abstract Observable<Result<ContentWrapper<RegisterEntity>>> register(@Url String url, @FieldMap Map<String, String> registerRequestParams);

    public static class RegisterCalls {
        public static Observable<RegisterEntity> registerAccount(String phone, String password, String smsCaptcha) {
            CashRegisterRequest registerRequest = ApiManager.getRetrofit().create(CashRegisterRequest.class);
            Map<String, String> registerRequestParams = new HashMap<>();
            // The phone goes in regPhone and the SMS code in regPhoneResponseCode, so callers pass
            // the code they received, not the image captcha.
            registerRequestParams.put("regPhone", phone);
            registerRequestParams.put("password", password);
            registerRequestParams.put("regPhoneResponseCode", smsCaptcha);
            // clientSourceType is fixed to CASHLOAN for every registration made here.
            registerRequestParams.put("clientSourceType", "CASHLOAN");
            // Tagged registerEvents, and subscribers receive the RegisterEntity itself rather than
            // the wrapped result.
            return TokenLoginHelper.requestWithLogin("registerEvents", registerRequest.register("/api/v2/borrower/create", registerRequestParams));
        }
    }
}
