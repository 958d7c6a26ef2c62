/*
 * File menu over popup_edit: rename, move and delete rows call the matching OnItemClickListener
 * methods. The listener and clickView are set through chained setters after construction, and both
 * must be set before show and before any row is tapped.
 */
package com.melnodex.xgplayer.adapter;

import android.content.Context;
import android.view.View;

import com.melnodex.xgplayer.R;

/**
 * 文件的编辑菜单：重命名、移动到文件夹、删除
 */
public class FilePopupWindow extends EditPopupWindow {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onRename();

        void onMove();

        void onDelete();
    }

    public FilePopupWindow(Context context, boolean hasNotch) {
        super(context, hasNotch);
        // The lambdas read the field at tap time, so a listener set after construction is still
        // the one used.
        setItem(R.id.tvRename, () -> onItemClickListener.onRename());
        setItem(R.id.tvMove, () -> onItemClickListener.onMove());
        setItem(R.id.tvDelete, () -> onItemClickListener.onDelete());
    }

    public FilePopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public FilePopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }
}
