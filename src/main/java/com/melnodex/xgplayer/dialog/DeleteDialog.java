/*
 * Asks the user to confirm a deletion. The message starts as a fixed question and can be replaced
 * with setContent, and Confirm closes the dialog before telling the listener.
 */
package com.melnodex.xgplayer.dialog;

import android.content.Context;

/**
 * 删除确认：确定时关闭并通知监听者
 */
public class DeleteDialog extends BaseEditDialog {
    private DeleteDialogListener listener;

    public interface DeleteDialogListener {
        void onDelete(DeleteDialog deleteDialog);
    }

    public DeleteDialog(Context context) {
        super(context, "删除提示", false);
        tvContent.setText("是否删除该文件？");
    }

    public DeleteDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public DeleteDialog setListener(DeleteDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onConfirm() {
        // Because the dialog is dismissed first, the listener never has to close it and can start
        // its work at once.
        dismiss();
        listener.onDelete(this);
    }
}
