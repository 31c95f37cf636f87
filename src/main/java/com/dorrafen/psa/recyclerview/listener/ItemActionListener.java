package com.dorrafen.psa.recyclerview.listener;

/**
 * An action on a row: the row's item and position, the action ("item", "add", "sub",
 * "quantity" ...) and its value.
 */
public interface ItemActionListener {

    void onItemAction(Object item, int position, String action, Object value);
}
