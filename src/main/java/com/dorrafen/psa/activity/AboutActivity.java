/*
 * Turns an incoming link into a launch of the app's main screen or a news screen. It reads the
 * "message" query parameter of the intent's URI as JSON and picks a target: MainActivity1 with two
 * extras when "ishaspage" is "0", otherwise an intent built by NewsIntentFactory. If the JSON is
 * malformed or "message" is absent, the target is plain MainActivity1. Whichever intent is chosen,
 * it is started in a fresh, cleared task.
 */
package com.dorrafen.psa.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.push.NewsIntentFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		// Runs before super.onCreate, in the same place as requestWindowFeature, which must also
		// come before content is set.
		CommonUtils.fixOrientationOnOreo(this);
		super.onCreate(savedInstanceState);
		
		Intent it = getIntent();
		Uri data = it.getData();
		// Without URI data no activity is started at all.
		if (data != null) {
		  data.toString();
		  String message = data.getQueryParameter("message");
		  if (!TextUtils.isEmpty(message)) {//有message字段
        JSONObject json = null;
        Intent intent = null;
        try {
          json = new JSONObject(message);
          String id = "";
          String alert = "";
          String ishaspage = "";
          try {
            id = json.optString("id");
            alert = json.optString("alert");
            ishaspage = json.optString("ishaspage");
          } catch (Exception e) {
          }
          // A missing "ishaspage" key gives "" from optString, so it takes the NewsIntentFactory
          // branch, not the main-screen one.
          if ("0".equals(ishaspage)) {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("license_home", true);
            intent.putExtra("disposeFriendInvite", true);
            intent.setClass(AboutActivity.this, MainActivity1.class);
          } else {
            NewsIntentFactory newsIntentFactory = NewsIntentFactory.getInstance();
            intent = newsIntentFactory.buildIntent(AboutActivity.this,
                      json.optString("reqid"),
                      json.optString("bindto"),
                      json.optString("type"),
                      json.optString("dtype"), true, json,false);
          // The "MqttMsg" extra is set only on the intent from the factory branch.
          intent.putExtra("MqttMsg", true);
          }
        } catch (JSONException e) {
          // Malformed JSON in "message" lands here and falls back to MainActivity1 with no extras.
          intent = new Intent();
          intent.setClass(AboutActivity.this, MainActivity1.class);
        }
        if (intent != null) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
          Log.i("TAG", "intentUri=" + intent.toUri(Intent.URI_INTENT_SCHEME));
        }
      }else {//没有message
		    // An empty or missing "message" opens MainActivity1 in a cleared task.
		    Intent intent = new Intent();
        intent.setClass(AboutActivity.this, MainActivity1.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
      }
		}
	}
}
