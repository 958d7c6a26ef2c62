/*
 * Checks the tab host: each bottom radio button must switch to its tag, and each tag's content
 * intent must name the expected activity. It then checks that a download broadcast sent within the
 * app package is forwarded as a service start carrying the same type extra.
 */
package com.melnodex.xgplayer.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.fm.FmActivity;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tabsFollowButtons() {
        Application app = RuntimeEnvironment.getApplication();
        // The ad configuration is set up before the activity is built, the same order the other
        // tests use before opening tab screens.
        AppConfig.Init(app, new BaseDto().application);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost host = a.getTabHost();
        int[] ids = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio6};
        String[] tags = {"ONE", "TWO", "THREE", "FOUR", "SIX"};
        Class<?>[] tabs = {OnlineVideoContentActivity.class, ShortVideoActivity.class, HomePageActivity.class, FmActivity.class, SettingActivity.class};
        assertEquals("ONE", host.getCurrentTabTag());
        // Walking the buttons from last to first means every click, including the final one on
        // radio1, moves away from the tab before it, because "ONE" is already current at the
        // start.
        for (int i = ids.length - 1; i >= 0; i--) {
            RadioButton b = a.findViewById(ids[i]);
            assertTrue(b.isShown());
            b.performClick();
            assertEquals(tags[i], host.getCurrentTabTag());
            // Beyond the current tag, this reads the spec registered for the tag and compares the
            // activity class its content intent launches.
            assertEquals(tabs[i].getName(), shadowOf(shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
        }

        app.sendBroadcast(new Intent("com.duoduoapp.nbplayer.ACTION_DOWNLOAD").setPackage(app.getPackageName())
                .putExtra("EXTRA_TYPE", 2).putExtra("EXTRA_DOWNINFO", new ArrayList<>()));
        // Broadcast delivery is queued on the main looper, so the looper is idled before checking
        // for the started service.
        shadowOf(getMainLooper()).idle();
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(UnusedDownLoadService.class.getName(), s.getComponent().getClassName());
        assertEquals(2, s.getIntExtra("EXTRA_TYPE", 0));
    }
}
