/*
 * Lists one category's channels from FmGetData's cache and marks the channel being played. The
 * played channel id is static, so every instance shares it. Tapping a row records the channel,
 * marks it here and asks the listener to play it live. initData can fill the list before the
 * fragment is shown; otherwise onCreateView loads it from the cache.
 */
package com.melnodex.xgplayer.fm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.fm.adapter.FmNodeAdapter;

import java.util.List;

/**
 * 一个分类的频道；点击直播该频道。正在播放的分类标出播放中的频道。
 */
public class FmContentFragment extends Fragment {

    /** 正在直播的频道 */
    private static String playingChannelId;

    private String categoryId;
    private boolean isPlayingCategory;
    private FMListener listener;
    private List<FMNodesBean> nodes;
    private FmNodeAdapter adapter;

    public FmContentFragment() {
    }

    public FmContentFragment(String categoryId, boolean isPlayingCategory, FMListener listener) {
        this.categoryId = categoryId;
        this.isPlayingCategory = isPlayingCategory;
        this.listener = listener;
    }

    /**
     * 附加前就可调用：从 FmGetData 读出本分类的频道（不联网）。isPlayingCategory 为真时第一个频道即播放中的频道。
     */
    public void initData(Context context, String categoryId, boolean isPlayingCategory) {
        this.categoryId = categoryId;
        this.isPlayingCategory = isPlayingCategory;
        nodes = FmGetData.getInstance(context).getFmNodes(categoryId);
        // Only the playing category claims a played channel, and only when it has one; an empty
        // category leaves the previous id in place.
        if (isPlayingCategory && !nodes.isEmpty()) {
            playingChannelId = nodes.get(0).getChannelId();
        }
    }

    /** 默认播放的频道：第一个，没有频道时为 null */
    public FMNodesBean getDefaultFmNodesBean() {
        return nodes == null || nodes.isEmpty() ? null : nodes.get(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm_list, container, false);
        // nodes is still null only when initData was not called first, so the view reads the cache
        // itself.
        if (nodes == null) {
            nodes = FmGetData.getInstance(getActivity()).getFmNodes(categoryId);
        }
        ListView lvFm = view.findViewById(R.id.lvFm);
        TextView tvEmpty = view.findViewById(R.id.tvEmpty);
        tvEmpty.setText("该分类暂无电台");
        lvFm.setEmptyView(tvEmpty);
        adapter = new FmNodeAdapter(getActivity(), nodes, false);
        lvFm.setAdapter(adapter);
        markPlaying();
        lvFm.setOnItemClickListener((parent, v, position, id) -> {
            FMNodesBean node = nodes.get(position);
            playingChannelId = node.getChannelId();
            // After a tap this fragment counts as the playing category, so a later rebuild of its
            // view marks the same row again.
            isPlayingCategory = true;
            markPlaying();
            listener.clickWhere(node, position, FMListener.FM.live, false);
        });
        return view;
    }

    private void markPlaying() {
        int mark = -1;
        // The condition skips the scan when this is not the playing category, leaving mark at -1
        // so no row is marked; if an id appears twice, the last match wins.
        for (int i = 0; isPlayingCategory && i < nodes.size(); i++) {
            if (nodes.get(i).getChannelId().equals(playingChannelId)) {
                mark = i;
            }
        }
        adapter.setMarkPosition(mark);
    }
}
