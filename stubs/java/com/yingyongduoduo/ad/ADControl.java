/*
 * Stand-in for the in-house ad SDK's ad control: it shows no ad. The splash ad reports a failure so
 * the splash goes on, and the exit ad lets the screen leave.
 */
package com.yingyongduoduo.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yingyongduoduo.ad.interfaces.ADListener;

public class ADControl {
    private static final String TAG = "ADControl";
    /** When an interstitial was last shown; 0 lets the next one show at once. */
    public static long lastshowadTime = 0;

    public static void update(Context context) {
        Log.d(TAG, "update: no ad source to refresh");
    }

    /** The banner container stays empty, so it takes no room. */
    public void showAd(LinearLayout container, Activity activity) {
        container.setVisibility(View.GONE);
    }

    public void showCpContent(Activity activity) {
        Log.d(TAG, "showCpContent: no interstitial");
    }

    /** The exit ad: with none to show, the screen leaves. */
    public void ShowTPAD(Activity activity) {
        activity.finish();
    }

    public void showKp(Activity activity, RelativeLayout adsParent, View skipView, ADListener listener) {
        listener.onAdFailed("无开屏广告");
    }

    public void destroyView() {
        Log.d(TAG, "destroyView: no ad view");
    }
}
