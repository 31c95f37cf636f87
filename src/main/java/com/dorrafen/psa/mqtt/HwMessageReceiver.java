/*
 * Receives Huawei push callbacks. A new token is saved to the huaweiToken shared preferences and
 * handed to Tencent IM as the offline push token. Pass-through messages and opened notifications
 * are passed as text to a fresh DefaultPushHandler, with true as the third argument for
 * pass-through messages and false for notification events. Each callback replaces the handler
 * field before using it, so no handler state carries over between calls.
 */
package com.dorrafen.psa.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.dorrafen.psa.mqtt.handler.DefaultPushHandler;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

import org.json.JSONException;
import org.json.JSONObject;

public class HwMessageReceiver extends PushReceiver {


    /**
     * Set to a new DefaultPushHandler at the start of each handling path, so it is never null when
     * used below.
     */
    private PushHandler handler;

    // Tencent IM offline push business id
    private long sdkAppId = 0L;

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        extras.getString("belongId");
        String content = "token = " + token;
        Log.i("HwMessageReceiver", "token="+token);
        // A null token skips both the save and the IM report, but is still logged below.
        if (token != null){
            SharedPreferences sp = context.getSharedPreferences("huaweiToken",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();//获取编辑器
            editor.putString("token",token);
            // commit writes synchronously and returns whether it succeeded; that result is not
            // checked here.
            editor.commit();//提交修改
            //IM登陆时上报huawei_push_token
            TIMOfflinePushToken param = new TIMOfflinePushToken(sdkAppId, token);
            // With a null callback, the outcome of the report is not observed.
            TIMManager.getInstance().setOfflinePushToken(param, null);

        }
        Log.i("HwMessageReceiver",content);

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decodes the payload as UTF-8. Any exception from decoding or from the handler makes
            // the method return false; otherwise it returns true.
            String content = new String(msg, "UTF-8");
            Log.i("NotificationReceiver_onPushMsg=", content);
            setHandler(new DefaultPushHandler());//华为推送
            if (null != handler) {
                handler.handleMessage(context, content,true);
            }
        } catch (Exception e) {
            Log.i("NotificationReceiver_onPushMsg_Exception=", e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.i("HwMessageReceiver", "hello world!");
        // Only opened notifications and clicks on a notification button are handled; every event,
        // handled or not, still reaches super.onEvent at the end.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            extras.getInt("pushNotifyId", 0);
            String content = extras.getString("pushMsg");
            try {
                // Empty or null content skips the JSON check and goes straight to the handler.
                if (!TextUtils.isEmpty(content)) {
                    // only checks that the message is valid JSON
                    new JSONObject(content);
                }
                setHandler(new DefaultPushHandler());//华为推送
                if (null != handler) {
                    handler.handleMessage(context, content,false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Converts key=value text wrapped in brackets into JSON-like text. For example,
                // [a=b] becomes {"a":"b"}. The rewrite touches only =, [ and ], so spaces and any
                // other characters are kept as they are.
                content = content.replace("=","\":\"").trim();
                // Worked through for [id=5, t=x], the three replacements give {"id":"5, t":"x"}:
                // only brackets and equals signs are rewritten, so commas stay inside one value.
                content = content.replace("[","{\"").trim();
                content = content.replace("]","\"}").trim();
                setHandler(new DefaultPushHandler());//华为推送
                if (null != handler) {
                    String content2 = content.toString().trim();
                    handler.handleMessage(context, content2,false);
                }
            }
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            Log.i("HwMessageReceiver", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwritten on every push callback above, so a handler set from outside is replaced before
     * the next message is handled.
     */
    public void setHandler(PushHandler handler) {
        this.handler = handler;
    }
}
