/*
 * Runs the splash screen. On first launch it shows a protocol dialog and waits for consent, then
 * initializes the media player, analytics and crash reporting, and loads ad configuration on a
 * background thread. After that it either shows a splash ad or logs in directly. A ten-second
 * timer is a fallback in case nothing else moves the screen on. Every path ends in login(), which
 * is guarded by isToMain so it runs once: it logs in with cached credentials if there are any,
 * then opens MainActivity and finishes.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.dialog.FirstProtocolDialog;
import com.melnodex.xgplayer.download.DownLoaderClass;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.interfaces.ADListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 开屏广告
 */
public class WelcomeActivity extends BaseActivity implements IData {

    /**
     * One background thread serves both the ad-config load and the login request, so these tasks
     * run in the order they were submitted.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Format template that onAdTick fills with the remaining whole seconds.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Set on the first call to login(). Later calls from the timer, the ad callbacks or onResume
     * return early, so the app navigates to the main screen only once.
     */
    private boolean isToMain;
    private Disposable disposable;
    private TextView skip_view;
    /**
     * Set when the ad is clicked. After that, onAdDismissed does not log in; onResume does it once
     * the user comes back.
     */
    private boolean isClickAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Finishing here means Back from the main screen does not return to the splash.
     */
    private void jump() {
        startActivity(new Intent(this,MainActivity.class ));
        finish();
    }


    @Override
    protected void initView() {
        // Resets the shared ADControl.lastshowadTime field to zero before any ad is requested.
        ADControl.lastshowadTime = 0;
        skip_view = findViewById(R.id.skip_view);
        TextView tvAppName =findViewById(R.id.tvAppName);
        // 主页上的APP名称
        try {
            tvAppName.setText(PublicUtil.getAppName());
            ((ImageView) findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeUtil.init(context);
        DownLoaderClass.getInstance(context).stopAll();
        initProtocol();
    }

    private void initProtocol() {
        PreferenceUtils preferenceUtils = new PreferenceUtils(this);
        // Stays false until onConsent stores true, so the dialog appears on every launch until the
        // user accepts.
        boolean isAgree = preferenceUtils.getBooleanPreference("IS_CONFIRM_PROTOCOL", false);//协议是否同意，默认为否
        if (!isAgree) {
            FirstProtocolDialog privacyDialog = new FirstProtocolDialog(context);
            privacyDialog.setListener(new FirstProtocolDialog.ProtocolClickListener() {
                @Override
                public void onReject() {
                    // Rejecting closes the screen, and none of the SDKs or the login are
                    // initialized.
                    finish();

                }

                @Override
                public void onConsent() {
                    // The flag is saved before initData, so the next launch skips the dialog; the
                    // grouping setup runs only on this first consent.
                    new PreferenceUtils(context).setBooleanPreference("IS_CONFIRM_PROTOCOL", true);
                    DBHelper.getInstance(context).initGrouping();
                    initData();
                }
            });
            privacyDialog.show();
        } else {
            initData();
        }
    }

    private void initData() {
        countDownInMain();
        initBaiduPlayer();
        initUmeng(context);
        initBugly(context);
        // AppConfig.Init runs off the main thread. The steps after it are posted back to the UI
        // thread because they touch views and show the ad.
        executorService.execute(() -> {
            AppConfig.Init(context,new BaseDto().application);
            runOnUiThread(() -> {
                AppConfig.initCSJVideoAppLog(context);
                UnusedDownLoadService.ReInitDataHelper(context);
                DataHelper.getInstance(context);
                // When the splash ad is enabled, the listener callbacks decide when to log in.
                // Otherwise login happens at once, and the ten-second timer is still running as a
                // backstop.
                if (AppConfig.isShowKP()) {
                    adControl.showKp(this, findViewById(R.id.adsRl), null, listener);
                } else {
                    login();
                }
            });
        });
    }

    private void initBaiduPlayer() {
        //百度播放器
        BDCloudMediaPlayer.setAppId(PublicUtil.metadata("BAIDUPLAY_APPID"));
        BDCloudMediaPlayer.setAK(PublicUtil.metadata("BAIDUPLAY_AK"));

    }


    /**
     * 10秒之后主动进入首页面
     */
    private void countDownInMain() {
        // interval first emits after 10 s. The subscriber disposes the subscription straight away,
        // so this acts as a one-shot timeout. onAdPresent cancels it when an ad appears.
        disposable = Flowable.interval(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        cancelCountDown();
                        login();
                    }
                });

    }


