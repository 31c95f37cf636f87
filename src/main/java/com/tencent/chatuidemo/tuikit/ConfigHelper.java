/*
 * Builds the TUIKit settings: a GeneralConfig with read receipts shown and its cache directory set
 * to the application's files directory, placed on the TUIKitConfigs object and returned.
 */
package com.tencent.chatuidemo.tuikit;

import com.dorrafen.psa.app.PSAApplication;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * TUIKit 的初始化配置
 */
public class ConfigHelper {

    public ConfigHelper() {
    }

    public TUIKitConfigs getConfigs() {
        GeneralConfig config = new GeneralConfig();
        // 显示对方是否已读的view将会展示
        config.setShowRead(true);
        config.setAppCacheDir(PSAApplication.getInstance().getFilesDir().getPath());
        return TUIKitConfigs.getConfigs().setGeneralConfig(config);
    }
}
