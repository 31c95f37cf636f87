/*
 * Fetches the descriptions for one document type and hands each one to a listener. The constructor
 * builds the request URL and starts the request at once. When the reply's code is "2", each entry
 * of the datas array has its desc string passed to onDescLoaded, one call per entry, in array
 * order.
 */
package com.dorrafen.psa.activity.docdesc;

import android.app.Activity;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocDescLoader {

	public static String expType = "EXP";

	protected Activity activity;

	protected AsyncHttpController httpRequester;

	protected String docDescUrl = "/app/comm/defaultdocdesc";

	private DescListener listener;

	protected String docType;

	public DocDescLoader(Activity activity, AsyncHttpController httpRequester, String docType) {
		this.activity = activity;
		this.httpRequester = httpRequester;
		// Despite its name, docType stores the full request URL, which is docDescUrl with a type
		// query parameter and a token, so loadDescriptions uses it directly as the address.
		this.docType = UrlBuilder.getInstance().buildUrlWithToken(activity, docDescUrl, "type", docType);
		loadDescriptions();
	}

	public void loadDescriptions() {
		// Falls back to the shared controller when none was passed in; if that is also null, or
		// the URL is null, no request is made.
		if (httpRequester == null) {
			httpRequester = AsyncHttpController.getInstance(activity);
		}
		if (httpRequester == null || docType == null) {
			return;
		}

		httpRequester.get(activity, docType, 1, false, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object result) {
				try {
					String code = ((JSONObject) result).getString("code");
					if ("2".equals(code)) {
						JSONArray arr = ((JSONObject) result).getJSONArray("datas");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject o = arr.getJSONObject(i);
							String desc = o.optString("desc");
							listener.onDescLoaded(desc);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onHaiSuccessOther(Object result) {

			}
		});

	}

	public void setListener(DescListener listener) {
		this.listener = listener;
	}

	public interface DescListener {
		void onDescLoaded(Object desc);
	}
}
