package com.solmero.android.network.api_v2;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The error messages for each code and language, changed since the given date.
 */
public interface ErrorMessageI18nRequest {
    @GET("/api/v2/i18n/errormessages")
    Call<ResponseBody> getErrorMessageI18n(@Query("lastModifyDate") long lastModifyDate);
}
