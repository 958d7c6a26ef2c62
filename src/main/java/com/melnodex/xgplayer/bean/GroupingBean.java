/*
 * A folder record. fileSize is not stored in the folder table: DBHelper.queryGroupingBeans
 * computes it as the sum of the folder's files.
 */
package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * 文件夹（分组），fileSize为其中文件大小之和
 */
public class GroupingBean implements Serializable {
    private long _id;
    private String name;
    private long fileSize;
    private boolean isDefault;

    public GroupingBean(String name, long fileSize) {
        // Builds a folder with id 0 and no default flag, suited to a folder not yet stored;
        // insertGroupingBean ignores _id and the database assigns the real one.
        this(0, name, fileSize, false);
    }

    public GroupingBean(long _id, String name, long fileSize, boolean isDefault) {
        this._id = _id;
        this.name = name;
        this.fileSize = fileSize;
        this.isDefault = isDefault;
    }

    public long get_id() { return _id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getFileSize() { return fileSize; }
    public boolean isDefault() { return isDefault; }
}
