/*
 * Single-method listener that passes back a map from string keys to string values.
 */
package com.dorrafen.psa.callback;

import java.util.Map;

public interface MapCallback {
    void onResult(Map<String, String> map);
}
