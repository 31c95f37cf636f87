/*
 * Carries a payload of the generic type, a string type tag and a total count; there are no
 * setters, so all three fields are fixed at construction. The public static strings give the
 * values used as type tags.
 */
package com.dorrafen.psa.activity.approve.event;

public class ApproveListEvent<requester> {

    public static String TYPE_MAIN_APPROVELIST = "BOND_MAIN_APPROVELIST";//主审批列表
    public static String TYPE_DETAIL_APPROVELIST = "BOND_DETAIL_APPROVELIST";
    public static String TYPE_DETAIL_DATA = "BOND_DETAIL_DATA";

    private requester data;
    private String type;
    private int total;

    public ApproveListEvent(requester data, String type, int total) {
        this.data = data;
        this.type = type;
        this.total = total;
    }

    public requester getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }
}
