/*
 * Order as returned by the server, with its number and payment status exposed only through
 * getters. PayInterface hands it to PayDao.pay.
 */
package com.melnodex.xgplayer.pay.common.vo;

import com.melnodex.xgplayer.pay.constants.PayStatusEnum;

public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }
}
