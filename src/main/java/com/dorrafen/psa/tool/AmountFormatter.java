package com.dorrafen.psa.tool;

import android.content.Context;

import com.dorrafen.psa.app.ResourceCache;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

/**
 * Local reminders through the XG push service.
 */
public class AmountFormatter {

	/**
	 * Schedules a local notification for date (yyyyMMdd) at hour:minute. The id is the one
	 * XGPushManager.cancelNotifaction takes to withdraw it again.
	 */
	public static void addNotification(Context context, int titleRes, String date, String hour, String minute,
			int id, HashMap<String, String> customContent) {
		String title = ResourceCache.getInstance(context).getLocalizedString(titleRes);
		XGLocalMessage message = new XGLocalMessage();
		message.setType(1);
		message.setTitle(title);
		message.setContent(title);
		message.setDate(date);
		message.setHour(hour);
		message.setMin(minute);
		message.setNotificationId(id);
		HashMap<Object, Object> custom = new HashMap<Object, Object>();
		if (customContent != null) {
			custom.putAll(customContent);
		}
		message.setCustomContent(custom);
		XGPushManager.addLocalNotification(context, message);
	}
}
