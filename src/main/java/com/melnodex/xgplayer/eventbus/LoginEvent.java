/*
 * Immutable event that carries a single login flag to its subscribers.
 */
package com.melnodex.xgplayer.eventbus;

//登录成功后发出，设置页和支付页据此刷新
public class LoginEvent {
    private final boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
