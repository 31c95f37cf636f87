/*
 * Continue-button handler for the prompt dialog PostResponseHandler shows for response code 8.
 * Pressing it delivers the stored JSON to onHaiSuccess and refreshes the MQTT manager; since no
 * listener is passed for cancel, only Continue reaches the callback.
 */
package com.dorrafen.psa.http;

import android.view.View;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.tool.Logger;

import org.json.JSONObject;

class PostSuccessClickListener implements View.OnClickListener {
	final PostResponseHandler handler;
	final HaiResponseHandler callback;
	final JSONObject json;

	PostSuccessClickListener(PostResponseHandler postResponseHandler, HaiResponseHandler haiResponseHandler, JSONObject jsonObject) {
		this.handler = postResponseHandler;
		this.callback = haiResponseHandler;
		this.json = jsonObject;

	}

	@Override
	public void onClick(View v) {
		// With no callback registered the click does nothing.
		if (callback != null) {
			callback.onHaiSuccess(json);
			MqttManager.getInstance(handler.context).refresh();
			Logger.getLogger("AsyncAndroidHttpController").log("onSuccess");
		}
	}
}
