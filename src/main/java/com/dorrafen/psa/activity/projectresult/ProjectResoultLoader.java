/*
 * Fetches one page of project results for the current search text and request type, then posts it
 * as a DataSyncEvent on the default EventBus instead of returning it. searchInput, requestType and
 * start must be set before requestList runs. The reply is handled in an asynchronous
 * HaiResponseHandler callback.
 */
package com.dorrafen.psa.activity.projectresult;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the project result list and posts it through EventBus.
 */
public class ProjectResoultLoader {

	/**
	 * Sent as the type parameter and read by the adapter when a row opens its detail screen.
	 */
	protected String requestType = "";
	protected String typeCreate = "0";
	protected String typeUndo = "1";
	protected String typeDisable = "2";
	protected AsyncHttpController httpClient;
	private Context context;
	public EditText searchInput;
	protected String listPath = "/app/tdl/gainsapps";
	protected String callbackKey = "listCallBack";
	/**
	 * Page size; start is the row offset, so start 24 with limit 12 asks for rows 24 to 35.
	 */
	protected int limit = 12;
	public int start = 0;
	protected String lastFilter = "";
	protected String lastType = "";
	protected int loadedCount = 0;

	public ProjectResoultLoader(Context context) {
		this.context = context;
		httpClient = AsyncHttpController.getInstance(context);
	}

	protected void requestList() {
		// searchInput must be set before this call.
		String filter = searchInput.getText().toString();
		String filterEncode = null;
		try {
			// If encoding fails, filterEncode stays null and is passed to the URL builder as it
			// is.
			filterEncode = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, listPath,

				"start", start + "",

				"limit", limit + "",

				"type", requestType,

				"filter", filterEncode);

		// Without a URL or HTTP client the method returns silently and no event is posted.
		if (TextUtils.isEmpty(url))
			return;

		if (httpClient == null)
			return;

		httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object response) {
				try {
					int total = 0;
					// A missing code throws JSONException, which is caught below, so no event is
					// posted.
					String code = ((JSONObject) response).getString("code");

					try {
						// total arrives as a string; a missing or non-numeric value leaves it 0.
						total = Integer.parseInt(((JSONObject) response).optString("total"));
					} catch (Exception e) {

					}

					List<ProjectResoultBean> result = new ArrayList<ProjectResoultBean>();
					DataSyncEvent event = null;

					// Only code "2" posts an event; any other code posts nothing, so subscribers
					// receive no reply.
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject) response).getJSONArray("datas");
						// An empty datas array still posts an event, with an empty list and the
						// total.
						if (datas != null && datas.length() > 0) {
							for (int i = 0; i < datas.length(); i++) {
								JSONObject item = datas.getJSONObject(i);
								// optString returns an empty string for a missing key, so these
								// bean fields are empty rather than null.
								String reqId = item.optString("reqid");
								String empName = item.optString("empname");
								String reqDate = item.optString("reqdate");
								String gainsType = item.optString("gainstype");
								String gainsCode = item.optString("gainscode");
								String gainsName = item.optString("gainsname");
								String projDesc = item.optString("projdesc");
								String tid = item.optString("tid");
								ProjectResoultBean resoultBean = new ProjectResoultBean(reqId, empName, reqDate, gainsType,
										gainsCode, gainsName, projDesc, tid);
								resoultBean.setReadflag(item.optString("readflag"));
								resoultBean.setEmpid(item.optString("empid"));
								resoultBean.setReviewedby(item.optString("reviewedby"));
								resoultBean.setPlussign(item.optString("plussign"));
								resoultBean.setSwrollback(item.optString("swrollback"));
								result.add(resoultBean);
							}
						}
						// callbackKey "listCallBack" lets subscribers tell this event apart from
						// other DataSyncEvents.
						event = new DataSyncEvent(result, callbackKey, total);
						EventBus.getDefault().post(event);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {
			}
		});
	}

}
