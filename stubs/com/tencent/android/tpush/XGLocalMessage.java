// Stand-in for the XG (Tencent) push SDK's XGLocalMessage: the local notification XGPushManager.addLocalNotification shows at date (yyyyMMdd) hour:min.
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {
    private int type = 1;
    private String title = "";
    private String content = "";
    private String date;
    private String hour = "00";
    private String min = "00";
    private int notificationId;
    private HashMap<Object, Object> customContent = new HashMap<Object, Object>();

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getHour() { return hour; }

    public void setHour(String hour) { this.hour = hour; }

    public String getMin() { return min; }

    public void setMin(String min) { this.min = min; }

    public int getNotificationId() { return notificationId; }

    public void setNotificationId(int notificationId) { this.notificationId = notificationId; }

    public HashMap<Object, Object> getCustomContent() { return customContent; }

    public void setCustomContent(HashMap<Object, Object> customContent) { this.customContent = customContent; }
}
