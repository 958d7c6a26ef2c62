/*
 * Checks, under Robolectric, that AuthorVideoItem sizes its inflated row and binds its like count
 * and cover image into a three-column grid RecyclerView laid out 1000 by 1920. It runs two cases:
 * a count of 12345 with the image as the constructor's second argument, and a count of 99 with
 * null there and the image only inside the list.
 */
package com.bytedance.sdk.dp.proguard.y;

import android.support.v7.widget.*;
import android.view.*;
import android.widget.TextView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.av.b;
import com.bytedance.sdk.dp.proguard.bo.*;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AuthorVideoItemTest {
    @Test
    public void sizesAndBinds() {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3));
        // The grid is laid out before any item is built, so the row height asserted below is
        // measured against this size.
        rv.layout(0, 0, 1000, 1920);
        for (int i = 0; i < 2; i++) {
            m img = new m("http://127.0.0.1:18765/files/c" + i + ".png");
            AuthorVideoItem item = new AuthorVideoItem(i == 0 ? new h(12345, img, List.of(new m("x"))) : new h(99, null, List.of(img)), rv);
            View v = LayoutInflater.from(rv.getContext()).inflate(item.a(), rv, false);
            item.a(v);
            // Both cases expect the same height, because the row size depends only on the grid and
            // not on the bound data.
            assertEquals(439, v.getLayoutParams().height);
            item.a(new b(v));
            // A count of 12345 is expected to show as "1.23w" and a count of 99 as plain "99".
            assertEquals(i == 0 ? "1.23w" : "99", ((TextView) v.findViewById(R.id.ttdp_item_author2_like)).getText());
            String cover = String.valueOf(((SimpleDraweeView) v.findViewById(R.id.ttdp_item_author2_cover)).getController());
            // The Fresco controller's string form is searched for the image URI and a resize of
            // 166x219, so the same image must be found in both cases.
            assertTrue(cover, cover.contains("uri=" + img.a() + ",") && cover.contains("resizeOptions=166x219"));
        }
    }
}
