package com.dorrafen.psa.image;

import android.content.Context;

/**
 * The memory and disk caches an ImageLoader is built with.
 */
public class ImageCacheConfig {

    /**
     * Static, so it lives as long as the process and is shared by every ImageCacheConfig.
     */
    private static CacheConfig memoryCache;
    private CacheSource diskCache;

    public ImageCacheConfig(Context context) {
        // One memory cache is shared by every list, so an image decoded once is reused.
        if (memoryCache == null) {
            memoryCache = new CacheConfig();
        }
        // Each config gets its own CacheSource. Only the memory cache is shared.
        diskCache = new CacheSource(context);
    }

    public CacheConfig getMemoryCache() {
        return memoryCache;
    }

    public CacheSource getDiskCache() {
        return diskCache;
    }
}
