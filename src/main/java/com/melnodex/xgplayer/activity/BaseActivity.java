/*
 * Shared base for the app's screens. onCreate stores the context, creates an ADControl, inflates
 * the subclass layout, wires the back button and only then calls initView, so subclasses can look
 * up views and call setTitle there. The progress helpers keep at most one dialog open, replacing
 * any earlier one.
 */
package com.melnodex.xgplayer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.yingyongduoduo.ad.ADControl;

/**
 * Every screen's base: sets its layout, then initView(); fills the common title bar
 * (layout_title: tvTitle, llReturn, llRight) and owns one progress dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected ADControl adControl;
    private ProgressDialog progressDialog;

    /**
     * Called once in onCreate, before initView, to inflate the screen's content.
     */
    protected abstract int layoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        adControl = new ADControl();
        setContentView(layoutId());
        // llReturn is optional; a layout without the title bar simply gets no back handler.
        View llReturn = findViewById(R.id.llReturn);
        if (llReturn != null) {
            llReturn.setOnClickListener(v -> finish());
        }
        // Called last, after the layout and context exist, so subclasses read their views and
        // intent extras here.
        initView();
    }

    /**
     * Sets both the window title and the title bar text; a layout without tvTitle keeps only the
     * window title.
     */
    public void setTitle(String title) {
        super.setTitle(title);
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /** Shows the title bar's right-hand action with this text; the screen handles R.id.llRight. */
    protected void setTitleRight(String text) {
        // Precondition: the layout must contain llRight and tvRight, since neither lookup is
        // null-checked.
        findViewById(R.id.llRight).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvRight)).setText(text);
    }

    protected void hideKeyboard() {
        // Without a focused view the decor view's token is used, so there is still a window to
        // hide the keyboard from.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showProgress() {
        showProgress("", "请稍候...", true);
    }

    protected void showProgress(String title, String message, boolean cancelable) {
        // Dismissing first keeps a single dialog; otherwise the earlier one would lose its
        // reference and stay on screen.
        hideProgress();
        progressDialog = ProgressDialog.show(this, title, message, true, cancelable);
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so repeated hideProgress calls are
        // harmless.
        progressDialog = null;
    }
}
