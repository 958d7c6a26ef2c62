/*
 * Stand-in for the short-video content SDK's feed (draw) page: a plain fragment that names the
 * feed it stands for; a tap reports a refresh, and its close button shows unless the host hides it.
 */
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DPDrawFragment extends Fragment {
    private static final String[] CONTENT = {"", "短视频", "直播", "短视频和直播"};
    /** Defaults when the system recreates the page without its host. */
    private DPWidgetDrawParams params = DPWidgetDrawParams.obtain();

    static DPDrawFragment newInstance(DPWidgetDrawParams params) {
        DPDrawFragment fragment = new DPDrawFragment();
        fragment.params = params;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        root.setPadding(0, 0, 0, (int) (params.mAdOffset * getResources().getDisplayMetrics().density));
        TextView feed = new TextView(getContext());
        feed.setTextColor(Color.WHITE);
        feed.setGravity(Gravity.CENTER);
        feed.setText(CONTENT[params.mDrawContentType] + "\n点击刷新");
        feed.setOnClickListener(v -> {
            if (params.mListener != null) {
                params.mListener.onDPRefresh();
            }
        });
        root.addView(feed);
        if (!params.mIsHideClose) {
            TextView close = new TextView(getContext());
            close.setTextColor(Color.WHITE);
            close.setText("关闭");
            close.setOnClickListener(v -> {
                if (params.mCloseListener != null) {
                    params.mCloseListener.onClick(v);
                }
                if (params.mListener != null) {
                    params.mListener.onDPClose();
                }
            });
            root.addView(close);
        }
        return root;
    }
}
