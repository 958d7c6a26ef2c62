/*
 * Stand-in for the cloud player SDK's player class: only the two settings the splash passes (the
 * app's player id and access key). The player screen uses the framework's own media playback.
 */
package com.baidu.cloud.media.player;

public class BDCloudMediaPlayer {
    private static String appId;
    private static String ak;

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAK(String accessKey) {
        ak = accessKey;
    }
}
