// Stand-in for the Tencent TLS account SDK's configuration (a sign-in service, not published): keeps the settings.
package com.tencent.qcloud.sdk;

public class TLSConfiguration {
    private static long sdkAppid;
    private static int accountType;
    private static int timeout;

    public static void setSdkAppid(long appid) { sdkAppid = appid; }
    public static long getSdkAppid() { return sdkAppid; }
    public static void setAccountType(int type) { accountType = type; }
    public static int getAccountType() { return accountType; }
    public static void setTimeout(int millis) { timeout = millis; }
    public static int getTimeout() { return timeout; }
}
