/*
 * Rounds dp to the nearest pixel: with a density of 2.75, 10dp gives 27.5, plus 0.5, truncated to
 * 28.
 */
package com.melnodex.xgplayer.utils;

import android.content.res.Resources;

public class DensityUtil {
    /** dp to pixels on the screen's density; needs no Context. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
