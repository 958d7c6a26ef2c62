/*
 * Video tab of the media library: it reuses MediaFileFragment's scan and tap handling and accepts
 * FileUtils.VIDEO_EXTENSIONS. A non-null grouping makes taps add files to it.
 */
package com.melnodex.xgplayer.fragment;

import com.melnodex.xgplayer.bean.GroupingBean;
import com.melnodex.xgplayer.utils.FileUtils;

import java.util.List;

/**
 * 媒体库：视频
 */
public class VideoFragment extends MediaFileFragment {

    public static VideoFragment startIntent(GroupingBean groupingBean) {
        return withGrouping(new VideoFragment(), groupingBean);
    }

    @Override
    protected List<String> extensions() {
        return FileUtils.VIDEO_EXTENSIONS;
    }
}
