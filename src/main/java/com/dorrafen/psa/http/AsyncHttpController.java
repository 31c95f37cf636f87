/*
 * Sends GET and POST requests through one shared AsyncHttpClient and keeps per-URL state that the
 * response handlers in this package read back. Each call reconfigures the client unless a one-shot
 * skip was requested, sets the timeout, may show a progress dialog keyed by the URL, stores the
 * caller's callback under the same URL and hands the request to GetResponseHandler or
 * PostResponseHandler. Those handlers dismiss the dialog, look up the callback by URL and may call
 * signOut. Because both maps are keyed by URL, two requests in flight for one URL share one dialog
 * and whichever callback was registered last.
 */
package com.dorrafen.psa.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.LoginActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.tool.Logger;
import com.tencent.chatuidemo.utils.TencentChatTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpController {
	/**
	 * Single shared instance, created lazily by getInstance; the Context passed there is not used
	 * to build it.
	 */
	private static AsyncHttpController instance;

	/**
	 * Also read by both response handlers when they log response bodies and exceptions.
	 */
	String logTag = "AsyncAndroidHttpController";

	/**
	 * Milliseconds, so 30 s; shortTimeout below is 10 s.
	 */
	private int longTimeout = 30000;

	/**
	 * Notified with onError(null) by GetResponseHandler on transport failure, an empty body or
	 * response code 1; PostResponseHandler never calls it.
	 */
	RequestCallback sessionListener;

	private int shortTimeout = 10000;
	/**
	 * Every non-null handle returned by the client is appended here through addRequestHandle.
	 */
	private final List<RequestHandle> requestHandles = new LinkedList();
	/**
	 * Progress dialogs keyed by request URL; an entry lives from the moment get or post shows it
	 * until dismissDialog removes it.
	 */
	private final Map<String, Object> dialogs = new HashMap();
	/**
	 * Caller callbacks keyed by URL. A later request for the same URL overwrites the earlier
	 * entry, and the response handlers remove an entry only in onFailure, so after a success it
	 * stays registered.
	 */
	final Map<String, HaiResponseHandler> callbacks = new HashMap();
	/**
	 * When false, the next get or post skips HttpClientConfigurer once and then sets this back to
	 * true.
	 */
	private boolean resetClient = true;

	/**
	 * Anonymous subclass so that every request this client builds, GET or POST, passes through
	 * createRequest first.
	 */
	private AsyncHttpClient client = new AsyncHttpClient(true, 80, 443) {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			AsyncHttpRequest request = AsyncHttpController.this.createRequest(httpClient, httpContext, uriRequest, contentType, responseHandler, context);
			if (request == null) {
				request = super.newAsyncHttpRequest(httpClient, httpContext, uriRequest, contentType, responseHandler, context);
			}
			return request;
		}
	};

	private AsyncHttpController() {
		// The client is configured once here and again before each request unless resetClient was
		// cleared.
		HttpClientConfigurer.configure(this.client);
	}

	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized AsyncHttpController getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncHttpController();
		}
		return instance;
	}

	/**
	 * Clears the whole "config" preferences file, starts LoginActivity in a fresh task with extras
	 * marking a session timeout, logs out of the chat tool and finishes the recorded main activity
	 * if there is one. A null context falls back to the application instance, and starting an
	 * activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
	 */
	public final void signOut(Context context) {
		if (context == null) {
			context = PSAApplication.getInstance();
		}
		Intent intent = new Intent(context, LoginActivity.class);
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();

		intent.putExtra("The_session_outtime", true);
		intent.putExtra("allowDialog", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Logger.getLogger("AsyncAndroidHttpController").log("signOutAction()");
		context.startActivity(intent);
		TencentChatTool.getInstance().logout();
		TencentChatTool.getInstance().clearNotification();
		Activity aty = MainActivity1.instance;
		if (null != aty) {
			aty.finish();
		}
		TencentChatTool.ISLOGINED = false;
	}

	public void addRequestHandle(RequestHandle requestHandle) {
		if (requestHandle != null) {
			this.requestHandles.add(requestHandle);
		}
	}

	public AsyncHttpClient getClient() {
		return this.client;
	}

	/**
	 * Example: timeoutType 1 gives 30000 ms, while 0, 2 or any other value gives 10000 ms. A
	 * dialog is added only when none is already recorded for the URL; an exception while showing
	 * it is printed and the request is still sent.
	 */
	public void get(Context context, String url, int timeoutType, boolean showDialog, boolean rawResponse, HaiResponseHandler callback) {
		Logger.getLogger(this.logTag).log("url=" + url);
		// One-shot skip: a cleared flag suppresses this reconfiguration and is restored so the
		// request after it reconfigures again.
		if (this.resetClient) {
			HttpClientConfigurer.configure(this.client);
		} else {
			this.resetClient = true;
		}
		// Timeout type 1 selects the long timeout
		this.client.setTimeout(timeoutType == 1 ? this.longTimeout : this.shortTimeout);
		if (showDialog) {
			try {
				if (!this.dialogs.containsKey(url)) {
					Dialog dialog = createProgressDialog(context);
					dialog.show();
					this.dialogs.put(url, dialog);
					Log.i("tag", "dismissDialog=add=" + url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null callback leaves any earlier callback for this URL in place.
		if (callback != null) {
			this.callbacks.put(url, callback);
		}
		// rawResponse makes the handler pass the body bytes through instead of parsing the JSON
		// code.
		RequestHandle handle = this.client.get(context, url, emptyHeaders(), null, new GetResponseHandler(this, url, rawResponse, context));

		addRequestHandle(handle);
	}

	/**
	 * Zero-length array, so no per-request headers are added.
	 */
	public Header[] emptyHeaders() {
		ArrayList list = new ArrayList();
		return (Header[]) list.toArray(new Header[0]);
	}

	/**
	 * Returns the callback stored for the URL, or null when none is registered.
	 */
	public HaiResponseHandler getCallback(String url) {
		if ((this.callbacks.size() > 0) && (this.callbacks.get(url) != null)) {
			return this.callbacks.get(url);
		}
		return null;
	}

	/**
	 * Same sequence as get, with params sent as the request body and the result handled by
	 * PostResponseHandler.
	 */
	public void post(Context context, String url, RequestParams params, int timeoutType, boolean showDialog, boolean rawResponse, HaiResponseHandler callback) {
		Logger.getLogger(this.logTag).log("url=" + url);
		Logger.getLogger(this.logTag).log("params=" + params);
		if (this.resetClient) {
			HttpClientConfigurer.configure(this.client);
		} else {
			this.resetClient = true;
		}
		// Timeout type 1 selects the long timeout
		this.client.setTimeout(timeoutType == 1 ? this.longTimeout : this.shortTimeout);
		if (showDialog) {
			try {
				if (!this.dialogs.containsKey(url)) {
					Dialog dialog = createProgressDialog(context);
					dialog.show();
					this.dialogs.put(url, dialog);
					Log.i("tag", "dismissDialog=addput=" + url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (callback != null) {
			this.callbacks.put(url, callback);
		}
		RequestHandle handle = this.client.post(context, url, emptyHeaders(), params, null, new PostResponseHandler(this, url, rawResponse, context));

		addRequestHandle(handle);
	}

	/**
	 * Not cancelled by touches outside, so it stays up until dismissDialog runs for its URL.
	 */
	public TimerDialog createProgressDialog(Context context) {
		TimerDialog progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * Does nothing for a URL with no dialog. The entry is removed even if the dialog had already
	 * stopped showing, so a later request for that URL can show a new one.
	 */
	public void dismissDialog(String url) {
		try {
			if ((dialogs.size() > 0) && (dialogs.get(url) != null)) {
				TimerDialog dialog;
				// The cast holds because get and post store only dialogs from
				// createProgressDialog; any exception here is printed and swallowed.
				dialog = (TimerDialog) dialogs.get(url);
				if ((dialog != null && dialog.isShowing())) {
					dialog.dismiss();
				}
				dialogs.remove(url);
				Log.i("tag", "dismissDialog=remove=" + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSessionListener(RequestCallback callback) {
		sessionListener = callback;
	}

	public void setResetClient(boolean resetClient) {
		this.resetClient = resetClient;
	}

	// Hook for custom requests; returning null keeps the client's default request
	public AsyncHttpRequest createRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
		return null;
	}
}
