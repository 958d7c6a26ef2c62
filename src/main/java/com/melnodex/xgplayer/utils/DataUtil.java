/*
 * Converts between the media bean types the player uses. HistoryBean and FavoriteBean are
 * converted into each other by a JSON round trip through GsonUtil. Both become DownloadInfo
 * through the shared MediaFileBean getters. DownloadInfo lists become FavoriteBean play lists
 * field by field. The class also renames a file on disk and then updates its database records by
 * vid.
 */
package com.melnodex.xgplayer.utils;

import android.content.Context;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.bean.MediaFileBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.ds.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史、文件夹文件与播放信息之间的转换，以及文件改名
 */
public class DataUtil {

    /**
     * 改名（保留扩展名）并更新该vid的历史与文件夹记录；失败时什么都不改
     */
    public static boolean renameAndUpdateData(Context context, String filePath, String newName, String vid) {
        File file = new File(filePath);
        // lastIndexOf keeps only the final extension, so "a.b.mp4" renamed to "c" becomes "c.mp4",
        // and a name without a dot gets no extension. A leading dot, as in ".hidden", counts as an
        // extension.
        int dotIndex = file.getName().lastIndexOf(".");
        File newFile = new File(file.getParentFile(), newName + (dotIndex >= 0 ? file.getName().substring(dotIndex) : ""));
        // An existing target aborts the rename before it happens, so no file is overwritten. The
        // database is updated only after renameTo succeeds.
        if (newFile.exists() || !file.renameTo(newFile)) {
            return false;
        }
        DBHelper.getInstance(context).updateFileName(vid, newFile.getPath(), newFile.getName());
        return true;
    }

    public static FavoriteBean historyToFavoriteBean(HistoryBean historyBean) {
        // The round trip copies the properties whose serialized names the two classes share, and
        // any other properties of the target keep their defaults.
        return GsonUtil.fromJson(GsonUtil.toJson(historyBean), FavoriteBean.class);
    }

    /**
     * 播放器用它记录当前播放的一项
     */
    public static HistoryBean favoriteToHistoryBean(FavoriteBean favoriteBean) {
        return GsonUtil.fromJson(GsonUtil.toJson(favoriteBean), HistoryBean.class);
    }

    public static DownloadInfo favoriteToDownloadBean(FavoriteBean favoriteBean) {
        return toDownloadBean(favoriteBean);
    }

    public static DownloadInfo historyToDownloadBean(HistoryBean historyBean) {
        return toDownloadBean(historyBean);
    }

    private static DownloadInfo toDownloadBean(MediaFileBean bean) {
        // The duration and vid_thumbnail are each passed twice, and the cid scale values appear in
        // two places. The time is passed as text formatted by TimeUtil.getTime rather than as
        // milliseconds.
        return new DownloadInfo(bean.getVid(), bean.getName(), bean.getFilePath(), bean.getFileSize(), bean.getDuration(),
                bean.getDuration(), TimeUtil.getTime(bean.getTime()), bean.getName_cid(), bean.getIndex(),
                bean.getCid_scal_big(), bean.getCid_scal_small(), bean.getVid_thumbnail(), bean.getVid_thumbnail(),
                bean.getCid_scal_big(), bean.getCid_scal_small(), bean.getCid_bigThumbnail(), bean.getCid_thumbnail(),
                bean.getFileType(), bean.getAllTime());
    }

    /**
     * 播放列表（PlayerListAdapter显示的FavoriteBean，可序列化）；本地文件的时间取其修改时间
     */
    public static ArrayList<FavoriteBean> toPlayListbyDownload(List<DownloadInfo> downloadInfos) {
        ArrayList<FavoriteBean> list = new ArrayList<>();
        for (DownloadInfo info : downloadInfos) {
            FavoriteBean bean = new FavoriteBean();
            bean.setVid(info.getVid());
            bean.setName(info.getName());
            bean.setName_cid(info.getName_cid());
            // The DownloadInfo url becomes the file path and may be either a local path or an http
            // address.
            bean.setFilePath(info.getUrl());
            bean.setFileSize(info.getFileSize());
            bean.setFileType(info.getFileType());
            bean.setDuration(info.getDuration());
            bean.setAllTime(info.getAllTime());
            bean.setIndex(info.getIndex());
            long modified = new File(info.getUrl()).lastModified();
            // lastModified returns 0 for a missing file, and also for an http url, so those items
            // get the current time.
            bean.setTime(modified > 0 ? modified : System.currentTimeMillis());
            // Urls starting with "http", which includes https, get an empty type, and everything
            // else is marked TYPE_LOCAL.
            bean.setType(info.getUrl().startsWith("http") ? "" : "TYPE_LOCAL");
            bean.setVid_thumbnail(info.getVid_thumbnail());
            bean.setCid_scal_big(info.getCid_scal_big());
            bean.setCid_scal_small(info.getCid_scal_small());
            bean.setCid_bigThumbnail(info.getCid_bigThumbnail());
            bean.setCid_thumbnail(info.getCid_thumbnail());
            list.add(bean);
        }
        return list;
    }
}
