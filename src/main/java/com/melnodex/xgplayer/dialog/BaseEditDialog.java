/*
 * Builds the shared two-button dialog behind the folder, rename, password, order-number and delete
 * prompts. The constructor shows either the text field or the message line, Cancel dismisses, and
 * Confirm calls the subclass's onConfirm. Subclasses read the field through input, so a dialog
 * that needs a value stays open until something non-blank is typed.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;

/**
 * 带“取消/确定”的对话框：输入名称（input）或一句提问；取消关闭，确定交给onConfirm
 */
abstract class BaseEditDialog extends Dialog {
    final EditText etName;
    final TextView tvContent;

    BaseEditDialog(Context context, String title, boolean input) {
        super(context, R.style.dialog_translation);
        setContentView(R.layout.dialog_edit);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        etName = findViewById(R.id.etName);
        tvContent = findViewById(R.id.tvContent);
        etName.setVisibility(input ? View.VISIBLE : View.GONE);
        tvContent.setVisibility(input ? View.GONE : View.VISIBLE);
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvConfirm).setOnClickListener(v -> onConfirm());
    }

    abstract void onConfirm();

    /**
     * 输入的内容；为空时提示emptyTip并返回null，对话框不关闭
     */
    String input(String emptyTip) {
        // Trimming first means text of only spaces counts as empty and is refused like blank text.
        String text = etName.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(getContext(), emptyTip);
            return null;
        }
        return text;
    }
}
