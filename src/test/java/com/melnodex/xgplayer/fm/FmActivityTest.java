/*
 * Robolectric tests drive FmActivity through its category list, channel lists, program popup and
 * player buttons, using the data StubServer serves. Each check reads one of three things: how many
 * rows the lvFm list in a container holds, the last intent sent to FmHandlerService (its action,
 * EXTRA_URL and the program name on screen), or whether the disc view is rotating. setUp waits
 * until the first channel list is loaded, and tearDown pauses and destroys unless a test already
 * destroyed the activity. All waiting goes through until, which advances the paused main looper in
 * small fake-time steps.
 */
package com.melnodex.xgplayer.fm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.utils.TimeUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.melnodex.xgplayer.fm.FmHandlerService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmActivityTest {
    /**
     * Records the service starts and stops that tap and the leave checks drain and read.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<FmActivity> c;
    private FmActivity a;

    @Before
    public void setUp() throws Exception {
        // With the choreographer paused, animation frames only run as until and spins advance the
        // looper clock, so a disc's rotation changes only inside those helpers.
        ShadowChoreographer.setPaused(true);
        a = (c = Robolectric.buildActivity(FmActivity.class).setup()).get();
        // The channel list loads in the background; 3 rows means the first category's channels
        // have arrived.
        until(() -> count(R.id.fragment) == 3);
    }

    @After
    public void tearDown() {
        // categoriesChannelsAndLeave has already destroyed the activity, and clicking or
        // destroying it a second time is not done.
        if (a.isDestroyed()) return;
        // A disc left spinning keeps the animation frames of later tests from starting.
        a.findViewById(R.id.la_pause).performClick();
        c.destroy();
    }

    /**
     * Polls for up to 10 s of real time. Each round advances the main looper by 20 ms of fake time
     * and then sleeps 10 ms of real time, so background loaders can post their results. A
     * condition that is already true returns at once; past the deadline the test fails with "timed
     * out".
     */
    private static void until(BooleanSupplier ok) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !ok.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private ListView list(int container) {
        // Null until the fragment holding lvFm is attached to the container.
        return a.findViewById(container).findViewById(R.id.lvFm);
    }

    private int count(int container) {
        ListView lv = list(container);
        // -1 before the list exists, so a wait for a row count cannot match early, even a wait for
        // 0.
        return lv == null ? -1 : lv.getCount();
    }

    /**
     * Reads the rotation, advances 200 ms in ten 20 ms steps, and reports whether the angle moved.
     */
    private boolean spins() {
        View disc = a.findViewById(R.id.playerDiscContainer);
        float r = disc.getRotation();
        for (int i = 0; i < 10; i++) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return r != disc.getRotation();
    }

    /**
     * An id of 0 clicks nothing and only reads the intents already sent, such as the auto-play
     * from setUp's load. The loop drains every started service and keeps the last one. If none was
     * started, last stays null and the test fails there. The result is "url programName".
     */
    private String tap(int id, String action) {
        if (id != 0) a.findViewById(id).performClick();
        Intent last = null;
        for (Intent i; (i = app.getNextStartedService()) != null; ) last = i;
        assertEquals(action, last.getAction());
        return last.getStringExtra(EXTRA_URL) + " " + ((TextView) a.findViewById(R.id.tvProgramName)).getText();
    }

    @Test
    public void categoriesChannelsAndLeave() throws Exception {
        ListView left = a.findViewById(R.id.listView);
        assertEquals(3, left.getCount());
        // Builds the row for category 1 and clicks it, which swaps in that category's 2-channel
        // list.
        left.getAdapter().getView(1, null, left).performClick();
        until(() -> count(R.id.fragment) == 2);
        assertEquals("清风音乐台", ((FMNodesBean) list(R.id.fragment).getItemAtPosition(0)).getName());
        list(R.id.fragment).performItemClick(null, 0, 0);
        assertEquals("音乐", ((TextView) a.findViewById(R.id.tvBroadcastingName)).getText());
        // Leaving the activity must send ACTION_STOP and stop the service.
        c.destroy();
        tap(0, ACTION_STOP);
        assertNotNull(app.getNextStoppedService());
    }

    @Test
    public void liveReplayPauseResume() throws Exception {
        // The live play intent comes from setUp's load, so no click is needed.
        assertEquals("http://127.0.0.1:18765/files/fm.wav 直播：晨光新闻台-整点新闻", tap(0, ACTION_PLAY));
        assertTrue(spins());
        tap(R.id.la_pause, ACTION_PAUSE);
        assertFalse(spins());
        tap(R.id.la_play, ACTION_RESUME);
        assertTrue(spins());

        a.findViewById(R.id.la_menu).performClick();
        until(() -> count(R.id.pop_fragment) == 3);
        list(R.id.pop_fragment).performItemClick(null, 0, 0);
        // A replay URL adds the channel id, the date from TimeUtil.getDateByPosition(1) and the
        // program index.
        assertEquals("http://127.0.0.1:18765/files/fm.wav?channelId=101&date=" + TimeUtil.getDateByPosition(1) + "&index=0 回播：晨光新闻台-早间新闻",
                tap(0, ACTION_PLAY));
    }

    @Test
    public void leftWhileLoading() throws Exception {
        while (app.getNextStartedService() != null) ;
        Robolectric.buildActivity(FmActivity.class).create().destroy();
        // Real time lets the background load finish; the idle then runs its posted result on the
        // destroyed activity, which must not start playback.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (Intent i; (i = app.getNextStartedService()) != null; ) assertNotEquals(ACTION_PLAY, i.getAction());
        ActivityController<FmActivity> stopped = Robolectric.buildActivity(FmActivity.class).create().start().resume();
        // The load completes while the activity is stopped after saving state, and 123-124 check
        // the list still appears once it resumes.
        stopped.pause().saveInstanceState(new Bundle()).stop();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        stopped.start().resume();
        until(() -> stopped.get().findViewById(R.id.fragment).findViewById(R.id.lvFm) != null);
        stopped.get().findViewById(R.id.la_pause).performClick();
        stopped.destroy();
    }

    @Test
    public void noDirectory() throws Exception {
        StubServer.stop();
        try {
            // Clears what setUp's load left in FmGetData, so the new activity has to ask the
            // stopped server.
            FmGetData.getInstance(a).clear();
            FmActivity empty = Robolectric.buildActivity(FmActivity.class).setup().get();
            until(() -> "获取电台失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((ListView) empty.findViewById(R.id.listView)).getCount());
        } finally {
            // Restarts the server on the same port and data folder so later tests still get data.
            StubServer.start(StubServer.PORT, new File("stubs/server/data"));
        }
    }
}
