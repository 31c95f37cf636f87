package com.tencent.chatuidemo.model;

import com.tencent.imsdk.TIMManager;

/**
 * 当前登录IM的用户
 */
public class UserInfo {

    /**
     * Created when the class loads; it holds no state.
     */
    private static UserInfo ourInstance = new UserInfo();

    public static UserInfo getInstance() {
        return ourInstance;
    }

    private UserInfo() {
    }

    /**
     * The IM id the user is logged in with.
     */
    public String getId() {
        // Asks the SDK on every call, so it follows the current login.
        return TIMManager.getInstance().getLoginUser();
    }
}
