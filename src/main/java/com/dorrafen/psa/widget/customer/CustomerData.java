package com.dorrafen.psa.widget.customer;

import android.view.View;

/**
 * The option view chosen in a customer action popup; its tag names the option.
 */
public class CustomerData {

    private View view;

    public CustomerData(View view) {
        // The tapped row itself; its tag is one of the option codes.
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
