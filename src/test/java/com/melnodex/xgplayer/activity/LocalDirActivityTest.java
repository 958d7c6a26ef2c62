/*
 * Drives the local file browser end to end on Robolectric's emulated external storage. It creates
 * one video inside a folder plus three loose files and opens the browser at its root. It then
 * checks that tapping the folder descends into it and tapping the video starts the player with
 * that file in its play list. It also checks that the archive and the text file go to outside
 * viewers, and that back navigation climbs one level before finishing the activity.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.util.List;

import static com.melnodex.xgplayer.TestSupport.waitFor;
import static com.melnodex.xgplayer.activity.MediaLocalActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalDirActivityTest {

    @Test
    public void browsesOpensPlays() throws Exception {
        File video = file("Movies/v.mp4");
        file("a.mp3");
        file("app.apk");
        file("note.txt");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.writeReadPermission);
        // Clearing the static current directory makes the activity start at the root, not in a
        // folder left by an earlier test in the same process.
        LocalDirActivity.curFile = null;
        LocalDirActivity a = Robolectric.buildActivity(LocalDirActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        // The root holds four rows: the Movies folder plus the three loose files. The count is
        // polled rather than read once because the listing may arrive later.
        waitFor(() -> lv.getCount() == 4);
        assertEquals("目录", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvType)).getText());
        tap(lv, 0);
        waitFor(() -> lv.getCount() == 1);
        tap(lv, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), ((List<FavoriteBean>) play.getSerializableExtra("EXTRA_PLAY_LIST")).get(0).getFilePath());
        a.onBackPressed();
        waitFor(() -> lv.getCount() == 4);
        // Back at the root, the test relies on rows 2 and 3 being the archive and the text file,
        // behind the folder asserted at row 0.
        tap(lv, 2);
        assertEquals("application/vnd.android.package-archive", shadowOf(a).getNextStartedActivity().getType());
        tap(lv, 3);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("note.txt"));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
