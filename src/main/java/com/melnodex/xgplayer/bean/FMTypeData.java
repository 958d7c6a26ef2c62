/*
 * A read-only pair of category id and display name; with no constructor arguments or setters, both
 * stay null unless filled reflectively.
 */
package com.melnodex.xgplayer.bean;

/**
 * 电台分类（FM目录中的一类）
 */
public class FMTypeData {
    private String categoryId;
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
