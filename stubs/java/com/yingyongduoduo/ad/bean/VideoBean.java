/* Stand-in for the in-house ad SDK's config entry of an online-video platform. */
package com.yingyongduoduo.ad.bean;

public class VideoBean {
    /** iqiyi, youku, leshi... */
    public String platform;
    public String name;
}
