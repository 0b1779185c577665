/*
 * Access-token reply that Jackson fills in from JSON keys matching the field names. It exposes the
 * token with its expiry, status and the owner's ids and name, all read-only. A key missing from
 * the JSON leaves that field null, or 0 for the long fields.
 */
package com.solmero.android.account.register.net.entity;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class AccessToken implements Entity {

    /**
     * Pins the serialized form's version so a stored copy still reads back while the class keeps
     * these fields.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty
    private String status;

    /**
     * Kept as a long. The class applies no unit or time zone, so callers must match the server's
     * format.
     */
    @JsonProperty
    private long expiredTime;

    @JsonProperty
    private String accessToken;

    @JsonProperty
    private long userId;

    @JsonProperty
    private String userName;

    @JsonProperty
    private String openUid;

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
        return "{ status: " + status + ", expiredTime: " + expiredTime
                + ", accessToken: " + accessToken + ", userId: " + userId
                + ", userName: " + userName + ", openUid: " + openUid + " }";
    }
}
