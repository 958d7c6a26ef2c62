/*
 * Shows a local media library as two lists, video and audio, held as two fragments in one
 * container and switched by two text tabs. Each tab tap first requests the permissions in
 * PermissionUtils.writeReadPermission. Only on consent does setSelectorTabButton restyle the tabs
 * and setTabSelection show the matching fragment. An optional grouping passed in the launch Intent
 * sets the title and is handed to both fragments, and a 1002 result from a started screen is
 * passed back before this screen finishes.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.fragment.VideoFragment;
import com.melnodex.xgplayer.fragment.VoiceFragment;
import com.melnodex.xgplayer.utils.PermissionUtils;

/**
 * 媒体库
 */
public class MediaLocalActivity extends BaseActivity implements IData, View.OnClickListener {
    private GroupingBean groupingBean;
    private VideoFragment videoFragment;
    private VoiceFragment voiceFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private TextView tvVideo;
    private TextView tvVoice;
    /**
     * -1 matches no tab, so the first selection after creation is never skipped as a repeat.
     */
    private int position = -1;
    @Override
    protected int layoutId() {
        return R.layout.activity_media_local;
    }

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        tvVideo = findViewById(R.id.tvVideo);
        tvVoice = findViewById(R.id.tvVoice);
        tvVideo.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        findViewById(R.id.llRight).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupingBean = (GroupingBean) getIntent().getSerializableExtra("EXTRA_GROUP_DATA");
        // A null grouping means the screen was opened as the plain library; otherwise it gets the
        // add-files title.
        setTitle(groupingBean == null ? "媒体库" : "添加文件");

        // Starts on the video tab, but only once permission is granted.
        requestPermission(0);
    }

    private void requestPermission(final int position) {
        PermissionUtils.requestPermission(this,
                new PermissionUtils.OnGrantedListener() {
                    @Override
                    public void onConsent() {
                        // Runs on every consent, so this is set again on each tab tap, while
                        // setSelectorTabButton ignores taps on the tab that is already selected.
                        setTitleRight("重新获取");
                        setSelectorTabButton(position);
                    }

                    @Override
                    public void onReject() {
                    }
                }, PermissionUtils.writeReadPermissionDescribe, PermissionUtils.writeReadPermission);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvVideo:
                requestPermission(0);
                break;
            case R.id.tvVoice:
                requestPermission(1);
                break;
            case R.id.llRight:
                // Reloads whichever list is visible. Anything other than the video list is treated
                // as the voice list; the video list may not exist yet.
                if (videoFragment != null && videoFragment.isVisible()) {
                    videoFragment.clearAndReloadData();
                } else {
                    voiceFragment.clearAndReloadData();
                }
                break;
        }
    }

    private void setSelectorTabButton(int position) {
        // Repeated taps on the selected tab return here without building a new transaction.
        if (this.position == position) {
            return;
        }
        this.position = position;
        // Position 0 styles the video tab as selected; any other value styles the audio tab as
        // selected.
        tvVideo.setBackgroundResource(position == 0 ? R.drawable.oval_theme : R.drawable.not_background);
        tvVoice.setBackgroundResource(position == 0 ? R.drawable.not_background : R.drawable.oval_theme);
        tvVideo.setTextColor(position == 0 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.colorTheme));
        tvVoice.setTextColor(position == 0 ? getResources().getColor(R.color.colorTheme) : getResources().getColor(R.color.white));
        setTabSelection(position);
    }


    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏Fragment
        hideFragment(fragmentTransaction);
        // Each fragment is created and added only once, then only hidden and shown, so its view
        // state survives tab switches.
        if (index == 0) {
            if (videoFragment == null) {
                videoFragment = VideoFragment.startIntent(groupingBean);
                fragmentTransaction.add(R.id.fragment_container, videoFragment);
            } else {
                fragmentTransaction.show(videoFragment);
            }
        } else {
            if (voiceFragment == null) {
                voiceFragment = VoiceFragment.startIntent(groupingBean);
                fragmentTransaction.add(R.id.fragment_container, voiceFragment);
            } else {
                fragmentTransaction.show(voiceFragment);
            }
        }
        // Commits without throwing even if the activity state has already been saved; such a
        // change may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
        hideKeyboard();
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (videoFragment != null) {
            fragmentTransaction.hide(videoFragment);
        }
        if (voiceFragment != null) {
            fragmentTransaction.hide(voiceFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1002 is forwarded to this screen's caller and the screen closes. Other
        // results are ignored, and super is not called.
        if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }

    @Override
    public void onResume() {
        // The ad is shown before super.onResume runs.
        adControl.showAd(findViewById(R.id.ad_layout), this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only drops this activity's references to the fragments.
        if(videoFragment != null){
            videoFragment = null;
        }
        if(voiceFragment != null){
            voiceFragment = null;
        }
        super.onDestroy();
    }
}
