/*
 * Shows a platform's top-level video groups as a grid in a dialog 88% of the screen wide and as
 * tall as its content. The constructor only stores the groups, resource ids and listener; the
 * views are built in onCreate. There, the mark view takes the platform colour and each cell the
 * platform background. Tapping a cell dismisses the dialog and then passes the cell's position and
 * group to the listener, while tapping outside just closes it.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.SlidingMenuInfo;

import java.util.List;

/**
 * 选择平台的视频大分类：标记色和分类项背景随平台，点击回调所选位置并关闭
 */
public class OnlineVideoGroupSelectDialog extends Dialog {
    private Context mContext;
    private List<SlidingMenuInfo> groups;
    private int markColorRes;
    private int itemBackgroundRes;
    private OnGroupSelectListener listener;

    public OnlineVideoGroupSelectDialog(Context context, List<SlidingMenuInfo> groups, int markColorRes,
                                        int itemBackgroundRes, OnGroupSelectListener listener) {
        super(context, R.style.dialog_translation);
        this.mContext = context;
        this.groups = groups;
        this.markColorRes = markColorRes;
        this.itemBackgroundRes = itemBackgroundRes;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_online_video_group);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // The window is resized only when present; otherwise the dialog keeps the size given by
        // its style.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width comes from FirstProtocolDialog.getScreenWidth; for a 1080-pixel screen it
            // is (int) (1080 * 0.88) = 950 pixels, the fraction dropped.
            lp.width = (int) (FirstProtocolDialog.getScreenWidth(mContext) * 0.88);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        findViewById(R.id.vMark).setBackgroundResource(markColorRes);
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new GroupAdapter());
        // position indexes groups directly because the adapter shows one cell per list element, in
        // list order.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            listener.onSelect(position, groups.get(position));
        });
    }

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvName = (TextView) convertView;
            if (tvName == null) {
                tvName = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_online_group, parent, false);
                // The background is set only when a cell is inflated; a recycled cell already
                // carries it, so only the text changes per position.
                tvName.setBackgroundResource(itemBackgroundRes);
            }
            tvName.setText(groups.get(position).getName());
            return tvName;
        }
    }

    /**
     * groupPos is the index into the list passed to the constructor, and info is the element at
     * that index.
     */
    public interface OnGroupSelectListener {
        void onSelect(int groupPos, SlidingMenuInfo info);
    }
}
