// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) config.TUIKitConfigs.
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    private static final TUIKitConfigs configs = new TUIKitConfigs();
    private GeneralConfig generalConfig = new GeneralConfig();

    public static TUIKitConfigs getConfigs() { return configs; }
    public GeneralConfig getGeneralConfig() { return generalConfig; }
    public TUIKitConfigs setGeneralConfig(GeneralConfig generalConfig) { this.generalConfig = generalConfig; return this; }
}
