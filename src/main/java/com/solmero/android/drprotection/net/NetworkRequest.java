/*
 * Declares the Retrofit endpoints for login, token login, access-token fetch and profile fetch.
 * Each returns an RxJava Observable of Retrofit's Result around a ContentWrapper, so transport
 * failures arrive as Result values, not as stream errors.
 */
package com.solmero.android.drprotection.net;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface NetworkRequest {
    @FormUrlEncoded
    @POST("/api/v2/users/login")
    Observable<Result<ContentWrapper<EmptyEntity>>> login(@FieldMap Map<String, String> params);

    /**
     * Unlike login, the caller builds the whole RequestBody, including its content type.
     */
    @POST("/api/v2/users/login/token")
    Observable<Result<ContentWrapper<EmptyEntity>>> tokenLogin(@Body RequestBody requestBody);

    @GET("/api/v2/user/profile/accesstoken")
    Observable<Result<ContentWrapper<AccessToken>>> accessToken();

    @GET("/api/v2/user/profile")
    Observable<Result<ContentWrapper<UserProfileEntity>>> userProfile();
}
