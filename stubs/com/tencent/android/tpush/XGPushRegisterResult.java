// Stand-in for the XG (Tencent) push SDK's XGPushRegisterResult; the vendor SDK is not on Maven Central.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    String token;
    String account;

    public XGPushRegisterResult() {
    }

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() { return token; }
    public String getAccount() { return account; }
}
