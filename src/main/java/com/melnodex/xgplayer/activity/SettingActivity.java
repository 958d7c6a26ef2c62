/*
 * Settings screen that links each row to another screen or action and keeps the account rows in
 * step with the cached login state. initView registers with EventBus and binds the views before it
 * calls initLoginInfo and setOnclick, because both use those views. Order restore runs its network
 * call on a background executor and applies the result on the UI thread. Account deletion sends
 * its request through LoginInterfaces, and its reply is handled in deleteAccountBus when a
 * DeleteAccountResponse is posted. The password dialog is kept in a field between the request and
 * that event. Logout, deletion and login events all redraw the rows through initLoginInfo.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.dialog.DialogInputPassword;
import com.melnodex.xgplayer.dialog.DialogRegainVip;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.ds.DsRankingActivity;
import com.melnodex.xgplayer.eventbus.LoginEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.DeleteAccountResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.DeleteUserBySelfDto;
import com.melnodex.xgplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.interfaces.LoginInterfaces;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.yingyongduoduo.ad.config.AppConfig;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class SettingActivity extends BaseActivity implements IData {
    private TextView tvUsername;
    private LinearLayout llProtocol;
    private LinearLayout la_cai;
    private LinearLayout dashang;
    private LinearLayout dashangRanking;
    private LinearLayout la_tuijian;
    private LinearLayout la_re;

    private View llRegainVip;
    private View llDeleteAccount;
    private View llLogout;
    private DialogInputPassword dialogInputPassword;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; without registration deleteAccountBus and
        // loginBus would never receive events.
        EventBus.getDefault().register(this);

        ((TextView) findViewById(R.id.tvTitle)).setText("设置");
        tvUsername = findViewById(R.id.tvUsername);
        llProtocol = findViewById(R.id.llProtocol);
        la_cai = findViewById(R.id.la_cai);
        dashang = findViewById(R.id.la_dashang);
        dashangRanking = findViewById(R.id.la_dashang_ranking);
        la_tuijian = findViewById(R.id.la_tuijian);//推荐

        la_re = findViewById(R.id.la_re);//清除缓存
        llRegainVip = findViewById(R.id.llRegainVip);
        llDeleteAccount = findViewById(R.id.llDeleteAccount);
        llLogout = findViewById(R.id.llLogout);

        if (AppConfig.isShowSelfAD()){
            la_tuijian.setVisibility(View.GONE);
        }else {
            la_tuijian.setVisibility(View.GONE);
        }

        // Must run after every account row above is bound, since initLoginInfo calls setVisibility
        // on them.
        initLoginInfo();
        setOnclick();
        AddBaiduAd();
    }


    private void setOnclick() {
        // The name row opens login only when logged out; when logged in, a tap does nothing.
        tvUsername.setOnClickListener((v) -> {
            if (!CacheUtils.isLogin()){
                startActivity(new Intent(context,LoginActivity.class));
            }
        });
        llRegainVip.setOnClickListener((v)->{
            new DialogRegainVip(context)
                    .setListener((orderId, dialog)->{
                        // The service call blocks, so it runs on the network executor; the result
                        // is then handed back to the UI thread, because toasts, cache updates and
                        // dialog dismissal happen there.
                        AppExecutors.runNetworkIO(()->{
                            DataResponse response = HttpUtils.getService(CommonApiService.class)
                                    .mergeFeatureFromOrder(new MergeFeatureFromOrderDto(orderId));
                            runOnUiThread(()->{
                                if (response.success() ){
                                    LoginVO loginData = CacheUtils.getLoginData();
                                    // The server's data replaces the cached user features, and the
                                    // updated object is written back so later CacheUtils reads see
                                    // the restored features.
                                    loginData.setUserFeatures((List) response.getData());
                                    CacheUtils.setLoginData(loginData);
                                    ToastUtil.show(context, "恢复成功");
                                    // On failure the dialog stays open with the server message
                                    // shown, so the user can correct the order id and retry.
                                    if (dialog != null){
                                        dialog.dismiss();
                                    }
                                }else {
                                    ToastUtil.show(context, response.getMessage());
                                }
                            });
                        });
                    })
                    .show();
        });
        //关于我们
        findViewById(R.id.llAbout).setOnClickListener(v -> {
            startActivity(new Intent(context, AboutMeActivity.class));
        });
        llProtocol.setOnClickListener(v -> startActivity(new Intent(this, ProtocolActivity.class)));

        findViewById(R.id.llPrivacyProtocol).setOnClickListener(v -> {
            startActivity(new Intent(this, PrivacyProtocolActivity.class));
        });
        //推荐
        la_tuijian.setOnClickListener(v -> {
            Intent intent = new Intent(context, TuijianActivity.class);
            this.context.startActivity(intent);
        });




        // Both reward rows follow the same isShowDs flag, so they are shown or hidden together.
        dashang.setVisibility(AppConfig.isShowDs()?View.VISIBLE: View.GONE);
        dashangRanking.setVisibility(AppConfig.isShowDs()?View.VISIBLE:View.GONE);

        //打赏
        dashang.setOnClickListener(v -> {
            startActivity(new Intent(this, SearchPayVipActivity.class));
        });

        // 打赏排名
        dashangRanking.setOnClickListener(v -> {
            startActivity(new Intent(this, DsRankingActivity.class));
        });

        //反馈意见
        la_cai.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeedbackActivity.class);
            startActivity(intent);
        });

        la_re.setOnClickListener(v -> {
            showProgress();
            // The Handler is created on the UI thread, so the delayed runnable also runs there and
            // may touch the progress view and show a toast. After 1500 ms it hides the progress
            // and reports success.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    ToastUtil.show(context, "清除缓存成功");
                }
            }, 1500);
        });
        llLogout.setOnClickListener(v -> {
            new DialogTextViewBuilder.Builder(
                    context,
                    "退出提示",
                    "是否退出账号？",
                    "是"
            )
            .twoButton("否")
            .listener(new DialogTextViewBuilder.ListenerRealize() {
                @Override
                public void oneClick() {
                    super.oneClick();
                    // oneClick is the first button ("是"); the "否" button only closes the dialog.
                    SettingActivity.this.exitLogin();
                }
            })
            .build(false);
        });
        // Deletion takes two steps: a confirmation dialog, then a password dialog whose input goes
        // to requestApi.
        llDeleteAccount.setOnClickListener(v -> {
            new DialogTextViewBuilder.Builder(
                    context,
                    "注销账号提示",
                    "注销账号后，该账号的所有信息将被永久删除，所有数据不再保存且不能恢复，请您谨慎操作！",
                    "确定注销"
            )
            .twoButton("取消注销")
            .listener(new DialogTextViewBuilder.ListenerRealize() {
                @Override
                public void oneClick() {
                    super.oneClick();
                    new DialogInputPassword(context)
                            .setListener((password, dialog) -> {
                                requestApi(password, dialog);
                            })
                            .show();
                }
            })
            .build(false);
        });

    }

    /**
     * Clears the login through CacheUtils, then redraws, so the name shows "注册/登录" again and the
     * logout and delete rows hide.
     */
    final void exitLogin(){
        CacheUtils.exitLogin();
        initLoginInfo();

    }

    /**
     * Nothing is returned here. The dialog is stored so that deleteAccountBus can dismiss it once
     * the reply arrives.
     */
    final void requestApi(String password,DialogInputPassword dialog) {
        this.dialogInputPassword = dialog;
        LoginInterfaces.deleteAccount(new DeleteUserBySelfDto(password));
    }

    /**
     * Runs on the main thread, so the toast and dialog work is safe to do here. On failure the
     * password dialog stays open with the server message, so the user can re-enter the password.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void deleteAccountBus(DeleteAccountResponse response) {
        if (response.success()) {
            if (dialogInputPassword != null){
                dialogInputPassword.dismiss();
            }
            ToastUtil.show(context, "注销账号成功！");
            exitLogin();
        }else {
            ToastUtil.show(context, response.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginBus(LoginEvent event){
        initLoginInfo();
    }

    private void initLoginInfo(){
        boolean isLogin = CacheUtils.isLogin();
        // getLoginData is read only in the logged-in branch; when logged out a fixed prompt is
        // shown instead.
        tvUsername.setText( isLogin ? CacheUtils.getLoginData().getUserName():"注册/登录" );
        llLogout.setVisibility( isLogin ? View.VISIBLE:View.GONE );
        llDeleteAccount.setVisibility( isLogin ? View.VISIBLE:View.GONE );
        llRegainVip.setVisibility(isLogin ? View.VISIBLE:View.GONE);
        llRegainVip.setVisibility(View.GONE);
    }

    private void AddBaiduAd(){
        LinearLayout container = findViewById(R.id.baiduad);
        adControl.showAd(container,this);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation and never simply closes this screen.
        exitAppProject();
    }
    private void exitAppProject() {
        new DialogTextViewBuilder.Builder(
                context,
                "退出提示",
                "是否该退出应用？",
                "是"
        )
        .twoButton("否")
        .listener(new DialogTextViewBuilder.ListenerRealize() {
            @Override
            public void oneClick() {
                super.oneClick();
                // Confirming ends the whole process, not just this activity.
                SettingActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        })
        .build(false);

        // Called right after the dialog is built, so it runs whether or not the user confirms.
        adControl.showCpContent(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }
}
