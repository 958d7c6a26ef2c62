/* Stand-in for an internal class of the short-video content SDK (obfuscated name kept): an image of a feed item. */
package com.bytedance.sdk.dp.proguard.bo;

public class m {
    private final String url;

    public m(String url) {
        this.url = url;
    }

    /** The image address. */
    public String a() {
        return url;
    }
}
