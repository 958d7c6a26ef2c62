/* Stand-in for the in-house ad SDK's holder of the short-video SDK's widgets. */
package com.yingyongduoduo.ad.media;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;

public class DPHolder {
    private static final DPHolder INSTANCE = new DPHolder();

    public static DPHolder getInstance() {
        return INSTANCE;
    }

    /** The feed widget, or null while the SDK is not ready. */
    public IDPWidget buildDrawWidget(DPWidgetDrawParams params) {
        return DPSdk.isInitSuccess() ? DPSdk.createDraw(params) : null;
    }
}
