/*
 * Lists the configured online video sources plus a fixed radio entry in a two-column grid, and
 * opens the one the user picks. initData turns each configured source into a display entry. It
 * uses dedicated icons and colors for three known platform strings and the generic icon for any
 * other, then appends the radio entry with an empty platform. Selecting an entry that has a
 * platform opens OnlineVideoContentActivity with its extras; an entry with an empty platform is
 * resolved by its name instead.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.OnlineVideoMenuAdapter;
import com.melnodex.xgplayer.bean.OnlineVideoInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.fm.FmActivity;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频
 */
public class OnlineVideoActivity extends BaseActivity implements IData, View.OnClickListener, OnlineVideoMenuAdapter.OnlineVideoAdapterListener {

    /**
     * Entries follow the config order of sources, with the FM entry always last.
     */
    private List<OnlineVideoInfo> datas = new ArrayList<>();
    private OnlineVideoMenuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        adControl.showAd(findViewById(R.id.ad_layout), this);
    }

    private void initData() {
        // For example, sources with platforms youku and abc yield a youku entry, a generic-icon
        // entry built from the abc source's name, and then the FM entry.
        for (VideoBean videoBean : AppConfig.videoBeans) {
            if (videoBean.platform.equals("iqiyi")) {
                datas.add(new OnlineVideoInfo(R.drawable.online_aiqiyi, "爱奇艺", R.drawable.online_aiqiyi_content, context.getResources().getColor(
                        R.color.aiqiyi_color), videoBean.platform, videoBean.name));
            } else if (videoBean.platform.equals("youku")) {
                datas.add(new OnlineVideoInfo(R.drawable.online_youku, "优酷", R.drawable.online_youku, context.getResources().getColor(
                        R.color.youku_color), videoBean.platform, videoBean.name));
            } else if (videoBean.platform.equals("leshi")) {
                datas.add(new OnlineVideoInfo(R.drawable.online_leshi, "乐视", R.drawable.online_leshi_content, context.getResources().getColor(
                        R.color.leshi_color), videoBean.platform, videoBean.name));
            } else {
                datas.add(new OnlineVideoInfo(R.drawable.icon, videoBean.name, R.drawable.icon, context.getResources().getColor(
                        R.color.youku_color), videoBean.platform, videoBean.name));
            }
        }
        datas.add(new OnlineVideoInfo(R.drawable.ic_online_fm, "FM电台", R.drawable.ic_online_fm, context.getResources().getColor(
                R.color.colorTheme), "", "FM电台"));
        // adapter is created in initView, so initView must have run before initData; otherwise
        // this call throws a NullPointerException.
        adapter.setDatas(datas);
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_online_video;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tvGiveReward).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        adapter = new OnlineVideoMenuAdapter(context, this);
        recyclerView.setAdapter(adapter);
        // Two entries per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGiveReward:
                startActivity(new Intent(context, SearchPayVipActivity.class));
                break;
        }
    }


    @Override
    public void onSelect(int position, OnlineVideoInfo info) {
        // A null or blank platform marks a built-in entry that is handled by its name. Of those,
        // only FM电台 opens a screen, while 热点 and 更多期待 do nothing.
        if (info.getPlatform() == null || info.getPlatform().trim().equals("")) {
            if (info.getName().equals("FM电台")) {
                startActivity(new Intent(context, FmActivity.class));
            } else if (info.getName().equals("热点")) {
            } else if (info.getName().equals("更多期待")) {
            }
        } else {
            jumpVideo(info.getName(), info.getPlatform(), info.getContentDrawable(), info.getThemeColor(), info.getTitle());
        }
    }

    /**
     * Unlike MainActivity's method of the same name, this starts the activity at once instead of
     * returning the Intent.
     */
    private void jumpVideo(String type, String platform, int logo, int color, String title) {
        Intent intent = new Intent(context, OnlineVideoContentActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_PLATFORM", platform);
        intent.putExtra("EXTRA_LOGO", logo);
        intent.putExtra("EXTRA_COLOR", color);
        intent.putExtra("EXTRA_TITLE", title);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses go to adControl.ShowTPAD, and the default back handling is not called here.
        adControl.ShowTPAD(this);
    }
}
