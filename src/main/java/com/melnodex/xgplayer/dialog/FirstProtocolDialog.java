/*
 * Shows a consent dialog that cannot be cancelled and is 88% of the screen width. Its body text
 * greets the user with the app name, makes the two agreement titles open their activities, and
 * describes the file-read permission. The caller attaches a ProtocolClickListener with setListener
 * before either button is tapped. A tap on the primary or secondary button dismisses the dialog
 * and then reports onConsent or onReject. The static size helpers only read display metrics and do
 * not depend on the dialog.
 */
package com.melnodex.xgplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.PrivacyProtocolActivity;
import com.melnodex.xgplayer.activity.ProtocolActivity;
import com.melnodex.xgplayer.ds.util.PublicUtil;

public class FirstProtocolDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public FirstProtocolDialog(Context context) {
        //指定dialog样式
        super(context, R.style.dialog_translation);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        //指定自定义layout
        setContentView(R.layout.dialog_first_protocol);
        //点击Dialog外部及返回键不消失
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // On a screen 1080 pixels wide this gives (int)(1080 * 0.88) = 950 pixels; the height
            // follows the layout content.
            lp.width = (int) (getScreenWidth(mContext) * 0.88);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        tvTitle.getPaint().setFakeBoldText(true);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String appName = PublicUtil.getAppName();
        //动态设置显示文案
        builder.append("欢迎您使用").append(appName).append("\n")
                .append("我们非常重视您的隐私和个人信息保护，请您充分阅读并理解《用户协议》和《隐私政策》，我们将按照前述政策为您提供更好的服务，点击同意按钮表示您同意以上协议。").append("\n")
                .append("以下为权限说明：").append("\n")
                .append("获取本地视频需获取读取文件权限，用于显示视频列表，播放本地视频；");

        // Both spans start their activity from mContext, the context passed to the constructor,
        // and leave the dialog open.
        ClickableSpan clickableSpanOne = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, ProtocolActivity.class));
            }
        };
        ClickableSpan clickableSpanTwo = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, PrivacyProtocolActivity.class));
            }
        };
        // 《用户协议》和《隐私政策》在文案中的位置
        int indexOne = appName.length() + 33;
        // Offsets are counted in the built text: the first line is 5 characters + appName +
        // newline, so the second line starts at appName+6, and 《 is 27 characters into it, giving
        // appName+33. Each bracketed title is 6 characters, so the first spans 33 to 39, 和 takes
        // 39, and the second spans 40 to 46. Changing any text before these titles means
        // recounting them.
        int indexTwo = appName.length() + 39;
        int indexThree = appName.length() + 40;
        int indexFour = appName.length() + 46;
        builder.setSpan(clickableSpanOne, indexOne, indexTwo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanTwo, indexThree, indexFour, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);
        //设置字体颜色变化
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, appName.length() + 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The black span added just above ends at appName+91, which is the end of the 以下为权限说明：
        // line, so the last permission line keeps the TextView's own color; these blue spans cover
        // the same ranges as the links.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), indexOne, indexTwo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), indexThree, indexFour, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpans only react to taps with LinkMovementMethod set; the second setText shows
        // the text again, now with the color spans added after the first call.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(builder);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    /**
     * Reads metrics from the application context's resources, so the value is the display width in
     * pixels rather than the dialog's width.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // 屏幕宽度（像素）
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // 屏幕高度（像素）
        return metrics.heightPixels;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Exactly one of these runs per button tap, after the dialog has already been dismissed.
     */
    public interface ProtocolClickListener {
        void onConsent();

        void onReject();
    }

    private ProtocolClickListener listener;

    /**
     * Returns this so it can be chained after the constructor; it must be called before a button
     * is tapped, since onClick calls the listener with no null check.
     */
    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.tvPrimary:
                listener.onConsent();
                break;
            case R.id.tvSecondary:
                listener.onReject();
                break;
        }
    }

}
