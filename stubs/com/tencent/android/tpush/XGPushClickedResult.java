// Stand-in for the XG (Tencent) push SDK's XGPushClickedResult; the vendor SDK is not on Maven Central.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    long actionType;
    String title;
    String content;
    String customContent;

    public XGPushClickedResult() {
    }

    public XGPushClickedResult(String title, String content, String customContent, long actionType) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public long getActionType() { return actionType; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCustomContent() { return customContent; }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
