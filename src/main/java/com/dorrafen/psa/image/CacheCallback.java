/*
 * Receives the outcome of a lookup by key: onSuccess with the stored value, or onFailure
 * otherwise.
 */
package com.dorrafen.psa.image;

import com.lei.lib.java.rxcache.entity.CacheResponse;

/**
 * Result of CacheFileUtil.load: the cached value, or the failure when nothing is cached.
 */
public interface CacheCallback {

    void onSuccess(CacheResponse value);

    void onFailure(Object value);
}
