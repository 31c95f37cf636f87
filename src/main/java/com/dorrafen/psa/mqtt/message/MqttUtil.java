/*
 * Turns an arrived MQTT payload into an Intent, then either shows it as a notification or starts
 * it at once. A non-empty payload is parsed as JSON. An "ishaspage" of "0" leads to MainActivity1
 * with home flags, any other value hands the JSON fields to NewsIntentFactory, and a parse failure
 * falls back to MainActivity1. The JSON "id" becomes the notification id passed to
 * NotificationSender. An empty payload skips parsing and opens MainActivity1 directly.
 */
package com.dorrafen.psa.mqtt.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.mqtt.notify.NotificationSender;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.push.NewsIntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttUtil {
    private static String logTag = "MqttMsgArrived";

    public static void handleArrived(Context ctx, String msgArrived, boolean isShowNotification) {

        Logger.getLogger(logTag).debug("data=" + msgArrived + "--->");

        Intent intent = new Intent();

        String alert = "";

        if (!TextUtils.isEmpty(msgArrived)) {
            String ishaspage = "";
            // Stays null when the payload isn't valid JSON, which leaves notifyId at 0 below.
            String id = null;

            // 解析消息体，获取type/id/bindto和alert值
            try {

                JSONObject json = new JSONObject(msgArrived);

                try {
                    id = json.optString("id");
                    alert = json.optString("alert");
                    // optString returns an empty string for an absent key, so a payload without
                    // "ishaspage" takes the NewsIntentFactory branch.
                    ishaspage = json.optString("ishaspage");
                } catch (Exception e) {
                }


                // 没有页面跳转的回到主界面，有页面跳转的调用比较完善的系统
                if ("0".equals(ishaspage)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("license_home", true);
                    intent.putExtra("disposeFriendInvite", true);
                    intent.setClass(ctx, MainActivity1.class);
                } else {
                    // The returned Intent replaces the one created above.
                    intent = NewsIntentFactory.getInstance().buildIntent(ctx, json.optString("reqid"),
                            json.optString("bindto"), json.optString("type"), json.optString("dtype"), true, json, false);
                    // 设置是否是MQTT发过来的推送
                    intent.putExtra("MqttMsg", true);
                }

            } catch (JSONException ex) {
                // A malformed payload still opens the main screen, through the notification or the
                // direct start below.
                intent.setClass(ctx, MainActivity1.class);
            }

            if (isShowNotification) {
                // 通知中心
                int notifyId = 0;
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // Ids beyond int range are folded with a remainder: "2147483650" gives
                        // 2147483650 % 2147483647 = 3. A non-numeric id falls back to 0.
                        notifyId = (int) (Long.parseLong(id) % Integer.MAX_VALUE);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        notifyId = 0;
                    }
                }

                NotificationSender.showNotification(ctx,
                        ctx.getString(R.string.mqtt_notification, new String(alert)),
                        intent,
                        R.string.app_name_out,
                        notifyId);
            } else {
                // With no notification the Intent starts right away from the application context,
                // which is not an Activity and so needs FLAG_ACTIVITY_NEW_TASK; setFlags replaces
                // every flag set earlier.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                ctx.getApplicationContext().startActivity(intent);
            }

            // The URI form is only logged and isn't used further here.
            String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
            Log.i(logTag, "intentUri=" + intentUri);
        } else {
            intent.setClass(ctx, MainActivity1.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ctx.startActivity(intent);
        }
    }
}
