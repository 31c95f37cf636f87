/*
 * Single no-argument callback interface used to signal that an action has fired.
 */
package com.dorrafen.psa.activity.callback;

public interface ActionCallback {
    void onTrigger();
}
