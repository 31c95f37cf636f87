package com.dorrafen.psa.activity.tc.callback;

/**
 * Told by the attendance presenter when the clock list must be reloaded and when the time is
 * tapped.
 */
public interface TcDateCallback {
    /**
     * In TcListMainActivity this starts a location fix.
     */
    void refresh();

    void onTimeClick();
}
