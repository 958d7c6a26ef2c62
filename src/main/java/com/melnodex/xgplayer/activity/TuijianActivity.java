/*
 * Recommended-apps list built from AppConfig.selfadBeans, ordered by install state and refreshed
 * whenever a package is added or removed. onCreate registers a package receiver and starts a
 * rebuild. Each rebuild runs on a single-thread executor and passes a copy of the ordered list to
 * uiHandler, which copies it into the adapter's list on the main thread. The adapter wraps
 * adapterBeans, so that list is only emptied and refilled, never reassigned. onDestroy unregisters
 * the receiver and shuts the executor down.
 */
package com.melnodex.xgplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.adapter.TuijianAppAdapter;
import com.melnodex.xgplayer.bean.MediaDataListBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.utils.PackageUtil;
import com.yingyongduoduo.ad.bean.ADBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TuijianActivity extends BaseActivity implements IData {

    /**
     * Message code a rebuild uses to hand its finished list to uiHandler.
     */
    private static final int SUCCESS = 1000;
    private ListView listView;
    private TuijianAppAdapter adapter;
    /**
     * With one thread, rebuilds run one after another, so two of them never clear and fill
     * tuijianBeans at the same time.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * tuijianBeans is filled only on the worker thread; adapterBeans is the list the adapter reads
     * on the UI thread.
     */
    private List<ADBean> tuijianBeans = new ArrayList<>();
    private List<ADBean> adapterBeans = new ArrayList<>();

    private PackageBroadcast packageBroadcast;

    /**
     * Created during activity construction on the main thread, so messages are handled on the main
     * looper.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                if (adapter != null) {
                    if (tuijianBeans != null) {
                        // Emptied and refilled in place, because the adapter keeps a reference to
                        // this exact list object.
                        adapterBeans.clear();
                        adapterBeans.addAll((List<ADBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    private boolean isShowPop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadcast();
        initData();
        Map<String, String> map = new HashMap<>();
        map.put("showAsView","精品推荐");
    }

    private void initBroadcast() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        //监听安装和卸载
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry package: data, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("package");
        packageBroadcast = new PackageBroadcast();
        context.registerReceiver(packageBroadcast, intentFilter);
    }

    private void removeBroadcast() {
        // The null check plus the reset below make a second call a no-op instead of an unregister
        // of an unknown receiver.
        if (packageBroadcast != null) {
            context.unregisterReceiver(packageBroadcast);
            packageBroadcast = null;
        }
    }

    class PackageBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Log.d("tt", intent.getAction());
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                Log.d("tt", "android.intent.action.PACKAGE_ADDED");
                // Any install or uninstall triggers a full rebuild, so install flags and ordering
                // stay current.
                initData();
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                Log.d("tt", "android.intent.action.PACKAGE_REMOVED");
                initData();
            }
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.llReturn).setOnClickListener(v -> finish());
        findViewById(R.id.tvGiveReward).setOnClickListener(v -> startActivity(new Intent(context, SearchPayVipActivity.class)));
        listView = findViewById(R.id.listView);
        adapter = new TuijianAppAdapter(context, this, adapterBeans);
        listView.setAdapter(adapter);
    }

    private void initData() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                tuijianBeans.clear();
                List<ADBean> uninstalledBeans = new ArrayList<>();
                List<ADBean> installedBeans = new ArrayList<>();
                List<ADBean> otherBeans = new ArrayList<>();
                if (AppConfig.selfadBeans != null && AppConfig.selfadBeans.size() > 0) {
                    for (int i = 0; i < AppConfig.selfadBeans.size(); i++) {
                        ADBean adBean = AppConfig.selfadBeans.get(i);
                        // Only ad_type 1 entries are checked against installed packages; every
                        // other type goes to otherBeans unchecked.
                        if (adBean.getAd_type() == 1) {
                            boolean isInstalled = PackageUtil.isInstallApp(TuijianActivity.this.context, adBean.getAd_packagename());
                            // Writes the install state onto the bean object held in
                            // AppConfig.selfadBeans, not onto a copy.
                            adBean.setAd_have(isInstalled);
                            if (isInstalled) {
                                installedBeans.add(adBean);
                            } else {
                                uninstalledBeans.add(adBean);

                            }
                        } else {
                            otherBeans.add(adBean);
                        }
                    }
                }
                // Order is uninstalled, then other types, then installed, and each group keeps its
                // source order; e.g. [A installed, B other, C uninstalled] becomes [C, B, A].
                if (uninstalledBeans.size() > 0) {
                    tuijianBeans.addAll(uninstalledBeans);
                }
                if (otherBeans.size() > 0) {
                    tuijianBeans.addAll(otherBeans);
                }
                if (installedBeans.size() > 0) {
                    tuijianBeans.addAll(installedBeans);
                }
                // Sent even when the list is empty, so the adapter is cleared too. It carries a
                // copy, as the next rebuild clears tuijianBeans while the UI may still copy it.
                uiHandler.obtainMessage(SUCCESS, new ArrayList<>(tuijianBeans)).sendToTarget();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad is requested again each time the screen returns.
        LinearLayout container = findViewById(R.id.AdLinearLayout);
        adControl.showAd(container,this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeBroadcast();
        // shutdown still lets an already queued rebuild finish but rejects new ones, so a late
        // broadcast cannot schedule work after this point.
        executorService.shutdown();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_tuijian;
    }

    interface TuijianListener {
        void click(int postion, MediaDataListBean dataBean);
    }
}
