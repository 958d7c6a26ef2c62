/*
 * Immutable user name and password pair used as the request body for both login and register.
 * After a successful login, LoginInterfaces reads both getters to cache the credentials.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

public class RegisterUserDto extends BaseDto {
    private final String userName;
    private final String password;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
