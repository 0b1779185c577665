package com.solmero.android.upgrade.controller;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.upgrade.content.UpgradeInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The upgrade check. The installed version goes out in the User-Agent that every request carries.
 */
public interface UpgradeRequest {
    @GET("/api/v2/app/upgrade")
    Call<ContentWrapper<UpgradeInfo>> getUpgradeInfo(@Query("platform") String platform, @Query("channel") String channel);
}
