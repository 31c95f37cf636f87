// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.action.PopActionClickListener.
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
