/*
 * Defines three static string keys, each set to its own field name, for custom cache entries.
 */
package com.dorrafen.psa.activity.customcache;

public class CustomCacheKeys {
    public static String CUSTOM_ALLOATYPECACHE = "CUSTOM_ALLOATYPECACHE";
    public static String CUSTOM_HIDEOATYPECACHE = "CUSTOM_HIDEOATYPECACHE";
    public static String CUSTOM_CACHENAME = "CUSTOM_CACHENAME";

}
