/*
 * Callback interface that returns the employee picked from a group, or an error.
 */
package com.tencent.chatuidemo.tuikit;

/**
 * 选择群成员（@某人）的回调
 */
public interface GroupMemberCustomCallBack {

    void onSuccess(Object employeeId, Object employeeName);

    void onError(String module, int errCode, String errMsg);
}
