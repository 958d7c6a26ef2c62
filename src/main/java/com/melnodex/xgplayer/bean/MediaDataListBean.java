package com.melnodex.xgplayer.bean;

/**
 * One media item of a recommendation list; TuijianActivity.TuijianListener passes it on a click.
 */
public class MediaDataListBean {
}
