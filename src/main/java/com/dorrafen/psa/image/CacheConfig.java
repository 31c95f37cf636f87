package com.dorrafen.psa.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images by url, limited to an eighth of the heap.
 */
public class CacheConfig {

    private LruCache<String, Bitmap> cache;

    public CacheConfig() {
        // maxMemory is in bytes, so a 256 MB heap allows 32 MB of bitmaps.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in bytes to match maxSize. A 100x100 ARGB_8888 bitmap has 400-byte rows,
                // so it counts 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public Bitmap get(String url) {
        if (url == null) {
            return null;
        }
        return cache.get(url);
    }

    /**
     * A null url or bitmap is not kept.
     */
    public void put(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        cache.put(url, bitmap);
    }
}
