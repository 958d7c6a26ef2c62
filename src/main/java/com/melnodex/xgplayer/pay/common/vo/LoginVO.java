/*
 * Login result from the server: the user name, the token and the purchased features. It is cached
 * after login, and SearchCanPayActivity scans its feature list, which may be null.
 */
package com.melnodex.xgplayer.pay.common.vo;

import java.util.List;

public class LoginVO {
    private String userName;
    private String token;
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
