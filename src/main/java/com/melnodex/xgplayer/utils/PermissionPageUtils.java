/*
 * Builds a package: Uri from this app's own name and starts the system details screen with
 * NEW_TASK, so any Context, not only an Activity, can call it.
 */
package com.melnodex.xgplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的权限设置页（应用详情页）
 */
public class PermissionPageUtils {

    public static void jumpPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
