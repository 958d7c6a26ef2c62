/*
 * Request body for creating an order, holding the sku, amount, pay type, optional extra JSON and
 * remark. All values are fixed in the constructor, and PayInterface.pay builds one per order.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

import java.math.BigDecimal;

public class CreateOrderDto extends BaseDto {
    private final String sku;
    private final BigDecimal amount;
    private final PayTypeEnum payType;
    private final String extraJson;
    private final String remark;

    public CreateOrderDto(String sku, BigDecimal amount, PayTypeEnum payType, String extraJson, String remark) {
        this.sku = sku;
        this.amount = amount;
        this.payType = payType;
        this.extraJson = extraJson;
        this.remark = remark;
    }
}
