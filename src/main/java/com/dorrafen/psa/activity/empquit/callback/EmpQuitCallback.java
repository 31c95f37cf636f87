/*
 * Declares a single completion hook that callers invoke once their work finishes.
 */
package com.dorrafen.psa.activity.empquit.callback;

public interface EmpQuitCallback {
    void onComplete();
}
