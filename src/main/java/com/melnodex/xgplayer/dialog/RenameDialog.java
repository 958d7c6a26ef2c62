/*
 * Lets the user rename an item. The field starts with the current name and the cursor at its end,
 * and Confirm passes a non-blank trimmed name with the dialog to the listener, which closes it
 * when done.
 */
package com.melnodex.xgplayer.dialog;

import android.content.Context;

/**
 * 重命名：显示当前名称，确定时把新名称交给监听者，由它决定何时关闭
 */
public class RenameDialog extends BaseEditDialog {
    private RenameDialogListener listener;

    public interface RenameDialogListener {
        void onRename(String newName, RenameDialog renameDialog);
    }

    public RenameDialog(Context context, String currentName) {
        super(context, "重命名", true);
        etName.setText(currentName);
        // Placing the selection at the length puts the cursor after the last character, so for a
        // five-letter name it sits at 5 and typing appends.
        etName.setSelection(currentName.length());
    }

    public RenameDialog setListener(RenameDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onConfirm() {
        String name = input("名称不能为空");
        if (name != null) {
            listener.onRename(name, this);
        }
    }
}
