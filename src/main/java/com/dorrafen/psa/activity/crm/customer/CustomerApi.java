package com.dorrafen.psa.activity.crm.customer;

import android.os.Handler;

import com.dorrafen.psa.activity.crm.chance.ContactApi;

/**
 * Requests of the customer contact screen: the contact's detail (a CustomerDetailContactDeModel), save, import
 * (make main contact, 1553/1554), delete, and the title list.
 */
public class CustomerApi extends ContactApi {

    /**
     * Created once when the class loads. The private constructor below leaves getInstance as the
     * only way to obtain it.
     */
    private static CustomerApi instance = new CustomerApi();

    private CustomerApi() {
        // Hands ContactApi its tag, the detail model class and the two import codes.
        super("CustomerApi", CustomerDetailContactDeModel.class, 1553, 1554);
    }

    public static CustomerApi getInstance() {
        return instance;
    }

    /** Titles (1617 with the list). */
    public void loadCustomerTitles(Handler handler, String url) {
        DataHelper.getInstance().loadCustomerTitles(handler, url);
    }
}
