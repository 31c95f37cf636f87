/*
 * Test screen that saves this device's Android ID, starts HaiPushService, and publishes a fixed
 * JSON message through PushManager when the button is pressed. Each press subscribes to the
 * device's own topic, built from HaiPushService.TOPIC_PREFIX, a slash and the ID that PushManager
 * reports. It then sends to the topic the user typed, or to the own topic when nothing was typed.
 * setContentView must run before initViews, because the listener is attached to views looked up
 * there.
 */
package com.dorrafen.psa.activity.mqtt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrafen.psa.R;
import com.dorrafen.psa.mqtt.push.PushManager;
import com.dorrafen.psa.mqtt.service.sup.HaiPushService;

import org.json.JSONException;
import org.json.JSONObject;

public class TestMqttActivity extends Activity {
	
	private String logTag = TestMqttActivity.class.getSimpleName();
	
	PushManager pushManager;
	
	private Button pushButton;
	private EditText pushIdInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mqtt_sub_layout);
		initViews();
		String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i(logTag, "mDeviceID="+androidID);
		//把设备ID保存到本地
		SharedPreferences.Editor mEdit = this.getSharedPreferences("HaiPushService", Context.MODE_PRIVATE).edit();
		mEdit.putString("deviceID", androidID); 
		mEdit.commit();
		//启动推送服务
		HaiPushService.start(getApplicationContext());
	}
	
	private void initViews() {
		pushButton = (Button) findViewById(R.id.bt_pushMessage);
		pushIdInput = (EditText) findViewById(R.id.et_pushId);
		pushButton.setOnClickListener(pushClickListener);
	}
	
	/**
	 * Created together with the activity instance, before onCreate runs, and attached to the
	 * button by initViews.
	 */
	public View.OnClickListener pushClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//用户输入的推送目标
			String pushId = pushIdInput.getText().toString().trim();
			//消息主体
			JSONObject jsonObject = new JSONObject();
			// Stays empty if building the JSON throws, and in that case an empty payload is
			// published.
			String msgJson = "";
			try {
				jsonObject.put("type", "2");
				jsonObject.put("message", "麦麦，美女数量有限，速来！");
				msgJson = jsonObject.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			//推送消息给指定对象，未输入目标时推送给自己
			pushManager = PushManager.getInstance(getApplicationContext());
			String androidId = pushManager.getDeviceId(getApplicationContext());
			String selfTopic = HaiPushService.TOPIC_PREFIX + "/" + androidId;
			// The subscribe call is made on every press, before publishing; with a device ID of
			// abc the topic is TOPIC_PREFIX + "/abc".
			pushManager.subscribe(getApplicationContext(), selfTopic);
			// Whitespace-only input counts as empty because the text was trimmed, so it also goes
			// to the own topic.
			if (TextUtils.isEmpty(pushId)) {
				pushManager.publish(getApplicationContext(), selfTopic, msgJson);
			} else
				pushManager.publish(getApplicationContext(), pushId, msgJson);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
