package com.dorrafen.psa.activity.crm.contract.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands what ContractListActivity receives (the page to refresh, a changed setting) on to the
 * registered pages of the contract list.
 */
public class AdapterEventSource {

    private static AdapterEventSource instance;

    private final List<AdapterCallback> callbacks = new ArrayList<AdapterCallback>();

    public static synchronized AdapterEventSource getInstance() {
        if (instance == null) {
            instance = new AdapterEventSource();
        }
        return instance;
    }

    public void register(AdapterCallback callback) {
        // Registering the same callback twice still gives only one call per post.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void post(Object obj) {
        // Loops over a copy, so a callback may register or clear during delivery without breaking
        // the iteration.
        for (AdapterCallback callback : new ArrayList<AdapterCallback>(callbacks)) {
            callback.onAdapterEvent(this, obj, false);
        }
    }

    public void clear() {
        callbacks.clear();
    }
}
