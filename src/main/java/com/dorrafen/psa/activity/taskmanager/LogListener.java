package com.dorrafen.psa.activity.taskmanager;

/**
 * Receives what LocalBroadcaster.send sends (e.g. "LogDataRefresh").
 */
public interface LogListener {

    /**
     * initiative is always true when LocalBroadcaster.send calls this.
     */
    void onEvent(LocalBroadcaster broadcaster, Object event, boolean initiative);
}
