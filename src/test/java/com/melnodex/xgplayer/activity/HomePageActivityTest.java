/*
 * Tests the home screen list, which shows folders first and then play history, all read from the
 * DBHelper singleton. Each test seeds the database and files, builds the activity, and waits until
 * the adapter reaches an expected row count, because the list loads and reloads off the main
 * thread. Rows are then reached by index after populateItems. Dialogs and popup menus are driven
 * through the Robolectric shadows, and every change is checked both on screen and in the database.
 */
package com.melnodex.xgplayer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestSupport;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.bean.FavoriteBean;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.bean.HistoryBean;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.utils.DataUtil;
import com.melnodex.xgplayer.utils.TextFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private final DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    private HomePageActivity home;
    private ListView lv;

    @Before
    public void init() {
        // Ensures the default folder exists, so every list starts with that one folder row.
        db.initGrouping();
    }

    /**
     * Creates an empty file in external storage; a file that already exists is kept.
     */
    private File file(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.createNewFile();
        return f;
    }

    /**
     * Stores a history entry whose name and name_cid are both the file name. Nothing checks that
     * the path exists.
     */
    private HistoryBean hist(String vid, String path) {
        HistoryBean b = new HistoryBean();
        b.setVid(vid);
        b.setName(new File(path).getName());
        b.setName_cid(b.getName());
        b.setFilePath(path);
        db.insertOrUpdateHistoryBean(b);
        return b;
    }

    private void open(int rows) {
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        lv = home.findViewById(R.id.lvGroupingAndHistory);
        waitRows(rows);
    }

    /**
     * Waiting on the count is needed because the adapter is filled after setup, not during it.
     */
    private void waitRows(int rows) {
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == rows);
    }

    private View row(int i) {
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    /**
     * Types the name only when one is given, then confirms and drains the looper. The dialog is
     * returned so a test can check that it stayed open.
     */
    private Dialog confirm(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) d.findViewById(R.id.etName)).setText(name);
        }
        d.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private void menu(int i, int item) {
        row(i).findViewById(R.id.ivEdit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void localVideos() throws Exception {
        File f = file("a.mp4");
        hist("v", f.getPath());
        // Two rows are expected: the default folder and the one history entry.
        open(2);
        home.findViewById(R.id.ivCreateFile).performClick();
        confirm("电影");
        assertEquals("创建成功", toast());
        // The new folder is listed after the default folder and before the history entry.
        waitRows(3);
        assertEquals("电影", text(1, R.id.tvName));
        assertEquals("a.mp4", text(2, R.id.tv_name));
        row(1).findViewById(R.id.itemRoot).performClick();
        assertEquals("电影", ((GroupingBean) shadowOf(home).getNextStartedActivity().getSerializableExtra("EXTRA_DATA")).getName());
        row(2).findViewById(R.id.ivPlay).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(f.getPath(), ((DownloadInfo) play.getSerializableExtra("EXTRA_DATA")).getUrl());
        home.onBackPressed();
        assertEquals("是否该退出应用？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void editMenus() throws Exception {
        hist("v", file("a.mp4").getPath());
        db.insertGroupingBean(new GroupingBean("电影", 0));
        GroupingBean g = db.queryGroupingBeans().get(1);
        FavoriteBean fav = DataUtil.historyToFavoriteBean(db.queryHistoryBeans().get(0));
        fav.setGroupId(g.get_id());
        db.insertFavoriteBean(fav);
        open(3);
        // Row 1 is the added folder. Deleting it drops the favorites it held, and the next delete
        // at row 1 then hits the history entry.
        menu(1, R.id.tvRename);
        confirm("剧集");
        TestSupport.waitFor(() -> "剧集".equals(text(1, R.id.tvName)));
        menu(1, R.id.tvDelete);
        confirm(null);
        waitRows(2);
        assertTrue(db.queryFavoriteBeans(g.get_id()).isEmpty());
        menu(1, R.id.tvDelete);
        confirm(null);
        waitRows(1);
        assertTrue(db.queryHistoryBeans().isEmpty());
    }

    @Test
    public void moveIntoFolder() throws Exception {
        hist("v", file("m.mp4").getPath());
        db.insertGroupingBean(new GroupingBean("电影", 0));
        open(3);
        menu(2, R.id.tvMove);
        MoveToGroupingActivity move = Robolectric.buildActivity(MoveToGroupingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView groups = move.findViewById(R.id.lvGrouping);
        // Position 1 is the added folder. Moving the same file there a second time is refused with
        // an "already in" message.
        shadowOf(groups).performItemClick(1);
        assertEquals("已移动到电影", toast());
        assertTrue(move.isFinishing());
        assertEquals("v", db.queryFavoriteBeans(db.queryGroupingBeans().get(1).get_id()).get(0).getVid());
        shadowOf(groups).performItemClick(1);
        assertEquals("该文件已在电影中", toast());
    }

    @Test
    public void takenFolderName() {
        // A second initGrouping still leaves a single folder.
        db.initGrouping();
        assertEquals(1, db.queryGroupingBeans().size());
        open(1);
        home.findViewById(R.id.ivCreateFile).performClick();
        // A taken name keeps the dialog open and adds no folder.
        Dialog d = confirm("默认文件夹");
        assertEquals("该名称的文件夹已存在", toast());
        assertTrue(d.isShowing());
        assertEquals(1, db.queryGroupingBeans().size());
    }

    @Test
    public void renameHistoryFile() throws Exception {
        File f = file("clip.part.mp4");
        file("taken.mp4");
        FavoriteBean fav = DataUtil.historyToFavoriteBean(hist("v", f.getPath()));
        fav.setGroupId(db.queryGroupingBeans().get(0).get_id());
        db.insertFavoriteBean(fav);
        open(2);
        menu(1, R.id.tvRename);
        // Only the last extension is removed for editing, so "clip.part.mp4" is offered as
        // "clip.part".
        assertEquals("clip.part", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etName)).getText().toString());
        // "taken.mp4" already exists, so the rename fails. The dialog opened after confirming
        // closes again, while the rename dialog and the original file remain.
        Dialog d = confirm("taken");
        TestSupport.waitFor(() -> "重命名失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(d.isShowing() && f.exists());
        ((EditText) d.findViewById(R.id.etName)).setText("新片");
        d.findViewById(R.id.tvConfirm).performClick();
        TestSupport.waitFor(() -> "重命名成功".equals(toast()));
        // The extension is added back, so "新片" becomes "新片.mp4". Both the history entry and the
        // favorite then carry the new path and name_cid.
        File nf = new File(f.getParent(), "新片.mp4");
        assertTrue(nf.exists() && !f.exists() && !d.isShowing());
        for (HistoryBean b : new HistoryBean[]{db.queryHistoryBeans().get(0), DataUtil.favoriteToHistoryBean(db.queryFavoriteBeans(fav.getGroupId()).get(0))}) {
            assertEquals(nf.getPath(), b.getFilePath());
            assertEquals("新片.mp4", b.getName_cid());
        }
        TestSupport.waitFor(() -> "新片.mp4".equals(text(1, R.id.tv_name)));
        FavoriteBean played = new FavoriteBean();
        played.setVid(TextFileUtil.getVidFromUrl(nf.getPath()));
        played.setFilePath(nf.getPath());
        // The renamed file is played and then paused. A single history entry afterwards shows that
        // playing it added no second row.
        Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("EXTRA_VID", played.getVid()).putExtra("EXTRA_PLAY_TYPE", 4)
                .putExtra("EXTRA_PLAY_LIST", new ArrayList<>(List.of(played)))).setup().pause();
        assertEquals(1, db.queryHistoryBeans().size());
    }

    @Test
    public void historyOrder() throws Exception {
        // The short sleeps give each write a distinct time, so updating a's progress last moves a
        // ahead of b.
        HistoryBean a = hist("a", "/x/a.mp4");
        Thread.sleep(5);
        hist("b", "/x/b.mp4");
        Thread.sleep(5);
        a.setProgress(700);
        db.insertOrUpdateHistoryBean(a);
        db.insertGroupingBean(new GroupingBean("电影", 0));
        open(4);
        assertEquals(700, db.queryHistoryBeans().get(0).getProgress());
        String[] names = {"默认文件夹", "电影", "a.mp4", "b.mp4"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(i, i < 2 ? R.id.tvName : R.id.tv_name));
        }
        // The history hint is shown only on the first history row.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.tvHistoryHint).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.tvHistoryHint).getVisibility());
    }

    @Test
    public void reloadWhileShowing() throws Exception {
        open(1);
        // After the insert, the loop that follows waits until the insert has posted work to the
        // main looper.
        hist("v", "/x/v.mp4");
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
        // A write transaction is held open around the folder insert. The list still shows two rows
        // after 300 ms and an idle, and shows three only once the transaction ends.
        SQLiteDatabase w = db.getWritableDatabase();
        w.beginTransaction();
        db.insertGroupingBean(new GroupingBean("电影", 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lv.getAdapter().getCount());
        w.setTransactionSuccessful();
        w.endTransaction();
        waitRows(3);
    }

    @Test
    public void reusedRowDropsOldIcon() throws Exception {
        // The audio entry gets file type 1 and is written before b, so it sits at row 2.
        HistoryBean audio = hist("a", "/x/a.mp3");
        audio.setFileType(1);
        db.insertOrUpdateHistoryBean(audio);
        Thread.sleep(5);
        hist("b", "/x/b.mp4");
        open(3);
        // Binding the audio row gives an icon whose controller refers to a res: URI. Rebinding the
        // same view to the video row must clear that icon.
        View v = lv.getAdapter().getView(2, null, lv);
        SimpleDraweeView icon = v.findViewById(R.id.my_image_view);
        assertTrue(String.valueOf(icon.getController()).contains("res:"));
        lv.getAdapter().getView(1, v, lv);
        assertFalse(String.valueOf(icon.getController()).contains("res:"));
    }

    @Test
    public void vanishedFile() {
        // The file is never created, so tapping the row deletes its history entry instead of
        // starting playback.
        hist("v", new File(Environment.getExternalStorageDirectory(), "gone.mp4").getPath());
        open(2);
        row(1).findViewById(R.id.la_content).performClick();
        assertEquals("已经删除本地影片不存在的历史记录!", toast());
        assertNull(shadowOf(home).getNextStartedActivity());
        waitRows(1);
        assertTrue(db.queryHistoryBeans().isEmpty());
    }
}