    /**
     * 取消倒计时任务
     */
    private void cancelCountDown() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * 初始化友盟
     *
     * @param context c
     */
    private void initUmeng(Context context) {
        String channel = PublicUtil.metadata("UMENG_CHANNEL");
        // A channel value of "360" is passed on as "c360"; initBugly applies the same mapping.
        if ("360".equals(channel)) {
            channel = "c360";
        }
        UMConfigure.init(context, PublicUtil.metadata("UMENG_APPKEY"), channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // 关闭debug日志打印
        UMConfigure.setLogEnabled(false);
    }


    /**
     * 初始化bugly
     *
     * @param context c
     */
    private void initBugly(Context context) {
        String channel = PublicUtil.metadata("UMENG_CHANNEL");
        if ("360".equals(channel)) {
            channel = "c360";
        }
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        strategy.setAppPackageName(context.getPackageName());
        // Crash reports are uploaded only from the main process, that is, when the process name
        // equals the package name, or when the name cannot be read (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }



    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Reads /proc/<pid>/cmdline and returns its first line, trimmed. Any error yields
            // null, and the reader is closed in finally either way.
            reader = new BufferedReader(new FileReader(String.format("/proc/%s/cmdline", pid)));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    private void login() {
        if (isToMain) {
            return;
        }
        isToMain = true;
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        // If either cached credential is empty, the network call is skipped and the app goes
        // straight to the main screen.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            jump();
            return;
        }
        executorService.execute(() -> {
            // Blocking login call on the executor thread, with the result handled on the UI
            // thread. On success, the credentials and login data are cached; on failure, the
            // server message is toasted. Both cases then call jump().
            DataResponse<LoginVO> dataResponse = HttpUtils.getService(CommonApiService.class).login(new RegisterUserDto(userName, password));
            runOnUiThread(() -> {
                if (dataResponse.success()) {
                    CacheUtils.setUserNamePassword(userName, password);
                    CacheUtils.setLoginData(dataResponse.getData());
                } else {
                    ToastUtil.show(context, dataResponse.getMessage());
                }
                jump();
            });

        });
    }

    ADListener listener = new ADListener() {
        @Override
        public void onAdDismissed() {
            Log.i("RSplashActivity", "onAdDismissed");
            // After a click, the login is deferred to onResume, when the user returns from the
            // ad's target.
            if (!isClickAd) {
                login();
            }
        }

        @Override
        public void onAdFailed(String message) {
            Log.i("RSplashActivity", message);

            // Hides the ad container, shows the bottom layout instead, and logs in immediately.
            findViewById(R.id.adsRl).setVisibility(View.INVISIBLE);
            findViewById(R.id.lyt_bottom).setVisibility(View.VISIBLE);
            login();
        }

        @Override
        public void onAdPresent() {
            Log.i("RSplashActivity", "onAdPresent");
            // Once an ad is showing, the ten-second fallback is cancelled, so the ad's own timing
            // controls when the screen moves on.
            cancelCountDown();
        }

        @Override
        public void onAdClick() {
            Log.i("RSplashActivity", "onAdClick");
            isClickAd = true;
        }

        @Override
        public void onAdTick(long millisUntilFinished) {
            // Rounds to the nearest second; for example, 2600 ms gives 2.6, which rounds to 3 and
            // displays "点击跳过 3".
            skip_view.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after an ad click is the point where login continues.
        if (isClickAd) {
            login();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the timer stops it from calling login() after the activity has been destroyed.
        cancelCountDown();
        super.onDestroy();
    }
}
