/*
 * Asks for a new folder name. On Confirm, a non-blank trimmed name goes to the listener together
 * with the dialog, and the dialog closes only when the listener dismisses it.
 */
package com.melnodex.xgplayer.dialog;

import android.content.Context;

/**
 * 新建文件夹：确定时把名称交给监听者，由它决定何时关闭
 */
public class CreateFilesDialog extends BaseEditDialog {
    private CreateFilesDialogListener listener;

    public interface CreateFilesDialogListener {
        void onComfirm(String newName, CreateFilesDialog createFilesDialog);
    }

    public CreateFilesDialog(Context context) {
        super(context, "新建文件夹", true);
    }

    public CreateFilesDialog setListener(CreateFilesDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onConfirm() {
        String name = input("名称不能为空");
        if (name != null) {
            // setListener must be called before Confirm can be tapped, since the listener is
            // called directly here.
            listener.onComfirm(name, this);
        }
    }
}
