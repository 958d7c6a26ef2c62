/* Stand-in for the in-house ad SDK's splash ad callbacks. */
package com.yingyongduoduo.ad.interfaces;

public interface ADListener {
    void onAdDismissed();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdTick(long millisUntilFinished);
}
