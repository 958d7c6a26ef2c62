/*
 * Checks the player screen. With a local play list, it must open the entry named by EXTRA_VID at
 * the given progress, highlight that row and switch files on a row click. It must also record
 * history both when switching and when pausing. For an online vid, it asks a video server for a
 * playable address and shows a toast when none comes back.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.*;
import com.melnodex.xgplayer.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static android.os.Looper.getMainLooper;
import static com.melnodex.xgplayer.R.drawable.*;
import static com.melnodex.xgplayer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /**
     * Builds a favourite whose vid and display name are both the given name and whose path sits
     * under /sdcard, so titles and paths can be matched from one string.
     */
    private FavoriteBean bean(String name) {
        FavoriteBean b = new FavoriteBean();
        b.setVid(name);
        b.setName_cid(name);
        b.setFilePath("/sdcard/" + name);
        return b;
    }

    /**
     * Runs pending layout first, then returns the drawable resource the row background was created
     * from, which tells the selected selector apart from the normal one.
     */
    private int background(RecyclerView rv, int row) {
        shadowOf(getMainLooper()).idle();
        return shadowOf(rv.getChildAt(row).getBackground()).getCreatedFromResId();
    }

    /**
     * Play type 1 with a platform and vid requests online playback; the vid also serves as the
     * title.
     */
    private PlayActivity online(String vid) {
        return Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("EXTRA_PLATFORM", "iqiyi")
                .putExtra("EXTRA_VID", vid).putExtra("EXTRA_TITLE", vid).putExtra("EXTRA_PLAY_TYPE", 1)).setup().get();
    }

    @Test
    public void playsListResumesRecords() {
        var c = Robolectric.buildActivity(PlayActivity.class, new Intent()
                .putExtra("EXTRA_VID", "b.mp4").putExtra("EXTRA_PLAY_TYPE", 4).putExtra("EXTRA_PROGRESS", 5000)
                .putExtra("EXTRA_PLAY_LIST", new ArrayList<>(List.of(bean("a.mp4"), bean("b.mp4"))))).setup();
        PlayActivity a = c.get();
        VideoView v = a.findViewById(R.id.videoView);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals("b.mp4", ((TextView) a.findViewById(R.id.tvTitle)).getText());
        assertEquals("/sdcard/b.mp4", shadowOf(v).getVideoPath());
        assertEquals(5000, v.getCurrentPosition());
        // Row 1 is b.mp4, the started entry, so it alone carries the checked selector.
        assertEquals(player_list_check_background_selector, background(rv, 1));
        assertEquals(player_list_background_selector, background(rv, 0));
        rv.getChildAt(0).performClick();
        assertEquals("/sdcard/a.mp4", shadowOf(v).getVideoPath());
        assertEquals(player_list_check_background_selector, background(rv, 0));
        // Switching to a.mp4 writes a history entry for b.mp4 at its resumed 5000 ms, and pausing
        // adds a second entry.
        HistoryBean h = DBHelper.getInstance(a).queryHistoryBeans().get(0);
        assertEquals("b.mp4", h.getVid());
        assertEquals(5000, h.getProgress());
        c.pause();
        assertEquals(2, DBHelper.getInstance(a).queryHistoryBeans().size());
    }

    @Test
    public void onlineAsksVideoServer() {
        VideoView v = online("iq001").findViewById(R.id.videoView);
        // The address is polled because it arrives later, after the request to the video server.
        waitFor(() -> "http://127.0.0.1:18765/files/video_sample.mp4".equals(shadowOf(v).getVideoURIString()));
        // An unknown vid yields no address, so the failure toast is expected.
        online("no-such-vid");
        waitFor(() -> "获取播放地址失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
