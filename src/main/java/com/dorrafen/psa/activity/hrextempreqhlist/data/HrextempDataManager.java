/*
 * Fetches HR approval lists, messages, attachments, banks, details and approvers over HTTP, and
 * delivers each result by posting an ApiResult on the default EventBus instead of returning it.
 * Each load method sends one request through the AsyncHttpController with an anonymous
 * HaiResponseHandler. The handler parses the JSON and posts an event only for the expected "code"
 * values. Any exception during parsing is swallowed, so the caller then gets no event. Subscribers
 * tell results apart by the ApiResult message action. The Activity passed in is the context for
 * every request.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.expenses.AttachListModel;
import com.dorrafen.psa.activity.hrext.api.ApiResult;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempApproveListModel;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempBankModel;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempDetailModel;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempMsgModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class HrextempDataManager {

	/**
	 * Obtained once in the constructor from AsyncHttpController.getInstance and used for every
	 * request.
	 */
	private AsyncHttpController httpManager;
	private Activity activity;
	
	public HrextempDataManager(Activity activity)
	{
		this.activity = activity;
		httpManager = AsyncHttpController.getInstance(activity);
	}
	
	/**
	 * isFirstList picks the action on the event: mainApproveListAction when true,
	 * detailApproveListAction when false. Unlike the other loaders, this one also posts when
	 * "datas" is empty, with a null list. The server "total" travels as the ApiResult code in both
	 * cases.
	 */
	public void loadApproveList(String url,final boolean isFirstList)
	{
		httpManager.get(activity, url,
				1, true, false,
				new HaiResponseHandler() {
					
					@Override
					public void onHaiSuccessOther(Object response) {
						
					}
					
					@Override
					public void onHaiSuccess(Object result) {
						try {
							JSONObject obj = (JSONObject) result;

							String code = obj.getString("code");
							if ("2".equals(code)) {
								String total = ((JSONObject) result).optString("total");
								// The total falls back to 0 when it is absent or not numeric,
								// since optString then gives text that parseInt rejects; "37"
								// gives 37.
								int totalCount = 0;
								try {
									totalCount = Integer.parseInt(total);
								}catch(Exception e){
								}
								// getJSONArray throws when "datas" is missing, which ends in the
								// empty catch with no event posted.
								JSONArray array = ((JSONObject) result).getJSONArray("datas");

								if(array!=null&&array.length()>0)
								{
									// fastjson re-parses the org.json array's text into model
									// objects, which are then copied into a new ArrayList.
									List<HrextempApproveListModel> list = new  ArrayList<HrextempApproveListModel>(JSON.parseArray(array.toString(), HrextempApproveListModel.class));
									
									if(isFirstList)
										EventBus.getDefault().post(new ApiResult(list, ApiResult.mainApproveListAction,totalCount));
									else
										EventBus.getDefault().post(new ApiResult(list, ApiResult.detailApproveListAction,totalCount));
								}
								else {
									// Posting a null list still carries the total, so the receiver
									// can tell an empty page from a failed parse, which posts
									// nothing.
									if(isFirstList)
										EventBus.getDefault().post(new ApiResult(null, ApiResult.mainApproveListAction,totalCount));
									else
										EventBus.getDefault().post(new ApiResult(null, ApiResult.detailApproveListAction,totalCount));
								}
							}

						}catch (Exception e){
							
						}
					}
				});
	}
	
	/**
	 * Posts msgSuccessAction only for a non-empty "datas" array, with 0 in the code slot. An empty
	 * array or any other code posts nothing.
	 */
	public void loadMessages(String url){
		httpManager.get(activity, url,
				1, true, false,
				new HaiResponseHandler() {
					
					@Override
					public void onHaiSuccessOther(Object response) {
						
					}
					
					@Override
					public void onHaiSuccess(Object result) {
						try {
							JSONObject obj = (JSONObject) result;

							String code = obj.getString("code");
							if ("2".equals(code)) {
								JSONArray array = ((JSONObject) result).getJSONArray("datas");

								if(array!=null&&array.length()>0)
								{
									List<HrextempMsgModel> list = new  ArrayList<HrextempMsgModel>(JSON.parseArray(array.toString(), HrextempMsgModel.class));
									EventBus.getDefault().post(new ApiResult(list, ApiResult.msgSuccessAction,0));
								}
							}

						}catch (Exception e){
							
						}
					}
				});
		
	}

	/**
	 * Follows the same pattern as loadMessages but parses AttachListModel and posts
	 * msgAttachSuccessAction.
	 */
	public void loadAttachments(String url){
		httpManager.get(activity, url,
				1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccessOther(Object response) {

					}

					@Override
					public void onHaiSuccess(Object result) {
						try {
							JSONObject obj = (JSONObject) result;

							String code = obj.getString("code");
							if ("2".equals(code)) {
								JSONArray array = ((JSONObject) result).getJSONArray("datas");

								if(array!=null&&array.length()>0)
								{
									List<AttachListModel> list = new  ArrayList<AttachListModel>(JSON.parseArray(array.toString(), AttachListModel.class));
									EventBus.getDefault().post(new ApiResult(list, ApiResult.msgAttachSuccessAction,0));
								}
							}

						}catch (Exception e){

						}
					}
				});

	}

	/**
	 * Follows the same pattern but parses HrextempBankModel and posts msgBankSuccessAction.
	 */
	public void loadBanks(String url) {
		httpManager.get(activity, url,
				1, true, false,
				new HaiResponseHandler() {
					
					@Override
					public void onHaiSuccessOther(Object response) {
						
					}
					
					@Override
					public void onHaiSuccess(Object result) {
						try {
							JSONObject obj = (JSONObject) result;

							String code = obj.getString("code");
							if ("2".equals(code)) {
								JSONArray array = ((JSONObject) result).getJSONArray("datas");

								if(array!=null&&array.length()>0)
								{
									List<HrextempBankModel> list = new  ArrayList<HrextempBankModel>(JSON.parseArray(array.toString(), HrextempBankModel.class));
									EventBus.getDefault().post(new ApiResult(list, ApiResult.msgBankSuccessAction,0));
								}
							}

						}catch (Exception e){
							
						}
						
					}
				});
	}

	/**
	 * Follows the same pattern but parses HrextempDetailModel and posts detailSuccessAction.
	 */
	public void loadDetail(String url) {
		httpManager.get(activity, url,
				1, true, false,
				new HaiResponseHandler() {
					
					@Override
					public void onHaiSuccessOther(Object response) {
						
					}
					
					@Override
					public void onHaiSuccess(Object result) {
						try {
							JSONObject obj = (JSONObject) result;

							String code = obj.getString("code");
							if ("2".equals(code)) {
								JSONArray array = ((JSONObject) result).getJSONArray("datas");

								if(array!=null&&array.length()>0)
								{
									List<HrextempDetailModel> list = new  ArrayList<HrextempDetailModel>(JSON.parseArray(array.toString(), HrextempDetailModel.class));
									EventBus.getDefault().post(new ApiResult(list, ApiResult.detailSuccessAction,0));
								}
							}

						}catch (Exception e){
							
						}
					}

				});
	}

	/**
	 * Sends a POST with the given params. Code "0" posts detailCode0 with no value. Code "2"
	 * flattens the "appgroups" array of every "datas" entry into one ordered list. For example,
	 * two entries holding 2 and 1 groups yield 3 ApproverInfo objects. Any other code posts
	 * nothing.
	 */
	public void loadApprovers(String url, RequestParams params) {
		httpManager.post(activity, url, params,
				1, true, false,
				new HaiResponseHandler() {
					
					@Override
					public void onHaiSuccessOther(Object response) {
						
					}

					@Override
					public void onHaiSuccess(Object response) {
						try {
							String code = ((JSONObject) response).getString("code");

							if ("0".equals(code)) {
								EventBus.getDefault().post(new ApiResult(null, ApiResult.detailCode0,0));
							} else if ("2".equals(code)) {

								// The list is posted even when empty, for example when "datas" has
								// no entries.
								List<ApproverInfo> itemInfos = new ArrayList<ApproverInfo>();

								JSONArray arrdata = ((JSONObject) response).getJSONArray("datas");
								for (int i = 0; i < arrdata.length(); i++) {
									JSONArray arr = arrdata.getJSONObject(i).getJSONArray("appgroups");

									for (int j = 0; j < arr.length(); j++) {
										ApproverInfo info = new ApproverInfo();
										JSONObject obj = arr.getJSONObject(j);

										// getString throws if any group lacks "approver" or
										// "name", which abandons the whole list with no event.
										String per = obj.getString("approver");
										String name = obj.getString("name");

										info.setApprover(per);
										info.setName(name);
										itemInfos.add(info);
									}
								}
								EventBus.getDefault().post(new ApiResult(itemInfos, ApiResult.detailCode2,0));
							}
						}catch (Exception e){
							
						}
					}

				});
	}

}
