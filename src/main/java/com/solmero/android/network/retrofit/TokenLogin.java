/*
 * Retrofit builds this call: four form fields posted to the token login path, answered by a
 * ContentWrapper with empty content, so success is read from its result. Result lets HTTP and
 * network failures arrive as values instead of stream errors.
 */
package com.solmero.android.network.retrofit;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Signs the device's user in again with the alias that the last sign-in gave it.
 */
public interface TokenLogin {
    @FormUrlEncoded
    @POST("/api/v2/users/login/token")
    Observable<Result<ContentWrapper<EmptyEntity>>> tokenLogin(@Field("deviceAlias") String deviceAlias,
                                                               @Field("username") String username,
                                                               @Field("deviceId") String deviceId,
                                                               @Field("channelId") String channelId);
}
