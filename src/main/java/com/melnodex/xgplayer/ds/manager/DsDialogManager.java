/*
 * Invites the user to tip when the app config enables it. The two-button prompt cannot be closed
 * by Back or an outside tap; the first button opens SearchPayVipActivity, and the second only
 * closes the dialog.
 */
package com.melnodex.xgplayer.ds.manager;

import android.app.Activity;
import android.content.Intent;

import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.yingyongduoduo.ad.config.AppConfig;

/**
 * 打赏邀请：配置打开打赏时提示，确定进入打赏界面
 */
public class DsDialogManager {

    public static void showDashangDialog(Activity activity) {
        // With tipping turned off in the config nothing is shown at all.
        if (!AppConfig.isShowDs()) {
            return;
        }
        new DialogTextViewBuilder.Builder(activity, "打赏支持", "如果您喜欢本应用，欢迎打赏支持我们，打赏后还可开通视频搜索功能。", "去打赏")
                .twoButton("以后再说")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        activity.startActivity(new Intent(activity, SearchPayVipActivity.class));
                    }
                }).build(false);
    }
}
