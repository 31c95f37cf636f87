/*
 * Single-method listener that passes one File result back to its caller.
 */
package com.dorrafen.psa.callback;

import java.io.File;

public interface FileCallback {
    void onResult(File file);
}
