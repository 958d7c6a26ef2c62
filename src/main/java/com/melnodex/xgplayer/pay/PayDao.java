/*
 * A singleton for the payment step. setActivity must be called before pay. pay passes the order
 * number to AppPayClient, blocks until it answers, then posts a PayEvent that is true with a done
 * message only for RESULT_SUCCESS, and false with a cancelled message otherwise.
 */
package com.melnodex.xgplayer.pay;

import android.app.Activity;

import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;

import billing.AppPayClient;
import de.greenrobot.event.EventBus;

/**
 * 支付步骤：持有发起支付的界面，把订单交给支付客户端，以 PayEvent 报告结果。
 */
public class PayDao {
    private static final PayDao instance = new PayDao();
    private Activity activity;

    public static PayDao getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    //在子线程调用：支付客户端会阻塞到用户完成或取消支付
    public void pay(OrderVO order) {
        boolean finished = AppPayClient.RESULT_SUCCESS.equals(AppPayClient.pay(activity, order.getOrderNo()));
        EventBus.getDefault().post(new PayEvent(finished, order.getOrderNo(), finished ? "支付完成" : "支付已取消"));
    }
}
