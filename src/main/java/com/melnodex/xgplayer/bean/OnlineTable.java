/*
 * An immutable subcategory row built by DataHelper.getTables from online_table. scal is saved as a
 * double from the JSON but read back as a float, so digits beyond float precision are lost.
 */
package com.melnodex.xgplayer.bean;

/**
 * 大分类下的一个小分类：视频页id、标题、封面宽高比
 */
public class OnlineTable {
    private String pageId;
    private String title;
    private float scal;

    public OnlineTable(String pageId, String title, float scal) {
        this.pageId = pageId;
        this.title = title;
        this.scal = scal;
    }

    public String getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public float getScal() {
        return scal;
    }
}
