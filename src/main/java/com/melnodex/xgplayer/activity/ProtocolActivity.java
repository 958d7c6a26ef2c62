/*
 * Agreement screen: loads API_BASE_URL plus api/agreement into a WebView with JavaScript on and
 * file access off. It exposes a JsInterface under the name DuanZiObject carrying the app name,
 * COMPANY_NAME and KEFU_QQ, all read once in initView. The ad is shown again on every resume.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;

/**
 * 用户协议：服务器上的协议页面，页面通过 "DuanZiObject" 取得应用名、公司名和客服QQ。
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitle("用户协议");
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(),
                PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")), "DuanZiObject");
        webView.loadUrl(PublicUtil.metadata("API_BASE_URL") + "api/agreement");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after initView has inflated the layout, so ad_layout already
        // exists.
        adControl.showAd((LinearLayout) findViewById(R.id.ad_layout), this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    //协议页面脚本可读取的应用信息
    public static class JsInterface {
        private final String appName;
        private final String companyName;
        private final String kefuQQ;

        public JsInterface(Context context, String appName, String companyName, String kefuQQ) {
            this.appName = appName;
            this.companyName = companyName;
            this.kefuQQ = kefuQQ;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKefuQQ() {
            return kefuQQ;
        }
    }
}
