/*
 * Audio tab of the media library: it reuses MediaFileFragment's scan and tap handling and accepts
 * FileUtils.AUDIO_EXTENSIONS. A non-null grouping makes taps add files to it.
 */
package com.melnodex.xgplayer.fragment;

import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.utils.FileUtils;

import java.util.List;

/**
 * 媒体库：音频
 */
public class VoiceFragment extends MediaFileFragment {

    public static VoiceFragment startIntent(GroupingBean groupingBean) {
        return withGrouping(new VoiceFragment(), groupingBean);
    }

    @Override
    protected List<String> extensions() {
        return FileUtils.AUDIO_EXTENSIONS;
    }
}
