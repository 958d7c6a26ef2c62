/*
 * Collects the login password for cancelling the account. The field is hinted and masked as a
 * password, blank input is refused with a toast, and the trimmed password goes to the listener
 * with the dialog.
 */
package com.melnodex.xgplayer.dialog;

import android.content.Context;
import android.text.InputType;

/**
 * 输入密码确认（注销账号）。确认后不自动关闭，由调用方在请求成功后关闭。
 */
public class DialogInputPassword extends BaseEditDialog {
    private OnConfirmListener listener;

    public DialogInputPassword(Context context) {
        super(context, "请输入登录密码", true);
        etName.setHint("密码");
        // Combining the text class with the password variation masks the typed characters; since
        // input trims, surrounding spaces never reach the listener.
        etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public DialogInputPassword setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onConfirm() {
        String password = input("请输入密码");
        if (password != null) {
            listener.onConfirm(password, this);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String password, DialogInputPassword dialog);
    }
}
