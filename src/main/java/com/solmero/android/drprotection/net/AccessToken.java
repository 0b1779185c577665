/*
 * Holds the access-token response, with Jackson binding each @JsonProperty private field. The
 * class has no setters and no constructor that takes values, so its fields are filled only by
 * deserialization. Callers then read them through plain getters.
 */
package com.solmero.android.drprotection.net;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class AccessToken implements Entity {
    private static final long serialVersionUID = 1L;
    @JsonProperty private String status;
    @JsonProperty private long expiredTime;
    @JsonProperty private String accessToken;
    @JsonProperty private long userId;
    @JsonProperty private String userName;
    @JsonProperty private String openUid;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getOpenUid() {
        return openUid;
    }

    public String getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        // Renders every field, token value included, as brace-wrapped key/value pairs. Null
        // strings print as "null".
        return "{ status: " + status
                + ", expiredTime: " + expiredTime
                + ", accessToken: " + accessToken
                + ", userId: " + userId
                + ", userName: " + userName
                + ", openUid: " + openUid
                + " }";
    }
}
