/* Stand-in for the short-video content SDK's widget: a fragment to host, and its back handling. */
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    /** True when the widget has nothing of its own to close, so the host may handle back. */
    boolean canBackPress();
}
