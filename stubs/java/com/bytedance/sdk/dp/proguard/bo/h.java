/* Stand-in for an internal class of the short-video content SDK (obfuscated name kept): one video of the feed. */
package com.bytedance.sdk.dp.proguard.bo;

import java.util.List;

public class h {
    private final long likeCount;
    private final m cover;
    private final List<m> images;

    /** cover may be null; images are the video's other pictures (may be null). */
    public h(long likeCount, m cover, List<m> images) {
        this.likeCount = likeCount;
        this.cover = cover;
        this.images = images;
    }

    /** Like count. */
    public long Z() {
        return likeCount;
    }

    /** The cover image. */
    public m ag() {
        return cover;
    }

    public List<m> ad() {
        return images;
    }
}
