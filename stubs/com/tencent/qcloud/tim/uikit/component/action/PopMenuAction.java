// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.action.PopMenuAction: one entry of a pop-up menu.
package com.tencent.qcloud.tim.uikit.component.action;

public class PopMenuAction {
    private String actionName;
    private int iconResId;
    private PopActionClickListener actionClickListener;

    public String getActionName() { return actionName; }
    public void setActionName(String actionName) { this.actionName = actionName; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public PopActionClickListener getActionClickListener() { return actionClickListener; }
    public void setActionClickListener(PopActionClickListener actionClickListener) { this.actionClickListener = actionClickListener; }
}
