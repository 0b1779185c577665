package com.solmero.android.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Every API response: {"result": "success" or "error", "code": the error code, "message": the
 * server's text, "content": the entity}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentWrapper<T extends Entity> implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String RESULT_SUCCESS = "success";

    @JsonProperty
    private String result;
    @JsonProperty
    private int code;
    @JsonProperty
    private String message;
    @JsonProperty
    private T content;

    public boolean isSuccessful() {
        return RESULT_SUCCESS.equals(result);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}
