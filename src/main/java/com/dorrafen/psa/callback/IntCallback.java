/*
 * Single-method listener that passes one int result back to whoever registered it.
 */
package com.dorrafen.psa.callback;

public interface IntCallback {
    void onResult(int value);
}
