/*
 * Checks that the short video feed waits for its SDK. With the initialisation flags reset, the
 * draw fragment must show nothing, even after its view is rebuilt. Once the ad configuration
 * initialises the SDK, one feed view must be added. It also checks back handling: with a stub
 * widget, back shows no dialog, and with a real draw widget, back shows the exit prompt.
 */
package com.melnodex.xgplayer.activity;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.*;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.fragment.DrawFragment;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.media.MediaInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoActivityTest {
    @Test
    public void feedAfterSdkReadyThenBack() {
        // Both flags are cleared, one by reflection, so initialisation from a previous test cannot
        // make the SDK look ready.
        ReflectionHelpers.setStaticField(DPSdk.class, "initSuccess", false);
        MediaInitHelper.isDPInited = false;
        ShortVideoActivity a = Robolectric.buildActivity(ShortVideoActivity.class).setup().get();
        // Idling for 300 ms lets the fragment's delayed work run before the container is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        DrawFragment draw = (DrawFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameContent);
        // Detaching and reattaching rebuild the fragment's view while the SDK is still not ready,
        // so the container must stay empty.
        a.getSupportFragmentManager().beginTransaction().detach(draw).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(draw).commitNow();
        ViewGroup feed = a.findViewById(R.id.fl_container);
        assertEquals(0, feed.getChildCount());
        // Initialising the SDK here, then idling, must add exactly one view to the already
        // attached fragment.
        AppConfig.initCSJVideoAppLog(a);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, feed.getChildCount());

        draw.setDpWidget(new IDPWidget() {
            public Fragment getFragment() {
                return null;
            }

            public boolean canBackPress() {
                return false;
            }
        });
        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        draw.setDpWidget(DPSdk.createDraw(DPWidgetDrawParams.obtain()));
        a.onBackPressed();
        assertEquals("是否该退出应用？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
