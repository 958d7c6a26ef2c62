/*
 * Immutable event with the payment client's outcome: whether it reported success, the order number
 * to check with the server, and a message.
 */
package com.melnodex.xgplayer.eventbus;

//支付客户端的结果：成功后还要向服务器查询订单状态
public class PayEvent {
    private final boolean succeed;
    private final String orderNo;
    private final String msg;

    public PayEvent(boolean succeed, String orderNo, String msg) {
        this.succeed = succeed;
        this.orderNo = orderNo;
        this.msg = msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
