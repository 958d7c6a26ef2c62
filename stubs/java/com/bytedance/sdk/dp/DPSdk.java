/* Stand-in for the short-video content SDK's entry: it starts, then reports ready on the main thread. */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

public final class DPSdk {
    private static boolean initSuccess;

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    /** An empty app id fails the start. */
    public static void init(Context context, String appId, InitListener listener) {
        new Handler(context.getMainLooper()).post(() -> {
            initSuccess = !TextUtils.isEmpty(appId);
            listener.onInitComplete(initSuccess);
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** The feed (draw) widget, or null before a successful start. */
    public static IDPWidget createDraw(DPWidgetDrawParams params) {
        if (!initSuccess) {
            return null;
        }
        DPDrawFragment fragment = DPDrawFragment.newInstance(params);
        return new IDPWidget() {
            @Override
            public DPDrawFragment getFragment() {
                return fragment;
            }

            @Override
            public boolean canBackPress() {
                return true;
            }
        };
    }
}
