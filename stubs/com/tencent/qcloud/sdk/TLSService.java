// Stand-in for the Tencent TLS account SDK's service (a sign-in service, not published): keeps signed-in users in memory.
package com.tencent.qcloud.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TLSService {
    private static final TLSService instance = new TLSService();
    private final Map<String, String> userSigs = new HashMap<>();
    private Context context;

    public static TLSService getInstance() {
        return instance;
    }

    public void initTlsSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public void saveUserInfo(String userid, String userSig) {
        userSigs.put(userid, userSig);
    }

    public String getUserSig(String userid) {
        return userSigs.get(userid);
    }

    public void clearUserInfo(String userid) {
        userSigs.remove(userid);
    }
}
