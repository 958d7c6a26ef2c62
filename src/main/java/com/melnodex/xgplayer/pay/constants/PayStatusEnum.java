/*
 * The order states a payment can be in, as reported through OrderVO.getPayStatus.
 */
package com.melnodex.xgplayer.pay.constants;

//订单支付状态：待支付、已支付、已退款、已关闭
public enum PayStatusEnum {
    PENDING, PAID, REFUNDED, CLOSED
}
