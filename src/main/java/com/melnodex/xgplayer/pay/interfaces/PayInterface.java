/*
 * Handles the product listing and ordering; both run on the network executor and are answered
 * through the default EventBus. pay first records the Activity in PayDao, then creates the order
 * on the server and on success hands the returned OrderVO to PayDao.pay. Only a failed order
 * creation posts a PayEvent from here.
 */
package com.melnodex.xgplayer.pay.interfaces;

import android.app.Activity;

import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.PayDao;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表与下单支付，结果通过 EventBus 发出。
 */
public class PayInterface {

    //发出商品列表（ArrayList<ProductVO>），失败时发出空列表
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getService(CommonApiService.class).productList(new BaseDto());
            // Subscribers always receive an ArrayList and never null. An empty list means either
            // that the request failed or that there are no products.
            EventBus.getDefault().post(response.success() ? new ArrayList<>(response.getData()) : new ArrayList<ProductVO>());
        });
    }

    //先在服务器下单，再交给支付客户端；结果以 PayEvent 发出。是否到账以服务器的订单状态为准
    public static void pay(Activity activity, String sku, BigDecimal amount, PayTypeEnum payType, String extraJson, String remark) {
        // The Activity is set on the calling thread before the network task starts, so PayDao
        // already has it when pay(order) runs on the background thread.
        PayDao.getInstance().setActivity(activity);
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> response = HttpUtils.getService(CommonApiService.class)
                    .createOrder(new CreateOrderDto(sku, amount, payType, extraJson, remark));
            if (response.success()) {
                PayDao.getInstance().pay(response.getData());
            } else {
                EventBus.getDefault().post(new PayEvent(false, null, response.getMessage()));
            }
        });
    }
}
