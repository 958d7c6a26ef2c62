/*
 * Fills the about screen with the version name, app name, launcher icon and an optional support QQ
 * number, and shows an ad each time the screen resumes.
 */
package com.melnodex.xgplayer.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;

public class AboutMeActivity extends BaseActivity {
    @Override
    protected void initView() {
        setTitle("关于应用");
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        // If the package lookup throws, the error is only printed and the version text keeps
        // whatever the layout set.
        try {
            String versionName = getVersionName(this, getPackageName());
            tvVersionName.setText("V" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvAppName = findViewById(R.id.tvAppName);
        tvAppName.setText(PublicUtil.getAppName());

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ApplicationInfo info = PublicUtil.getAppInfo().applicationInfo;
        ivIcon.setImageResource(info.icon);

        TextView tvQQ = findViewById(R.id.tvQQ);
        String qq = PublicUtil.metadata("KEFU_QQ");
        tvQQ.setText("客服QQ："+qq);
        // The QQ row is hidden when the KEFU_QQ metadata is null or empty, though its text is
        // still set before that.
        tvQQ.setVisibility(TextUtils.isEmpty(qq)?View.GONE:View.VISIBLE);
    }

    private String getVersionName(Context context, String packageName) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        return packageInfo.versionName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the ad is requested again whenever the user comes back to
        // the screen.
        adControl.showAd(findViewById(R.id.ad_layout), this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about_me;
    }
}
