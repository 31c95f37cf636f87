/*
 * Carries a payload, an action string and a total count, each set once in the constructor and read
 * only through getters.
 */
package com.dorrafen.psa.activity.leave.event;

/**
 * 请假event
 */

public class LeaveEvent {

    /**
     * Action strings that receivers compare with equals; in the history presenter, historySuccess
     * carries the page list as payload along with the total count.
     */
    public static String mainListSuccess = "LV_MAINLIST_SUCCESS";
    public static String historySuccess = "LV_HISTORY_SUCCESS";
    public static String docsSuccess = "LV_DOCS_SUCCESS";

    /**
     * In the history presenter, historyCode0 and historyCode6 both trigger a first-page reload and
     * a status broadcast, while historyCode2 carries the list of approvers to choose from.
     */
    public static String historyCode0 = "LV_HISTORY_CODE_0";
    public static String docsCode0 = "LV_DOCS_CODE_0";
    public static String historyCode6 = "LV_HISTORY_CODE_6";
    public static String docsCode6 = "LV_DOCS_CODE_6";
    public static String historyCode2 = "LV_HISTORY_CODE_2";
    public static String docsCode2 = "LV_DOCS_CODE_2";
    private Object payload;
    private String action;
    /**
     * The history presenter compares it with the loaded row count to decide whether more pages
     * remain, and below 1 it clears the list.
     */
    private int totalCount;

    public LeaveEvent(Object payload, String action, int totalCount) {
        super();
        this.payload = payload;
        this.action = action;
        this.totalCount = totalCount;
    }

    public Object getPayload() {
        return payload;
    }

    public String getAction() {
        return action;
    }

    public int getTotalCount() {
        return totalCount;
    }


}
