package com.melnodex.xgplayer.data;

/**
 * Marks the screens and adapters that show the app's data; it declares nothing of its own.
 */
public interface IData {
}
