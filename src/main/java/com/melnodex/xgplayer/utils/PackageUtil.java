/*
 * Checks whether a package is installed and opens local files in other apps. installNormal and
 * openView both go through view, which wraps the path in a FileProvider content Uri and grants
 * read access. It then starts an ACTION_VIEW intent and shows a toast when no app can handle it.
 */
package com.melnodex.xgplayer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class PackageUtil {

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Flags 0 request no extra package info, so only the lookup matters;
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 交给系统安装器安装 apk
     */
    public static void installNormal(Context context, String apkPath) {
        view(context, apkPath, "application/vnd.android.package-archive");
    }

    /**
     * 用其他应用打开文件
     */
    public static void openView(Context context, String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(path));
        view(context, path, TextUtils.isEmpty(type) ? "*/*" : type);
    }

    private static void view(Context context, String path, String type) {
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for this app. A path outside that provider's configured roots makes
        // getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // NEW_TASK lets a non-Activity context start the intent, and the read grant lets the
        // receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "没有可以打开该文件的应用");
        }
    }
}
