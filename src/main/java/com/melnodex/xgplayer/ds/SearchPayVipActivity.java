/*
 * Lets a logged-in user pick a product and pay for it, then waits for the server to confirm the
 * order before updating the cached login data. EventBus drives the flow: judgeLogin either asks
 * the user to log in or requests products, and PayVipBus fills the list. payVip then starts an app
 * payment, payEvent starts order polling on a network thread, and payResultEvent shows the
 * outcome. The polling loop and onDestroy share the shouldLoading flag. A second path restores
 * features from an order number typed into a dialog.
 */
package com.melnodex.xgplayer.ds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivity;
import com.melnodex.xgplayer.activity.LoginActivity;
import com.melnodex.xgplayer.dialog.DialogRegainVip;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.ds.adapter.SearchItemAdapter;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.NetStatusUtils;
import com.melnodex.xgplayer.eventbus.LoginEvent;
import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.eventbus.PayResultEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.PayDao;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.DashangDto;
import com.melnodex.xgplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;
import com.melnodex.xgplayer.pay.interfaces.PayInterface;
import com.melnodex.xgplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchPayVipActivity extends BaseActivity implements View.OnClickListener {
    private View wechatPay;
    private View alipay;
    private ListView listView;
    private SearchItemAdapter searchPayAdapter;
    private ProductVO currentBean = new ProductVO();
    private Button payButton;
    private List<ProductVO> list;
    /**
     * Written by the UI thread and read by the polling network thread, hence the atomic type; it
     * is true only while getOrderStatus's loop should keep going.
     */
    private final AtomicBoolean shouldLoading = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to come before judgeLogin, because the product list and the login and
        // payment results reach this object as events.
        EventBus.getDefault().register(this);
        initView();
        judgeLogin();
    }

    /**
     * Runs at start, after every LoginEvent and from payVip, so a login finished on LoginActivity
     * leads straight into loading products.
     */
    private void judgeLogin() {
        if (!CacheUtils.isLogin()) {
            //未登录
            loginTip();
        } else {
            getPayVipList();
        }
    }

    private void loginTip() {
        new DialogTextViewBuilder.Builder(context, "温馨提示", "当前页面需要登录才能操作，请您先登录", "登录")
                .isCancelable()
                .twoButton("退出")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        //跳转登录界面
                        startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void twoClick() {
                        //退出
                        finish();
                    }
                }).build(false);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginBus(LoginEvent loginEvent) {
        judgeLogin();
    }

    @Override
    protected void initView() {
        setTitle("开通授权功能");
        wechatPay = findViewById(R.id.wechatPay);
        alipay = findViewById(R.id.alipay);
        listView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
        findViewById(R.id.btnRegainVip).setOnClickListener(this);
    }

    /**
     * The progress shown here is hidden by PayVipBus when the list event arrives.
     */
    private void getPayVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    /**
     * EventBus matches events by runtime class, so any List posted on the bus reaches this method
     * whatever its elements are. A null or empty list disables the pay button and offers a retry.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void PayVipBus(List<ProductVO> items) {
        hideProgress();
        if (items == null || items.size() == 0) {
            //初始化列表数据失败
            notDataHint();
            return;
        }
        payButton.setClickable(true);
        list = items;
        initAdapter();
    }

    //提示初始化数据失败
    private void notDataHint() {
        payButton.setClickable(false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", (di, i) -> {
                    getPayVipList();
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initAdapter() {
        searchPayAdapter = new SearchItemAdapter(this, list);
        listView.setAdapter(searchPayAdapter);
        // The first product is preselected; setChecked returns that same ProductVO, so currentBean
        // points at the list item itself.
        if (list != null && list.size() > 0) {
            currentBean = list.get(0).setChecked(true);
            payButton.setText("开通权限 ￥" + currentBean.getPrice());
        }
        searchPayAdapter.setOnDashangListener(new SearchItemAdapter.OnDashangListener() {

            @Override
            public void onItemClick(ProductVO productVO) {
                // Comparing by identity leaves only the tapped item checked. currentBean then
                // supplies the price and sku in payVip, unless the adapter reports isOtherPay.
                for (ProductVO item : list) {
                    item.setChecked(item == productVO);
                }
                currentBean = productVO;
                searchPayAdapter.notifyDataSetChanged();
            }
        });
        searchPayAdapter.setMoneyChangListener(new SearchItemAdapter.OnDashangMoneyChangListener() {

            @Override
            public void onChangMoney(BigDecimal tempMoney) {
                // Besides the first load, only this callback changes the button label; selecting
                // an item in onItemClick does not.
                payButton.setText("开通授权 ￥" + tempMoney);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_search_pay_vip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                payVip();
                break;
            case R.id.btnRegainVip:
                regainVip();
                break;
        }
    }

    private void regainVip() {
        new DialogRegainVip(context)
                .setListener((orderNo, dialog) ->
                        AppExecutors.runNetworkIO(() -> {
                            // The merge request runs on a network thread and its result is handled
                            // on the UI thread. On success the returned features overwrite those
                            // in the cached login data, and the posted PayResultEvent makes
                            // payResultEvent show the success dialog. On failure only a toast
                            // appears and the dialog stays open for another order number.
                            DataResponse response = HttpUtils.getService(CommonApiService.class)
                                    .mergeFeatureFromOrder(new MergeFeatureFromOrderDto(orderNo));
                            runOnUiThread(() -> {
                                if (response.success()) {
                                    LoginVO loginData = CacheUtils.getLoginData();
                                    loginData.setUserFeatures((List<UserFeatureVO>) response.getData());
                                    CacheUtils.setLoginData(loginData);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                                } else {
                                    ToastUtil.show(context, response.getMessage());
                                }
                            });
                        })).show();
    }

    private void payVip() {
        // A network state of 0 is treated as no connection, and nothing is sent.
        if (NetStatusUtils.getNetworkState(this) == 0) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CacheUtils.isLogin()) {
            //未登录
            judgeLogin();
            return;
        }
        if (list == null || list.size() == 0) {
            //初始化列表数据失败
            notDataHint();
            return;
        }
        // In the adapter's isOtherPay mode, both price and sku come from the last entry of the
        // adapter's list; otherwise both come from currentBean. A price at or below zero is turned
        // away with a prompt.
        BigDecimal amount = searchPayAdapter.isOtherPay() ? ((ProductVO) searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1)).getPrice() : currentBean.getPrice();
        String sku = searchPayAdapter.isOtherPay() ? ((ProductVO) searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1)).getSku() : currentBean.getSku();
        if (amount.compareTo(BigDecimal.ZERO)<=0) {
            Toast.makeText(this, "请选择会员", Toast.LENGTH_SHORT).show();
            return;
        }
        // Always asks for an app Alipay payment, with an empty DashangDto as the extra JSON; the
        // outcome comes back as a PayEvent handled by payEvent.
        PayInterface.pay(this, sku, amount, PayTypeEnum.ALIPAY_APP, GsonUtil.toJson(new DashangDto()), "");
    }

    @Override
    public void onDestroy() {
        // Clears the activity that PayDao holds, so it stops pointing at this screen once it is
        // destroyed.
        PayDao.getInstance().setActivity(null);
        EventBus.getDefault().unregister(this);
        // Ends order polling, which would otherwise go on after the screen is gone.
        shouldLoading.set(false);
        super.onDestroy();
    }

    /**
     * Both success and failure messages use this dialog, and its only button sets RESULT_OK and
     * finishes, whatever the message says.
     */
    private void showPaySuccessDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (di, i) -> {
                    setResult(Activity.RESULT_OK);
                    this.finish();
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        // Only a successful PayEvent leads to polling, using the order number it carries.
        if (payEvent.isSucceed()) {
            getOrderStatus(payEvent.getOrderNo());
        } else {
            ToastUtil.show(context, payEvent.getMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        // Hides the progress that getOrderStatus showed; a null event is reported as a sync
        // failure.
        hideProgress();
        if (event != null) {
            if (event.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", event.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新打开APP");
        }
    }

    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        // Set before the task is submitted, so the loop's first check already sees true.
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService commonApiService = HttpUtils.getService(CommonApiService.class);
            // Only PAID, REFUNDED and CLOSED clear the flag and end the loop. PENDING and an
            // unsuccessful response wait 3 seconds before the next request.
            while (shouldLoading.get()) {
                DataResponse<OrderVO> orderVOData = commonApiService.orderStatus(new OrderStatusDto(orderNo));
                if (orderVOData.success()) {
                    switch (orderVOData.getData().getPayStatus()) {
                        case PENDING:
                            // An interrupt is only printed, so the loop keeps running while the
                            // flag stays true.
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            // The flag is cleared first, so the loop ends after this pass whether
                            // or not the feature fetch succeeds. On success the fetched features
                            // replace the cached ones before the success event is posted.
                            shouldLoading.set(false);
                            DataResponse<List<UserFeatureVO>> userFeaturesData = commonApiService.userFeatures(new BaseDto());
                            if (userFeaturesData.success()) {
                                LoginVO loginData = CacheUtils.getLoginData();
                                loginData.setUserFeatures(userFeaturesData.getData());
                                CacheUtils.setLoginData(loginData);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                        default:
                            break;
                    }
                } else {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
