/*
 * Keeps string values under keys in a private SharedPreferences file named by CACHE_NAME, opened
 * afresh by each call. Writes use commit, so they finish on the calling thread before returning.
 */
package com.dorrafen.psa.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrafen.psa.app.PSAApplication;
import com.lei.lib.java.rxcache.entity.CacheResponse;

/**
 * Small values kept between runs under a key, such as the byte count of the last downloaded
 * advertisement image ("filelenth").
 */
public class CacheFileUtil {

    private static final String CACHE_NAME = "CacheFileUtil";

    private static SharedPreferences prefs() {
        return PSAApplication.getInstance().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /**
     * Hands the value to onSuccess, or calls onFailure when nothing is saved under key.
     */
    public static void load(String key, CacheCallback callback) {
        String value = prefs().getString(key, null);
        if (value != null) {
            // The callback runs synchronously on the caller's thread, before load returns.
            callback.onSuccess(new CacheResponse<String>(value));
        } else {
            callback.onFailure(key);
        }
    }

    public static void deleteFile(String key) {
        prefs().edit().remove(key).commit();
    }

    /**
     * Same as deleteFile: removes only this one key, not the whole preferences file.
     */
    public static void clearFileCache(String key) {
        deleteFile(key);
    }
}
