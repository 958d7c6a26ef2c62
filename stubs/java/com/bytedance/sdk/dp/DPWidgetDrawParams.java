/* Stand-in for the short-video content SDK's feed widget settings (a fluent builder). */
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {
    /** Space kept free below the feed, in dp. */
    public int mAdOffset;
    /** 1 videos, 2 live, 3 both. */
    public int mDrawContentType = 1;
    public boolean mIsHideClose;
    public View.OnClickListener mCloseListener;
    public IDPDrawListener mListener;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adOffset(int adOffset) {
        mAdOffset = adOffset;
        return this;
    }

    public DPWidgetDrawParams drawContentType(int drawContentType) {
        mDrawContentType = drawContentType;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hideClose, View.OnClickListener closeListener) {
        mIsHideClose = hideClose;
        mCloseListener = closeListener;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        mListener = listener;
        return this;
    }
}
