/*
 * Base for the file and folder edit menus: it inflates popup_edit, makes the window focusable and
 * closable by outside touches, and lets subclasses bind rows with setItem. clickView must be set
 * before show, which measures the content and places it right-aligned under that view, or above it
 * when it would pass the bottom of the screen.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melnodex.xgplayer.R;

/**
 * 编辑菜单：显示在点击按钮的下方（下方放不下时在上方），右边与按钮对齐；点一项先关闭再执行
 */
abstract class EditPopupWindow extends PopupWindow {
    private final boolean hasNotch;
    View clickView;

    EditPopupWindow(Context context, boolean hasNotch) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_edit, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.hasNotch = hasNotch;
        // A transparent background; together with setOutsideTouchable, a tap outside the menu
        // closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    void setItem(int id, Runnable action) {
        getContentView().findViewById(id).setOnClickListener(v -> {
            // Dismissed before the action runs, so a dialog or screen the action opens is not
            // covered by the menu.
            dismiss();
            action.run();
        });
    }

    public void show() {
        View content = getContentView();
        // Measured without constraints so its natural width and height are known before it is
        // placed.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        clickView.getLocationOnScreen(location);
        Resources resources = clickView.getResources();
        // Example: a button at x=900 and 60 wide with a 300-wide menu gives x=660, so the menu and
        // button share a right edge.
        int x = location[0] + clickView.getWidth() - content.getMeasuredWidth();
        int y = location[1] + clickView.getHeight();
        if (y + content.getMeasuredHeight() > resources.getDisplayMetrics().heightPixels) {
            // Flips upward: the menu's bottom is placed on the button's top.
            y = location[1] - content.getMeasuredHeight();
        }
        // 刘海屏上屏幕坐标多算了状态栏（刘海）的高度
        if (hasNotch) {
            int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
            // If no status_bar_height resource exists, y is left unchanged.
            y -= statusBarId > 0 ? resources.getDimensionPixelSize(statusBarId) : 0;
        }
        showAtLocation(clickView, Gravity.TOP | Gravity.START, x, y);
    }
}
