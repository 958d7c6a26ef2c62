/*
 * A string-keyed cache contract; containsKey is separate from get so that a stored null value can
 * be told apart from an absent key.
 */
package com.melnodex.xgplayer.cache;

/**
 * 内存缓存，以字符串为键
 */
public interface IMediaMemoryCache<T> {
    boolean containsKey(String key);

    T get(String key);

    void put(String key, T value);

    void clear();
}
