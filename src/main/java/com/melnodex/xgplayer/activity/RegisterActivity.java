/*
 * Registration screen. It checks the user name and password locally, then sends a RegisterUserDto
 * through LoginInterfaces.register. The result comes back as a RegisterResponse posted on EventBus
 * and delivered on the main thread. The subscription is opened in initView and closed in
 * onDestroy. On success, the entered credentials go back to the caller through setResult.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.pay.RegisterResponse;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.interfaces.LoginInterfaces;
import com.melnodex.xgplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    private CheckBox cbProtocol;
    private EditText etUserName, etPassword, etPasswordConfirm;


    @Override
    protected void initView() {
        // Registers before any request can be sent, so registerEvent is already subscribed when
        // the response arrives.
        EventBus.getDefault().register(this);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);

        cbProtocol = findViewById(R.id.cbProtocol);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        etPasswordConfirm = findViewById(R.id.etPasswordConfirm);

        initProtocol();
        findViewById(R.id.tvLogin).setOnClickListener(v -> finish());
        findViewById(R.id.btnRegister).setOnClickListener(v -> register());
    }

    private void initProtocol() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("同意《用户协议》和《隐私政策》");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, ProtocolActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, PrivacyProtocolActivity.class);
                startActivity(intent);
            }
        };
        // In "同意《用户协议》和《隐私政策》", indices 2 to 8 cover 《用户协议》 and 9 to the end (15) cover 《隐私政策》.
        builder.setSpan(clickableSpan, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanPrivacy, 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cbProtocol.setText(builder);
        int colorHightLight = Color.parseColor("#1975FE");
        builder.setSpan(new ForegroundColorSpan(colorHightLight), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(colorHightLight), 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the view uses LinkMovementMethod.
        cbProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again after the colour spans are added, so the shown text carries both click and
        // colour spans.
        cbProtocol.setText(builder);
    }

    private void register() {
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String passwordConfirm = etPasswordConfirm.getText().toString().trim();

        // Lengths are counted after trimming. Checks run in order and the first failure shows its
        // toast and stops, so "ab" only gets the user-name message.
        if (userName.length() < 3 || userName.length() > 11) {
            ToastUtil.show(context, "请输入3-11位的用户名");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show(context, "请输入6-16位的密码");
            return;
        }
        // For example, "abc@123" contains '@', which is in the class, so it is rejected.
        if (hasSpecialCharacter(password)) {
            ToastUtil.show(context, "密码只能输入字母和数字");
            return;
        }
        if (!password.equals(passwordConfirm)) {
            ToastUtil.show(context, "两次输入的密码不一致");
            return;
        }
        // The agreement box is checked last, after every field is valid.
        if (!cbProtocol.isChecked()) {
            ToastUtil.show(context, "请先勾选同意用户协议和隐私政策");
            return;
        }
        RegisterUserDto registerUserDto = new RegisterUserDto(userName, password);
        // The reply comes back asynchronously through registerEvent, not as a return value.
        LoginInterfaces.register(registerUserDto);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEvent(RegisterResponse registerResponse) {
        if (registerResponse.success()) {
            ToastUtil.show(context, "注册成功！");

            Intent intent = new Intent();
            // Re-reads and trims the fields at response time and returns them to the caller.
            intent.putExtra("username", etUserName.getText().toString().trim());
            intent.putExtra("password", etPassword.getText().toString().trim());
            setResult(RESULT_OK, intent);

            finish();
        } else {
            ToastUtil.show(context, registerResponse.getMessage());
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    private Boolean hasSpecialCharacter(String str) {
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // find() succeeds if any single character of the input is in the class.
        return matcher.find();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before teardown so no late response reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
