/*
 * Runs once when the process starts, before any activity, and hands the application context to
 * PublicUtil, CacheUtils and Fresco so their later callers need no Context of their own.
 */
package com.melnodex.xgplayer;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.CacheUtils;

public class XgApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // PublicUtil answers without a Context, and SimpleDraweeView needs Fresco before any layout inflates.
        PublicUtil.init(this);
        CacheUtils.init(this);
        Fresco.initialize(this);
    }
}
