/*
 * Collects a user name and password, checks them locally and sends a login request through
 * LoginInterfaces. The answer comes back as an EventBus event on the main thread. Success posts a
 * LoginEvent and closes the screen. A failure shows the server's message. Registration opens in a
 * separate activity, and its result can prefill both fields.
 */
package com.melnodex.xgplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.eventbus.LoginEvent;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.interfaces.LoginInterfaces;
import com.melnodex.xgplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    private EditText etUserName,etPassword;
    public static int REGISTER_REQUEST_CODE =1001;

    @Override
    protected void initView() {
        //注册订阅
        EventBus.getDefault().register(this);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);

        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        // The request code is matched in onActivityResult to prefill the fields after
        // registration.
        findViewById(R.id.tvRegister).setOnClickListener((view)->startActivityForResult(new Intent(context,RegisterActivity.class),REGISTER_REQUEST_CODE));
        findViewById(R.id.btnLogin).setOnClickListener((view) -> onLogin());

    }

    private void onLogin(){
        // Both values are trimmed before the length checks, so surrounding spaces do not count.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Lengths are checked in characters: "ab" is rejected as too short, and a 12-character
        // name as too long.
        if (userName.length() < 3 || userName.length() > 11) {
            ToastUtil.show(context, "请输入3-11位的用户名");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show(context, "请输入6-16位的密码");
            return;
        }
        if (hasSpecialCharacter(password)) {
            ToastUtil.show(context, "密码只能输入字母和数字");
            return;
        }
        // The request is only sent; nothing happens here until the response event arrives.
        LoginInterfaces.login(new RegisterUserDto(userName,password));

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEvent(DataResponse<LoginVO> response){
        if(response.success()){
            EventBus.getDefault().post(new LoginEvent(true));
            LoginActivity.this.finish();
        }else{
            ToastUtil.show(context,response.getMessage());
        }
    }

    private Boolean hasSpecialCharacter(String str) {
        // One character class holding ASCII and full-width punctuation; a single match anywhere
        // makes the password invalid, e.g. "abc123!" fails on the "!".
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    @Override
    protected void onDestroy() {
        //注销订阅
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration that returned data refills the fields; each field is set
        // only when its extra is present.
        if(requestCode == REGISTER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data !=null){
            String userName = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            if(userName != null)etUserName.setText(userName);
            if(password != null)etPassword.setText(password);


        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }
}
