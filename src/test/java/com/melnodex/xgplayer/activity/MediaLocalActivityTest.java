/*
 * Exercises the local media screen, which sorts files from emulated external storage into a video
 * tab and an audio tab. The static helpers file and tap are shared with the directory browser
 * test. The helper list idles the main looper and finds the list inside whichever tab fragment is
 * attached. The tests cover tab switching, a reload that picks up a newly created file, and
 * playback of the tapped entry. They also cover loading after a late permission grant, and an
 * add-to-group mode where a tap stores the file as a favourite and returns a result.
 */
package com.melnodex.xgplayer.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.*;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.fragment.*;
import com.melnodex.xgplayer.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static com.melnodex.xgplayer.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaLocalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty file under external storage, making parent folders as needed; since the
     * file stays empty, the tests depend only on its path and extension.
     */
    static File file(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * Storage permissions are granted before building so the screen can scan at once; a null group
     * opens the normal browsing mode.
     */
    private MediaLocalActivity open(GroupingBean group) {
        shadowOf(app).grantPermissions(PermissionUtils.writeReadPermission);
        return Robolectric.buildActivity(MediaLocalActivity.class, new Intent().putExtra("EXTRA_GROUP_DATA", group)).setup().get();
    }

    private ListView list(MediaLocalActivity a, Class<?> tab) {
        // Pending main-thread work such as fragment commits runs first, so the fragment of a
        // freshly selected tab is present.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.listView);
        }
        // Fails with the fragment class when no attached fragment matches it.
        throw new AssertionError(tab);
    }

    /**
     * Builds a fresh row view and clicks it, passing the row index as both position and id to the
     * item click listener.
     */
    static void tap(ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    @Test
    public void listsTabsReloadsPlays() throws Exception {
        file("Movies/a.mp4");
        file("b.mp3");
        file("x.txt");
        MediaLocalActivity a = open(null);
        // Only a.mp4 counts as video; x.txt is expected in neither tab.
        waitFor(() -> list(a, VideoFragment.class).getCount() == 1);
        a.findViewById(R.id.tvVoice).performClick();
        waitFor(() -> list(a, VoiceFragment.class).getCount() == 1);
        File c = file("c.wav");
        // The right header button rescans, so c.wav, created after the first scan, becomes the
        // second audio row; tapping row 1 must play that file.
        a.findViewById(R.id.llRight).performClick();
        waitFor(() -> list(a, VoiceFragment.class).getCount() == 2);
        tap(list(a, VoiceFragment.class), 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(c.getPath(), ((DownloadInfo) play.getSerializableExtra("EXTRA_DATA")).getUrl());
    }

    @Test
    public void reloadAfterLateGrant() throws Exception {
        file("b.mp3");
        MediaLocalActivity a = Robolectric.buildActivity(MediaLocalActivity.class).setup().get();
        // button2 is the negative button of the permission dialog, so the first load runs without
        // access; granting afterwards and switching tabs must still fill the list.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(app).grantPermissions(PermissionUtils.writeReadPermission);
        a.findViewById(R.id.tvVoice).performClick();
        waitFor(() -> list(a, VoiceFragment.class).getCount() == 1);
        file("c.wav");
        a.findViewById(R.id.llRight).performClick();
        waitFor(() -> list(a, VoiceFragment.class).getCount() == 2);
    }

    @Test
    public void addFilesMode() throws Exception {
        File f = file("a.mp4");
        DBHelper db = DBHelper.getInstance(app);
        // initGrouping creates the group rows, and the first one queried becomes the target group.
        db.initGrouping();
        GroupingBean g = db.queryGroupingBeans().get(0);
        MediaLocalActivity a = open(g);
        waitFor(() -> list(a, VideoFragment.class).getCount() == 1);
        tap(list(a, VideoFragment.class), 0);
        // In add mode, a tap stores the file in the group's favourites, sets result code 1002 and
        // finishes. The second open shows that a duplicate is refused with a toast and the screen
        // stays open.
        assertEquals(f.getPath(), db.queryFavoriteBeans(g.get_id()).get(0).getFilePath());
        assertEquals(1002, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        MediaLocalActivity again = open(g);
        waitFor(() -> list(again, VideoFragment.class).getCount() == 1);
        tap(list(again, VideoFragment.class), 0);
        assertEquals("该文件已在" + g.getName() + "中", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
