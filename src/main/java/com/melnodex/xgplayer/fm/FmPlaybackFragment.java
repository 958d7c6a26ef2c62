/*
 * Shows one channel's program list for one day and plays a program back when it is tapped.
 * onCreateView builds the list over the shared programs list and, until a load has succeeded,
 * calls loadPrograms. loadPrograms fetches on a new thread and posts the result back to the main
 * thread. Success sets loaded, so a recreated view reuses the kept programs instead of fetching
 * again; a failure leaves loaded false, so the next view retries. Taps go to the listener in back
 * mode.
 */
package com.melnodex.xgplayer.fm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.fm.adapter.FmNodeAdapter;
import com.melnodex.xgplayer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个频道某天（昨天、今天、明天）的节目单，在子线程从FM目录取；点击回播该节目。
 */
public class FmPlaybackFragment extends Fragment {

    /**
     * Indexed by dayIndex, so dayIndex must be 0, 1 or 2.
     */
    private static final String[] DAYS = {"昨天", "今天", "明天"};

    private String channel, name, date;
    private int dayIndex;
    private FMListener listener;
    /**
     * The adapter shares this list by reference. It is only changed on the main thread, just
     * before notifyDataSetChanged.
     */
    private final List<FMNodesBean> programs = new ArrayList<>();
    private boolean loaded;
    private FmNodeAdapter adapter;
    private TextView tvEmpty;

    public FmPlaybackFragment() {
    }

    public FmPlaybackFragment(String channel, String name, String date, int dayIndex, FMListener listener) {
        this.channel = channel;
        this.name = name;
        this.date = date;
        this.dayIndex = dayIndex;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm_list, container, false);
        ListView lvFm = view.findViewById(R.id.lvFm);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        lvFm.setEmptyView(tvEmpty);
        adapter = new FmNodeAdapter(getActivity(), programs, true);
        lvFm.setAdapter(adapter);
        lvFm.setOnItemClickListener((parent, v, position, id) ->
                listener.clickWhere(programs.get(position), position, FMListener.FM.back, true));
        // The empty view only shows when the list has no rows, so after a load this text means the
        // day has no programs.
        if (loaded) {
            tvEmpty.setText(DAYS[dayIndex] + "暂无节目");
        } else {
            tvEmpty.setText("正在加载节目单...");
            loadPrograms(getActivity().getApplicationContext());
        }
        return view;
    }

    private void loadPrograms(Context context) {
        // Bound to the main looper so the result is applied on the UI thread, the only thread that
        // may touch tvEmpty and the adapter.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<FMNodesBean> result = null;
            try {
                result = FmGetData.getInstance(context).getPrograms(channel, name, date);
            } catch (Exception e) {
                Logger.error(e);
            }
            // Copied into an effectively final local so the posted lambda can capture it. null
            // here means the fetch threw or returned nothing.
            List<FMNodesBean> data = result;
            handler.post(() -> {
                // This is the only path that leaves loaded false, so the next onCreateView fetches
                // again.
                if (data == null) {
                    tvEmpty.setText("节目单加载失败，请检查网络");
                    return;
                }
                loaded = true;
                programs.clear();
                programs.addAll(data);
                adapter.notifyDataSetChanged();
                tvEmpty.setText(DAYS[dayIndex] + "暂无节目");
            });
        }).start();
    }
}
