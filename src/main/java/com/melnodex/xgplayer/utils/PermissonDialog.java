/*
 * Shows a non-cancelable alert whose only button opens the app's permission settings page and then
 * notifies an optional listener.
 */
package com.melnodex.xgplayer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class PermissonDialog {

    public static AlertDialog showPermissonDialog(Context context,String msg, OnPermissonCancelListener onPermissonCancelListener) {
        AlertDialog alertDialog = null;
        // Below API 17, no dialog is built and the method returns null, so callers must handle a
        // null result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alertDialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionPageUtils.jumpPermissionPage(context);
                            // The listener may be null, and when present it runs after the
                            // settings jump has been started.
                            if (onPermissonCancelListener != null) onPermissonCancelListener.onPositive();
                        }
                    }).create();
            alertDialog.show();
        }
        return alertDialog;
    }

    public interface OnPermissonCancelListener {
        void onPositive();
    }
}
