/*
 * Checks the recommended apps list. Each row pairs an app name with a download or open label
 * depending on whether its package is installed, and apps that are not installed come first.
 * Package added and package removed broadcasts must rebuild the list.
 */
package com.melnodex.xgplayer.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.BaseDto;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

import static com.melnodex.xgplayer.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuijianActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /**
     * Joins each row's name and action label with a trailing comma, so the whole list and its
     * order are compared as one string.
     */
    private static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            b.append(((TextView) row.findViewById(R.id.tvName)).getText()).append(((TextView) row.findViewById(R.id.tvAction)).getText()).append(',');
        }
        return b.toString();
    }

    /**
     * Updates the package manager first, then sends the broadcast with a package: data URI, the
     * form the system uses for these actions.
     */
    private void change(String action, String name) {
        String pkg = "com.melnodex." + name;
        if (action.endsWith("ADDED")) pm.addPackage(pkg);
        else pm.removePackage(pkg);
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
    }

    @Test
    public void notInstalledFirstAndRebuilt() {
        AppConfig.Init(app, new BaseDto().application);
        pm.addPackage("com.melnodex.notebook");
        ListView lv = Robolectric.buildActivity(TuijianActivity.class).setup().get().findViewById(R.id.listView);
        // Only the notebook package is installed, so it sorts last with the open label.
        waitFor(() -> rows(lv).equals("天气早知道下载,极简计算器下载,随手记事本打开,"));
        change(Intent.ACTION_PACKAGE_ADDED, "weather");
        // Each change rebuilds the list and moves the changed app between the not-installed and
        // installed groups; the order within each group follows the expected strings.
        waitFor(() -> rows(lv).equals("极简计算器下载,随手记事本打开,天气早知道打开,"));
        change(Intent.ACTION_PACKAGE_REMOVED, "notebook");
        waitFor(() -> rows(lv).equals("随手记事本下载,极简计算器下载,天气早知道打开,"));
    }
}
