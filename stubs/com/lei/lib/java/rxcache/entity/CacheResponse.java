// Stands in for RxCache's CacheResponse (com.lei.lib rxcache is not on Maven Central).
package com.lei.lib.java.rxcache.entity;

public class CacheResponse<T> {

    private final T data;

    public CacheResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
