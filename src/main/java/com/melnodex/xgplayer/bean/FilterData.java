/*
 * A Serializable filter set fixed at construction. Only pageId can be read back, and it is the one
 * value DataHelper.getVideos sends to the server.
 */
package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * 视频页的筛选条件：类型、页id、地区、年份（空为不限）
 */
public class FilterData implements Serializable {
    private String type;
    private String pageId;
    private String area;
    private String year;

    public FilterData(String type, String pageId, String area, String year) {
        this.type = type;
        this.pageId = pageId;
        this.area = area;
        this.year = year;
    }

    public String getPageId() {
        return pageId;
    }
}
