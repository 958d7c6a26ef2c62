/*
 * Covers the SearchCanPayActivity flow with login data stored through CacheUtils. With the SEARCH
 * feature, a keyword search for the "leshi" platform fills the grid, and tapping a result opens
 * PlayActivity for that video. With no login, or with another feature, the activity finishes at
 * once, shows its gate toast and opens SearchPayVipActivity. A blank keyword only toasts.
 */
package com.melnodex.xgplayer.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.TestSupport;
import com.melnodex.xgplayer.activity.PlayActivity;
import com.melnodex.xgplayer.bean.OnlineVideoBean;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchCanPayActivityTest {
    @Test
    public void search() {
        SearchCanPayActivity a = open("SEARCH");
        GridView grid = a.findViewById(R.id.gridView);
        find(a, "山间");
        // Results arrive asynchronously, and the keyword matches exactly one video.
        TestSupport.waitFor(() -> grid.getCount() == 1);
        assertEquals("山间小站番外", ((OnlineVideoBean) grid.getItemAtPosition(0)).getName());
        // A null view at position 0 still reaches the grid's item click listener.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("le017", play.getStringExtra("EXTRA_VID"));
    }

    @Test
    public void gate() {
        // null stores no login data, and "OTHER" stores a login whose only feature is not SEARCH;
        // both must be refused.
        for (String feature : new String[]{null, "OTHER"}) {
            SearchCanPayActivity a = open(feature);
            // setup() has already run through resume, so the refusal has happened by this point.
            assertTrue(a.isFinishing());
            assertEquals("搜索功能需开通授权后使用", ShadowToast.getTextOfLatestToast());
            assertEquals(SearchPayVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        SearchCanPayActivity a = open("SEARCH");
        // A keyword of only spaces counts as empty.
        find(a, "  ");
        assertEquals("请输入要搜索的视频名称", ShadowToast.getTextOfLatestToast());
        // A blank search starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void find(SearchCanPayActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.etKeyword)).setText(keyword);
        a.findViewById(R.id.tvSearch).performClick();
    }

    private static SearchCanPayActivity open(String feature) {
        if (feature != null) {
            // Gson builds the login with user name and token. The TypeToken is needed because a
            // plain Class cannot describe List<UserFeatureVO>.
            LoginVO vo = GsonUtil.fromJson("{\"userName\":\"u\",\"token\":\"t\"}", LoginVO.class);
            vo.setUserFeatures(GsonUtil.fromJson("[{\"feature\":\"" + feature + "\"}]", new TypeToken<List<UserFeatureVO>>() {
            }.getType()));
            // Stored before the activity is built so its gate sees this login.
            CacheUtils.setLoginData(vo);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchCanPayActivity.class).putExtra("EXTRA_PLATFORM", "leshi");
        return Robolectric.buildActivity(SearchCanPayActivity.class, i).setup().get();
    }
}
