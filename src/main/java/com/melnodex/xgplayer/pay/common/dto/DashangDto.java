/*
 * Holds only a fixed type tag and takes no constructor arguments or setters.
 */
package com.melnodex.xgplayer.pay.common.dto;

//订单的附加信息：标明这是一笔打赏，服务器据此计入打赏排行
public class DashangDto {
    private final String type = "DASHANG";
}
