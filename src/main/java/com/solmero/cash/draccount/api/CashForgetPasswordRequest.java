/*
 * Declares the password-reset submit endpoint and a helper that posts the user name, the new
 * password and the confirmation code as a form, wrapped by TokenLoginHelper under the
 * resetPassword tag.
 */
package com.solmero.cash.draccount.api;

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

public interface CashForgetPasswordRequest {
    @FormUrlEncoded
    @POST
    public abstract Observable<Result<ContentWrapper<EmptyEntity>>> resetPassword(@Url String url, @FieldMap Map<String, String> resetRequestParams);

    public static class ForgetPasswordCalls {
        /**
         * Returns an Observable of EmptyEntity, so subscribers learn only whether the call
         * succeeded.
         */
        public static Observable<EmptyEntity> submitPasswordReset(String userName, String password, String confCode) {
            CashForgetPasswordRequest forgetPasswordRequest = ApiManager.getRetrofit().create(CashForgetPasswordRequest.class);
            Map<String, String> resetRequestParams = new HashMap<>();
            resetRequestParams.put("emailOrPhone", userName);
            resetRequestParams.put("password", password);
            resetRequestParams.put("confCode", confCode);
            // The same value fills password and passwordConfirmation, so any check that two typed
            // entries match must happen before this call.
            resetRequestParams.put("passwordConfirmation", password);
            return TokenLoginHelper.requestWithLogin("resetPassword", forgetPasswordRequest.resetPassword("/api/v2/users/password/reset/submit", resetRequestParams));
        }
    }
}
