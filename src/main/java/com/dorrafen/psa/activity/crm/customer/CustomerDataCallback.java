package com.dorrafen.psa.activity.crm.customer;

/**
 * Receives the customer title detail DataHelper loads.
 */
public interface CustomerDataCallback {

    /**
     * model is typed Object, so the receiver has to cast it to the type it expects.
     */
    void onTitleDetail(Object model);
}
