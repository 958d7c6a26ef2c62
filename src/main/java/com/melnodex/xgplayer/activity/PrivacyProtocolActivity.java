/*
 * Shows the privacy policy in a WebView with JavaScript enabled. It loads a remote page whose
 * query string carries the app name and two metadata values, and registers a
 * ProtocolActivity.JsInterface under the name DuanZiObject with the same values.
 */
package com.melnodex.xgplayer.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;

public class PrivacyProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私政策");
        initView();
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Registered before loadUrl so the page's scripts can find the object as soon as they run.
        webView.addJavascriptInterface(
                new ProtocolActivity.JsInterface(
                        this,
                        PublicUtil.getAppName(),
                        PublicUtil.metadata("COMPANY_NAME"),
                        PublicUtil.metadata("KEFU_QQ")),
                "DuanZiObject");

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        settings.setLoadWithOverviewMode(true);

        //启用数据库
        settings.setDatabaseEnabled(true);
        //启用地理定位
        settings.setGeolocationEnabled(true);

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //不保存密码
        settings.setSavePassword(false);
        // The WebView may not read local files; the policy comes only from the remote page.
        settings.setAllowFileAccess(false);

        webView.loadUrl("https://privacy.example/player.html?n="+PublicUtil.getAppName()+"&gs="+PublicUtil.metadata("COMPANY_NAME")+"&qq="+PublicUtil.metadata("KEFU_QQ"));
    }

    @Override
    public void onResume() {
        // The ad is refreshed on every resume, not only on creation.
        super.onResume();
        //*************************控制广告Start③******************************
        this.adControl.showAd(findViewById(R.id.ad_layout), this);
        //*************************控制广告End③******************************
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }
}
