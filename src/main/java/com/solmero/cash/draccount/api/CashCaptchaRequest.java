/*
 * Declares Retrofit endpoints and call helpers for the captcha steps of sign-up and password
 * reset. Each helper creates the service from ApiManager's shared Retrofit and fills a form map.
 * It then wraps the Observable with TokenLoginHelper.requestWithLogin under a tag name. Two
 * helpers call the same captcha/init endpoint and differ only in the mapping applied:
 * IsGeetestFunc turns the reply into a Boolean, GetGeeTestFunc into a GeeTestEntity. The SMS
 * senders come in pairs, an image-captcha version and a Geetest version, for registration and for
 * reset.
 */
package com.solmero.cash.draccount.api;

import com.solmero.android.account.register.net.entity.CaptchaModeEntity;
import com.solmero.android.account.register.net.entity.GeeTestEntity;
import com.solmero.android.account.register.net.entity.SmsCaptchaEntity;
import com.solmero.android.network.ContentWrapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

import unnamed.ApiManager;
import unnamed.GetGeeTestFunc;
import unnamed.IsGeetestFunc;
import unnamed.TokenLoginHelper;

public interface CashCaptchaRequest {
    @FormUrlEncoded
    @POST
    public abstract Observable<Result<ContentWrapper<SmsCaptchaEntity>>> forgetPasswordSmsCaptcha(@Url String url, @FieldMap Map<String, String> params);

    @GET
    public abstract Observable<Result<ContentWrapper<CaptchaModeEntity>>> captchaInit(@Url String url, @Query("clientType") String clientType, @Query("apptype") String apptype);

    @FormUrlEncoded
    @POST
    public abstract Observable<Result<ContentWrapper<SmsCaptchaEntity>>> registerSmsCaptcha(@Url String url, @FieldMap Map<String, String> params);

    public static class CaptchaCalls {
        public static Observable<Boolean> checkCaptchaInit() {
            // A new call is built each time, and the request goes out only when the returned
            // Observable is subscribed.
            Observable<Result<ContentWrapper<CaptchaModeEntity>>> captchaInit = ApiManager.getRetrofit().create(CashCaptchaRequest.class).captchaInit("/api/v2/captcha/init", "APP", "CASHLOAN");
            return TokenLoginHelper.requestWithLogin("captchaInit", captchaInit).map(IsGeetestFunc.getInstance());
        }

        /**
         * Only cellphone and captcha are sent, with no clientType or appType fields, unlike the
         * Geetest variant.
         */
        public static Observable<SmsCaptchaEntity> sendRegisterSmsCaptcha(String mobile, String imageCaptcha) {
            CashCaptchaRequest registerRequest = ApiManager.getRetrofit().create(CashCaptchaRequest.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("cellphone", mobile);
            params.put("captcha", imageCaptcha);
            Observable<Result<ContentWrapper<SmsCaptchaEntity>>> result = registerRequest.registerSmsCaptcha("/api/v2/users/fetchverifycode4register", params);
            return TokenLoginHelper.requestWithLogin("requestSmsWithCaptcha", result);
        }

        /**
         * Posts to the same fetchverifycode4register path as the image-captcha variant; the two
         * differ only in the fields sent.
         */
        public static Observable<SmsCaptchaEntity> sendRegisterSmsGeetest(String cellphone, String geetestChallenge, String geetestSeccode, String geetestValidate) {
            CashCaptchaRequest registerRequest = ApiManager.getRetrofit().create(CashCaptchaRequest.class);
            Map<String, String> params = new HashMap<>();
            params.put("geetestChallenge", geetestChallenge);
            params.put("geetestValidate", geetestValidate);
            params.put("geetestSeccode", geetestSeccode);
            params.put("cellphone", cellphone);
            params.put("clientType", "APP");
            params.put("appType", "CASHLOAN");
            return TokenLoginHelper.requestWithLogin("requestSmsWithGeetest", registerRequest.registerSmsCaptcha("/api/v2/users/fetchverifycode4register", params));
        }

        public static Observable<GeeTestEntity> fetchGeetestInit() {
            Observable<Result<ContentWrapper<CaptchaModeEntity>>> captchaInitObservable = ApiManager.getRetrofit().create(CashCaptchaRequest.class).captchaInit("/api/v2/captcha/init", "APP", "CASHLOAN");
            return TokenLoginHelper.requestWithLogin("geetestInit", captchaInitObservable).map(GetGeeTestFunc.getInstance());
        }

        /**
         * The account id fills emailOrPhone. type resetpwd and attempt 0 are fixed for every reset
         * request.
         */
        public static Observable<SmsCaptchaEntity> sendForgetSmsCaptcha(String accountId, String imageCaptcha) {
            CashCaptchaRequest forgetPasswordRequest = ApiManager.getRetrofit().create(CashCaptchaRequest.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("emailOrPhone", accountId);
            params.put("captcha", imageCaptcha);
            params.put("type", "resetpwd");
            params.put("attempt", "0");
            Observable<Result<ContentWrapper<SmsCaptchaEntity>>> smsCaptcha = forgetPasswordRequest.forgetPasswordSmsCaptcha("/api/v2/users/fetchverifycode", params);
            return TokenLoginHelper.requestWithLogin("forgetSmsCaptcha", smsCaptcha);
        }

        /**
         * Uses the forgetSmsCaptcha tag, the same as the image-captcha variant, while the two
         * registration senders use different tags.
         */
        public static Observable<SmsCaptchaEntity> sendForgetSmsGeetest(String cellphone, String geetestChallenge, String geetestSeccode, String geetestValidate) {
            CashCaptchaRequest forgetPasswordRequest = ApiManager.getRetrofit().create(CashCaptchaRequest.class);
            HashMap<String, String> params = new HashMap<>();
            params.put("emailOrPhone", cellphone);
            params.put("geetestChallenge", geetestChallenge);
            params.put("geetestValidate", geetestValidate);
            params.put("geetestSeccode", geetestSeccode);
            params.put("type", "resetpwd");
            params.put("attempt", "0");
            params.put("clientType", "APP");
            return TokenLoginHelper.requestWithLogin("forgetSmsCaptcha", forgetPasswordRequest.forgetPasswordSmsCaptcha("/api/v2/users/fetchverifycode", params));
        }
    }
}
