/*
 * Only one payment channel exists, and CreateOrderDto carries the chosen value.
 */
package com.melnodex.xgplayer.pay.constants;

public enum PayTypeEnum {
    //手机应用内支付
    ALIPAY_APP
}
