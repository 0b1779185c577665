package com.solmero.android.network.retrofit;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solmero.android.common.AppContext;
import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.R;

import retrofit2.Response;
import retrofit2.adapter.rxjava.Result;

import unnamed.ErrorMessageLoader;

/**
 * A request that failed: on the way (Network), with an HTTP error status (Http; 401 is
 * SessionExpired), or with a body whose result isn't success (Server). The message is the i18n
 * text for the server's code where one is loaded, else the server's own message, else the
 * generic network error.
 */
public class ApiError extends RuntimeException {
    public static final int HTTP_UNAUTHORIZED = 401;

    public enum ErrorTYpe {
        Network, Http, SessionExpired, Server
    }

    private final Object tag;
    private final ErrorTYpe errorType;

    public ApiError(Object tag, Result<? extends ContentWrapper<?>> result) {
        this(tag, result, bodyOf(result));
    }

    private ApiError(Object tag, Result<? extends ContentWrapper<?>> result, ContentWrapper<?> body) {
        super(messageFor(result, body), result.error());
        this.tag = tag;
        if (result.isError()) {
            errorType = ErrorTYpe.Network;
        } else if (result.response().code() == HTTP_UNAUTHORIZED) {
            errorType = ErrorTYpe.SessionExpired;
        } else if (!result.response().isSuccessful()) {
            errorType = ErrorTYpe.Http;
        } else {
            errorType = ErrorTYpe.Server;
        }
    }

    /**
     * The body of a 2xx response, or the error body of another, read as a ContentWrapper.
     */
    private static ContentWrapper<?> bodyOf(Result<? extends ContentWrapper<?>> result) {
        if (result.isError()) {
            return null;
        }
        Response<? extends ContentWrapper<?>> response = result.response();
        if (response.isSuccessful()) {
            return response.body();
        }
        try {
            return new ObjectMapper().readValue(response.errorBody().string(), ContentWrapper.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static String messageFor(Result<?> result, ContentWrapper<?> body) {
        if (body != null) {
            String i18n = ErrorMessageLoader.getMessage(body.getCode());
            if (i18n != null) {
                return i18n;
            }
            if (body.getMessage() != null) {
                return body.getMessage();
            }
        }
        String reason = result.isError() ? String.valueOf(result.error().getMessage())
                : String.valueOf(result.response().code());
        return AppContext.getContext().getString(R.string.error_networkError_fmt, reason);
    }

    public Object getTag() {
        return tag;
    }

    public ErrorTYpe getErrorType() {
        return errorType;
    }
}
