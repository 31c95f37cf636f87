package com.dorrafen.psa.activity.contant;

/**
 * Row actions of the contact lists: type "3" asks for a message to the contact, "5" for a call.
 */
public interface ContactActionListener {

    /**
     * The signature accepts any type string. The fragment acts only on "3" and "5" and ignores
     * other values.
     */
    void onContactAction(C_Model_ContantMain contact, String type);
}
