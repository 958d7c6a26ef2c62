/*
 * History entries carry the shared media fields. The ad_* fields have neither setters nor
 * constructor, and DBHelper's column list omits them, so they never survive a save and reload
 * through the history table.
 */
package com.melnodex.xgplayer.bean;

/**
 * 播放历史（每个vid一条）；ad_*为插在历史中的广告条目的内容
 */
public class HistoryBean extends MediaFileBean {
    private String ad_platform;
    private float ad_thumbnailscal;
    private String ad_name;
    private String ad_description;
    private String ad_thumbnail;

    public String getAd_platform() { return ad_platform; }
    public float getAd_thumbnailscal() { return ad_thumbnailscal; }
    public String getAd_name() { return ad_name; }
    public String getAd_description() { return ad_description; }
    public String getAd_thumbnail() { return ad_thumbnail; }
}
