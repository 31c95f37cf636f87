/*
 * Single no-argument callback interface for running one action later.
 */
package com.dorrafen.psa.activity.matrec.callback;

public interface MatrecCallback {
    void invoke();
}
