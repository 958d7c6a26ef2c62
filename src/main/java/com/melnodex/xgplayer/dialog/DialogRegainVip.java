/*
 * Takes the number of a paid order to restore what it bought. A blank entry is refused with a
 * toast; otherwise the trimmed order number and the dialog go to the listener, which closes it
 * later.
 */
package com.melnodex.xgplayer.dialog;

import android.content.Context;

/**
 * 输入已支付订单的订单号，恢复该订单开通的权限。确认后不自动关闭，由调用方在恢复成功后关闭。
 */
public class DialogRegainVip extends BaseEditDialog {
    private OnConfirmListener listener;

    public DialogRegainVip(Context context) {
        super(context, "恢复购买", true);
        etName.setHint("请输入支付订单号");
    }

    public DialogRegainVip setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onConfirm() {
        String orderNo = input("请输入订单号");
        if (orderNo != null) {
            listener.onConfirm(orderNo, this);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String orderNo, DialogRegainVip dialog);
    }
}
