/*
 * Binds one grid cell of a RecyclerView laid out three across. a() picks the item layout, a(View)
 * sets the cell height from the list width, and a(b) fills a text view and a cover image sized to
 * match that cell.
 */
package com.bytedance.sdk.dp.proguard.y;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.av.b;
import com.bytedance.sdk.dp.proguard.av.c;
import com.bytedance.sdk.dp.proguard.bo.h;
import com.bytedance.sdk.dp.proguard.bo.m;
import com.bytedance.sdk.dp.utils.o;

class AuthorVideoItem extends c<h> {

    private RecyclerView recyclerView;

    public AuthorVideoItem(h data, RecyclerView recyclerView) {
        super(data);
        this.recyclerView = recyclerView;
    }

    @Override
    public int a() {
        return R.layout.ttdp_item_author2_video;
    }

    @Override
    public void a(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // The height is a third of the list width scaled by 165/125 in integer math, so a 900
            // px list gives 300 * 165 / 125 = 396. A list that has not been laid out yet has width
            // 0 and gives height 0.
            params.height = recyclerView.getWidth() / 3 * 165 / 125;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void a(b holder) {
        // 点赞数
        holder.a(R.id.ttdp_item_author2_like, o.a(f.Z(), 2));
        // 封面图
        String img = null;
        if (f.ag() != null) {
            img = f.ag().a();
        }
        // The image from f.ag() wins. The first element of f.ad() is used only when that gives
        // null, and an empty or null list leaves img null.
        if (img == null && f.ad() != null && !f.ad().isEmpty()) {
            img = ((m) f.ad().get(0)).a();
        }
        int w = recyclerView.getWidth() / 3;
        int h = w * 165 / 125;
        // The cover is requested at half the cell size, so a 900 px list gives w 300 and h 396,
        // and the request is 150 by 198.
        holder.a(R.id.ttdp_item_author2_cover, img, w / 2, h / 2);
    }
}
