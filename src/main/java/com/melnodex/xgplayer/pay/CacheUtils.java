/*
 * Keeps login state in the private "pay_cache" preferences: the login reply as JSON, plus the user
 * name and password. init must run before any other method, because preferences is null until
 * then. isLogin only checks that the key exists, so it is true from setLoginData until exitLogin.
 * Writes use apply, so they take effect in memory at once and reach disk later.
 */
package com.melnodex.xgplayer.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;

/**
 * 登录信息缓存：登录数据、用户名和密码（启动页用它重新登录）。
 */
public class CacheUtils {
    private static final String LOGIN_DATA = "LOGIN_DATA";
    private static final String USER_NAME = "USER_NAME";
    private static final String PASSWORD = "PASSWORD";
    private static SharedPreferences preferences;

    /** 由 Application 调用一次。 */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("pay_cache", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return preferences.contains(LOGIN_DATA);
    }

    public static LoginVO getLoginData() {
        String json = preferences.getString(LOGIN_DATA, null);
        // null when no login has been saved.
        return json == null ? null : GsonUtil.fromJson(json, LoginVO.class);
    }

    public static void setLoginData(LoginVO loginVO) {
        preferences.edit().putString(LOGIN_DATA, GsonUtil.toJson(loginVO)).apply();
    }

    public static RegisterUserDto getUserPassword() {
        // Either field is null if it was never saved or has been removed by exitLogin.
        return new RegisterUserDto(preferences.getString(USER_NAME, null), preferences.getString(PASSWORD, null));
    }

    public static void setUserNamePassword(String userName, String password) {
        preferences.edit().putString(USER_NAME, userName).putString(PASSWORD, password).apply();
    }

    //退出登录：清除登录数据和保存的账号密码
    public static void exitLogin() {
        preferences.edit().remove(LOGIN_DATA).remove(USER_NAME).remove(PASSWORD).apply();
    }
}
