/*
 * Sends play, pause, resume and stop commands to a playback service as start intents, where the
 * intent action selects the command. Play also carries the stream address and the media type as
 * extras. Callers pass the service class for the four commands, but stopService always targets
 * FmRealizeService. Every command goes through startService, so the service is created by the
 * first command if it is not already running.
 */
package com.melnodex.xgplayer.fm;

import android.content.Context;
import android.content.Intent;

import com.melnodex.xgplayer.bean.FMNodesBean;

/**
 * 向电台播放服务发命令：播放（直播或回播地址）、暂停、继续、停止
 */
public class FmHandlerService {
    public static final String ACTION_PLAY = "com.melnodex.xgplayer.fm.PLAY";
    public static final String ACTION_PAUSE = "com.melnodex.xgplayer.fm.PAUSE";
    public static final String ACTION_RESUME = "com.melnodex.xgplayer.fm.RESUME";
    public static final String ACTION_STOP = "com.melnodex.xgplayer.fm.STOP";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE";

    /** mediaType 为 PLAY_TYPE_BACK 时播回播地址，否则播直播地址 */
    public static void play(Context context, Class<?> cls, FMNodesBean data, String mediaType) {
        // Only the exact string "PLAY_TYPE_BACK" selects the replay address; any other mediaType,
        // null included, selects the live address. data must not be null.
        String url = "PLAY_TYPE_BACK".equals(mediaType) ? data.getReplayUrl() : data.getLiveUrl();
        context.startService(new Intent(context, cls).setAction(ACTION_PLAY)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_MEDIA_TYPE, mediaType));
    }

    public static void pause(Context context, Class<?> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_PAUSE));
    }

    public static void resume(Context context, Class<?> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_RESUME));
    }

    public static void stop(Context context, Class<?> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_STOP));
    }

    public static void stopService(Context context) {
        // Ends the service outright. No ACTION_STOP intent reaches onStartCommand, so only
        // onDestroy releases the player on this path.
        context.stopService(new Intent(context, FmRealizeService.class));
    }
}
