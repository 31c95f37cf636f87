/*
 * Shows the text from the launching Intent's "msg" extra, reports the display to
 * PushMessageHandler, then starts HaiPushService.
 */
package com.dorrafen.psa.activity.mqtt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.mqtt.service.sup.HaiPushService;
import com.dorrafen.psa.mqtt.service.sup.PushMessageHandler;

public class MqttMsgActivity extends Activity {

	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before showMessage runs, because its findViewById lookup finds
		// nothing without it.
		setContentView(R.layout.mqtt_announcement_layout);
		showMessage();
		//启动推送服务
		HaiPushService.start(getApplicationContext());
	}

	private void showMessage() {
		messageView = (TextView) findViewById(R.id.tv_msg);
		Intent i = getIntent();
		// getStringExtra returns null when the extra is missing, and the TextView then shows empty
		// text.
		String msg = i.getStringExtra("msg");
		messageView.setText(msg);
		PushMessageHandler.onMessageShown(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
