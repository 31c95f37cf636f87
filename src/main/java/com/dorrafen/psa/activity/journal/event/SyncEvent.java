/*
 * Holds one event: a payload of any type, a string label and an int code, plus an optional int
 * extra. Each value is set by a constructor and read through a getter, and there are no setters.
 * The LOG_* constants are label-style strings kept on the class.
 */
package com.dorrafen.psa.activity.journal.event;

/**
 * Event posted to the journal lists: carries a payload, a label and codes.
 */
public class SyncEvent<T> {
    public static String LOG_PERSONLIST_TAG = "LOG_PERSONLIST";
    public static String LOG_TEAMLIST_TAG = "LOG_TEAMLIST";
    public static String LOG_DETAILSUCCESS_TAG = "LOG_DETAILSUCCESS";
    public static String LOG_DELETESUCCESS_TAG = "LOG_DELETESUCCESS";
    public static String LOG_PUBLISHSUCCESS_TAG = "LOG_PUBLISHSUCCESS";
    public static String LOG_FAVORERSUCCESS_TAG = "LOG_FAVORERSUCCESS";

    private T data;

    private String label;
    private int code;
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int extra;

 
    public SyncEvent(T data, String label, int code) {
        this.data = data;
        this.label = label;
        this.code = code;
    }
    
    public T getData() {
		return data;
	}
    
    public String getLabel() {
		return label;
	}
    
    public int getCode() {
		return code;
	}

    public int getExtra() {
        return extra;
    }

    public SyncEvent(T data, String label, int code, int extra) {
        this.data = data;
        this.label = label;
        this.code = code;
        this.extra = extra;
    }
}
