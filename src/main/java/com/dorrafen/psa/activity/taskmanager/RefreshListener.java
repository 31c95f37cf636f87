package com.dorrafen.psa.activity.taskmanager;

/**
 * Receives what RefreshDispatcher.dispatch sends (the refresh tag, e.g. "REFRESHDATA_MY").
 */
public interface RefreshListener {

    /**
     * initiative is always true when RefreshDispatcher.dispatch calls this.
     */
    void onRefreshEvent(RefreshDispatcher dispatcher, Object event, boolean initiative);
}
