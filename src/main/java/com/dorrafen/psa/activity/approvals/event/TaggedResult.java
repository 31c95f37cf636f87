/*
 * Bundles a payload with a tag and an integer code so receivers can dispatch on the tag; static
 * fields hold shared tag values and request paths.
 */
package com.dorrafen.psa.activity.approvals.event;

public class TaggedResult<T> {

    private T data;
    /**
     * For the main-list tag the list controller reads this as the total row count.
     */
    private int code;
    private String tag;
    public static String mainListTag = "PM_MAIN_APPROVELIST";
    public static String detailListTag = "PM_DETAIL_APPROVELIST";
    public static String detailSuccessTag = "PM_DETAIL_SUCCESS";
    public static String listUrl = "/app/tdl/dispa/list";
    public static String detailUrl = "/app/tdl/dispa/detail";

    public TaggedResult(T data, String tag, int code) {
        this.data = data;
        this.tag = tag;
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }
}
