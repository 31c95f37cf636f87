package com.dorrafen.psa.app;

import java.util.HashMap;
import java.util.Map;

/**
 * Which server resource key (e.g. "MOBILE/APP/SHOWPROJECT_STARTDATE") stands for a bundled string
 * resource, so ResourceCache can show the server's wording in its place. A string without an
 * entry keeps its bundled text.
 */
public class ResourceKeys {
    private static ResourceKeys instance;
    /**
     * Bundled string resource id mapped to server key. getKeys returns this live map, so whatever
     * callers put in is what lookups see.
     */
    private final Map<Integer, String> keys = new HashMap<Integer, String>();

    private ResourceKeys() {
    }

    public static synchronized ResourceKeys getInstance() {
        if (instance == null) {
            instance = new ResourceKeys();
        }
        return instance;
    }

    public Map<Integer, String> getKeys() {
        return keys;
    }
}
