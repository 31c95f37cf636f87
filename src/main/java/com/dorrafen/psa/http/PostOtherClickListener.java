/*
 * Button handler attached by PostResponseHandler to the failure dialog for response code 5, so
 * onHaiSuccessOther waits until the user presses it. Unlike the direct code 6 and 7 path it also
 * refreshes the MQTT manager; with no callback registered the click does nothing.
 */
package com.dorrafen.psa.http;

import android.view.View;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.tool.Logger;

import org.json.JSONObject;

class PostOtherClickListener implements View.OnClickListener {
	final PostResponseHandler handler;
	final HaiResponseHandler callback;
	final JSONObject json;

	PostOtherClickListener(PostResponseHandler postResponseHandler, HaiResponseHandler haiResponseHandler, JSONObject jsonObject) {
		this.handler = postResponseHandler;
		this.callback = haiResponseHandler;
		this.json = jsonObject;

	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onHaiSuccessOther(json);
			MqttManager.getInstance(handler.context).refresh();
			Logger.getLogger("AsyncAndroidHttpController").log("onSuccess");
		}
	}
}
