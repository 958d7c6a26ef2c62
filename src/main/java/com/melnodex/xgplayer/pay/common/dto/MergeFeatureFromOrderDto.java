/*
 * Request body carrying a single order id, which is set once in the constructor.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

//按订单号把已支付订单的权限恢复到当前账号
public class MergeFeatureFromOrderDto extends BaseDto {
    private final String orderId;

    public MergeFeatureFromOrderDto(String orderId) {
        this.orderId = orderId;
    }
}
