/*
 * Shows whether the device is on Wi-Fi and lets the user start or stop an FTP server whose address
 * can be entered on a computer. A button click, once storage permission is granted, sends a start
 * or stop broadcast, and this screen registers a RequestStartStopReceiver for those actions. The
 * server's STARTED, STOPPED and FAILEDTOSTART broadcasts come back to mFsActionsReceiver, which
 * refreshes the address and button through updateRunningState. Every receiver here is registered
 * in onResume and removed in onPause, so start and stop requests are handled only while the screen
 * is resumed.
 */
package com.melnodex.xgplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.PermissionUtils;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.ppareit.swiftp.FtpService;
import com.ppareit.swiftp.FtpSettings;
import com.ppareit.swiftp.RequestStartStopReceiver;

import java.net.InetAddress;
import java.util.List;

public class FtpShareActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView tvWifiStatus;
    private TextView tvSignalOrigin;
    private TextView tvAddress;
    private TextView tvHint;
    private Button btnConnectWifi;

    /**
     * Set true by showRun. Set false by showStop when on Wi-Fi and by wifiReceiver on disconnect.
     * startFtp reads it to decide whether the next click starts or stops the server.
     */
    private boolean isFtpStart = false;
    private ImageView ivWifiStatus;
    private WifiManager wifiManager;
    /**
     * A new instance is created on each resume, so onPause always unregisters the one registered
     * last.
     */
    private RequestStartStopReceiver receiver;

    BroadcastReceiver mFsActionsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The shared filter also brings connectivity changes, which are wifiReceiver's.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                return;
            }
            // Every status broadcast dismisses the progress dialog that startServer opened,
            // whether the server started, stopped or failed.
            hideProgress();
            updateRunningState();
            if (intent.getAction().equals("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART")) {
                ToastUtil.show(context, "服务启动失败");
                // After a failed start, showStop resets the button and flag so the next click
                // tries to start again.
                showStop();
            }
        }
    };

    @Override
    protected void initView() {
        tvWifiStatus = findViewById(R.id.tvWifiStatus);
        tvSignalOrigin = findViewById(R.id.tvSignalOrigin);
        tvAddress = findViewById(R.id.tvAddress);
        tvHint = findViewById(R.id.tvHint);
        btnConnectWifi = findViewById(R.id.btnConnectWifi);
        ivWifiStatus = findViewById(R.id.ivWifiStatus);
        btnConnectWifi.setOnClickListener(this);

        // The first state is chosen from the active network type, before any connectivity
        // broadcast arrives.
        if (isWifi(context)) {
            connectWifi();
        } else {
            noConnectWifi();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("WIFI共享");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConnectWifi) {
            // The server is toggled only after read/write permission is granted. A refusal leaves
            // everything unchanged.
            PermissionUtils.requestPermission(this, new PermissionUtils.OnGrantedListener() {
                                                  @Override
                                                  public void onReject() {
                                                  }

                                                  @Override
                                                  public void onConsent() {
                                                      startFtp();
                                                  }
                                              }, PermissionUtils.writeReadPermissionDescribe,
                    PermissionUtils.writeReadPermission);
        }

    }

    private void startFtp() {
        // When not running, the server starts on Wi-Fi, and off Wi-Fi the system Wi-Fi settings
        // open instead. When running, it is stopped.
        if (!isFtpStart) {
            if (isWifi(context)) {
                startServer();
            } else {
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
            }

        } else {
            stopServer();
            ToastUtil.show(context, "服务已停止");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout adLayout = findViewById(R.id.ad_layout);
        adControl.showAd(adLayout, this);
        // The screen is refreshed without the "started" toast, because the server may already be
        // running from an earlier visit.
        updateRunningState(false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("be.ppareit.swiftp.FTPSERVER_STARTED");
        intentFilter.addAction("be.ppareit.swiftp.FTPSERVER_STOPPED");
        intentFilter.addAction("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Both receivers share one filter; wifiReceiver acts only on CONNECTIVITY_CHANGE.
        // Registration here must stay paired with the unregister calls in onPause.
        context.registerReceiver(mFsActionsReceiver, intentFilter);
        context.registerReceiver(wifiReceiver, intentFilter);
        // The start/stop receiver is registered with the others, so broadcasts from startServer
        // and stopServer have a target only between onResume and onPause.
        initRequestReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each unregister matches a register in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(mFsActionsReceiver);
        context.unregisterReceiver(wifiReceiver);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }


    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // This checks the Wi-Fi network itself rather than the active network. Losing it
                // switches to the no-Wi-Fi view, stops the server and clears the flag.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo.isConnected()) {
                    connectWifi();
                } else {
                    noConnectWifi();
                    stopServer();
                    isFtpStart = false;
                }
            }
        }

    };


    private void initRequestReceiver() {
        receiver = new RequestStartStopReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("be.ppareit.swiftp.ACTION_START_FTPSERVER");
        filter.addAction("be.ppareit.swiftp.ACTION_STOP_FTPSERVER");
        context.registerReceiver(receiver, filter);
    }

    /**
     * With isHint true a toast announces the start. In every case the button becomes a stop button
     * and the flag is set, but only once views exist.
     */
    private void showRun(boolean isHint) {
        if (btnConnectWifi != null) {
            if (isHint) {
                ToastUtil.show(context, "服务已启动!");

            }
            btnConnectWifi.setText("停止服务");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.colorTheme));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_white_frame_button_selector);
            tvHint.setText("请在电脑的浏览器或者我的电脑中输入上述地址");
            isFtpStart = true;
        }
    }

    private void showStop() {
        if (btnConnectWifi != null) {
            // Off Wi-Fi nothing changes, so the view set by noConnectWifi stays and isFtpStart
            // keeps its value.
            if (isWifi(context)) {
                tvAddress.setText("无地址，暂未启动服务");
                tvAddress.setTextColor(context.getResources().getColor(R.color.gray_text));

                btnConnectWifi.setText("启动服务");
                btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white));
                btnConnectWifi.setBackgroundResource(R.drawable.theme_oval_button_selector);
                tvHint.setText("启动服务后，可以从电脑访问手机文件");
                isFtpStart = false;

            }
        }
    }

    private void startServer() {
        // The dialog stays up until a server status broadcast reaches mFsActionsReceiver.
        showProgress("", "正在开启服务...", true);
        context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_START_FTPSERVER"));

    }

    private void stopServer() {
        // No UI is changed here. The button and address are updated when the STOPPED broadcast
        // comes back.
        context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_STOP_FTPSERVER"));
    }

    private void connectWifi() {
        // The WifiManager is fetched lazily from the application context and kept for
        // getConnectionWifiName.
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (tvSignalOrigin != null && wifiInfo != null) {
            tvWifiStatus.setTextColor(context.getResources().getColor(R.color.text_color));
            tvWifiStatus.setText("已连接");
            String connectionWifiName = getConnectionWifiName();
            tvSignalOrigin.setText(connectionWifiName);
            tvSignalOrigin.setTextColor(context.getResources().getColor(R.color.text_color));
            ivWifiStatus.setImageResource(R.drawable.ic_have_wifi);
            // The address and button are reset only when no server is running. A running server's
            // address is left for updateRunningState to show.
            if (!FtpService.isRunning()) {
                tvAddress.setText("无地址，暂未启动服务");
                tvAddress.setTextColor(context.getResources().getColor(R.color.gray_text));

                btnConnectWifi.setText("启动服务");
                btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white));
                btnConnectWifi.setBackgroundResource(R.drawable.theme_oval_button_selector);
                tvHint.setText("启动服务后，可以从电脑访问手机文件");
            }
        }

    }

    private String getConnectionWifiName() {
        // The current connection's networkId is looked up among the configured networks, and its
        // SSID is returned as stored. The result is an empty string when nothing matches.
        int networkId = wifiManager.getConnectionInfo().getNetworkId();
        List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration wifi : wifiList) {
            if (wifi.networkId == networkId) {
                return wifi.SSID;
            }
        }
        return "";

    }

    private void noConnectWifi() {
        if (tvWifiStatus != null) {
            tvWifiStatus.setText("未连接");
            tvWifiStatus.setTextColor(context.getResources().getColor(R.color.gray_text));
            tvSignalOrigin.setText("无");
            tvSignalOrigin.setTextColor(context.getResources().getColor(R.color.gray_text));
            ivWifiStatus.setImageResource(R.drawable.ic_no_wifi);
            tvAddress.setText("无地址，暂未连接");
            tvAddress.setTextColor(context.getResources().getColor(R.color.gray_text));
            btnConnectWifi.setText("连接WIFI");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white));
            btnConnectWifi.setBackgroundResource(R.drawable.theme_oval_button_selector);
            tvHint.setText("连接你的电脑WIFI后，才能启动服务");
        }
    }


    // 是否wifi是可用的
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // This is true only when an active network exists and its type is Wi-Fi. No active network
        // gives false.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_ftp_share;
    }

    private void updateRunningState() {
        updateRunningState(true);
    }

    private void updateRunningState(boolean showhint) {
        // Both the address and the button state are read from FtpService, not from isFtpStart.
        if (FtpService.isRunning()) {
            InetAddress address = FtpService.getLocalInetAddress();
            // When running without a local address, a toast appears and the UI and flag are left
            // as they were.
            if (address == null) {
                ToastUtil.show(context, "启动失败无法检索URL");
                return;
            }
            String iptext = "ftp://" + address.getHostAddress() + ":"
                    + FtpSettings.getPortNumber() + "/";
            if (tvAddress != null) {
                tvAddress.setTextColor(context.getResources().getColor(R.color.colorTheme));
                tvAddress.setText(iptext);
            }
            showRun(showhint);

        } else {
            showStop();
        }
    }
}
