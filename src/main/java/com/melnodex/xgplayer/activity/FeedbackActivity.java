/*
 * Feedback screen: submit trims the text, rejects empty input, then sends it on a network thread
 * through CommonApiService and returns to the UI thread to hide the progress and either close the
 * screen or show the server's message.
 */
package com.melnodex.xgplayer.activity;

import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.FeedbackDto;
import com.melnodex.xgplayer.utils.ToastUtil;

/**
 * 意见反馈：内容提交到服务器，成功后关闭。
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etContent;

    @Override
    protected void initView() {
        setTitle("意见反馈");
        etContent = findViewById(R.id.etContent);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.show(context, "请输入反馈内容");
            return;
        }
        // Keyboard and progress are handled before the request starts; hideProgress then runs on
        // every outcome in the UI-thread callback.
        hideKeyboard();
        showProgress();
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Object> response = HttpUtils.getService(CommonApiService.class).feedback(new FeedbackDto(content));
            // Views and toasts must be touched on the main thread, so the response is handed back
            // through runOnUiThread.
            runOnUiThread(() -> {
                hideProgress();
                if (response.success()) {
                    ToastUtil.show(context, "提交成功，感谢您的反馈");
                    finish();
                } else {
                    ToastUtil.show(context, response.getMessage());
                }
            });
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }
}
