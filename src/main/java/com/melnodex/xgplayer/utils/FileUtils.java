/*
 * Classifies media files by extension and reads their duration with MediaMetadataRetriever.
 */
package com.melnodex.xgplayer.utils;

import android.media.MediaMetadataRetriever;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "m4v", "ts", "webm");
    public static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "aac", "m4a", "flac", "ogg", "wma", "amr", "ape", "mid");

    /**
     * 小写的扩展名，没有时为空串
     */
    public static String getExtension(String path) {
        // Only the last path segment is searched, so a dot in a directory name is ignored:
        // "/a.b/file" gives "" and "/x/Movie.MP4" gives "mp4".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * 文件类型：0 视频，1 音频
     */
    public static int getFileType(String path) {
        // Anything not in AUDIO_EXTENSIONS, including unknown or missing extensions, counts as
        // video; VIDEO_EXTENSIONS is not consulted.
        return AUDIO_EXTENSIONS.contains(getExtension(path)) ? 1 : 0;
    }

    /**
     * 媒体时长(毫秒)，读不出时为 0
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Failures from setDataSource and from parseLong are RuntimeExceptions, so both an
            // unreadable file and a non-numeric value end in 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release runs on every path, and its own exceptions are swallowed so they cannot
            // replace the returned value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
