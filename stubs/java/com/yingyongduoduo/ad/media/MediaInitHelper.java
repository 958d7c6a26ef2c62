/* Stand-in for the in-house ad SDK's start of the short-video SDK. */
package com.yingyongduoduo.ad.media;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdk;
import com.yingyongduoduo.ad.event.ShortVideoInitSucceedEvent;

import de.greenrobot.event.EventBus;

public class MediaInitHelper {
    public static boolean isDPInited = false;

    /** Starts the short-video SDK; once it is ready, ShortVideoInitSucceedEvent is posted. */
    public static void initDP(Context context, String appId) {
        DPSdk.init(context, appId, success -> {
            isDPInited = success;
            if (success) {
                EventBus.getDefault().post(new ShortVideoInitSucceedEvent());
            }
        });
    }
}
