/*
 * Checks and requests Android runtime permissions for a FragmentActivity or a Fragment, and
 * reports the outcome through OnGrantedListener. Each requestPermission call first checks every
 * permission with isAllAccredit. If any is missing, it shows an explanation dialog. The
 * RxPermissions request is launched only from that dialog's oneClick handler. The combined result
 * then calls onConsent, shows a toast, or opens a second dialog that leads to the settings page
 * through PermissionPageUtils.
 */
package com.melnodex.xgplayer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {

    /**
     * 文件存储读写权限
     */
    public static String[] writeReadPermission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 文件存储读写权限
     */
    public static String writeReadPermissionDescribe = "文件读写权限";


    /**
     * @param mContext
     * @param permission
     * @return true为权限开启， false为权限未开启
     */
    public static boolean isAccredit(Context mContext, @NonNull String permission) {
        // The result is a direct comparison against PERMISSION_GRANTED, so any other state returns
        // false.
        return ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param mContext
     * @param permissions
     * @return true为权限开启， false为权限未开启
     */
    public static boolean isAllAccredit(Context mContext, @NonNull String[] permissions) {
        // Returns false at the first permission that is not granted, and an empty array skips the
        // loop and yields true. For example, with {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}
        // and READ denied, the loop stops on the second entry.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    //申请权限
    public static void requestPermission(final FragmentActivity activity, OnGrantedListener listener,
                                         String permissionName, final String... permissions) {
        // Below API 23 (Android 6.0), permissions are granted at install time, so the else branch
        // reports consent without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否是6.0以上的手机
            // When everything is already granted, no dialog appears and onConsent runs
            // synchronously, before requestPermission returns.
            if (isAllAccredit(activity, permissions)) {//判断是否拥有权限
                listener.onConsent();
            } else {
                // permissionName is used only in the dialog text, and the actual request uses the
                // permissions array.
                new DialogTextViewBuilder.Builder(activity, "权限请求", "当前功能需要用到" + permissionName + "，请打开该权限，" +
                        "否则无法正常使用。", "授权")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            // The system permission request starts only from this callback, so
                            // nothing is requested unless the dialog invokes oneClick.
                            @Override
                            public void oneClick() {
                                //申请权限
                                new RxPermissions(activity)
                                        .requestEachCombined(permissions)
                                        .subscribe(permission -> {
                                            // requestEachCombined emits one Permission that merges
                                            // all the requested ones. It is granted only if every
                                            // permission was granted, and it sets
                                            // shouldShowRequestPermissionRationale if any denied
                                            // permission can still be asked for again.
                                            if (permission.granted) {
                                                //用户已经同意该权限
                                                listener.onConsent();
                                            } else if (permission.shouldShowRequestPermissionRationale) {
                                                //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                                Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
                                                listener.onReject();
                                            } else {
                                                // This branch is reached when a permission was
                                                // denied with "never ask again", so the system
                                                // prompt can no longer appear and the user is
                                                // offered the settings page instead.
                                                new DialogTextViewBuilder.Builder(activity, "权限请求",
                                                        "请在权限设置中授予" + permissionName + "，否则该功能无法使用", "去设置")
                                                        .twoButton("取消")
                                                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                                                            @Override
                                                            public void oneClick() {
                                                                PermissionPageUtils.jumpPermissionPage(activity);
                                                            }
                                                        }).build(false);
                                                // onReject fires right after the settings dialog is
                                                // shown, without waiting for the user's choice or a
                                                // return from settings.
                                                listener.onReject();
                                            }
                                        }, throwable -> {
                                            // 处理异常
                                            throwable.printStackTrace();
                                        });
                            }
                        })
                        .build(false);
            }
        } else {
            listener.onConsent();
        }
    }

    /**
     * This follows the same flow as the FragmentActivity overload. The context for the checks,
     * dialogs, toast and settings jump comes from fragment.getContext(), and RxPermissions is
     * bound to the fragment.
     */
    public static void requestPermission(final Fragment fragment, OnGrantedListener listener, String permissionName,
                                         final String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否是6.0以上的手机
            if (isAllAccredit(fragment.getContext(), permissions)) {//判断是否拥有权限
                listener.onConsent();
            } else {
                new DialogTextViewBuilder.Builder(fragment.getContext(), "权限请求", "当前功能需要用到" + permissionName
                        + "，请打开该权限，" + "否则无法正常使用。", "授权")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                //申请权限
                                new RxPermissions(fragment)
                                        .requestEachCombined(permissions)
                                        .subscribe(permission -> {
                                            if (permission.granted) {
                                                //用户已经同意该权限
                                                listener.onConsent();
                                            } else if (permission.shouldShowRequestPermissionRationale) {
                                                //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                                Toast.makeText(fragment.getContext(), "授权失败", Toast.LENGTH_SHORT).show();
                                                listener.onReject();
                                            } else {
                                                new DialogTextViewBuilder.Builder(fragment.getContext(), "权限请求",
                                                        "请在权限设置中授予" + permissionName + "，否则该功能无法使用", "去设置")
                                                        .twoButton("取消")
                                                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                                                            @Override
                                                            public void oneClick() {
                                                                PermissionPageUtils.jumpPermissionPage(fragment.getContext());
                                                            }
                                                        }).build(false);
                                                listener.onReject();
                                            }
                                        }, throwable -> {
                                            // 处理异常
                                            throwable.printStackTrace();
                                        });
                            }
                        })
                        .build(false);
            }
        } else {
            listener.onConsent();
        }
    }

    /**
     * Each result emitted by the permission request calls one of these methods. An error from the
     * request only prints its stack trace and calls neither.
     */
    public interface OnGrantedListener {
        void onConsent();

        void onReject();
    }

    /**
     * A no-op implementation, so a caller can override only the callback it needs.
     */
    public static class OnGrantedListenerRealize implements OnGrantedListener {

        @Override
        public void onConsent() {

        }

        @Override
        public void onReject() {

        }
    }
}
