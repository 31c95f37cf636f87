// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) config.GeneralConfig.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private String appCacheDir = "";
    private boolean showRead;

    public String getAppCacheDir() { return appCacheDir; }
    public void setAppCacheDir(String appCacheDir) { this.appCacheDir = appCacheDir; }
    public boolean isShowRead() { return showRead; }
    public void setShowRead(boolean showRead) { this.showRead = showRead; }
}
