/*
 * Folder menu over the same popup_edit layout: the move row is hidden, and rename and delete go to
 * onGroupRename and onGroupDelete. As with FilePopupWindow, setOnItemClickListener and
 * setClickView must be called before show.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.view.View;

import com.melnodex.xgplayer.R;

/**
 * 文件夹的编辑菜单：重命名、删除
 */
public class GroupingPopupWindow extends EditPopupWindow {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onGroupRename();

        void onGroupDelete();
    }

    public GroupingPopupWindow(Context context, boolean hasNotch) {
        super(context, hasNotch);
        // Only the move row is hidden here; it gets no click handler in this menu.
        getContentView().findViewById(R.id.tvMove).setVisibility(View.GONE);
        setItem(R.id.tvRename, () -> onItemClickListener.onGroupRename());
        setItem(R.id.tvDelete, () -> onItemClickListener.onGroupDelete());
    }

    public GroupingPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public GroupingPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }
}
