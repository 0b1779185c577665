/*
 * Pairs an access-token string with a UserProfileEntity in one value. It has no Jackson
 * annotations. The two-argument constructor fills both fields, while the empty one leaves both
 * null.
 */
package com.solmero.android.drprotection.net;

import com.solmero.android.network.Entity;

public class UserInfoEntity implements Entity {
    private String accessToken;
    private UserProfileEntity userProfile;

    public UserInfoEntity() {
    }

    public UserInfoEntity(String accessToken, UserProfileEntity userProfile) {
        this.accessToken = accessToken;
        this.userProfile = userProfile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public UserProfileEntity getUserProfile() {
        return userProfile;
    }

    @Override
    public String toString() {
        return "{ accessToken: " + accessToken
                + ", userProfile: " + userProfile
                + " }";
    }
}
