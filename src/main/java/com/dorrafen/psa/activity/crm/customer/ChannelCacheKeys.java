/*
 * Two string constants that name cache entries; the code that writes a channel list and the code
 * that reads it back must use the same one.
 */
package com.dorrafen.psa.activity.crm.customer;

/**
 * Cache keys of the channel editor that keeps ChannelItem lists (CustomerChannelActivity): the
 * shown channels and the other channels.
 */
public class ChannelCacheKeys {

    public static final String STR_CUS_ITEM = "customer_channel_items";
    public static final String STR_CUSTOMER = "customer_channel_others";
}
