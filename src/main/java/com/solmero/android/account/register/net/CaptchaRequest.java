/*
 * Retrofit service for the captcha steps: a GET that fetches which captcha mode to use, and two
 * form-encoded POSTs that ask for an SMS code, for sign-up or for a forgotten password. Callers
 * pass each full address through @Url. Transport failures come back inside the Result value.
 */
package com.solmero.android.account.register.net;

import com.solmero.android.account.register.net.entity.CaptchaModeEntity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;
import com.solmero.android.network.ContentWrapper;

import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface CaptchaRequest {

    @GET
    Observable<Result<ContentWrapper<CaptchaModeEntity>>> captchaInit(@Url String url);

    /**
     * Each map entry is sent as one form field of the POST body.
     */
    @FormUrlEncoded
    @POST
    Observable<Result<ContentWrapper<SmsCaptchaEntity>>> registerSmsCaptcha(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<Result<ContentWrapper<SmsCaptchaEntity>>> forgetPasswordSmsCaptcha(@Url String url, @FieldMap Map<String, String> params);
}
