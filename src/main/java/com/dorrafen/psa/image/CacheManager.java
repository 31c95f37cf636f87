package com.dorrafen.psa.image;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the latest resource text map that ResourceCache loaded, until clear() drops it (as when
 * the session ends).
 */
public class CacheManager {

    private static CacheManager instance;

    private Map<String, String> cache = new HashMap<String, String>();

    public static CacheManager getInstance() {
        if (instance == null) {
            // Created on first use.
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized void updateCache(Map<String, String> values) {
        // The given map is kept as is, not copied, so later changes to it show here. null becomes
        // an empty map.
        cache = values == null ? new HashMap<String, String>() : values;
    }

    public static void clear() {
        // Leaves an empty map in place of the old one.
        getInstance().updateCache(null);
    }
}
