/*
 * An immutable online-video menu entry: all six values are fixed by the constructor and only read
 * afterwards.
 */
package com.melnodex.xgplayer.bean;

/**
 * 在线视频菜单的一项：图标、名称、内容页图片、主题色、平台、标题
 */
public class OnlineVideoInfo {
    private int icon;
    private String name;
    private int contentDrawable;
    private int themeColor;
    private String platform;
    private String title;

    /**
     * Three int parameters (icon, contentDrawable, themeColor) are spread among the strings, so
     * putting them in the wrong place still type-checks; order must be checked by hand.
     */
    public OnlineVideoInfo(int icon, String name, int contentDrawable, int themeColor, String platform, String title) {
        this.icon = icon;
        this.name = name;
        this.contentDrawable = contentDrawable;
        this.themeColor = themeColor;
        this.platform = platform;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getContentDrawable() {
        return contentDrawable;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }
}
