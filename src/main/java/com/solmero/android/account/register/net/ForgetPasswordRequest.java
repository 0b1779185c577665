/*
 * Retrofit service for the password-reset steps: one form-encoded POST checks an SMS code, and
 * another sets the new password. Callers pass the address and fields, and neither reply carries
 * data beyond its wrapper.
 */
package com.solmero.android.account.register.net;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;

import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface ForgetPasswordRequest {

    @FormUrlEncoded
    @POST
    Observable<Result<ContentWrapper<EmptyEntity>>> verifySmsCaptcha(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<Result<ContentWrapper<EmptyEntity>>> resetPassword(@Url String url, @FieldMap Map<String, String> params);
}
