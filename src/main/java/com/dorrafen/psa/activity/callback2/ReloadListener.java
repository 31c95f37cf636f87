/*
 * Callback interface with one no-argument method, onCompleted, used to tell a listener that some
 * work has finished.
 */
package com.dorrafen.psa.activity.callback2;

public interface ReloadListener {

    void onCompleted();
}
