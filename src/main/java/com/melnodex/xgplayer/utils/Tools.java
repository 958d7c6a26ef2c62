/*
 * A network counts as available whenever NetStatusUtils reports any state other than NETWORK_NONE.
 */
package com.melnodex.xgplayer.utils;

import android.content.Context;

import com.melnodex.xgplayer.ds.util.NetStatusUtils;

public class Tools {
    public static boolean isNetworkAvailable(Context context) {
        return NetStatusUtils.getNetworkState(context) != NetStatusUtils.NETWORK_NONE;
    }
}
