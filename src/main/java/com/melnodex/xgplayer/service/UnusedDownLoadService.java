/*
 * A started service that reads a serializable list of DownloadInfo from its start intent and
 * passes each entry to the DownLoaderClass singleton. Binding is not supported, because onBind
 * returns null.
 */
package com.melnodex.xgplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.download.DownLoaderClass;

import java.util.ArrayList;

/**
 * 后台下载服务：把 EXTRA_DOWNINFO 中的每一项交给 DownLoaderClass
 */
public class UnusedDownLoadService extends Service {
    private static DataHelper dataHelper;

    public static void ReInitDataHelper(Context context) {
        dataHelper = DataHelper.getInstance(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<DownloadInfo> infos = (ArrayList<DownloadInfo>) intent.getSerializableExtra("EXTRA_DOWNINFO");
        if (infos != null) {
            for (DownloadInfo info : infos) {
                DownLoaderClass.getInstance(this).download(info);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // the process is killed, so intent is never null here.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
