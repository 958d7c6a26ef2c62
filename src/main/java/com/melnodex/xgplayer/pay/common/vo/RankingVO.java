/*
 * Values are read only through getters, and the BigDecimal total keeps exact decimal amounts.
 */
package com.melnodex.xgplayer.pay.common.vo;

import java.math.BigDecimal;

//打赏排行的一行：用户名和累计金额
public class RankingVO {
    private String userName;
    private BigDecimal amount;

    public String getUserName() {
        return userName;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
