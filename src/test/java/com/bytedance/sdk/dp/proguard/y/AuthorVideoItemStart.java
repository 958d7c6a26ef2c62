/*
 * Runs under Robolectric to render AuthorVideoItem cells without a device. It builds four items
 * and wires them into a RecyclerView through an inline adapter. It then forces measure and layout
 * at a fixed 1080 by 1920 size and prints each laid-out cell's size, like text and cover Uri.
 */
package com.bytedance.sdk.dp.proguard.y;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.av.b;
import com.bytedance.sdk.dp.proguard.bo.h;
import com.bytedance.sdk.dp.proguard.bo.m;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start of AuthorVideoItem (see README): does the short-video SDK list's part, which the SDK
 * stand-in does not have. It puts a few items into a 3-column grid, lets the list inflate, size and
 * bind them, lays it out and prints each cell. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorVideoItemStart {
    @Test
    public void start() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Three spans across the exact 1080 px width give cells 360 px wide.
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 3));
        List<AuthorVideoItem> items = new ArrayList<>();
        items.add(new AuthorVideoItem(new h(86, new m("http://127.0.0.1:18765/files/video_poster.png"), null), list));
        items.add(new AuthorVideoItem(new h(12345, null, Arrays.asList(new m("http://127.0.0.1:18765/files/video_wide.png"))), list));
        items.add(new AuthorVideoItem(new h(1500000, new m("http://127.0.0.1:18765/files/app_icon.png"),
                Arrays.asList(new m("http://127.0.0.1:18765/files/video_poster.png"))), list));
        items.add(new AuthorVideoItem(new h(0, null, null), list));
        list.setAdapter(new RecyclerView.Adapter<b>() {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so onCreateViewHolder is called once per
                // item and can select the item by that value.
                return position;
            }

            @Override
            public b onCreateViewHolder(ViewGroup parent, int position) {
                AuthorVideoItem item = items.get(position);
                // The value from item.a() is used as the layout resource id, and the item receives
                // the inflated view before the holder wraps it.
                View view = LayoutInflater.from(parent.getContext()).inflate(item.a(), parent, false);
                item.a(view);
                return new b(view);
            }

            @Override
            public void onBindViewHolder(b holder, int position) {
                items.get(position).a(holder);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // Explicit measure and layout make RecyclerView create and bind its children without a
        // window. Without them getChildCount() would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        System.out.println("== 作者视频 (列表宽 " + list.getWidth() + ")");
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            String like = ((TextView) cell.findViewById(R.id.ttdp_item_author2_like)).getText().toString();
            // The cover Uri is taken from the text of the controller's toString, which contains
            // "uri=...,". With no controller or no match, the cell prints 无.
            Matcher cover = Pattern.compile("uri=([^,]*),").matcher(String.valueOf(((SimpleDraweeView) cell.findViewById(R.id.ttdp_item_author2_cover)).getController()));
            System.out.println("  " + cell.getWidth() + "x" + cell.getHeight() + "  点赞 " + like + "  封面 " + (cover.find() ? cover.group(1) : "无"));
        }
    }
}
