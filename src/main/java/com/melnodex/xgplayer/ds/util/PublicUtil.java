/*
 * Keeps the application context for app-wide lookups: the app's display name, its PackageInfo, and
 * manifest meta-data values. It also offers helpers that make a TextView bold or normal. init must
 * run before getAppName, getAppInfo or metadata, since they all read the static context.
 */
package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class PublicUtil {
    private static Context context;

    /** Called once by the Application. */
    public static void init(Context appContext) {
        // Storing the application context, not the caller's, keeps the static field from holding
        // an Activity.
        context = appContext.getApplicationContext();
    }

    public static String getAppName() {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static PackageInfo getAppInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup of the app's own package is rethrown unchecked rather than returned as
            // null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A manifest meta-data value as text, or null when it is missing. aapt stores a value made of
     * digits as a number, so the value is read as an object.
     */
    public static String metadata(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // A manifest without any meta-data gives a null bundle; both that and a missing key
            // end in null.
            Object value = bundle == null ? null : bundle.get(key);
            // String.valueOf turns a value stored as a number, such as 100, back into the text
            // "100".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setTextViewBold(TextView textView) {
        // defaultFromStyle uses the default font family, so any custom typeface on the view is
        // replaced.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public static void setTextViewNotBold(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
}
