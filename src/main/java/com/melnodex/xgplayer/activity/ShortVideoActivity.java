/*
 * Short-video screen that hosts a DrawFragment in the content frame with an ad below it; Back
 * first checks the fragment's widget before offering to quit the app.
 */
package com.melnodex.xgplayer.activity;

import android.widget.LinearLayout;

import com.bytedance.sdk.dp.IDPWidget;
import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.fragment.DrawFragment;

public class ShortVideoActivity extends BaseActivity {

    private DrawFragment drawFragment;
    @Override
    protected void initView() {
        setTitle("短视频");

        // The fragment is kept in a field so onBackPressed can reach its widget.
        // commitAllowingStateLoss does not throw if the state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameContent, drawFragment = (DrawFragment) DrawFragment.Companion.newInstance())
                .commitAllowingStateLoss();


        LinearLayout adLayout = findViewById(R.id.ad_layout);
        adControl.showAd(adLayout,this);
    }

    @Override
    public void onBackPressed() {
        if (drawFragment != null){
            IDPWidget dpWidget = drawFragment.getDpWidget();
            // When the widget reports canBackPress false, Back is ignored and no quit dialog
            // shows. A null fragment or widget falls through to the dialog.
            if (dpWidget != null && !dpWidget.canBackPress()){
                return;
            }
        }
        exitApp();
    }

    private void exitApp() {
        new DialogTextViewBuilder.Builder(
                context,
                "退出提示",
                "是否该退出应用？",
                "是"
        )
        .twoButton("否")
        .listener(new DialogTextViewBuilder.ListenerRealize() {
            @Override
            public void oneClick() {
                super.oneClick();
                ShortVideoActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        })
        .build(false);
        // Runs as soon as the dialog is built, whatever the user chooses.
        adControl.showCpContent(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_short_video;
    }
}
