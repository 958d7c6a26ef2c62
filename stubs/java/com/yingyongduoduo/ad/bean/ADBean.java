/* Stand-in for the in-house ad SDK's self-promoted app, as its remote config lists it. */
package com.yingyongduoduo.ad.bean;

public class ADBean {
    private String ad_name;
    private String ad_description;
    private String ad_iconurl;
    private String ad_packagename;
    private String ad_apkurl;
    /** 1: an app */
    private int ad_type;
    /** Whether the app is installed on this device. */
    private boolean ad_have;

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_description() {
        return ad_description;
    }

    public String getAd_iconurl() {
        return ad_iconurl;
    }

    public String getAd_packagename() {
        return ad_packagename;
    }

    public String getAd_apkurl() {
        return ad_apkurl;
    }

    public int getAd_type() {
        return ad_type;
    }

    public boolean getAd_have() {
        return ad_have;
    }

    public void setAd_have(boolean ad_have) {
        this.ad_have = ad_have;
    }
}
