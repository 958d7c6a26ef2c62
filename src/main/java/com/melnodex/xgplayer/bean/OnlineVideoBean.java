/*
 * One video parsed by Gson from the server list in DataHelper.request, with no setters. The
 * no-argument construction keeps cid's initial "" when the JSON omits it, while a missing scal
 * stays 0.
 */
package com.melnodex.xgplayer.bean;

/**
 * 视频服务器返回的一个视频：vid、剧集id、名称、类型、封面及其宽高比
 */
public class OnlineVideoBean {
    private String vid;
    private String cid = "";
    private String name;
    private String type;
    private String thumbnail;
    private float scal;

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public float getScal() {
        return scal;
    }
}
