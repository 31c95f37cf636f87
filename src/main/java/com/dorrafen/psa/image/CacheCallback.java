package com.dorrafen.psa.image;

import com.lei.lib.java.rxcache.entity.a_2;

/**
 * Result of CacheFileUtil.load: the cached value, or the failure when nothing is cached.
 */
public interface CacheCallback {

    /**
     * value wraps the saved string.
     */
    void onSuccess(a_2 value);

    /**
     * CacheFileUtil.load passes the key that had nothing saved.
     */
    void onFailure(Object value);
}
