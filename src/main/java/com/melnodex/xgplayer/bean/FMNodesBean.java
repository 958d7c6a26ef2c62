/*
 * A radio channel or programme entry whose fields have no constructor. Only channelId and name
 * have setters; the rest stay null unless filled reflectively. Title and time are returned as ""
 * instead of null, so they can go straight into text; the two URLs can still be null.
 */
package com.melnodex.xgplayer.bean;

/**
 * 一个电台频道（直播地址、正在播的节目），或某天的一档节目（节目名、时间、回播地址）
 */
public class FMNodesBean {
    private String channelId;
    private String name;
    private String title;
    private String time;
    private String liveUrl;
    private String replayUrl;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returning "" for a missing title spares callers a null check before display.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getReplayUrl() {
        return replayUrl;
    }
}
