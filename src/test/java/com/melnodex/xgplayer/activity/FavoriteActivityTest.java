/*
 * Tests one folder screen of favorites in a single scenario. It covers playing an entry, removing
 * an entry whose file is gone, deleting by menu, reloading after the media library returns, and
 * moving an entry to another folder. Rows are inserted straight into the app's DBHelper singleton
 * for the first folder, and the activity is started with that folder as its extra. Changes made by
 * dialogs land asynchronously, so the test waits on the adapter count.
 */
package com.melnodex.xgplayer.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestSupport;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private final DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    private GroupingBean g;

    /**
     * Inserts a favorite into folder g whose display name and name_cid are both the file's name.
     * The file's existence is not checked here.
     */
    private void add(String vid, File f) {
        FavoriteBean b = new FavoriteBean();
        b.setVid(vid);
        b.setName(f.getName());
        b.setName_cid(f.getName());
        b.setFilePath(f.getPath());
        b.setGroupId(g.get_id());
        db.insertFavoriteBean(b);
    }

    /**
     * Always acts on the first row. It opens that row's edit popup and taps the given popup item.
     */
    private static void menu(ListView lv, int item) {
        shadowOf(lv).populateItems();
        lv.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void folderContents() throws Exception {
        db.initGrouping();
        // initGrouping makes sure at least one folder exists, and the first one is the folder
        // under test.
        g = db.queryGroupingBeans().get(0);
        File f = new File(Environment.getExternalStorageDirectory(), "a.mp4");
        f.createNewFile();
        add("a", f);
        // This entry's file is never created, so it is the one the screen must treat as missing.
        add("b", new File(f.getParent(), "gone.mp4"));
        FavoriteActivity act = Robolectric.buildActivity(FavoriteActivity.class, new Intent().putExtra("EXTRA_DATA", g)).setup().get();
        ListView lv = act.findViewById(R.id.lvFavorite);
        shadowOf(lv).populateItems();
        assertEquals(2, lv.getChildCount());
        assertEquals("gone.mp4", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_name)).getText());
        lv.getChildAt(0).findViewById(R.id.ivPlay).performClick();
        Intent play = shadowOf(act).getNextStartedActivity();
        // Playing passes the folder id and a DownloadInfo whose URL is the file path.
        assertEquals(g.get_id(), play.getLongExtra("EXTRA_GROUP_ID", -1));
        assertEquals(f.getPath(), ((DownloadInfo) play.getSerializableExtra("EXTRA_DATA")).getUrl());

        // Tapping the missing entry offers to remove it, and confirming leaves one row.
        lv.getChildAt(1).findViewById(R.id.la_content).performClick();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该文件已不存在，是否从文件夹中移除？", ((TextView) missing.findViewById(android.R.id.message)).getText());
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);

        menu(lv, R.id.tvDelete);
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.tvConfirm).performClick();
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 0);

        // The right-hand button opens MediaLocalActivity for this folder. The favorite added
        // afterwards appears only once the result with code 1002 comes back, and it is counted
        // without waiting.
        act.findViewById(R.id.llRight).performClick();
        Intent lib = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaLocalActivity.class.getName(), lib.getComponent().getClassName());
        assertEquals(g.get_id(), ((GroupingBean) lib.getSerializableExtra("EXTRA_GROUP_DATA")).get_id());
        add("c", f);
        shadowOf(act).receiveResult(lib, 1002, null);
        assertEquals(1, lv.getAdapter().getCount());

        db.insertGroupingBean(new GroupingBean("电影", 0));
        menu(lv, R.id.tvMove);
        MoveToGroupingActivity move = Robolectric.buildActivity(MoveToGroupingActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // List position 1 is the folder inserted above, so the favorite moves there and leaves g
        // empty.
        shadowOf((ListView) move.findViewById(R.id.lvGrouping)).performItemClick(1);
        assertEquals("c", db.queryFavoriteBeans(db.queryGroupingBeans().get(1).get_id()).get(0).getVid());
        assertTrue(db.queryFavoriteBeans(g.get_id()).isEmpty());
    }
}
