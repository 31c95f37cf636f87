/*
 * Handles the button press on the error dialog that GetResponseHandler shows for response codes 1
 * and 4. A message of type "1" with code "4" signs the user out; any other combination passes the
 * stored JSON to the caller's success callback and refreshes the MQTT manager, and with no
 * callback nothing happens.
 */
package com.dorrafen.psa.http;

import android.view.View;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.tool.Logger;

import org.json.JSONObject;

class GetFailureClickListener implements View.OnClickListener {
	final GetResponseHandler handler;

	final HaiResponseHandler callback;

	final FailureMsgBean bean;
	final JSONObject json;

	GetFailureClickListener(GetResponseHandler getResponseHandler, FailureMsgBean failureMsgBean, HaiResponseHandler haiResponseHandler, JSONObject jsonObject) {
		this.handler = getResponseHandler;
		this.bean = failureMsgBean;
		this.callback = haiResponseHandler;
		this.json = jsonObject;

	}

	@Override
	public void onClick(View v) {
		// The code string is the numeric response code, and the type is that of the last entry in
		// the msg array.
		if ("1".equals(this.bean.getType()) && "4".equals(this.bean.getCode())) {
			this.handler.controller.signOut(this.handler.context);
			Logger.getLogger("AsyncAndroidHttpController").log("session__");
		} else if (callback != null) {
			callback.onHaiSuccess(json);
			MqttManager.getInstance(handler.context).refresh();
			Logger.getLogger("AsyncAndroidHttpController").log("onSuccess");
		}
	}
}
