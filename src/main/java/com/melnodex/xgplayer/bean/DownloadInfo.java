/*
 * A Serializable record of one playable or downloadable item. All nineteen values are set once
 * through the constructor and there are no setters, so a changed item means building a new
 * instance. Being Serializable, the whole object, including fields with no getter, can be written
 * and restored by Java serialization.
 */
package com.melnodex.xgplayer.bean;

import java.io.Serializable;

/**
 * 一个可播放或下载的文件：url为播放地址（本地路径或http地址），duration/playDuration为秒数，
 * time为文件时间，allTime为时长文字
 */
public class DownloadInfo implements Serializable {
    private String vid;
    private String name;
    private String url;
    private long fileSize;
    private String duration;
    private String playDuration;
    private String time;
    private String name_cid;
    private int index;
    private float vid_scal_big;
    private float vid_scal_small;
    private String vid_bigThumbnail;
    private String vid_thumbnail;
    private float cid_scal_big;
    private float cid_scal_small;
    private String cid_bigThumbnail;
    private String cid_thumbnail;
    private int fileType;
    private String allTime;

    /**
     * Arguments are taken in field order; several neighbouring parameters share a type (runs of
     * String and float), so swapped arguments still compile and must be checked by position.
     */
    public DownloadInfo(String vid, String name, String url, long fileSize, String duration, String playDuration,
                        String time, String name_cid, int index, float vid_scal_big, float vid_scal_small,
                        String vid_bigThumbnail, String vid_thumbnail, float cid_scal_big, float cid_scal_small,
                        String cid_bigThumbnail, String cid_thumbnail, int fileType, String allTime) {
        this.vid = vid;
        this.name = name;
        this.url = url;
        this.fileSize = fileSize;
        this.duration = duration;
        this.playDuration = playDuration;
        this.time = time;
        this.name_cid = name_cid;
        this.index = index;
        this.vid_scal_big = vid_scal_big;
        this.vid_scal_small = vid_scal_small;
        this.vid_bigThumbnail = vid_bigThumbnail;
        this.vid_thumbnail = vid_thumbnail;
        this.cid_scal_big = cid_scal_big;
        this.cid_scal_small = cid_scal_small;
        this.cid_bigThumbnail = cid_bigThumbnail;
        this.cid_thumbnail = cid_thumbnail;
        this.fileType = fileType;
        this.allTime = allTime;
    }

    public String getVid() { return vid; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public long getFileSize() { return fileSize; }
    public String getDuration() { return duration; }
    public String getTime() { return time; }
    public String getName_cid() { return name_cid; }
    public int getIndex() { return index; }
    public String getVid_thumbnail() { return vid_thumbnail; }
    public float getCid_scal_big() { return cid_scal_big; }
    public float getCid_scal_small() { return cid_scal_small; }
    public String getCid_bigThumbnail() { return cid_bigThumbnail; }
    public String getCid_thumbnail() { return cid_thumbnail; }
    public int getFileType() { return fileType; }
    public String getAllTime() { return allTime; }
}
