/*
 * Sends folder-document requests through AsyncHttpController and reports results only by posting a
 * BusDocumentEvent on the default EventBus. Subscribers tell the results apart by the event's
 * constant. Each handler checks the response's "code" string: "2" marks a list load as successful
 * and "0" marks a submit as successful. Any other code, any response routed to onHaiSuccessOther,
 * and any parse error post nothing. The isShare flag picks between the shared and the ordinary
 * event constants.
 */
package com.dorrafen.psa.activity.busdoc.loader;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.busdocument.BusDocumentConstants;
import com.dorrafen.psa.activity.busdoc.event.BusDocumentEvent;
import com.dorrafen.psa.activity.crm.contract.ContractUserdefinedlistModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.net.util.JsonUtil;
import com.dorrafen.psa.model.BusdocumentModel;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusdocLoader {

	private Context context;

	public BusdocLoader(Context context) {
		this.context = context;
	}

	/**
	 * 请求普通（共享）文档夹
	 * @param url
	 */
	public void loadBusdocList(String url, final boolean isShare) {
		// GET request. On code "2" the whole response is parsed into a DataModel of
		// BusdocumentModel and posted with its total count.
		AsyncHttpController.getInstance(context).get(context, url, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						try {
							if ("2".equals(((JSONObject) response).getString("code"))) {
									// The TypeToken carries the full generic type, so JsonUtil can
									// build the nested list of BusdocumentModel.
									DataModel<BusdocumentModel> folderModel = (DataModel<BusdocumentModel>) JsonUtil.fromJson(response.toString(), new TypeToken<DataModel<BusdocumentModel>>() {
									}.getType());
									List<BusdocumentModel> models = folderModel.getDatas();
									int total = 0;
									try {
										// The total arrives as a string; an empty or non-numeric
										// value leaves the count at 0 rather than dropping the
										// event.
										total = Integer.parseInt(folderModel.getTotal());
									} catch (Exception e){

									}
									if (isShare){
										EventBus.getDefault().post(new BusDocumentEvent(models, BusDocumentConstants.LIST_SUCCESS_SHARE,total));
									} else {
										EventBus.getDefault().post(new BusDocumentEvent(models, BusDocumentConstants.FOLDERLIST_SUCCESS,total));
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object response) {

					}

				});
	}

	/**
	 * 提交普通（共享）文档夹请求
	 * @param url
	 */
	public void submitBusdoc(String url, RequestParams params, final boolean isShare) {
		// POST with params built by the caller. Success carries no data, so the event has null
		// models and a total of 0, tagged as a delete success.
		AsyncHttpController.getInstance(context).post(context, url, params, 1, true, false,
				new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						try {
							if ("0".equals(((JSONObject) response).getString("code"))) {
								if (isShare){
									EventBus.getDefault().post(
											new BusDocumentEvent(null, BusDocumentConstants.DELETE_SUCCESS_SHARE ,0));
								} else {
									EventBus.getDefault().post(
											new BusDocumentEvent(null, BusDocumentConstants.DELETE_SUCCESS,0));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object response) {

					}

				});
	}

	public void loadUserdefinedList(Context context) {
		// This method uses its own context parameter for both the URL and the request, not the
		// field.
		String url = UrlBuilder.getInstance().buildUrlWithToken(context,
				BusDocumentConstants.USER_DEFINED_LIST_URL);
		AsyncHttpController.getInstance(context).get(context, url,
				1, false, false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object response) {
						try {
							if ("2".equals(((JSONObject) response).getString("code"))) {
								// A missing "datas" key throws JSONException, which is caught
								// below, so no event is posted.
								JSONArray array = ((JSONObject) response).getJSONArray("datas");
								// An empty array still posts LABELLIST_SUCCESS, but with null
								// models, so subscribers must handle null.
								if (array != null && array.length() > 0){
									List<ContractUserdefinedlistModel> models = new ArrayList<ContractUserdefinedlistModel>(JSON.parseArray(array.toString(),
											ContractUserdefinedlistModel.class));
									EventBus.getDefault().post(
											new BusDocumentEvent(models, BusDocumentConstants.LABELLIST_SUCCESS ,0));
								} else {
									EventBus.getDefault().post(
											new BusDocumentEvent(null, BusDocumentConstants.LABELLIST_SUCCESS ,0));
								}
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
