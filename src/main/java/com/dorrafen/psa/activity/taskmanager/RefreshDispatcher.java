package com.dorrafen.psa.activity.taskmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide dispatcher through which the task screens ask the task list fragments to reload.
 * Each registered listener gets every dispatched tag and picks the ones meant for it.
 */
public class RefreshDispatcher {

    private static RefreshDispatcher instance = new RefreshDispatcher();

    private final List<RefreshListener> listeners = new ArrayList<RefreshListener>();

    public static RefreshDispatcher getInstance() {
        return instance;
    }

    public synchronized void register(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(RefreshListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops every listener at once, including those that never unregistered themselves.
     */
    public synchronized void clear() {
        listeners.clear();
    }

    /**
     * Delivers on the caller's thread to a snapshot taken under the lock, so listeners may
     * register or unregister during dispatch.
     */
    public void dispatch(Object event) {
        List<RefreshListener> copy;
        synchronized (this) {
            copy = new ArrayList<RefreshListener>(listeners);
        }
        for (RefreshListener listener : copy) {
            listener.onRefreshEvent(this, event, true);
        }
    }
}
