/*
 * Fetches leave data over HTTP through AsyncHttpController and turns the JSON replies into model
 * lists. Results are never returned to the caller; they are published on the default EventBus as
 * LeaveEvent objects. Each public method issues one request and supplies an anonymous
 * HaiResponseHandler whose callbacks do the parsing. The action constant and total count carried
 * by each event tell subscribers which list arrived. A reply is posted only when its "code"
 * matches a value a handler checks for; a JSONException inside a handler is printed and no event
 * is posted, so listeners keep waiting.
 */
package com.dorrafen.psa.activity.leave.loader;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.leave.event.LeaveEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leave 模块的数据加载工具类，负责从网络获取 Leave 相关文档数据，
 * 并将结果通过 EventBus 分发事件。
 */
public class LeaveDataLoader {
    /**
     * Kept for every request, because each controller call takes the activity as its first
     * argument.
     */
    private Activity activity;
    /**
     * Obtained from getInstance in the constructor and reused by all three load methods.
     */
    private AsyncHttpController requester;

    public LeaveDataLoader(Activity activity) {
        this.activity = activity;
        this.requester = AsyncHttpController.getInstance(activity);
    }

    /**
     * 获取 Leave 可用 Leave Collect 列表（对应 /app/lv/summarylist 接口）。
     */
    public void loadSummaryList(String url) {
        // The URL must already carry paging values such as start and limit, the way
        // LeaveSummaryPage.loadPage builds it.
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object paramObject) {
                try {
                    // A missing "code" or "total" key throws JSONException here; the outer catch
                    // prints it and no event is posted for that reply.
                    String result = ((JSONObject) paramObject).getString("code");
                    String total = ((JSONObject) paramObject).getString("total");
                    int totalCount = 0;
                    try {
                        // A total that is not a number leaves totalCount at 0, and
                        // LeaveSummaryPage treats a count below 1 as empty and clears its list
                        // even when rows arrived.
                        totalCount = Integer.parseInt(total);
                    } catch (Exception e) {
                    }
                    // Only code "2" is parsed; any other code posts no event.
                    if ("2".equals(result)) {
                        List<LeaveCollectBean> list = new ArrayList<>();

                        // getJSONArray throws when "datas" is absent, so the null check below only
                        // ever guards the empty case.
                        JSONArray jsonarray = ((JSONObject) paramObject).getJSONArray("datas");

                        // An empty array posts mainListSuccess with a null payload and a total of
                        // 0, which lets the page clear itself instead of waiting.
                        if (null != jsonarray && jsonarray.length() > 0) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject testObject = jsonarray.getJSONObject(i);
                                LeaveCollectBean leaveCollectBean = new LeaveCollectBean();
                                // optString returns an empty string for missing keys, so every
                                // bean field is non-null even when the server omits it.
                                leaveCollectBean.setType(testObject.optString("type"));
                                leaveCollectBean.setTypedesc(testObject.optString("typedesc"));
                                leaveCollectBean.setBalance(testObject.optString("balance"));
                                leaveCollectBean.setOpen(testObject.optString("open"));
                                leaveCollectBean.setPending(testObject.optString("pending"));
                                leaveCollectBean.setApproved(testObject.optString("approved"));
                                leaveCollectBean.setNotes(testObject.optString("notes"));
                                leaveCollectBean.setAsofdate(testObject.optString("asofdate"));
                                leaveCollectBean.setInactive(testObject.optString("inactive"));
                                leaveCollectBean.setReqattachment(testObject.optString("reqattachment"));
                                leaveCollectBean.setLvnotes(testObject.optString("lvnotes"));
                                leaveCollectBean.setStatus(testObject.optString("status"));
                                leaveCollectBean.setIsallowleave(testObject.optString("isallowleave"));
                                leaveCollectBean.setLvhalfdayenable(testObject.optString("lvhalfdayenable"));
                                // editablelist values are copied as strings, one per array
                                // element, in server order.
                                List<String> versionList = new ArrayList<>();
                                try {
                                    // A missing or non-array "editablelist" throws; the empty
                                    // catch keeps the bean with an empty list rather than dropping
                                    // the row.
                                    JSONArray versionArray = testObject.getJSONArray("editablelist");
                                    if (versionArray != null && versionArray.length() > 0) {
                                        for (int k = 0; k < versionArray.length(); k++) {
                                            versionList.add(versionArray.get(k).toString());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                leaveCollectBean.setList(versionList);
                                list.add(leaveCollectBean);
                            }
                            // The event carries the parsed page plus the server total, which the
                            // page compares with its own row count to decide whether pulling up
                            // may load more.
                            EventBus.getDefault().post(new LeaveEvent(list, LeaveEvent.mainListSuccess, totalCount));
                        } else {
                            EventBus.getDefault().post(new LeaveEvent(null, LeaveEvent.mainListSuccess, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });

    }

    /**
     * 获取请假申请文档列表。
     * @param refresh true 时返回 historySuccess，false 时返回 docsSuccess
     */
    public void loadLeaveRequests(String url, boolean refresh) {
        // Same reply format as the summary list: a string "code", a numeric string "total" and a
        // "datas" array, each entry becoming one Leave_holiday_editBean.
        requester.get(this.activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object paramObject) {
                try {
                    String result = ((JSONObject) paramObject).getString("code");
                    String total = ((JSONObject) paramObject).getString("total");
                    int totalCount = 0;
                    try {
                        // A parse failure leaves the count at 0, which LeaveDetailPage treats as
                        // an empty result.
                        totalCount = Integer.parseInt(total);
                    } catch (Exception e) {
                    }
                    JSONObject object;
                    if ("2".equals(result)) {
                        List<Leave_holiday_editBean> list = new ArrayList<>();
                        JSONArray jsonArray = ((JSONObject) paramObject).getJSONArray("datas");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                object = (JSONObject) jsonArray.get(i);
                                // Every field is read with optString, so absent keys become empty
                                // strings and never stop the loop.
                                String reqdate = object.optString("reqdate");
                                String reqid = object.optString("reqid");
                                String bdate = object.optString("bdate");
                                String edate = object.optString("edate");
                                String dtaken = object.optString("dtaken");
                                String notes = object.optString("notes");
                                String status = object.optString("status");
                                String btime = object.optString("btime");
                                String etime = object.optString("etime");
                                String ebtime = object.optString("ebtime");
                                String eetime = object.optString("eetime");
                                String photopath = object.optString("photopath");
                                String photoorgpath = object.optString("photoorgpath");
                                String photoid = object.optString("photoid");
                                String repeat = object.optString("repeat");
                                String showflow = object.optString("showflow");
                                String type = object.optString("type");
                                String typedesc = object.optString("typedesc");
                                String lvnotes = object.optString("lvnotes");

                                Leave_holiday_editBean bean = new Leave_holiday_editBean();
                                bean.setReqid(reqid);
                                bean.setBdate(bdate);
                                bean.setEdate(edate);
                                bean.setDtaken(dtaken);
                                bean.setNotes(notes);
                                bean.setStatus(status);
                                bean.setBtime(btime);
                                bean.setEtime(etime);
                                bean.setEetime(eetime);
                                bean.setEbtime(ebtime);
                                bean.setEtime(etime);
                                bean.setPhotopath(photopath);
                                bean.setPhotoorgpath(photoorgpath);
                                bean.setPhotoid(photoid);
                                bean.setRepeat(repeat);
                                bean.setShowflow(showflow);
                                bean.setReqdate(reqdate);
                                bean.setType(type);
                                bean.setTypedesc(typedesc);
                                bean.setLvnotes(lvnotes);
                                // These last three fields are read inline with the same
                                // empty-string default.
                                bean.setLvhalfdayenable(object.optString("lvhalfdayenable"));
                                bean.setStarttime(object.optString("starttime"));
                                bean.setEndtime(object.optString("endtime"));

                                list.add(bean);
                            }
                            // refresh only selects the event action: true posts historySuccess,
                            // false posts docsSuccess, which is the action LeaveDetailPage
                            // handles.
                            if (refresh) {
                                EventBus.getDefault().post(new LeaveEvent(list, LeaveEvent.historySuccess, totalCount));
                            } else {
                                EventBus.getDefault().post(new LeaveEvent(list, LeaveEvent.docsSuccess, totalCount));
                            }

                        } else {
                            // An empty array still posts the chosen action, with a null payload
                            // and a zero total, so the listener can clear its rows.
                            if (refresh) {
                                EventBus.getDefault().post(new LeaveEvent(null, LeaveEvent.historySuccess, 0));
                            } else {
                                EventBus.getDefault().post(new LeaveEvent(null, LeaveEvent.docsSuccess, 0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }

    /**
     * 获取审批人列表
     */
    public void loadApprovers(String url, RequestParams params, boolean refresh) {
        // Posts params and reacts to three reply codes: "0" and "2" in onHaiSuccess and "6" in
        // onHaiSuccessOther, each mapped to a history or docs action by refresh.
        requester.post(this.activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object paramObject) {
                JSONObject object = (JSONObject) paramObject;
                try {
                    // Code "0" posts an event with no payload; LeaveDetailPage answers docsCode0
                    // by reloading its list.
                    if (object.getString("code").equals("0")) {
                        if (refresh) {
                            EventBus.getDefault().post(new LeaveEvent(null, LeaveEvent.historyCode0, 0));
                        } else {
                            EventBus.getDefault().post(new LeaveEvent(null, LeaveEvent.docsCode0, 0));
                        }
                    } else if (object.getString("code").equals("2")) {
                        // Approvers from all datas entries are flattened into one list, and each
                        // keeps its entry's reqid in appgroupcode. Example: two entries with 2 and
                        // 3 appgroups give 5 ApproverInfo objects.
                        List<ApproverInfo> list = new ArrayList<ApproverInfo>();
                        JSONArray jsonArray = object.getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String reqid = jsonObject.optString("reqid");
                            // getJSONArray and getString throw when "appgroups", "approver" or
                            // "name" is missing, which abandons the whole reply without an event.
                            JSONArray array = jsonObject.getJSONArray("appgroups");
                            for (int j = 0; j < array.length(); j++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject object1 = array.getJSONObject(j);
                                String approver = object1.getString("approver");
                                String name = object1.getString("name");
                                approverInfo.setAppgroupcode(reqid);
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                list.add(approverInfo);
                            }
                        }
                        // An ArrayList is posted, so LeaveDetailPage can cast it to ArrayList when
                        // putting it into a Bundle.
                        if (refresh) {
                            EventBus.getDefault().post(new LeaveEvent(list, LeaveEvent.historyCode2, 0));
                        } else {
                            EventBus.getDefault().post(new LeaveEvent(list, LeaveEvent.docsCode2, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object paramObject) {
                JSONObject object = (JSONObject) paramObject;
                try {
                    // Only code "6" is handled here; other codes reaching this callback post
                    // nothing.
                    if (object.getString("code").equals("6")) {
                        LoanDocListModel model = null;
                        JSONArray jsonArray = object.getJSONArray("datas");

                        model = new LoanDocListModel();
                        // Every pass overwrites the same model, so it ends with the last entry's
                        // reqid, status and showflow; an empty array leaves a fresh model with
                        // none of them set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String reqid = jsonObject.getString("reqid");
                            String status = jsonObject.getString("status");
                            String showflow = jsonObject.getString("showflow");
                            model.setStatus(status);
                            model.setReqid(reqid);
                            model.setShowflow(showflow);

                        }
                        // The model is posted as the payload, but LeaveDetailPage reacts to
                        // docsCode6 only by reloading, without reading it.
                        if (refresh) {
                            EventBus.getDefault().post(new LeaveEvent(model, LeaveEvent.historyCode6, 0));
                        } else {
                            EventBus.getDefault().post(new LeaveEvent(model, LeaveEvent.docsCode6, 0));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
