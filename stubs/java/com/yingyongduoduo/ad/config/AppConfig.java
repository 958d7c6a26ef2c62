/*
 * Stand-in for the in-house ad SDK's remote configuration: loads the online-video platforms, the
 * self-promoted apps and the switches from the address of the AD_CONFIG_URL setting.
 */
package com.yingyongduoduo.ad.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.yingyongduoduo.ad.bean.ADBean;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.media.MediaInitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AppConfig {
    public static List<VideoBean> videoBeans = new ArrayList<>();
    public static List<ADBean> selfadBeans = new ArrayList<>();
    private static Config config = new Config();

    private static class Config {
        List<VideoBean> videoBeans = new ArrayList<>();
        List<ADBean> selfadBeans = new ArrayList<>();
        boolean isShowOnlineVideo;
        boolean isShowSelfAD;
        boolean isShowDs;
        boolean isShowKP;
    }

    /** Blocking: call it off the main thread. A failed load leaves empty lists and every switch off. */
    public static void Init(Context context, String application) {
        Config loaded;
        try {
            String url = Uri.parse(PublicUtil.metadata("AD_CONFIG_URL")).buildUpon()
                    .appendQueryParameter("application", application).build().toString();
            loaded = Objects.requireNonNull(GsonUtil.fromJson(HttpUtils.request(url, null), Config.class));
        } catch (Exception e) {
            Log.e("AppConfig", "配置加载失败", e);
            loaded = new Config();
        }
        config = loaded;
        videoBeans = loaded.videoBeans;
        selfadBeans = loaded.selfadBeans;
    }

    /** Starts the short-video SDK when the app has its id (CSJ_APPLOG_APPID). */
    public static void initCSJVideoAppLog(Context context) {
        String appId = PublicUtil.metadata("CSJ_APPLOG_APPID");
        if (!TextUtils.isEmpty(appId)) {
            MediaInitHelper.initDP(context, appId);
        }
    }

    public static boolean isShowOnlineVideo() {
        return config.isShowOnlineVideo;
    }

    public static boolean isShowSelfAD() {
        return config.isShowSelfAD;
    }

    public static boolean isShowDs() {
        return config.isShowDs;
    }

    public static boolean isShowKP() {
        return config.isShowKP;
    }
}
