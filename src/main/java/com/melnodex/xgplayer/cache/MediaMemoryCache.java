/*
 * A HashMap-backed cache that keeps every entry until clear is called, with no size limit,
 * eviction or locking. Callers sharing one instance between threads must order their calls
 * themselves.
 */
package com.melnodex.xgplayer.cache;

import java.util.HashMap;
import java.util.Map;

public class MediaMemoryCache<T> implements IMediaMemoryCache<T> {
    /**
     * HashMap accepts a null key and null values, which is why containsKey is needed to tell
     * "stored null" from "missing".
     */
    private final Map<String, T> map = new HashMap<>();

    @Override
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    @Override
    public T get(String key) {
        return map.get(key);
    }

    @Override
    public void put(String key, T value) {
        map.put(key, value);
    }

    @Override
    public void clear() {
        map.clear();
    }
}
