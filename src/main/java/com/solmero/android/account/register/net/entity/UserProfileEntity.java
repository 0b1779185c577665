/*
 * User profile reply (real name, phone, aid and username) that Jackson fills in from matching JSON
 * keys. A second constructor builds it directly, and the object stays read-only after that.
 */
package com.solmero.android.account.register.net.entity;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfileEntity implements Entity {

    /**
     * Fixes the serialized-form version so saved profiles still read back while the fields stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty
    private String realName;

    @JsonProperty
    private String phone;

    @JsonProperty
    private String aid;

    @JsonProperty
    private String username;

    /**
     * Left empty for Jackson, which sets the private fields after building the object.
     */
    public UserProfileEntity() {
    }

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
        return "{ realName: " + realName + ", phone: " + phone + ", aid: " + aid + ", username: "
                + username + " }";
    }
}
