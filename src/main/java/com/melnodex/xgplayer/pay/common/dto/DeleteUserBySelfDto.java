/*
 * Request body carrying a single password, sent by LoginInterfaces.deleteAccount and fixed at
 * construction.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

//注销当前登录的账号，需要再次输入密码
public class DeleteUserBySelfDto extends BaseDto {
    private final String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
