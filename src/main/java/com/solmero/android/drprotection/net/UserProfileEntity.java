/*
 * Carries a user's profile strings, bound by Jackson through @JsonProperty on private fields or
 * set by hand through the four-argument constructor. Jackson needs the empty constructor to create
 * instances before it fills the fields.
 */
package com.solmero.android.drprotection.net;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfileEntity implements Entity {

    private static final long serialVersionUID = 1L;

    @JsonProperty
    private String aid;
    @JsonProperty
    private String username;
    @JsonProperty
    private String phone;
    @JsonProperty
    private String realName;

    public UserProfileEntity() {
    }

    /**
     * Parameter order (realName, phone, aid, username) differs from field order, so callers
     * passing four strings must follow this signature, not the field list.
     */
    public UserProfileEntity(String realName, String phone, String aid, String username) {
        this.realName = realName;
        this.phone = phone;
        this.aid = aid;
        this.username = username;
    }

    public String getAid() {
        return aid;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "{ realName: " + realName
                + ", phone: " + phone
                + ", aid: " + aid
                + ", username: " + username
                + " }";
    }
}
