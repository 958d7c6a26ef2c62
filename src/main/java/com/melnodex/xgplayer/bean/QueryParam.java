/*
 * One page request. DataHelper.getTables uses platform and id, while getVideos uses platform, page
 * and filterData's pageId, so filterData must be non-null before getVideos. scal is not a
 * constructor argument and stays 0 until setScal is called.
 */
package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * 一个视频页的查询条件：筛选、大分类id、页码、平台，以及该页封面的宽高比
 */
public class QueryParam implements Serializable {
    private FilterData filterData;
    private String id;
    private String page;
    private String platform;
    private float scal;

    public QueryParam(FilterData filterData, String id, String page, String platform) {
        this.filterData = filterData;
        this.id = id;
        this.page = page;
        this.platform = platform;
    }

    public FilterData getFilterData() {
        return filterData;
    }

    public String getId() {
        return id;
    }

    public String getPage() {
        return page;
    }

    public String getPlatform() {
        return platform;
    }

    public float getScal() {
        return scal;
    }

    public void setScal(float scal) {
        this.scal = scal;
    }
}
