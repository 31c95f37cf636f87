/*
 * Receives the outcome of a GET sent by AsyncHttpController and routes it to the callback
 * registered for the same URL. Every path first dismisses that URL's progress dialog. A successful
 * body is either handed over raw or decoded as UTF-8 JSON whose integer "code" field picks the
 * route: an error dialog, the "other" callback, or the normal success callback followed by an MQTT
 * refresh. Failures, empty bodies and code 1 also notify the controller's session listener.
 */
package com.dorrafen.psa.http;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.SplashActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetResponseHandler extends AsyncHttpResponseHandler {
	final AsyncHttpController controller;
	final Context context;
	/**
	 * When true the body bytes go to the callback unparsed.
	 */
	final boolean raw;
	/**
	 * Key into the controller's dialog and callback maps.
	 */
	final String url;

	GetResponseHandler(AsyncHttpController controller, String url, boolean raw, Context context) {
		this.controller = controller;
		this.url = url;
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void onCancel() {
		this.controller.dismissDialog(this.url);
		Logger.getLogger("AsyncAndroidHttpController").log("onCancel() ");
		super.onCancel();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		this.controller.dismissDialog(this.url);
		HaiResponseHandler callback = this.controller.getCallback(this.url);
		if (callback != null) {
			callback.onFailure(statusCode, headers, responseBody, error);
			// Removing the entry means a later response for this URL finds no callback.
			this.controller.callbacks.remove(this.url);
		}
		try {
			if (this.controller.sessionListener != null) {
				this.controller.sessionListener.onError(null);
			}
			// The status-code dialog is skipped while another loading dialog is up or when the
			// request came from SplashActivity; a null context falls back to the application.
			if (!DialogHelper.getInstance().isLoadingShowing() && !(this.context instanceof SplashActivity)) {
				Context dialogContext = this.context == null ? PSAApplication.getInstance() : this.context;
				DialogHelper.getInstance().showLoadingDialog(dialogContext, R.string.error, statusCode, R.string.ok);
			}
		} catch (Exception e) {
			Logger.getLogger(this.controller.logTag).log(e.getMessage());
		}
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		float f = (float) bytesWritten;
		// Percentage used only for the log. Example: 512 of 2048 bytes gives 0.25 * 100 = 25. With
		// totalSize 0 the float division yields NaN or Infinity, which cast to 0 or
		// Integer.MAX_VALUE, so nothing throws.
		int percent = (int) ((f / ((float) totalSize)) * 100.0f);
		try {
			Logger.getLogger("AsyncAndroidHttpController").log("progress=" + percent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpResponseHandler callback = this.controller.getCallback(this.url);
		if (callback != null) {
			callback.onProgress(bytesWritten, totalSize);
		}
		super.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response;
		this.controller.dismissDialog(this.url);
		final HaiResponseHandler callback = this.controller.getCallback(this.url);
		try {
			// Raw mode skips decoding and the code switch entirely.
			if (this.raw) {
				if (callback != null) {
					callback.onHaiSuccess(responseBody);
				}
			} else {
				response = new String(responseBody, "utf-8");
				Logger.getLogger(this.controller.logTag).log("onSuccess;" + response);
				// An empty body is treated as a server error: listener notified, a dialog showing
				// 500, and no callback call.
				if (TextUtils.isEmpty(response)) {
					try {
						if (this.controller.sessionListener != null) {
							this.controller.sessionListener.onError(null);
						}
						if (!DialogHelper.getInstance().isLoadingShowing()) {
							DialogHelper.getInstance().showLoadingDialog(this.context == null ? PSAApplication.getInstance() : this.context, R.string.error, 500, R.string.ok);
						}
					} catch (Exception e) {
						Logger.getLogger(this.controller.logTag).log(e.getMessage());
					}
					return;
				}
				final JSONObject jsonObject = new JSONObject(response);
				// A non-numeric code throws NumberFormatException, caught at the end, so no
				// callback runs.
				int parseInt = Integer.parseInt(jsonObject.getString("code"));
				switch (parseInt) {
					// Codes 1 and 4 only show a dialog; the callback or sign-out happens later
					// through GetFailureClickListener when the user presses OK.
					case 1:
					case 4:
						// Only code 1 notifies the session listener
						if (parseInt == 1 && this.controller.sessionListener != null) {
							this.controller.sessionListener.onError(null);
						}
						// getJSONArray throws when "msg" is absent, ending in the outer catch with
						// no dialog.
						JSONArray jsonArray = jsonObject.getJSONArray("msg");
						final FailureMsgBean failureMsgBean = new FailureMsgBean(null);
						StringBuffer stringBuffer = new StringBuffer();
						if (jsonArray != null && jsonArray.length() > 0) {
							// Descriptions are joined with a trailing semicolon each, e.g. "A" and
							// "B" give "A;B;". Type and code are overwritten each pass, so the
							// bean keeps the last entry's type; an empty array sets neither.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject msgObject = jsonArray.getJSONObject(i);
								String type = msgObject.getString("type");
								stringBuffer.append(msgObject.getString("desc"));
								stringBuffer.append(";");
								failureMsgBean.setType(type);
								failureMsgBean.setCode(parseInt + "");
							}
						}
						failureMsgBean.setDesc(stringBuffer.toString());
						boolean suppressDialog;
						// Suppressed on SplashActivity, and on LoginActivity when the type is "1"
						// and the code "4"; then the method ends with no dialog and no callback.
						if ((!(this.context instanceof LoginActivity) || !"1".equals(failureMsgBean.getType()) || !"4".equals(failureMsgBean.getCode())) && !(this.context instanceof SplashActivity)) {
							suppressDialog = false;
						} else {
							suppressDialog = true;
						}
						if (!suppressDialog) {
							try {
								// An exception here is ignored, leaving the callback uncalled.
								DialogHelper.getInstance().showListDialog(this.context, R.string.error, failureMsgBean.getDesc(), R.string.ok, new GetFailureClickListener(this, failureMsgBean, callback, jsonObject), false);
							} catch (Exception e) {
							}
						}
						return;
					case 3:
						// Errors in this block are swallowed so the fall-through still reaches the
						// "other" callback.
						try {
							JSONArray jsonArray2 = jsonObject.getJSONArray("msg");
							FailureMsgBean failureMsgBean2 = new FailureMsgBean(null);
							StringBuffer stringBuffer2 = new StringBuffer();
							if (jsonArray2 != null && jsonArray2.length() > 0) {
								for (int i2 = 0; i2 < jsonArray2.length(); i2++) {
									JSONObject msgObject2 = jsonArray2.getJSONObject(i2);
									String type2 = msgObject2.getString("type");
									stringBuffer2.append(msgObject2.getString("desc"));
									stringBuffer2.append(";");
									failureMsgBean2.setType(type2);
									failureMsgBean2.setCode(parseInt + "");
								}
							}
							failureMsgBean2.setDesc(stringBuffer2.toString());
							// The OK button does nothing; a null description is shown as the text
							// "null".
							DialogHelper.getInstance().showListDialog(this.context, R.string.error, failureMsgBean2.getDesc() == null ? "null" : failureMsgBean2.getDesc(), R.string.ok, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}, false);
						} catch (Exception e2) {
						}
						// Code 3 continues to the "other" callback below
					case 5:
					// Codes 5 to 7, and 3 after its dialog, reach onHaiSuccessOther with no MQTT
					// refresh.
					case 6:
					case 7:
						if (callback != null) {
							callback.onHaiSuccessOther(jsonObject);
							Logger.getLogger("AsyncAndroidHttpController").log("onSuccessOther");
							return;
						}
						return;
					// Any code not listed, e.g. 0, 2 or 8, counts as success.
					default:
						if (callback != null) {
							callback.onHaiSuccess(jsonObject);
							MqttManager.getInstance(this.context).refresh();
							Logger.getLogger("AsyncAndroidHttpController").log("onSuccess");
							return;
						}
						return;
				}
			}
		} catch (UnsupportedEncodingException e3) {
			// Each parse error is only printed; the callback receives nothing.
			e3.printStackTrace();
		} catch (JSONException e4) {
			e4.printStackTrace();
		} catch (NumberFormatException e5) {
			e5.printStackTrace();
		} catch (Exception e6) {
			e6.printStackTrace();
		}
	}
}
