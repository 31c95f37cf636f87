/*
 * Receives the outcome of a POST sent by AsyncHttpController and routes it to the callback
 * registered for the request URL. Every path first dismisses that URL's progress dialog. A raw
 * request gets the body bytes; otherwise the UTF-8 body is parsed as JSON and its integer "code"
 * picks an immediate success callback, the "other" callback, or a dialog whose click listener
 * delivers the result later. Unlike the GET handler it never notifies the session listener,
 * forwards cancellation to the callback and has extra routes for codes 5, 8 and 10.
 */
package com.dorrafen.psa.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.activity.expenses.parser.FailureMsgListParser;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PostResponseHandler extends AsyncHttpResponseHandler {
	final AsyncHttpController controller;
	final Context context;
	final boolean raw;
	final String url;

	PostResponseHandler(AsyncHttpController controller, String url, boolean raw, Context context) {
		this.controller = controller;
		this.url = url;
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void onCancel() {
		this.controller.dismissDialog(this.url);
		Logger.getLogger("AsyncAndroidHttpController").log("");
		// The callback hears of the cancel but stays registered in the map.
		AsyncHttpResponseHandler callback = this.controller.getCallback(this.url);
		if (callback != null) {
			callback.onCancel();
		}
		super.onCancel();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		this.controller.dismissDialog(this.url);
		Logger.getLogger("AsyncAndroidHttpController").log("");
		HaiResponseHandler callback = this.controller.getCallback(this.url);
		if (callback != null) {
			callback.onFailure(statusCode, headers, responseBody, error);
			// Removing the entry means a later response for this URL finds no callback.
			this.controller.callbacks.remove(this.url);
		}
		try {
			// No SplashActivity check here: the status-code dialog appears in any context unless
			// another loading dialog is already showing.
			if (!DialogHelper.getInstance().isLoadingShowing()) {
				Context dialogContext = this.context == null ? PSAApplication.getInstance() : this.context;
				DialogHelper.getInstance().showLoadingDialog(dialogContext, R.string.error, statusCode, R.string.ok);
			}
		} catch (Exception e) {
			Logger.getLogger(this.controller.logTag).log(e.getMessage());
		}
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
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
			if (raw) {
				if (callback != null) {
					callback.onHaiSuccess(responseBody);
				}
			} else {
				response = new String(responseBody, "utf-8");
				Logger.getLogger(controller.logTag).log("onSuccess;" + response);
				// An empty body shows a dialog with 500 and calls no callback; the else below
				// keeps the rest from running.
				if (TextUtils.isEmpty(response)) {
					try {
						if (!DialogHelper.getInstance().isLoadingShowing()) {
							DialogHelper.getInstance().showLoadingDialog(context == null ? PSAApplication
									.getInstance() : context, R.string.error, 500, R.string.ok);
						}
					} catch (Exception e) {
						Logger.getLogger(controller.logTag).log(e.getMessage());
					}
				} else {
					final JSONObject jsonObject = new JSONObject(response);
					final String code = jsonObject.getString("code");
					// A non-numeric code throws NumberFormatException, caught at the end, so no
					// callback runs.
					int parseInt = Integer.parseInt(code);
					// Button label shared by the code 1, 4 and 10 dialogs.
					int id = R.string.ok;
					switch (parseInt) {
						// Codes 1 and 4 always show the dialog here, with no Splash or Login
						// suppression; the result reaches the callback, or triggers sign-out, only
						// through PostFailureClickListener.
						case 1:
						case 4: {
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							final FailureMsgBean failureMsgBean = new FailureMsgBean(null);
							final StringBuffer stringBuffer = new StringBuffer();
							if (jsonArray != null && jsonArray.length() > 0) {
								// As in the GET handler, descriptions are joined with ";" each and
								// the bean keeps the last entry's type.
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
							try {
								DialogHelper.getInstance().showListDialog(this.context, R.string.error, failureMsgBean.getDesc(), id, new PostFailureClickListener(this, failureMsgBean, callback, jsonObject), false);
							} catch (Exception e) {
							}
							return;
						}
						// Code 3 shows the parsed failures with no click listener and then breaks
						// out to the call after the switch; if parsing throws, the outer catch
						// skips that call.
						case 3: {
							JSONArray jsonArray2 = jsonObject.getJSONArray("msg");
							List<FailureMsgBean> failureMsgBeans = new FailureMsgListParser().parse(jsonArray2);
							DialogHelper.getInstance().showFailureDialog(this.context, failureMsgBeans, null, false, true);
							break;
						}
						// Code 5 returns after the dialog; onHaiSuccessOther runs only when the
						// user presses through PostOtherClickListener.
						case 5: {
							JSONArray jsonArray2 = jsonObject.getJSONArray("msg");
							List<FailureMsgBean> failureMsgBeans = new FailureMsgListParser().parse(jsonArray2);
							DialogHelper.getInstance().showFailureDialog(context, failureMsgBeans, new PostOtherClickListener(this, callback, jsonObject), false, true);
							return;
						}
						// No dialog for these two codes.
						case 6:
						case 7:
							break;
						// Written before cases 8 and 10 but taken only for codes no case matches,
						// e.g. 0 or 2; order in a switch does not affect matching.
						default:
							if (callback != null) {
								callback.onHaiSuccess(jsonObject);
								MqttManager.getInstance(this.context).refresh();
								Logger.getLogger("AsyncAndroidHttpController").log("onSuccess");
							}
							return;
						// Code 8 asks for confirmation: Continue delivers onHaiSuccess through
						// PostSuccessClickListener, and no listener is given for cancel.
						case 8: {
							JSONArray jsonArray3 = jsonObject.getJSONArray("msg");
							final FailureMsgBean failureMsgBean2 = new FailureMsgBean(null);
							StringBuffer stringBuffer2 = new StringBuffer();
							if (jsonArray3 != null && jsonArray3.length() > 0) {
								for (int i3 = 0; i3 < jsonArray3.length(); i3++) {
									JSONObject msgObject3 = jsonArray3.getJSONObject(i3);
									String type3 = msgObject3.getString("type");
									stringBuffer2.append(msgObject3.getString("desc"));
									stringBuffer2.append(";");
									failureMsgBean2.setType(type3);
									failureMsgBean2.setCode(parseInt + "");
								}
							}
							failureMsgBean2.setDesc(stringBuffer2.toString());
							try {
								DialogHelper.getInstance().showListDialogWithCancel(this.context, R.string.PromptMessage, failureMsgBean2.getDesc(), R.string.Public_Continue, new PostSuccessClickListener(this, callback, jsonObject), null, false);
							} catch (Exception e2) {
							}
							return;
						}
						case 10: {
							JSONArray jsonArray4 = jsonObject.getJSONArray("msg");
							FailureMsgBean failureMsgBean3 = new FailureMsgBean(null);
							StringBuffer stringBuffer3 = new StringBuffer();
							if (jsonArray4 != null && jsonArray4.length() > 0) {
								for (int i4 = 0; i4 < jsonArray4.length(); i4++) {
									JSONObject msgObject4 = jsonArray4.getJSONObject(i4);
									String type4 = msgObject4.getString("type");
									stringBuffer3.append(msgObject4.getString("desc"));
									stringBuffer3.append(";");
									failureMsgBean3.setType(type4);
									failureMsgBean3.setCode(parseInt + "");
								}
							}
							failureMsgBean3.setDesc(stringBuffer3.toString());
							// Code 10 calls onHaiSuccess here and again when the dialog's button
							// is pressed, so the callback sees the same JSON twice. This call has
							// no null check; with no callback registered the NullPointerException
							// lands in the final catch and no dialog is shown.
							callback.onHaiSuccess(jsonObject);
							try {
								DialogHelper.getInstance().showListDialog(this.context, R.string.Message, failureMsgBean3.getDesc(), id, new PostDefaultClickListener(PostResponseHandler.this, callback, jsonObject), false);
							} catch (Exception e3) {
							}
							return;
						}
					}
					// Codes 3, 6 and 7 end with the "other" callback
					if (callback != null) {
						callback.onHaiSuccessOther(jsonObject);
						Logger.getLogger("AsyncAndroidHttpController").log("onSuccessOther");
					}
				}
			}
		} catch (UnsupportedEncodingException e4) {
			// Parse errors are only printed; the callback is not invoked.
			e4.printStackTrace();
		} catch (JSONException e5) {
			e5.printStackTrace();
		} catch (NumberFormatException e6) {
			e6.printStackTrace();
		} catch (Exception e7) {
			e7.printStackTrace();
		}
	}
}
