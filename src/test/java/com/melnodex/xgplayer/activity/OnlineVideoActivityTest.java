/*
 * Covers the online video menu and the per-platform content screen. The content screen shows a
 * group strip and a type strip as two TabLayouts, plus a ViewPager whose first page holds the
 * video grid. The helpers read these back as comma-terminated strings, so a whole row of labels is
 * compared at once. The tests check menu navigation, switching groups through the navigation
 * dialog, and playing and searching with the platform passed on. They also check the exit prompt,
 * a race where a group is chosen while the previous load is held back, the invitation dialog shown
 * on open, and the empty state without a network.
 */
package com.melnodex.xgplayer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestSupport;
import com.melnodex.xgplayer.bean.OnlineVideoBean;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.fm.FmActivity;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.ui.SearchCanPayActivity;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void config() {
        // Runs before every test, because both screens read the shared ad configuration.
        AppConfig.Init(app, new BaseDto().application);
    }

    @Test
    public void menu() {
        OnlineVideoActivity a = Robolectric.buildActivity(OnlineVideoActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler);
        String names = "";
        // Only children already laid out by the RecyclerView are read; after setup, all four menu
        // entries are expected to be attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText() + ",";
        }
        assertEquals("爱奇艺,优酷,乐视,FM电台,", names);
        // Item 1 must open the content screen with both the platform key and the display name as
        // extras.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlineVideoContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("youku", next.getStringExtra("EXTRA_PLATFORM"));
        assertEquals("优酷", next.getStringExtra("EXTRA_TYPE"));
        list.getChildAt(3).performClick();
        // The fourth entry opens the radio activity directly rather than the content screen.
        assertEquals(FmActivity.class.getName(), started(a));
    }

    @Test
    public void content() {
        OnlineVideoContentActivity a = open();
        TabLayout types = a.findViewById(R.id.indicator);
        assertEquals("电影,纪录片,", tabs(a.findViewById(R.id.groupIndicator)));
        // The group strip is already present after setup, whereas the types and videos for the
        // first group are polled as they arrive.
        TestSupport.waitFor(() -> tabs(types).equals("动作,喜剧,") && videos(a).equals("追风者,极地救援,"));

        a.findViewById(R.id.ivNavigation).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> tabs(types).equals("自然,历史,") && videos(a).equals("森林四季,海岛候鸟,"));
        // Position 1 of the new grid is the second video; the player must receive its vid and the
        // platform from the launch intent.
        grid(a).performItemClick(null, 1, 1);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("le019", play.getStringExtra("EXTRA_VID"));
        assertEquals("leshi", play.getStringExtra("EXTRA_PLATFORM"));

        a.findViewById(R.id.la_search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchCanPayActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("leshi", search.getStringExtra("EXTRA_PLATFORM"));

        // Back on this screen asks for confirmation instead of closing.
        a.onBackPressed();
        assertEquals("是否该退出应用？", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void groupChosenWhileLoading() throws Exception {
        OnlineVideoContentActivity a = open();
        TabLayout groups = a.findViewById(R.id.groupIndicator), types = a.findViewById(R.id.indicator);
        TestSupport.waitFor(() -> tabs(types).equals("动作,喜剧,"));
        groups.getTabAt(1).select();
        // Sleeps until no thread's stack mentions setVideoTable, so the background load for group
        // 1 is done before the database is held.
        do Thread.sleep(100); while (Thread.getAllStackTraces().values().stream().anyMatch(t -> Arrays.toString(t).contains("setVideoTable")));
        // The open write transaction is expected to hold back the load for group 0. After 300 ms
        // the types must still show group 1's values, so a choice made mid-load neither clears nor
        // mixes the strip; once the transaction ends, group 0's types must arrive.
        SQLiteDatabase w = DataHelper.getInstance(app).getWritableDatabase();
        w.beginTransaction();
        groups.getTabAt(0).select();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("自然,历史,", tabs(types));
        w.endTransaction();
        TestSupport.waitFor(() -> tabs(types).equals("动作,喜剧,"));
    }

    @Test
    public void invitation() {
        OnlineVideoContentActivity a = open();
        // The invitation dialog appears as soon as the content screen opens; its positive button
        // leads to the purchase screen once the looper runs.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("如果您喜欢本应用，欢迎打赏支持我们，打赏后还可开通视频搜索功能。", message(d));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchPayVipActivity.class.getName(), started(a));
    }

    @Test
    public void noNetwork() {
        // With no active network, the screen must show the no-connection toast and leave the type
        // strip empty.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OnlineVideoContentActivity a = open();
        assertEquals("当前无网络连接!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TabLayout) a.findViewById(R.id.indicator)).getTabCount());
    }

    /**
     * Launches the content screen for the leshi platform with every extra it reads: display type
     * and title, logo resource and a colour.
     */
    private OnlineVideoContentActivity open() {
        Intent i = new Intent(app, OnlineVideoContentActivity.class).putExtra("EXTRA_TYPE", "乐视").putExtra("EXTRA_PLATFORM", "leshi")
                .putExtra("EXTRA_LOGO", R.drawable.online_leshi_content).putExtra("EXTRA_COLOR", 0xff2196f3).putExtra("EXTRA_TITLE", "乐视");
        return Robolectric.buildActivity(OnlineVideoContentActivity.class, i).setup().get();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static GridView grid(Activity a) {
        // Only the pager's first attached child is inspected; it is null before any page exists,
        // which videos treats as an empty grid.
        View page = ((ViewPager) a.findViewById(R.id.pager)).getChildAt(0);
        return page == null ? null : page.findViewById(R.id.gridView);
    }

    private static String videos(Activity a) {
        String s = "";
        // grid is looked up on each pass, so a page replaced during a reload is read fresh, and
        // the loop stops when no grid exists.
        for (int i = 0; grid(a) != null && i < grid(a).getCount(); i++) {
            s += ((OnlineVideoBean) grid(a).getItemAtPosition(i)).getName() + ",";
        }
        return s;
    }

    private static String tabs(TabLayout t) {
        String s = "";
        for (int i = 0; i < t.getTabCount(); i++) {
            // A tab's custom view is either a TextView itself or a layout containing tvContent,
            // and both layouts are accepted.
            View v = t.getTabAt(i).getCustomView();
            s += ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.tvContent))).getText() + ",";
        }
        return s;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
