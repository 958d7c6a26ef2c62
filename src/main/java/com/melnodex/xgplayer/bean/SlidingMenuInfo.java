/*
 * An immutable category read from sliding_menu by DataHelper.getsSlidingBeans; its id matches the
 * group_id of that category's online_table rows.
 */
package com.melnodex.xgplayer.bean;

/**
 * 平台的视频大分类
 */
public class SlidingMenuInfo {
    private String id;
    private String name;

    public SlidingMenuInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
