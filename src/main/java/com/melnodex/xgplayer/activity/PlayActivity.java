/*
 * Player screen: initView builds an optional playlist from the intent, finds the entry whose vid
 * matches EXTRA_VID and starts it at EXTRA_PROGRESS. play sets current and either opens a local
 * path directly or, for an entry with a platform, fetches a stream URL from VIDEO_BASE_URL on a
 * network thread and starts it back on the UI thread. Switching entries and pausing both go
 * through saveHistory, which writes current with the VideoView position into history. A late
 * network answer is dropped once current has moved on.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.PlayerListAdapter;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 播放器：本地文件直接播放，在线视频（有平台）先向视频服务器要播放地址；
 * 有播放列表时显示在下方，当前项高亮，点击切换；离开时记录播放历史与进度
 */
public class PlayActivity extends BaseActivity implements IData, PlayerListAdapter.PlayerListAdapterListener {
    private VideoView videoView;
    private PlayerListAdapter adapter;
    private FavoriteBean current;
    /**
     * -1 means the playing item is not in a list (or there is no list); onSelect compares against
     * it to ignore taps on the playing row.
     */
    private int currentIndex = -1;

    @Override
    protected int layoutId() {
        return R.layout.activity_play;
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        Intent intent = getIntent();
        String vid = intent.getStringExtra("EXTRA_VID");
        List<FavoriteBean> playList = null;
        // 4: 媒体库/文件浏览器带来的列表  3: 文件夹中的全部文件  其余(历史、在线)没有列表
        int playType = intent.getIntExtra("EXTRA_PLAY_TYPE", 0);
        if (playType == 4) {
            playList = (List<FavoriteBean>) intent.getSerializableExtra("EXTRA_PLAY_LIST");
        } else if (playType == 3) {
            playList = DBHelper.getInstance(this).queryFavoriteBeans(intent.getLongExtra("EXTRA_GROUP_ID", 0));
        }
        if (playList != null) {
            // First match wins: with duplicate vids the earlier entry is played and highlighted.
            for (int i = 0; i < playList.size(); i++) {
                if (TextUtils.equals(vid, playList.get(i).getVid())) {
                    currentIndex = i;
                    break;
                }
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        if (playList == null || playList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new PlayerListAdapter(this, playList, playType, currentIndex, this);
            recyclerView.setAdapter(adapter);
            // max with 0 keeps the scroll position valid when the vid was not found and
            // currentIndex is still -1.
            recyclerView.scrollToPosition(Math.max(currentIndex, 0));
        }
        // currentIndex is only set inside the list loop, so currentIndex >= 0 guarantees playList
        // is non-null here.
        play(currentIndex >= 0 ? playList.get(currentIndex) : beanFromIntent(intent, vid), intent.getIntExtra("EXTRA_PROGRESS", 0));
    }

    /**
     * 不在列表中的一项：有历史记录时取历史（保留其全部信息），否则由本地文件或附加项组成
     */
    private FavoriteBean beanFromIntent(Intent intent, String vid) {
        // Checked in order: a history row with the same vid beats EXTRA_DATA, which beats the
        // loose extras below.
        for (HistoryBean history : DBHelper.getInstance(this).queryHistoryBeans()) {
            if (TextUtils.equals(vid, history.getVid())) {
                return DataUtil.historyToFavoriteBean(history);
            }
        }
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("EXTRA_DATA");
        if (downloadInfo != null) {
            // Uses the list-based DataUtil converter with a one-element list and takes its single
            // result.
            return DataUtil.toPlayListbyDownload(Collections.singletonList(downloadInfo)).get(0);
        }
        FavoriteBean bean = new FavoriteBean();
        bean.setVid(vid);
        bean.setCid(intent.getStringExtra("EXTRA_CVID"));
        bean.setName(intent.getStringExtra("EXTRA_TITLE"));
        // Both names come from EXTRA_TITLE; play shows name_cid as the screen title.
        bean.setName_cid(intent.getStringExtra("EXTRA_TITLE"));
        bean.setType(intent.getStringExtra("EXTRA_TYPE"));
        bean.setPlatform(intent.getStringExtra("EXTRA_PLATFORM"));
        bean.setCid_scal_big(intent.getFloatExtra("cid_scal_big", 0));
        bean.setCid_scal_small(intent.getFloatExtra("cid_scal_small", 0));
        bean.setCid_bigThumbnail(intent.getStringExtra("cid_bigThumbnail"));
        bean.setCid_thumbnail(intent.getStringExtra("cid_thumbnail"));
        // Both thumbnail fields are filled from the same cid_thumbnail extra.
        bean.setVid_thumbnail(intent.getStringExtra("cid_thumbnail"));
        return bean;
    }

    private void play(FavoriteBean bean, int progress) {
        current = bean;
        setTitle(bean.getName_cid());
        // A null or empty platform marks a local file, played straight from its path with no
        // network call.
        if (TextUtils.isEmpty(bean.getPlatform())) {
            videoView.setVideoPath(bean.getFilePath());
            start(progress);
            return;
        }
        // 在线视频：播放地址由视频服务器按平台和vid给出
        AppExecutors.runNetworkIO(() -> {
            String url = null;
            try {
                // Platform and vid are URL-encoded as UTF-8, so characters such as & or spaces in
                // a vid stay inside their own query parameter.
                String json = HttpUtils.request(PublicUtil.metadata("VIDEO_BASE_URL") + "video/play?platform="
                        + URLEncoder.encode(bean.getPlatform(), "UTF-8") + "&vid=" + URLEncoder.encode(bean.getVid(), "UTF-8"), null);
                Map<?, ?> answer = GsonUtil.fromJson(json, Map.class);
                url = (String) answer.get("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into an effectively final local because url is reassigned and so cannot be
            // captured by the lambda.
            String address = url;
            runOnUiThread(() -> {
                // Drops the answer if the screen is closing or the user has already switched
                // items, so an old response never replaces the video now playing.
                if (isFinishing() || current != bean) {
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.show(context, "获取播放地址失败");
                    return;
                }
                videoView.setVideoURI(Uri.parse(address));
                start(progress);
            });
        });
    }

    private void start(int progress) {
        // Seeking before start resumes playback at the saved position in milliseconds; 0 starts
        // from the beginning.
        videoView.seekTo(progress);
        videoView.start();
    }

    @Override
    public void onSelect(int position, FavoriteBean bean) {
        if (position == currentIndex) {
            return;
        }
        // Saved before currentIndex and current change, so the progress is recorded for the item
        // being left.
        saveHistory();
        currentIndex = position;
        adapter.setSelectedItem(position);
        // The chosen item resumes at its own stored progress.
        play(bean, bean.getProgress());
    }

    /**
     * 记录当前这一项的播放历史，进度为当前位置
     */
    private void saveHistory() {
        // Stores the VideoView position on current before converting it to a HistoryBean for
        // insert-or-update.
        current.setProgress(videoView.getCurrentPosition());
        DBHelper.getInstance(this).insertOrUpdateHistoryBean(DataUtil.favoriteToHistoryBean(current));
    }

    @Override
    protected void onPause() {
        // Runs on every pause, which comes before destroy, so leaving the screen records the
        // position while the player still holds it.
        saveHistory();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player after onPause has already read its position.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
