/*
 * Listener that takes three status strings plus separate visibility and loading-state switches.
 */
package com.dorrafen.psa.callback;

public interface StatusCallback {
    void onUpdate(String s1,String s2,String s3);
    void setVisible(boolean visible);
    void setLoading(boolean isLoading);
}
