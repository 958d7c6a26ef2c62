/*
 * Adds the owning folder's id to the shared media fields; DBHelper pairs groupId with vid so each
 * file appears at most once per folder.
 */
package com.melnodex.xgplayer.bean;

/**
 * 放入文件夹（分组）中的文件，也是播放列表的一项
 */
public class FavoriteBean extends MediaFileBean {
    private long groupId;

    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
}
