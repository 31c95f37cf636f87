package com.dorrafen.psa.activity.crm.customer;

/**
 * Keys of the customer channel (tab) lists: the "choose" channel and the caches of the shown,
 * hidden and deleted channels.
 */
public class CustomerConstants {

    public static final String CHOOSE_CHANNEL_UUID = "choose";
    /**
     * These are storage keys. Renaming one leaves any list cached under the old name unread.
     */
    public static final String SELECTED_CHANNELS = "customer_selected_channels";
    public static final String HIDDEN_CHANNELS = "customer_hidden_channels";
}
