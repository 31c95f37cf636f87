// Stands in for the ProGuard-renamed RxCache CacheResponse (com.lei.lib rxcache is not on Maven Central): a() is getData.
package com.lei.lib.java.rxcache.entity;

public class a_2<T> {

    private final T data;

    public a_2(T data) {
        this.data = data;
    }

    /** getData */
    public T a() {
        return data;
    }
}
