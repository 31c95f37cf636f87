/*
 * Serves display strings for project-related labels, keyed by path-like keys such as
 * "MOBILE/APP/PROJECT", from a map loaded lazily out of ResourceCacheDao. Each getter looks up its
 * key in getCache and falls back to the bundled string resource when the key has no value.
 * updateCache merges new entries into the stored map and rewrites the store on a new thread, while
 * clearCache drops the map so the next lookup reloads it. getLocalizedString turns a resource id
 * into a key through ResourceKeys before the same lookup.
 */
package com.dorrafen.psa.app;

import android.content.Context;

import com.dorrafen.psa.R;
import com.dorrafen.psa.dao.contact.ResourceCacheDao;
import com.dorrafen.psa.image.CacheManager;
import com.dorrafen.psa.tool.Logger;

import java.util.Map;

/**
 * 资源文件的处理类
 *
 */
public class ResourceCache {

    private static ResourceCache instance;
    private Map<String, String> cache;
    /**
     * Static and overwritten on every getInstance call, so DAO and resource lookups use the most
     * recent Context passed in.
     */
    private static Context context;
    private ResourceCacheDao resourceStore;
    private String TAG = "ResourceCache";


    private ResourceCache() {

    }

    /**
     * Loads from the store on first use or after clearCache, and passes the map to CacheManager on
     * every call.
     */
    public Map<String, String> getCache() {
        if (cache == null) {
            cache = new ResourceCacheDao(context).getAll();
        }
        CacheManager.getInstance().updateCache(cache);
        return cache;
    }

    public String getProjectManager() {
        if (getCache().get("MOBILE/APP/SHOWPROJECT_MANAGER") == null) {
            return context.getResources().getString(R.string.proj_manager);
        }
        return getCache().get("MOBILE/APP/SHOWPROJECT_MANAGER");
    }

    public String getProject() {
        if (getCache().get("MOBILE/APP/PROJECT") == null) {
            return context.getResources().getString(R.string.Project);
        }
        return getCache().get("MOBILE/APP/PROJECT");
    }

    public String getWbs() {
        if (getCache().get("MOBILE/APP/WBS") == null) {
            return context.getResources().getString(R.string.WBS);
        }
        return getCache().get("MOBILE/APP/WBS");
    }

    /**
     * Creates the singleton once; the Context argument replaces the stored one even when the
     * instance already exists.
     */
    public static ResourceCache getInstance(Context c) {
        if (instance == null) {
            instance = new ResourceCache();
        }
        context = c;
        return instance;
    }

    public String getStartDate() {
        if (getCache().get("MOBILE/APP/SHOWPROJECT_STARTDATE") == null) {
            return context.getResources().getString(R.string.proj_start_time);
        }
        return getCache().get("MOBILE/APP/SHOWPROJECT_STARTDATE");
    }

    /**
     * Reloads the stored map, then lets incoming values win on equal keys. A null or empty
     * argument still refreshes the in-memory map from the store but starts no write. The thread
     * clears the store and writes the whole merged map.
     */
    public void updateCache(final Map<String, String> cache) {
        this.resourceStore = new ResourceCacheDao(context);
        this.cache = resourceStore.getAll();

        if (cache != null && !cache.isEmpty()) {
            this.cache.putAll(cache);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    resourceStore.clear();
                    resourceStore.replaceAll(ResourceCache.this.cache);
                }
            }.start();
        }
    }

    /**
     * 清空资源缓存
     */
    public void clearCache() {
        // Setting the map to null makes the next getCache read the store again.
        cache = null;
        new ResourceCacheDao(context).clearAndResetTime();
        Logger.getLogger(TAG).debug("clearRsCache=");
    }

    /**
     * Looks up the resource's key in the cache and returns the bundled string when the cache has
     * no value or when any exception is thrown.
     */
    public String getLocalizedString(int resId) {
        ResourceKeys resourceKeys = ResourceKeys.getInstance();
        try {

            String value = resourceKeys.getKeys().get(resId);
            Logger.getLogger(TAG).debug("key=" + value);

            if (getCache().get(value) == null) {
                return context.getResources().getString(resId);
            } else {
                return getCache().get(value);
            }
        } catch (Exception e) {

            return context.getResources().getString(resId);
        }

    }

}
