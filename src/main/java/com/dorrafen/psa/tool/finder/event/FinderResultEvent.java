/*
 * Carries one finder request outcome: the result data, an action string that callers compare
 * against EVENT_SUCCESS or EVENT_FAIL with equals, and the total row count the server reported.
 */
package com.dorrafen.psa.tool.finder.event;

/**
 * 查找请求器请求结果事件
 */

public class FinderResultEvent<T> {
    //事件标志状态，成功或失败
    public static String EVENT_SUCCESS = "FINDER_SUCCESS";

    public static String EVENT_FAIL = "FINDER_FAIL";

    //返回数据，状态码，总数
    private T data;

    private String action;

    private int total;

    public FinderResultEvent(T data, String action, int total) {
        this.data = data;
        this.action = action;
        this.total = total;
    }

    public T getData() {
        return data;
    }

    public String getAction() {
        return action;
    }

    public int getTotal() {
        return total;
    }
}
