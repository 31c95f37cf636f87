/*
 * Single-method listener that passes one String result back to its caller.
 */
package com.dorrafen.psa.callback;

public interface StringCallback {
    void onResult(String value);
}
