/*
 * Plays one radio stream at a time with a MediaPlayer, driven by intents from FmHandlerService.
 * play releases any old player, stores the address and prepares a new player asynchronously.
 * prepared says whether calls on the player are allowed; paused records the latest pause request,
 * so a pause that arrives before preparation finishes prevents the automatic start. An error shows
 * a toast and releases the player but keeps url, so a later resume can reconnect.
 */
package com.melnodex.xgplayer.fm;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.melnodex.xgplayer.utils.Logger;
import com.melnodex.xgplayer.utils.ToastUtil;

/**
 * 电台播放服务：用 MediaPlayer 播 FmHandlerService 发来的地址，可暂停、继续、停止
 */
public class FmRealizeService extends Service {
    private MediaPlayer mediaPlayer;
    private String url;
    private boolean prepared, paused;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent maps to "" and a null action to "null". Neither matches a case, so the
        // command is ignored.
        switch (intent == null ? "" : String.valueOf(intent.getAction())) {
            case FmHandlerService.ACTION_PLAY:
                play(intent.getStringExtra(FmHandlerService.EXTRA_URL));
                break;
            case FmHandlerService.ACTION_PAUSE:
                paused = true;
                // isPlaying is only called once prepared is true, because before that the player
                // may be null or still preparing.
                if (prepared && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;
            case FmHandlerService.ACTION_RESUME:
                paused = false;
                // prepared true implies the player is non-null, because release clears both
                // together. If the player exists but is still preparing, clearing paused is
                // enough: the prepared listener will start it.
                if (prepared) {
                    mediaPlayer.start();
                } else if (mediaPlayer == null && url != null) {
                    // 上次出错已释放，重新连接
                    play(url);
                }
                break;
            case FmHandlerService.ACTION_STOP:
                release();
                stopSelf();
                break;
        }
        // The system does not recreate the service after killing it unless commands are still
        // pending.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        // Releasing first means a second play replaces the old stream instead of leaving two
        // players running.
        release();
        this.url = url;
        paused = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            // A pause that arrives between prepareAsync and this callback keeps the stream from
            // starting.
            if (!paused) {
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playFailed();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(e);
            playFailed();
        }
    }

    private void playFailed() {
        ToastUtil.show(this, "电台播放失败，请稍后再试");
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset even when there is no player, so later commands never touch a released one.
        prepared = false;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
