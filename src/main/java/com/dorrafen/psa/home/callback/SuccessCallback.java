/*
 * Single-method callback interface; onSuccess takes no arguments and returns nothing.
 */
package com.dorrafen.psa.home.callback;

public interface SuccessCallback {
    void onSuccess();
}
