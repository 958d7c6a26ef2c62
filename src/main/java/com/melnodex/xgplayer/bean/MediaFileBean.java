/*
 * Mutable holder of the fields that history entries and folder files share. DBHelper writes every
 * field through values() and reads it back in read() by column position in FILE_COLUMNS. A new
 * field therefore needs a column name there, a put in values() and a read at the matching index.
 * Existing databases keep the old schema until DBHelper's version and onUpgrade handle it.
 */
package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * 播放历史与文件夹中文件共有的字段（本地文件的vid为其路径的MD5，filePath为播放地址）
 */
public class MediaFileBean implements Serializable {
    /**
     * Key of the record: history keeps one row per vid, and folders keep one row per (groupId,
     * vid) pair.
     */
    private String vid;
    private String name;
    private String name_cid;
    private String cid;
    private String filePath;
    private long fileSize;
    private int fileType;//0视频 1音频
    private String duration;//时长（秒）
    private String allTime;
    /**
     * Saved in the column "idx", because INDEX is an SQL keyword and cannot serve as a plain
     * column name.
     */
    private int index;
    /**
     * Epoch milliseconds; insertOrUpdateHistoryBean overwrites it with the current time, and
     * history is listed newest first by it.
     */
    private long time;
    private String platform;
    private String type;
    /**
     * An int of milliseconds tops out at 2,147,483,647 ms, about 596 hours, well beyond a single
     * media file.
     */
    private int progress;//播放进度（毫秒）
    private String vid_thumbnail;
    /**
     * Stored in untyped SQLite columns and read back with getFloat, so the values come back as
     * floats.
     */
    private float cid_scal_big;
    private float cid_scal_small;
    private String cid_bigThumbnail;
    private String cid_thumbnail;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getName_cid() { return name_cid; }
    public void setName_cid(String name_cid) { this.name_cid = name_cid; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getAllTime() { return allTime; }
    public void setAllTime(String allTime) { this.allTime = allTime; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getVid_thumbnail() { return vid_thumbnail; }
    public void setVid_thumbnail(String vid_thumbnail) { this.vid_thumbnail = vid_thumbnail; }
    public float getCid_scal_big() { return cid_scal_big; }
    public void setCid_scal_big(float cid_scal_big) { this.cid_scal_big = cid_scal_big; }
    public float getCid_scal_small() { return cid_scal_small; }
    public void setCid_scal_small(float cid_scal_small) { this.cid_scal_small = cid_scal_small; }
    public String getCid_bigThumbnail() { return cid_bigThumbnail; }
    public void setCid_bigThumbnail(String cid_bigThumbnail) { this.cid_bigThumbnail = cid_bigThumbnail; }
    public String getCid_thumbnail() { return cid_thumbnail; }
    public void setCid_thumbnail(String cid_thumbnail) { this.cid_thumbnail = cid_thumbnail; }
}
