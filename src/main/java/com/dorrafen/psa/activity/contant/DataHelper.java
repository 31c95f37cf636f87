package com.dorrafen.psa.activity.contant;

/**
 * Told which phone-book entry the user picked for import.
 */
public interface DataHelper {

    void onItemSelected(Object obj);
}
