/*
 * Single-method listener that passes one CustomerData result back to its caller.
 */
package com.dorrafen.psa.callback;

import com.dorrafen.psa.widget.customer.CustomerData;

public interface CustomerCallback {
    void onResult(CustomerData customerData);
}
