// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.PopUpWindowDismissListener (app-added).
package com.tencent.qcloud.tim.uikit.component;

public interface PopUpWindowDismissListener {
    void OnDismissListener();
}
