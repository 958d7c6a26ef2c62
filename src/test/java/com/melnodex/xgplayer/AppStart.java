/*
 * Starts the app the way a user does and prints every visible text on each screen. The order is
 * the welcome activity, the first-run dialog and its consent button, then the activity the welcome
 * screen launches, and finally the activity behind the main screen's current tab. Each screen is
 * built by hand from the intent the previous one started, because Robolectric records started
 * activities without launching them. The printing is done by a recursive walk over the view tree.
 */
package com.melnodex.xgplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app from its launcher as a user starts it, consents
 * to the first-run dialog, and prints what each screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print("启动页 WelcomeActivity", welcome.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        print("首次启动 FirstProtocolDialog", dialog.getWindow().getDecorView());
        // Tapping the dialog's primary button is the consent that lets the welcome screen move on.
        dialog.findViewById(R.id.tvPrimary).performClick();
        Intent next = null;
        // Idles the main looper every 50 ms for at most 20 s until the welcome activity has
        // started another activity. If none starts, next stays null and the build below receives a
        // null intent.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        print("主界面 MainActivity", main.getWindow().getDecorView());
        TabHost tabHost = main.getTabHost();
        // The current tab's spec holds an intent rather than a view, and the activity class is
        // loaded by name from that intent's component.
        Intent tabIntent = shadowOf(shadowOf(tabHost).getSpecByTag(tabHost.getCurrentTabTag())).getContentAsIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> tabClass = (Class<? extends Activity>) Class.forName(tabIntent.getComponent().getClassName());
        Activity tab = Robolectric.buildActivity(tabClass, tabIntent).setup().get();
        // With a condition that is always true, this runs the main looper once and returns. The
        // sleep and the idle that follow give work on other threads a second to post back before
        // the tab is printed.
        TestSupport.waitFor(() -> true);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        print("第一个标签 " + tabClass.getSimpleName(), tab.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        walk(root, "  ");
    }

    /**
     * A view that is not visible is skipped together with all its children. Every line is printed
     * at the same indent, whatever the depth of the view.
     */
    private static void walk(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Check boxes and other compound buttons are prefixed with "(*) " when checked and "(
            // ) " when not.
            String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(*) " : "( ) ") : "";
            System.out.println(indent + mark + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
