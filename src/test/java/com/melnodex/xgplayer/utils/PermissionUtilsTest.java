/*
 * Checks the storage permission flow of MediaLocalActivity as PermissionUtils and PermissonDialog
 * drive it. Opening the activity shows an explanation dialog, and its positive button makes the
 * permission request. The test then answers that request by calling onRequestPermissionsResult and
 * watches llRight, the failure toast, or a second dialog that leads to this app's settings page
 * when a refusal is final.
 */
package com.melnodex.xgplayer.utils;

import android.app.*;
import android.view.View;
import android.widget.*;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.MediaLocalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static android.content.pm.PackageManager.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Two permissions, since the full answer passes two results.
     */
    private final String[] perms = PermissionUtils.writeReadPermission;

    private MediaLocalActivity open() {
        return Robolectric.buildActivity(MediaLocalActivity.class).setup().get();
    }

    private boolean consented(Activity a) {
        // A visible llRight is taken as the sign that access was granted.
        return a.findViewById(R.id.llRight).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the message of the latest dialog, so a test can tell which dialog it clicked.
     * button1 is the positive button. The idle lets whatever the click posts run.
     */
    private String clickPositive() {
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        return message;
    }

    /**
     * Replays the last request with the given results, which must line up with its permissions.
     * The permissions are returned so a test can check what was asked.
     */
    private String[] answer(Activity a, int... results) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        shadowOf(getMainLooper()).idle();
        return r.requestedPermissions;
    }

    private void assertSettingsPage() {
        // The settings intent targets this app's details page through a package: URI.
        var settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void explainsAsksGrants() {
        MediaLocalActivity a = open();
        assertEquals("当前功能需要用到文件读写权限，请打开该权限，否则无法正常使用。", clickPositive());
        // The shadow state is granted too, so the permission state and the answered results agree.
        shadowOf(app).grantPermissions(perms);
        assertArrayEquals(perms, answer(a, PERMISSION_GRANTED, PERMISSION_GRANTED));
        assertTrue(consented(a));
    }

    @Test
    public void combinedResultAndPermanentRefusal() {
        // With a rationale still shown for perms[1], denying it counts as an ordinary refusal: the
        // failure toast and no consent.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[1], true);
        MediaLocalActivity a = open();
        clickPositive();
        // Only the first permission is held, so the combined result fails.
        shadowOf(app).grantPermissions(perms[0]);
        answer(a, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(consented(a));

        // Without a rationale, a denial counts as final.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[1], false);
        MediaLocalActivity b = open();
        clickPositive();
        // perms[0] is already held from above, so only perms[1] is requested.
        assertArrayEquals(new String[]{perms[1]}, answer(b, PERMISSION_DENIED));
        // A final refusal leads to a second dialog whose positive button opens the settings page.
        assertEquals("请在权限设置中授予文件读写权限，否则该功能无法使用", clickPositive());
        assertSettingsPage();

        // A one-slot array lets the lambda record that the callback ran after the positive click.
        boolean[] told = new boolean[1];
        PermissonDialog.showPermissonDialog(b, "去设置授权", () -> told[0] = true);
        assertEquals("去设置授权", clickPositive());
        assertSettingsPage();
        assertTrue(told[0]);
    }
}
