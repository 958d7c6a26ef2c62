/*
 * Checks the splash screen's consent flow. start rebuilds the activity, destroying any earlier
 * one, and can press a button in the protocol dialog; reachesMain polls until MainActivity is
 * launched. Accepting must store consent, create the default group, load three video entries and
 * mark the SDK initialised. Rejecting finishes the screen. A later start with consent already
 * stored must show no new dialog and log in with the saved account.
 */
package com.melnodex.xgplayer.activity;

import android.app.*;
import android.content.Intent;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.pay.*;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.media.MediaInitHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.melnodex.xgplayer.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WelcomeActivity> c;
    private WelcomeActivity a;

    @After
    public void tearDown() {
        // Destroys the last controller so the activity does not outlive the test.
        c.destroy();
    }

    private void start(int button) {
        // The earlier instance is destroyed first, so only one welcome screen is alive at a time.
        if (c != null) c.destroy();
        a = (c = Robolectric.buildActivity(WelcomeActivity.class).setup()).get();
        if (button != 0) ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private void reachesMain() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the first intent found;
        // getNextStartedActivity takes the intent off the queue, so it must not be read twice.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void consentReachesMain() {
        // Clearing these globals lets the later asserts show that this start filled them.
        AppConfig.videoBeans.clear();
        MediaInitHelper.isDPInited = false;
        start(R.id.tvPrimary);
        reachesMain();
        assertTrue(new PreferenceUtils(app).getBooleanPreference("IS_CONFIRM_PROTOCOL", false));
        assertTrue(DBHelper.getInstance(app).queryGroupingBeans().get(0).isDefault());
        assertEquals(3, AppConfig.videoBeans.size());
        assertTrue(MediaInitHelper.isDPInited);
    }

    @Test
    public void rejectThenLaterStartLogsIn() {
        start(R.id.tvSecondary);
        assertTrue(a.isFinishing());
        Dialog d = ShadowDialog.getLatestDialog();

        // A fresh user name per run keeps the registration from clashing with accounts left by
        // earlier runs on the same server.
        String u = "w" + System.nanoTime();
        assertTrue(HttpUtils.getService(CommonApiService.class).register(new RegisterUserDto(u, "pw12")).success());
        new PreferenceUtils(app).setBooleanPreference("IS_CONFIRM_PROTOCOL", true);
        CacheUtils.setUserNamePassword(u, "pw12");
        start(0);
        // Getting back the same dialog object shows that no new protocol dialog opened once
        // consent was stored.
        assertSame(d, ShadowDialog.getLatestDialog());
        reachesMain();
        assertEquals(u, CacheUtils.getLoginData().getUserName());
    }
}
