/*
 * Hosts the app's main tab screen: a TabHost whose tabs are child activities, switched by a row of
 * radio buttons. onCreate registers a download broadcast receiver first, then initView adds tabs
 * conditionally and hides the radio of any tab left out, so the tag strings used in
 * onCheckedChanged must match those given to addTab. Received download broadcasts are forwarded to
 * UnusedDownLoadService. The receiver is unregistered in onDestroy, and onResume refreshes ads at
 * most once every three minutes.
 */
package com.melnodex.xgplayer.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.OnlineVideoInfo;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.fm.FmActivity;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, IData {
    private TabHost mTabHost;
    private RadioGroup radioGroup = null;
    private RadioButton radio1 = null;
    private RadioButton radio2 = null;
    private RadioButton radio3 = null;
    private RadioButton radio4 = null;
    private RadioButton radio6 = null;
    /**
     * Kept so removeReceiver can unregister the same instance that initReceiver registered; it is
     * null once unregistered.
     */
    DownLoadReceiver receiver;
    private Activity context;
    /**
     * Time in ms of the last ad refresh; because it starts at 0, the first onResume refreshes at
     * once.
     */
    private long time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        //下载广播
        initReceiver();
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        radioGroup = findViewById(R.id.radio_group1);
        //在线视频
        radio1 = findViewById(R.id.radio1);
        //短视频
        radio2 = findViewById(R.id.radio2);
        radio3 = findViewById(R.id.radio3);
        //FM电台
        radio4 = findViewById(R.id.radio4);
        //设置
        radio6 = findViewById(R.id.radio6);


        radioGroup.setOnCheckedChangeListener(this);
        // Tabs are added in the fixed order ONE, TWO, THREE, FOUR, SIX, but ONE, TWO and FOUR may
        // be skipped, so tab indexes shift; switching therefore goes by tag, not by index.
        mTabHost = getTabHost();
        Intent onLineVideo = getActivityIntent();
        // The online tab needs both the config flag and a non-null intent; getActivityIntent
        // returns null when the config lists no video sources.
        if (AppConfig.isShowOnlineVideo() && onLineVideo != null) {
            mTabHost.addTab(mTabHost.newTabSpec("ONE").setIndicator("ONE").setContent(onLineVideo));
        } else {
            radio1.setVisibility(View.GONE);
        }
        // The short-video tab is added only when this manifest metadata value is non-empty.
        String csj_id = PublicUtil.metadata("CSJ_APPLOG_APPID");
        if (!TextUtils.isEmpty(csj_id)) {
            Intent shortVideo = new Intent(this, ShortVideoActivity.class);
            mTabHost.addTab(mTabHost.newTabSpec("TWO").setIndicator("TWO").setContent(shortVideo));
        } else {
            radio2.setVisibility(View.GONE);
        }
        // THREE and SIX are added unconditionally, so the host never ends up with zero tabs.
        mTabHost.addTab(mTabHost.newTabSpec("THREE").setIndicator("THREE").setContent(new Intent(context, HomePageActivity.class)));


        if (AppConfig.isShowOnlineVideo()) {
            Intent onLineFm = new Intent(this, FmActivity.class);
            mTabHost.addTab(mTabHost.newTabSpec("FOUR").setIndicator("FOUR").setContent(onLineFm));
        } else {
            radio4.setVisibility(View.GONE);
        }
        mTabHost.addTab(mTabHost.newTabSpec("SIX").setIndicator("SIX").setContent(new Intent(this, SettingActivity.class)));
        // Index 0 is whichever tab was added first. For example, with online video off and no
        // metadata id, that is THREE.
        mTabHost.setCurrentTab(0);

        // Checks the radio that matches that first tab, using the same conditions as above;
        // checking it fires onCheckedChanged, which selects the tab by tag.
        if (AppConfig.isShowOnlineVideo() && onLineVideo != null) {
            radio1.setChecked(true);
        } else if (!TextUtils.isEmpty(csj_id)) {
            radio2.setChecked(true);
        } else {
            radio3.setChecked(true);
        }

    }


    /**
     * 获取在线视频
     *
     * @return intent
     */
    private Intent getActivityIntent() {
        // Picks the first source whose platform is "leshi". Otherwise it falls back to the first
        // source in the list, with the generic icon and color.
        OnlineVideoInfo info = null;
        for (VideoBean videoBean : AppConfig.videoBeans) {
            if (videoBean.platform.equals("leshi")) {
                info = new OnlineVideoInfo(R.drawable.online_leshi, "乐视", R.drawable.online_leshi_content, context.getResources().getColor(
                        R.color.leshi_color), videoBean.platform, videoBean.name);
                break;
            }
        }
        if (info == null) {
            if (AppConfig.videoBeans.isEmpty()) {
                return null;
            }
            info = new OnlineVideoInfo(R.drawable.icon, AppConfig.videoBeans.get(0).name, R.drawable.icon, context.getResources().getColor(
                    R.color.youku_color), AppConfig.videoBeans.get(0).platform, AppConfig.videoBeans.get(0).name);
        }
        return jumpVideo(info.getName(), info.getPlatform(), info.getContentDrawable(), info.getThemeColor(), info.getTitle());
    }


    /**
     * Only builds the Intent; the tab host starts it as the tab's content.
     */
    private Intent jumpVideo(String type, String platform, int logo, int color, String title) {
        Intent intent = new Intent(context, OnlineVideoContentActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_PLATFORM", platform);
        intent.putExtra("EXTRA_LOGO", logo);
        intent.putExtra("EXTRA_COLOR", color);
        intent.putExtra("EXTRA_TITLE", title);
        return intent;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to the tag given to that tab in initView; unknown ids are ignored.
        switch (checkedId) {
            case R.id.radio1:
                mTabHost.setCurrentTabByTag("ONE");
                radio1.setChecked(true);
                break;
            case R.id.radio2: {
                mTabHost.setCurrentTabByTag("TWO");
                radio2.setChecked(true);
            }
            break;
            case R.id.radio3: {
                mTabHost.setCurrentTabByTag("THREE");
                radio3.setChecked(true);
            }
            break;
            case R.id.radio4: {
                mTabHost.setCurrentTabByTag("FOUR");
                radio4.setChecked(true);
            }
            break;
            case R.id.radio6: {
                mTabHost.setCurrentTabByTag("SIX");
                radio6.setChecked(true);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //每三分钟更新一次广告
        if (System.currentTimeMillis() - time >= 3 * 60 * 1000) {
            time = System.currentTimeMillis();
            ADControl.update(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReceiver();
    }

    /**
     * 增加后台下载广播
     */
    private void initReceiver() {
        receiver = new DownLoadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.duoduoapp.nbplayer.ACTION_DOWNLOAD");
        // From API 33 the receiver is registered with the not-exported flag, so only broadcasts
        // from this app reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 移除广播
     */
    private void removeReceiver() {
        // The null check and reset make a second call a no-op instead of unregistering an already
        // removed receiver, which would throw.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 开始下载service
     */
    static class DownLoadReceiver extends BroadcastReceiver {

        /**
         * Copies the download type and the serialized list of download entries from the broadcast
         * into an explicit Intent for UnusedDownLoadService, then starts it; a null intent is
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            ArrayList downLoadInfos = (ArrayList) intent.getSerializableExtra("EXTRA_DOWNINFO");
            Intent downLoadIntent = new Intent();
            downLoadIntent.setClass(context, UnusedDownLoadService.class);
            // Bundle.getInt yields 0 when the broadcast carries no such int extra.
            downLoadIntent.putExtra("EXTRA_TYPE", intent.getExtras().getInt("EXTRA_TYPE"));
            downLoadIntent.putExtra("EXTRA_DOWNINFO", downLoadInfos);
            context.startService(downLoadIntent);
        }

    }
}
