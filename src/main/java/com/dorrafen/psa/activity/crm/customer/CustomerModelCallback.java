package com.dorrafen.psa.activity.crm.customer;

/**
 * Receives the summary model (CustomerModel) DataHelper loads, or null when none came.
 */
public interface CustomerModelCallback {

    /**
     * The model may be null, so check before casting it from Object.
     */
    void onCustomerModel(Object model);
}
