/*
 * Shows one category page of online videos in a grid. onCreateView reads the QueryParam stored by
 * getInstance, builds the grid and adapter, and calls loadData. loadData fetches the videos on a
 * shared background pool and posts the result to the main thread for showVideos. The status
 * TextView serves as the loading text, the retry button and the empty message. The static play
 * method is also used by SearchCanPayActivity to open PlayActivity.
 */
package com.melnodex.xgplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.adapter.OnlineVideoAdapter;
import com.melnodex.xgplayer.bean.OnlineVideoBean;
import com.melnodex.xgplayer.bean.QueryParam;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个小分类（视频页）的视频：从视频服务器取该页的视频，点击播放
 */
public class OnLineContentnFragment extends Fragment {
    /**
     * Static, so all instances share one cached pool whose threads are created on demand and
     * reused. A fetch keeps running even after the fragment is gone.
     */
    private static final ExecutorService service = Executors.newCachedThreadPool();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private QueryParam queryParam;
    private OnlineVideoAdapter adapter;
    private TextView tvEmpty;

    public static OnLineContentnFragment getInstance(QueryParam queryParam) {
        OnLineContentnFragment fragment = new OnLineContentnFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_QUERY", queryParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_content, container, false);
        // Requires the arguments stored by getInstance; without them getArguments() returns null.
        queryParam = (QueryParam) getArguments().getSerializable("EXTRA_QUERY");
        GridView gridView = view.findViewById(R.id.gridView);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // 竖版封面一行三个，横版一行两个
        gridView.setNumColumns(queryParam.getScal() < 1 ? 2 : 3);
        adapter = new OnlineVideoAdapter(getContext(), new ArrayList<>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, v, position, id) ->
                play(getContext(), queryParam.getPlatform(), adapter.getItem(position)));
        // Tapping the status text always reloads, including while a load is still running, which
        // starts another request.
        tvEmpty.setOnClickListener(v -> loadData());
        loadData();
        return view;
    }

    private void loadData() {
        tvEmpty.setText("加载中...");
        tvEmpty.setVisibility(View.VISIBLE);
        // Resolved before the task starts, so the background thread never calls getContext().
        DataHelper dataHelper = DataHelper.getInstance(getContext());
        service.execute(() -> {
            List<OnlineVideoBean> videos = null;
            try {
                videos = dataHelper.getVideos(queryParam);
            } catch (IOException e) {
                Logger.error(e);
            }
            // Copied to an effectively final local so the lambda can capture it; null means
            // getVideos threw an IOException.
            List<OnlineVideoBean> result = videos;
            uiHandler.post(() -> showVideos(result));
        });
    }

    private void showVideos(List<OnlineVideoBean> videos) {
        // 页面已销毁
        if (getView() == null) {
            return;
        }
        // On failure the adapter keeps its old contents, and only the status text changes, which
        // is still visible from loadData.
        if (videos == null) {
            tvEmpty.setText("加载失败，点击重试");
            return;
        }
        adapter.setBeans(videos);
        // The text is set even when the view is hidden, so the "加载中..." text from loadData is
        // always replaced once a result arrives.
        tvEmpty.setText("暂无视频");
        tvEmpty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 在线播放（EXTRA_PLAY_TYPE 1），附加项与历史记录播放时相同
     */
    public static void play(Context context, String platform, OnlineVideoBean bean) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("EXTRA_PLATFORM", platform);
        intent.putExtra("EXTRA_VID", bean.getVid());
        intent.putExtra("EXTRA_CVID", bean.getCid());
        intent.putExtra("EXTRA_TITLE", bean.getName());
        intent.putExtra("EXTRA_TYPE", bean.getType());
        // The bean supplies one scale and one thumbnail, so each value fills both keys of its
        // pair.
        intent.putExtra("cid_scal_big", bean.getScal());
        intent.putExtra("cid_scal_small", bean.getScal());
        intent.putExtra("cid_bigThumbnail", bean.getThumbnail());
        intent.putExtra("cid_thumbnail", bean.getThumbnail());
        intent.putExtra("EXTRA_PLAY_TYPE", 1);
        context.startActivity(intent);
    }
}
