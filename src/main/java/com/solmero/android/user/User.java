/*
 * A plain serializable holder of four strings with getters and setters and no checks; each field
 * stays null until it is set.
 */
package com.solmero.android.user;

import java.io.Serializable;

/**
 * The signed-in user, kept by UserSession across starts.
 */
public class User implements Serializable {
    /**
     * With a fixed serialVersionUID, a serialized User still reads back after compatible changes
     * to the class; changing the value makes copies stored earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String aid;
    private String phone;
    private String username;
    private String realName;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
