package com.solmero.android.user;

import java.io.Serializable;

/**
 * The signed-in user, kept by UserSession across starts.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String aid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
