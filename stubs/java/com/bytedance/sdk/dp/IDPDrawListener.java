/* Stand-in for the short-video content SDK's feed callbacks; override the ones wanted. */
package com.bytedance.sdk.dp;

public abstract class IDPDrawListener {
    public void onDPClose() {
    }

    public void onDPRefresh() {
    }
}
