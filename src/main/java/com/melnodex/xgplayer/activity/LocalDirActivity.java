/*
 * Lets the user browse external storage one directory at a time and open what they tap. Every
 * listing runs on a shared single-thread executor. It records the directory in curFile, builds
 * BXFile entries, sorts them and sends a copy to the static uiHandler. The handler then refills
 * adapterData and refreshes the list, or hides it for an empty or unreadable directory. Taps open
 * directories in place, play video and audio, install APKs or pass other files to the system. Back
 * climbs to the parent until the storage root is reached. The list view, adapter, data and current
 * directory are static, so they outlive a single instance of the screen.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.LocaleFileAdapter;
import com.melnodex.xgplayer.bean.BXFile;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.FileUtils;
import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.PackageUtil;
import com.melnodex.xgplayer.utils.PermissionUtils;
import com.melnodex.xgplayer.utils.TextFileUtil;
import com.melnodex.xgplayer.utils.TimeUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalDirActivity extends BaseActivity implements IData {

    /**
     * Static so the static uiHandler can reach the current view; each new instance replaces it in
     * initListView.
     */
    private static ListView lv;
    private static List<BXFile> data = new ArrayList<>();
    private static List<BXFile> adapterData = new ArrayList<>();
    private static LocaleFileAdapter adapter;
    private static Context ctx;

    /**
     * One thread shared by all instances, so listings run one after another and their results
     * arrive in the order they were requested.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    private boolean isShowTPDialog = true;

    @Override
    protected void initView() {
        initListView();
        // The first listing starts only after permission is granted; if it is refused, nothing is
        // listed.
        requestPermission();
    }

    private void initListView() {
        lv = findViewById(R.id.listView);
        adapter = new LocaleFileAdapter(adapterData,context);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Logger.debug("tt", "click item!");
            // adapterData is only changed on the main thread by uiHandler, so the position matches
            // the rows on screen.
            BXFile file = adapterData.get(position);
            if (!file.isDir()) {
                switch (file.getMimeType()) {
                    case APK:
                        PackageUtil.installNormal(context, file.getFilePath());
                        break;
                    case VIDEO://本地视频
                        playFile(position);
                        break;
                    case MUSIC://本地音频
                        playFile(position);
                        break;
                    case TXT:
                    case IMAGE:
                    case PPT:
                    case DOC:
                    case XLS:
                    case RAR:
                    case HTML:
                    case PDF:
                    case UNKNOWN:
                        PackageUtil.openView(context, file.getFilePath());
                        break;
                }
            } else {
                // A directory is opened by listing it; this also makes it the new curFile.
                setData(file.getFilePath());
            }

        });
    }

    /**
     * Static, so a later visit resumes in the last directory shown rather than at the root.
     */
    public static File curFile;
    public static String startPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    private void requestPermission() {
        PermissionUtils.requestPermission(this, new PermissionUtils.OnGrantedListener() {
            @Override
            public void onConsent() {
                initData();
            }

            @Override
            public void onReject() {

            }
        }, PermissionUtils.writeReadPermissionDescribe, PermissionUtils.writeReadPermission);
    }

    private void playFile(int position) {
        BXFile bxFile = adapterData.get(position);
        String filePath = bxFile.getFilePath();
        // The duration in milliseconds is cut to whole seconds, e.g. 125900 ms gives 125, which
        // also feeds the h:m:s text.
        int durationInt = (int) (FileUtils.getDuration(filePath) / 1000);
        String duration = durationInt + "";

        // The local file path fills every thumbnail and address slot. The vid is derived from the
        // path through TextFileUtil.
        DownloadInfo downloadInfo = new DownloadInfo(
                TextFileUtil.getVidFromUrl(filePath),
                bxFile.getFileName(),
                filePath,
                new File(filePath).length(),
                duration,
                duration,
                TimeUtil.getTime(new File(filePath).lastModified()),
                bxFile.getFileName(),
                0,
                0.75F,
                0.75F,
                filePath,
                filePath,
                0.75F,
                0.75F,
                filePath,
                filePath,
                FileUtils.getFileType(filePath),
                TimeUtil.sToHMS(durationInt)
        );

        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA", downloadInfo);
        intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
        intent.putExtra("EXTRA_CVID", "");
        intent.putExtra("EXTRA_VID", downloadInfo.getVid());
        intent.putExtra("EXTRA_TITLE", downloadInfo.getName());
        intent.putExtra("EXTRA_PLATFORM", "");
        intent.putExtra("cid_scal_big", downloadInfo.getCid_scal_big());
        intent.putExtra("cid_scal_small", downloadInfo.getCid_scal_small());
        intent.putExtra("cid_bigThumbnail", downloadInfo.getCid_bigThumbnail());
        intent.putExtra("cid_thumbnail", downloadInfo.getCid_thumbnail());
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        downloadInfos.add(downloadInfo);
        // The play list holds just this file, so the player has nothing to move on to.
        intent.putExtra("EXTRA_PLAY_LIST", (Serializable) DataUtil.toPlayListbyDownload(downloadInfos));
        intent.putExtra("EXTRA_PLAY_TYPE", 4);
        intent.setClass(context, PlayActivity.class);
        this.context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setTitle("本地文件管理");
        // The root is read again on each creation, and back navigation stops at this path.
        startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private void initData() {
        if (curFile == null) {
            setData(startPath);
        } else {
            setData(curFile.getAbsolutePath());

        }
    }

    private void setData(String dirPath) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // curFile is set before the listing, so even an empty directory becomes the
                // current one and back leaves it by its parent.
                curFile = new File(dirPath);
                File[] files = curFile.listFiles();
                // An unreadable path gives null and an empty directory gives length 0; both just
                // hide the list and keep the previous rows in adapterData.
                if (files == null || files.length == 0) {
                    uiHandler.sendEmptyMessage(2000);
                    return;
                }
                if (data != null) {
                    data.clear();
                } else {
                    data = new ArrayList<>();
                }
                for (File file : files) {
                    BXFile bxFile = new BXFile.Builder(file.getAbsolutePath()).build();
                    // Paths for which the builder returns null are skipped, so the list can be
                    // shorter than the directory.
                    if (bxFile != null) data.add(bxFile);
                }
                // Sorted by BXFile's own ordering. The message carries a copy, as the next listing
                // clears data while the main thread may still be copying it.
                Collections.sort(data);
                uiHandler.obtainMessage(1000, new ArrayList<>(data)).sendToTarget();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // At the root, or before any listing, back leaves the screen. Otherwise it goes up one
        // level: from /storage/emulated/0/Movies it lists /storage/emulated/0, and the next back
        // exits.
        if (curFile == null || startPath.equals(curFile.getAbsolutePath())) {
            super.onBackPressed();
            return;
        }

        setData(curFile.getParentFile().getAbsolutePath());
    }

    /**
     * Built when the class is initialised, so it is bound to the looper of the thread that loads
     * the class.
     */
    static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case 1000:
                    if (data != null) {
                        adapterData.clear();
                        // The rows are replaced with the copy from the message, never merged with
                        // earlier ones.
                        adapterData.addAll((List<BXFile>) message.obj);
                    }
                    if (lv != null) {
                        lv.setVisibility(View.VISIBLE);
                    }
                    if (adapter == null) {
                        // This branch covers an adapter that was never created; it reads ctx,
                        // which onCreate sets to the latest instance.
                        adapter = new LocaleFileAdapter(adapterData, ctx);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                        lv.setSelection(0); // scroll to top when data change
                    }
                    break;
                case 2000:
                    if (lv != null) {
                        // The list stays hidden until a later listing with at least one entry
                        // sends 1000 and shows it again.
                        lv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_local_dir;
    }

    @Override
    public void onResume() {
        adControl.showAd(findViewById(R.id.ad_layout), this);
        super.onResume();
    }


}
