/*
 * Builds form-encoded POST requests for password login, third-party login and binding a
 * third-party identity to an existing account. Each factory method collects its form fields into a
 * map. The field names and the endpoint URL are read from string resources, and empty values are
 * dropped. It then creates the Retrofit service from NetworkManager and calls the matching
 * interface method with that URL and map. Nothing is sent until the returned Observable is
 * subscribed, and responses or network failures arrive wrapped in a Result rather than thrown.
 */
package com.solmero.android.account.login.internal;

import android.content.Context;
import android.text.TextUtils;

import com.solmero.android.account.R;
import com.solmero.android.account.login.ThirdPartyInfo;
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

import unnamed.NetworkManager;

public interface LoginRequest {

    /**
     * Static builders for the three requests; field names and URLs are resource lookups, so every
     * call needs a Context that can resolve them.
     */
    class LoginRequestFactory {
        /**
         * Reads each ThirdPartyInfo field directly, so thirdPartyInfo must be non-null; a
         * ThirdPartyInfo with only source and accessToken set yields a two-entry form body.
         */
        public static Observable<Result<ContentWrapper<EmptyEntity>>> buildThirdPartyLogin(Context context, ThirdPartyInfo thirdPartyInfo) {
            Map<String, String> params = new HashMap<>();
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdLogin_source), thirdPartyInfo.source);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdLogin_code), thirdPartyInfo.code);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdLogin_accessToken), thirdPartyInfo.accessToken);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdLogin_openId), thirdPartyInfo.openId);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdLogin_expiresIn), thirdPartyInfo.expiresIn);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdLogin_nickName), thirdPartyInfo.nickName);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdLogin_requestSource), thirdPartyInfo.requestSource);
            String url = context.getString(R.string.drlogin_config_api_thirdLogin);
            return NetworkManager.getRetrofit().create(LoginRequest.class).thirdPartyLogin(url, params);
        }

        /**
         * Username and password are each skipped when null or empty, so an empty password produces
         * a body holding only the username key rather than an empty value.
         */
        public static Observable<Result<ContentWrapper<EmptyEntity>>> buildLogin(Context context, String username, String pswd) {
            Map<String, String> params = new HashMap<>();
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_login_param_username), username);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_login_param_password), pswd);
            String url = context.getString(R.string.drlogin_config_api_login);
            return NetworkManager.getRetrofit().create(LoginRequest.class).login(url, params);
        }

        /**
         * Sends the account credentials plus the same third-party fields as buildThirdPartyLogin,
         * but under the bind endpoint's own resource keys; the source value, for instance, goes
         * under the sourceType key here.
         */
        public static Observable<Result<ContentWrapper<EmptyEntity>>> buildThirdPartyBind(Context context, String username, String password, ThirdPartyInfo thirdPartyInfo) {
            Map<String, String> params = new HashMap<>();
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_emailOrCellphone), username);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_password), password);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_sourceType), thirdPartyInfo.source);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_code), thirdPartyInfo.code);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_accessToken), thirdPartyInfo.accessToken);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_openId), thirdPartyInfo.openId);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_expiresIn), thirdPartyInfo.expiresIn);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_nickName), thirdPartyInfo.nickName);
            putIfNotEmpty(params, context.getString(R.string.drlogin_config_api_thirdBind_requestSource), thirdPartyInfo.requestSource);
            String url = context.getString(R.string.drlogin_config_api_thirdBind);
            return NetworkManager.getRetrofit().create(LoginRequest.class).thirdPartyBind(url, params);
        }

        /**
         * Shared by all three builders: TextUtils.isEmpty treats null and "" alike, so absent
         * optional fields are left out of the form instead of being sent as empty strings; a
         * repeated key overwrites the earlier value.
         */
        static void putIfNotEmpty(Map<String, String> params, String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
        }
    }

    @POST
    @FormUrlEncoded
    Observable<Result<ContentWrapper<EmptyEntity>>> login(
            @Url
            String url,
            @FieldMap
            Map<String, String> params);

    @POST
    @FormUrlEncoded
    Observable<Result<ContentWrapper<EmptyEntity>>> thirdPartyLogin(
            @Url
            String url,
            @FieldMap
            Map<String, String> params);

    @POST
    @FormUrlEncoded
    Observable<Result<ContentWrapper<EmptyEntity>>> thirdPartyBind(
            @Url
            String url,
            @FieldMap
            Map<String, String> params);

}
