/*
 * Lets a caller ask whether something is currently visible and enabled.
 */
package com.dorrafen.psa.callback;

public interface CheckCallback {
    boolean isVisible();
    boolean isEnabled();
}
