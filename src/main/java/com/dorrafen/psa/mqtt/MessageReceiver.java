/*
 * Receives Tencent XG push callbacks. Registration stores the token in the xingeToken shared
 * preferences, and tag and unregister results are only logged. A clicked notification's custom
 * content is passed to a fresh DefaultPushHandler, with false as the third argument. Text messages
 * are logged, and the "key" value of their custom JSON is read out when present; they are not
 * passed to a handler.
 */
package com.dorrafen.psa.mqtt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorrafen.psa.mqtt.handler.DefaultPushHandler;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	private PushHandler handler;

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
		
		if (arg0 != null) {
			String text = "";
			// Only logs the outcome: code 0 counts as success, and any other value is logged as
			// the error code.
			if (arg1 == 0) {
				text = "\"" + arg2 + "\"删除成功";
			} else {
				text = "\"" + arg2 + "\"删除失败,错误码：" + arg1;
			}
			Log.d("MessageReceiver", text);
		}

	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {

		if (context == null || result == null) {
			return;
		}
		String text = "";
		// Action type 0 is a click and 2 a clearing. A cleared notification returns before the
		// handler, while 0 and any other type go on to it.
		if (result.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + result;
		} else if (result.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + result;
			return;
		}
		// 获取自定义key-value
		String customContent = result.getCustomContent();
		result.getTitle();
		result.getContent();
			setHandler(new DefaultPushHandler());
			if (null != handler) {
				// customContent may be null or empty; it is passed on as it is.
				handler.handleMessage(context, customContent, false);
			}
	}

	@Override
	public void onNotifactionShowedResult(Context arg0, XGPushShowedResult arg1) {
		
		return;
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
		
		// A missing context or result drops the callback without logging.
		if (context == null || result == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = result + "注册成功";
			// 保存token
			String token = result.getToken();
			SharedPreferences sp = context.getSharedPreferences("xingeToken",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();//获取编辑器
			editor.putString("token",token);
			editor.commit();//提交修改
		} else {
			text = result + "注册失败，错误码：" + errorCode;
		}
		Log.d("MessageReceiver", text);
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
		
		if (arg0 != null) {
			String text = "";
			if (arg1 == 0) {
				text = "\"" + arg2 + "\"设置成功";
			} else {
				text = "\"" + arg2 + "\"设置失败,错误码：" + arg1;
			}
			Log.d("MessageReceiver", text);
		}

	}

	// 反注册的回调
	@Override
	public void onUnregisterResult(Context arg0, int arg1) {
		
		if (arg0 != null) {
			String text = "";
			if (arg1 == 0) {
				text = "反注册成功";
			} else {
				text = "反注册失败" + arg1;
			}
			Log.d("MessageReceiver", text);
		}

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Null or empty custom content skips parsing, and invalid JSON is caught, so the message
		// is still logged below.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// isNull is also true for a key that is present with a JSON null, so getString is
				// reached only for a real value.
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d("MessageReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("MessageReceiver", text);
	}

	/**
	 * @param handler the handler to set
	 */
	public void setHandler(PushHandler handler) {
		// Each click callback sets a new DefaultPushHandler here, so a handler set from outside
		// does not last until the next click.
		this.handler = handler;
	}

}
