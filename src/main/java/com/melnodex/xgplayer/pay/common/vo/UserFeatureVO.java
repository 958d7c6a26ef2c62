/*
 * Holds one feature name that SearchCanPayActivity compares with "SEARCH".
 */
package com.melnodex.xgplayer.pay.common.vo;

//用户已开通的一项权限，如 "SEARCH"
public class UserFeatureVO {
    private String feature;

    public String getFeature() {
        return feature;
    }
}
