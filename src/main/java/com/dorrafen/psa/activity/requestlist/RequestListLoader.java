/*
 * Issues the requests behind a notice/request screen and reports each result on the default
 * EventBus as a DataSyncEvent tagged with a BkrecnoticeUrls constant, so subscribers tell the
 * results apart by tag. loadApproverInfo POSTs params and handles codes "0" and "2" in
 * onHaiSuccess and code "6" in onHaiSuccessOther. The four GET loaders accept only code "2" and
 * parse "datas" with fastjson into detail, notice, main or apps models. Notice and apps results
 * also carry the server's "total". org.json errors are logged and post nothing.
 */
package com.dorrafen.psa.activity.requestlist;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeDetaillistItemModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeDetaillistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeListModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeMainModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeappsModel;
import com.dorrafen.psa.activity.claimrequest.BkrecnoticeUrls;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.loan.LoanDocListModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One AsyncHttpController, fetched in the constructor, serves every loader. No loader keeps
 * per-request state in fields, so they can be called in any order.
 */
public class RequestListLoader {

    /**
     * Shared by all five loaders; each call passes the activity along with its URL.
     */
    private AsyncHttpController requestHelper;
    private Activity activity;

    public RequestListLoader(Activity activity) {
        this.activity = activity;
        requestHelper = AsyncHttpController.getInstance(activity);
    }
    /**
     * Flattens approver groups: each "datas" element supplies its docid as the appgroupcode for
     * every entry in its "appgroups" array. Example: two docs with 2 and 1 appgroups yield three
     * ApproverInfo rows, and the first two carry the first docid.
     */
    public void loadApproverInfo(String fullUrl, RequestParams params) {
		this.requestHelper.post(activity, fullUrl, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
                try {
                    JSONObject responseJson = (JSONObject)response;
                    String status = responseJson.getString("code");
                    // Code "0" posts a null payload under codeZero; codes other than "0" and "2"
                    // post nothing.
                    if ("0".equals(status)) {
                        EventBus.getDefault().post(new DataSyncEvent(null, BkrecnoticeUrls.codeZero,0));// 通知无
                    } else if ("2".equals(status)) {
                        List<ApproverInfo> list = new ArrayList<ApproverInfo>();
                        JSONArray datas = responseJson.getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject docsItem = datas.getJSONObject(i);
                            // optString gives "" when docid is missing. The getJSONArray and
                            // getString calls below throw instead, which abandons the whole list
                            // without posting.
                            String appgroupcode = docsItem.optString("docid");

                            JSONArray docids = docsItem.getJSONArray("appgroups");
                            for (int j = 0; j < docids.length(); j++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject docidsItem = docids.getJSONObject(j);
                                String approver = docidsItem.getString("approver");
                                String name = docidsItem.getString("name");
                                approverInfo.setAppgroupcode(appgroupcode);
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                list.add(approverInfo);
                            }
                        }
                        // Posted even when the list is empty, for example when every doc has an
                        // empty appgroups array.
                        EventBus.getDefault().post(new DataSyncEvent(list, BkrecnoticeUrls.codeTwo,0));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
			}

			@Override
			public void onHaiSuccessOther(Object response) {
                try {
                    JSONObject responseJson = (JSONObject)response;
                    // Only code "6" is handled in this callback.
                    if (responseJson.getString("code").equals("6")) {
                        JSONArray datas = responseJson.getJSONArray("datas");
                        // One model is reused and overwritten for each element, so after the loop
                        // it holds the last element's reqid, status and showflow. With an empty
                        // datas it is posted with none of these fields set by this code.
                        LoanDocListModel loanDocListModel = new LoanDocListModel();
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject docsItem = datas.getJSONObject(i);

                            String reqid = docsItem.getString("reqid");
                            String status = docsItem.getString("status");
                            String showflow = docsItem.getString("showflow");
                            loanDocListModel.setStatus(status);
                            loanDocListModel.setReqid(reqid);
                            loanDocListModel.setShowflow(showflow);
                        }
                        EventBus.getDefault().post(new DataSyncEvent(loanDocListModel,
                                BkrecnoticeUrls.codeSix,0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
	});}

    /**
     * DETAIL
     */
    public void loadDetailList(String fullUrl) {
        // Only code "2" is handled. A non-empty datas posts the parsed list under
        // detailListSuccess, and an empty one posts null under the same tag.
        this.requestHelper.get(activity,
                fullUrl,
                1,
                false,
				false, new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccessOther(Object response) {
                    }

                    @Override
                    public void onHaiSuccess(Object response) {
                        try {
                            String status = ((JSONObject) response).getString("code");
                            if ("2".equals(status)) {
                                JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<BkrecnoticeDetaillistModel> findList = new ArrayList<BkrecnoticeDetaillistModel>(
                                            JSON.parseArray(datas.toString(),
                                                    BkrecnoticeDetaillistModel.class));
                                    List<BkrecnoticeDetaillistItemModel> bkrecnoticeDetaillistItemModels = new ArrayList<>();
                                    // Only the first detail row gets items. They are read from
                                    // datas[0] by hand and attached to findList.get(0), which is
                                    // the same row because parseArray keeps element order. A
                                    // missing "items" key throws, and then nothing is posted.
                                    JSONArray items = ((JSONObject) datas.get(0)).getJSONArray("items");
                                    if (items != null && items.length() > 0) {
                                        for (int i = 0; i < items.length(); i++) {
                                            BkrecnoticeDetaillistItemModel itemModel = new BkrecnoticeDetaillistItemModel();
                                            JSONObject itemsItem = (JSONObject) items.get(i);
                                            // optString turns each missing field into "" rather
                                            // than failing the row.
                                            String docid = itemsItem.optString("docid");
                                            String status1 = itemsItem.optString("status");
                                            String money = itemsItem.optString("money");
                                            String reqdate = itemsItem.optString("reqdate");
                                            String empid = itemsItem.optString("empid");
                                            String empname = itemsItem.optString("empname");
                                            itemModel.setDocid(docid);
                                            itemModel.setStatus(status1);
                                            itemModel.setMoney(money);
                                            itemModel.setReqdate(reqdate);
                                            itemModel.setEmpid(empid);
                                            itemModel.setEmpname(empname);
                                            bkrecnoticeDetaillistItemModels.add(itemModel);
                                        }
                                    }
                                    findList.get(0).setListItem(bkrecnoticeDetaillistItemModels);
                                    EventBus.getDefault().post(new DataSyncEvent(findList,
											BkrecnoticeUrls.detailListSuccess,0));
                                } else {
                                    EventBus.getDefault().post(new DataSyncEvent(null,
											BkrecnoticeUrls.detailListSuccess,0));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
				});
    }

    /**
     * FIND_LIST 
     * @param fullUrl
     */
	public void loadNoticeList(String fullUrl) {
		// Posts the parsed BkrecnoticeListModel list, or null when datas is empty, under
		// findListSuccess.
		this.requestHelper.get(activity, 
			fullUrl, 
			1, 
			false, 
			false, 
			new HaiResponseHandler() {

				@Override
				public void onHaiSuccessOther(Object response) {
				}

				@Override
				public void onHaiSuccess(Object response) {
					try {
						String status = ((JSONObject) response).getString("code");
						// total is parsed before the status check; a missing or non-numeric value
						// leaves it at 0.
						String totalStr = ((JSONObject) response).optString("total");
                        int total = 0;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e){ }
						if ("2".equals(status)) {
							JSONArray datas = ((JSONObject) response).getJSONArray("datas");
							if (datas != null && datas.length() > 0) {
								List<BkrecnoticeListModel> findList = new ArrayList<BkrecnoticeListModel>(
										JSON.parseArray(datas.toString(), BkrecnoticeListModel.class)
										);
								EventBus.getDefault().post(new DataSyncEvent(findList,
										BkrecnoticeUrls.findListSuccess,total));
							} else {
								// Unlike loadAppsList, the empty case still carries the server's
								// total.
								EventBus.getDefault().post(new DataSyncEvent(null,
										BkrecnoticeUrls.findListSuccess,total));
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		});
	}

	/**
     * MAIN LIST
     */
    public void loadMainList(String fullUrl) {
        // Reads no total, so both the list and the empty case post 0 under findMainSuccess.
        this.requestHelper.get(activity, fullUrl, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object response) {
            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String status = ((JSONObject) response).getString("code");
                    if ("2".equals(status)) {
                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<BkrecnoticeMainModel> findList = new ArrayList<BkrecnoticeMainModel>(
                                    JSON.parseArray(datas.toString(), BkrecnoticeMainModel.class)
                            );
                            EventBus.getDefault().post(new DataSyncEvent(findList,
                                    BkrecnoticeUrls.findMainSuccess, 0));
                        } else {
                            EventBus.getDefault().post(new DataSyncEvent(null,
                                    BkrecnoticeUrls.findMainSuccess, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * APPS LIST
     */
    public void loadAppsList(String fullUrl) {
        this.requestHelper.get(activity, fullUrl, 1, false, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object response) {
            }

            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String status = ((JSONObject) response).getString("code");
                    if ("2".equals(status)) {
                        // For example, "total":"12" gives 12, while a missing or non-numeric value
                        // gives 0.
                        String totalStr = ((JSONObject) response).optString("total");
                        int total = 0;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e){ }

                        JSONArray datas = ((JSONObject) response).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<BkrecnoticeappsModel> findList = new ArrayList<BkrecnoticeappsModel>(
                                    JSON.parseArray(datas.toString(), BkrecnoticeappsModel.class)
                            );
                            EventBus.getDefault().post(new DataSyncEvent(findList,
                                    BkrecnoticeUrls.noticeAppSuccess, total));
                        } else {
                            // The empty case posts 0 rather than the parsed total.
                            EventBus.getDefault().post(new DataSyncEvent(null,
                                    BkrecnoticeUrls.noticeAppSuccess, 0));
                        }
                    }
                } catch (JSONException e) {
                    // Only logged; no noticeAppSuccess event is posted for a malformed response.
                    e.printStackTrace();
                }
            }
        });
    }

}
