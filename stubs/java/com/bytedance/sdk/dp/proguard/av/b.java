/*
 * Stand-in for an internal class of the short-video content SDK (obfuscated name kept): the holder
 * of a list item's view, which binds a text or an image into a view of the item by id.
 */
package com.bytedance.sdk.dp.proguard.av;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class b extends RecyclerView.ViewHolder {

    public b(View itemView) {
        super(itemView);
    }

    public b a(int id, String text) {
        ((TextView) itemView.findViewById(id)).setText(text);
        return this;
    }

    /** Loads the image, decoded at about w x h when both are known (above 0); no address clears it. */
    public b a(int id, String imageUrl, int w, int h) {
        SimpleDraweeView view = itemView.findViewById(id);
        if (imageUrl == null) {
            view.setImageURI((Uri) null);
        } else {
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl));
            if (w > 0 && h > 0) {
                request.setResizeOptions(new ResizeOptions(w, h));
            }
            view.setImageRequest(request.build());
        }
        return this;
    }
}
