package com.alderia.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that keeps at most a fixed number of entries. When a put would go past that number,
 * the least recently used entry is dropped; get and put both count as a use.
 */
public class PGObjectCache<K, V> {
    private final LinkedHashMap<K, V> entries;

    public PGObjectCache(final int maxEntries) {
        // Access order makes the eldest entry the least recently used one.
        entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxEntries;
            }
        };
    }

    /**
     * Returns the cached value, or null when the key is not cached.
     */
    public synchronized V get(K key) {
        return entries.get(key);
    }

    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }
}
