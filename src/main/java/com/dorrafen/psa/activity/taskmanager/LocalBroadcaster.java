package com.dorrafen.psa.activity.taskmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide sender through which the task log screens tell the log list fragments to reload.
 */
public class LocalBroadcaster {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LocalBroadcaster instance = new LocalBroadcaster();

    private final List<LogListener> listeners = new ArrayList<LogListener>();

    public static LocalBroadcaster getInstance() {
        return instance;
    }

    public synchronized void register(LogListener listener) {
        // Registering the same listener twice, judged by equals, keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(LogListener listener) {
        listeners.remove(listener);
    }

    public void send(Object event) {
        List<LogListener> copy;
        synchronized (this) {
            // Copies the list under the lock, then calls listeners outside it, so a listener may
            // unregister itself from onEvent without a ConcurrentModificationException. Each
            // listener runs on the sender's thread, with initiative always true.
            copy = new ArrayList<LogListener>(listeners);
        }
        for (LogListener listener : copy) {
            listener.onEvent(this, event, true);
        }
    }
}
