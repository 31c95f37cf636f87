package com.dorrafen.psa.activity.crm.contract.adapter;

/**
 * Receives what AdapterEventSource posts to the pages of the contract list.
 */
public interface AdapterCallback {

    /**
     * When called from AdapterEventSource.post, source is that instance and flag is always false.
     */
    void onAdapterEvent(AdapterEventSource source, Object obj, boolean flag);
}
