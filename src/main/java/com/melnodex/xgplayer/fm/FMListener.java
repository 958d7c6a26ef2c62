/*
 * Callback contract for FM screens: one overload reports a tapped channel or program with its play
 * mode and origin, the other a tapped category.
 */
package com.melnodex.xgplayer.fm;

import com.melnodex.xgplayer.bean.FMNodesBean;
import com.melnodex.xgplayer.bean.FMTypeData;

/**
 * FM界面的点击回调：选频道或节目、选分类
 */
public interface FMListener {

    /** live 直播，back 回播 */
    enum FM {
        live, back
    }

    void clickWhere(FMNodesBean data, int position, FM type, boolean isFmContentClick);

    void clickWhere(FMTypeData data, int position);
}
