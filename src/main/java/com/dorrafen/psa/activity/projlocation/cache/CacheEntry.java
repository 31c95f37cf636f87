/*
 * Pairs a cached value with the string key it was stored under and an integer code, all set once
 * in the constructor and only read back afterwards; two static strings supply ready-made key
 * names.
 */
package com.dorrafen.psa.activity.projlocation.cache;

public class CacheEntry<T> {

    private T value;
    private String key;
    private int code;

    public static String  ApproveListKey= "PROJLOCATION_MAIN_APPROVELIST";
    public static  String ApproveDetailKey= "PROJLOCATION_MAIN_APPROVEDETAIL";
    public CacheEntry(T value, String key,int code) {
        this.value = value;
        this.key = key;
        this.code = code;
    }

    public T getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
    public int getCode() {
        return code;
    }
}
