/*
 * Retrofit service with a single form-encoded POST that creates an account from caller-supplied
 * fields. The address comes from the caller, and the reply carries the new user's id and
 * signature.
 */
package com.solmero.android.account.register.net;

import com.solmero.android.account.register.net.entity.RegisterEntity;
import com.solmero.android.network.ContentWrapper;

import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface RegisterRequest {

    @FormUrlEncoded
    @POST
    Observable<Result<ContentWrapper<RegisterEntity>>> register(@Url String url, @FieldMap Map<String, String> params);

}
