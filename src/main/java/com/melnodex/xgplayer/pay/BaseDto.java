/*
 * Base class for request bodies. Both fields are filled at construction, so a dto made before
 * login carries a null token.
 */
package com.melnodex.xgplayer.pay;

import com.melnodex.xgplayer.ds.util.PublicUtil;

/**
 * 每个请求都带上本应用的包名，登录后还带上登录凭证。
 */
public class BaseDto {
    public String application = PublicUtil.getAppInfo().packageName;
    private final String token = CacheUtils.isLogin() ? CacheUtils.getLoginData().getToken() : null;
}
