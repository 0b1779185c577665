/*
 * Retrofit service for the signed-in user: reading the profile, reading a fresh access token, and
 * logging in with form fields. Unlike the other account services, its paths are fixed in the
 * annotations and resolve from the host root of the Retrofit base URL.
 */
package com.solmero.android.account.register.net;

import com.solmero.android.account.register.net.entity.AccessToken;
import com.solmero.android.account.register.net.entity.UserProfileEntity;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;

import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface UserRequest {

    @GET("/api/v2/user/profile")
    Observable<Result<ContentWrapper<UserProfileEntity>>> userProfile();

    @GET("/api/v2/user/profile/accesstoken")
    Observable<Result<ContentWrapper<AccessToken>>> accessToken();

    /**
     * The login reply carries no payload, so callers can only check its wrapper and status.
     */
    @FormUrlEncoded
    @POST("/api/v2/users/login")
    Observable<Result<ContentWrapper<EmptyEntity>>> login(@FieldMap Map<String, String> params);

}
