/*
 * One entry of the list posted by PayInterface.getProductList: the sku, description and price,
 * plus a checked flag that exists only for the screen.
 */
package com.melnodex.xgplayer.pay.common.vo;

import java.math.BigDecimal;

public class ProductVO {
    private String sku;
    private String description;
    private BigDecimal price;
    //界面上的选中状态，不参与序列化
    private transient boolean checked;

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns the same object so the flag can be set inline, for example while adding the product
     * to a list.
     */
    public ProductVO setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
