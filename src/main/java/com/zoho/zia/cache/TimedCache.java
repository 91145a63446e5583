package com.zoho.zia.cache;

import android.util.LruCache;

import androidx.annotation.RestrictTo;

import java.util.HashMap;

/**
 * Small in-memory cache whose entries expire a fixed time after they were put.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TimedCache {
    public final long timeToLive;
    public final LruCache<Object, Object> cache = new LruCache<>(100);
    public final HashMap<Object, Long> timestamps = new HashMap<>();

    public TimedCache(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public synchronized void put(Object key, Object value) {
        if (key == null || value == null) {
            return;
        }
        cache.put(key, value);
        timestamps.put(key, System.currentTimeMillis());
        timestamps.keySet().retainAll(cache.snapshot().keySet());
    }

    /**
     * Null when the key was never put, was evicted, or was put longer than timeToLive ago.
     */
    public synchronized Object get(Object key) {
        if (key == null) {
            return null;
        }
        Long time = timestamps.get(key);
        if (time == null || System.currentTimeMillis() - time > timeToLive) {
            cache.remove(key);
            timestamps.remove(key);
            return null;
        }
        return cache.get(key);
    }
}
