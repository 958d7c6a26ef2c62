/*
 * Runs account requests off the main thread and reports each result through the default EventBus
 * instead of returning it, so a subscriber for the matching event type must be registered before
 * the call. Each method gets CommonApiService from HttpUtils inside the network task and makes a
 * blocking call. On success it updates CacheUtils, and only then does it post. Login posts the raw
 * DataResponse, while register and deleteAccount wrap the success flag and message in their own
 * event types.
 */
package com.melnodex.xgplayer.pay.interfaces;

import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.DeleteAccountResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.RegisterResponse;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.DeleteUserBySelfDto;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

/**
 * 登录、注册、注销账号：在子线程请求服务器，结果通过 EventBus 发出。
 */
public class LoginInterfaces {

    //发出 DataResponse<LoginVO>；成功时先缓存登录数据和账号密码（启动页用它重新登录）
    public static void login(RegisterUserDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> response = HttpUtils.getService(CommonApiService.class).login(dto);
            if (response.success()) {
                CacheUtils.setLoginData(response.getData());
                // Caching happens before the post, so a subscriber that reads CacheUtils when the
                // event arrives already sees the new login.
                CacheUtils.setUserNamePassword(dto.getUserName(), dto.getPassword());
            }
            EventBus.getDefault().post(response);
        });
    }

    public static void register(RegisterUserDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Object> response = HttpUtils.getService(CommonApiService.class).register(dto);
            // Only the success flag and message are passed on, and any data in the response is not
            // forwarded.
            EventBus.getDefault().post(new RegisterResponse(response.success(), response.getMessage()));
        });
    }

    //成功时清除登录缓存
    public static void deleteAccount(DeleteUserBySelfDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Object> response = HttpUtils.getService(CommonApiService.class).deleteAccount(dto);
            if (response.success()) {
                CacheUtils.exitLogin();
            }
            EventBus.getDefault().post(new DeleteAccountResponse(response.success(), response.getMessage()));
        });
    }
}
