/*
 * Sends log requests through AsyncHttpController and reports results only by posting EventBus
 * SyncEvents, since every method returns void. loadLogList turns a list response into a personal
 * or team list event with a total and a new or unread count. loadJournalDetail builds
 * JournalDetail objects with their like, dislike, reader and attachment lists. submitAction maps a
 * successful delete, publish or like to its own event tag. A response whose code differs from the
 * expected one, or whose outer parsing fails, posts nothing, so listeners get no event in those
 * cases.
 */
package com.dorrafen.psa.activity.log.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.journal.JournalDetail;
import com.dorrafen.psa.activity.journal.event.SyncEvent;
import com.dorrafen.psa.activity.log.model.LogPersonTeamModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.MoreAttachModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogService {

    /**
     * Shared by all three requests; the activity is passed to every call as its context.
     */
    private AsyncHttpController requester;
    private Activity activity;

    //我的日志标记
    private String selfFlag = "0";
    //删除标识
    public static String deleteAction = "log_delete";

    //发布标识
    public static String publishAction = "log_publish";

    //点赞标识
    public static String favorAction = "log_favorer";

    /**
     * Only stores the requester and the activity; nothing is sent until a load or submit method
     * runs.
     */
    public LogService(AsyncHttpController requester, Activity activity) {
        this.activity = activity;
        this.requester = requester;
    }

    /**
     * 获取我的和团队的日志
     *
     * @param url
     */
    public void loadLogList(String url, final String type) {

        // Only a response whose code is "2" is handled; anything else returns without posting, so
        // the list screen gets no event.
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                try {
                    String reCode = jsonObject.getString("code");
                    if (!reCode.equals("2")) {
                        return;
                    }

                    List<LogPersonTeamModel> list = new ArrayList<LogPersonTeamModel>();

                    int totalCount = 0;
                    try {
                        // A missing or non-numeric "total" counts as 0 instead of aborting the
                        // parse.
                        totalCount = Integer.parseInt(jsonObject.getString("total"));
                    } catch (Exception e) {
                        totalCount = 0;
                    }
                    int unReadCount = 0;
                    try {
                        // optString gives "" for an absent key, which parseInt rejects, so a
                        // missing "totalunread" also becomes 0; "totalnew" below works the same
                        // way.
                        unReadCount = Integer.parseInt(jsonObject.optString("totalunread"));
                    } catch (Exception e) {
                        unReadCount = 0;
                    }

                    int newCount = 0;
                    String totalNew = jsonObject.optString("totalnew");
                    try {
                        newCount = Integer.parseInt(totalNew);
                    } catch (Exception e) {
                        newCount = 0;
                    }


                    // A missing "datas" key throws here, and the outer catch drops the whole
                    // response without an event.
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // fastjson maps each array object onto LogPersonTeamModel by field name; a
                        // malformed entry throws and ends the parse with no event.
                        List<LogPersonTeamModel> logModelList = new ArrayList<LogPersonTeamModel>(JSON.parseArray(jsonArray.toString(), LogPersonTeamModel.class));

                        if (selfFlag.equals(type)) {
                            // Example: type "0" with total "15" and totalnew "3" posts the fetched
                            // list under the personal tag with 15 and 3; type "1" with totalunread
                            // "4" posts the team tag with 15 and 4.
                            EventBus.getDefault().post(new SyncEvent(logModelList, SyncEvent.LOG_PERSONLIST_TAG, totalCount, newCount));
                        } else {
                            EventBus.getDefault().post(new SyncEvent(logModelList, SyncEvent.LOG_TEAMLIST_TAG, totalCount, unReadCount));
                        }

                    } else {
                        // An empty "datas" array still posts an event, carrying an empty list and
                        // the parsed counts.
                        if (selfFlag.equals(type)) {
                            EventBus.getDefault().post(new SyncEvent(list, SyncEvent.LOG_PERSONLIST_TAG, totalCount, newCount));
                        } else {
                            EventBus.getDefault().post(new SyncEvent(list, SyncEvent.LOG_TEAMLIST_TAG, totalCount, unReadCount));
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Left empty, so nothing this callback receives produces an event.
            @Override
            public void onHaiSuccessOther(Object result1) {
            }
        });
    }

    /**
     * 日志详情
     *
     * @param url
     */
    public void loadJournalDetail(String url) {

        // As in loadLogList, only code "2" is processed; any other code posts nothing.
        requester.get(activity, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                try {
                    String reCode = jsonObject.getString("code");
                    if (!reCode.equals("2")) {
                        return;
                    }

                    List<JournalDetail> list = new ArrayList<JournalDetail>();
                    JournalDetail journalDetail = null;

                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    // Each array element is parsed on its own and yields at most one
                    // JournalDetail.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        // The like, dislike and reader lists are renewed for each item, so every
                        // detail holds only its own entries.
                        List<JournalDetail> zanList = new ArrayList<JournalDetail>();
                        List<JournalDetail> badList = new ArrayList<JournalDetail>();
                        List<JournalDetail> readerList = new ArrayList<JournalDetail>();
                        //单条解析出错时跳过该条
                        try {
                            // optString yields "" for absent keys, so missing scalar fields never
                            // drop the item.
                            String reqid = itemJson.optString("reqid");
                            String empid = itemJson.optString("empid");
                            String title = itemJson.optString("title");
                            String time = itemJson.optString("time");
                            String content = itemJson.optString("content");
                            String date = itemJson.optString("date");
                            String commcount = itemJson.optString("commcount");
                            String proj = itemJson.optString("proj");
                            String projdesc = itemJson.optString("projdesc");
                            String parentid = itemJson.optString("parentid");
                            String path = itemJson.optString("path");
                            String wbs = itemJson.optString("wbs");
                            String wbsdesc = itemJson.optString("wbsdesc");
                            String immutable = itemJson.optString("immutable");

                            // getJSONArray throws for a missing "favorer", "objector" or "attach"
                            // array, which drops the item; a missing "reader" array is caught
                            // below and only leaves the reader list empty.
                            JSONArray zanJson = itemJson.getJSONArray("favorer");
                            for (int j = 0; j < zanJson.length(); j++) {
                                JournalDetail zan = new JournalDetail();
                                JSONObject zanObj = zanJson.getJSONObject(j);
                                String zuser = zanObj.optString("empid");
                                zan.setEmpid(zuser);
                                zanList.add(zan);
                            }
                            JSONArray badJson = itemJson.getJSONArray("objector");
                            for (int j = 0; j < badJson.length(); j++) {
                                JournalDetail bad = new JournalDetail();
                                JSONObject badObj = badJson.getJSONObject(j);
                                String user = badObj.optString("empid");
                                bad.setEmpid(user);
                                badList.add(bad);
                            }

                            try {
                                JSONArray readerJson = itemJson.getJSONArray("reader");
                                for (int j = 0; j < readerJson.length(); j++) {
                                    JournalDetail reader = new JournalDetail();
                                    JSONObject readerObj = readerJson.getJSONObject(j);
                                    String user = readerObj.optString("empid");
                                    reader.setEmpid(user);
                                    readerList.add(reader);
                                }
                            } catch (Exception e) {
                            }

                            // Each attachment object is copied field by field into a
                            // MoreAttachModel, with absent keys becoming "".
                            List<MoreAttachModel> attachList = new ArrayList<MoreAttachModel>();
                            JSONArray jsonAttach = itemJson.getJSONArray("attach");
                            if (jsonAttach != null && jsonAttach.length() > 0) {
                                for (int m = 0; m < jsonAttach.length(); m++) {
                                    MoreAttachModel fileModel = new MoreAttachModel();
                                    JSONObject fileJson = jsonAttach.getJSONObject(m);
                                    String attachname = fileJson.optString("attachname");
                                    String attachpath = fileJson.optString("attachpath");
                                    String attachorgpath = fileJson.optString("attachorgpath");
                                    String attachid = fileJson.optString("attachid");
                                    String attachformat = fileJson.optString("attachformat");
                                    String isnetworklink = fileJson.optString("isnetworklink");
                                    String attachsize = fileJson.optString("attachsize");
                                    fileModel.setAttachname(attachname);
                                    fileModel.setAttachpath(attachpath);
                                    fileModel.setAttachorgpath(attachorgpath);
                                    fileModel.setAttachid(attachid);
                                    fileModel.setAttachformat(attachformat);
                                    fileModel.setIsnetworklink(isnetworklink);
                                    fileModel.setAttachsize(attachsize);
                                    attachList.add(fileModel);
                                }
                            }

                            // Built with the like and dislike lists only; the reader and
                            // attachment lists, the immutable flag and the report date are set
                            // afterwards.
                            journalDetail = new JournalDetail(reqid, empid, title, time, content, date, zanList, badList, null, commcount, proj, projdesc, parentid, path, wbs, wbsdesc);

                            // A failure in these setters is swallowed, and the detail is still
                            // added with whatever was set before the failure.
                            try {
                                journalDetail.setImmutable(immutable);
                                journalDetail.setAttach(attachList);
                                journalDetail.setListreader(readerList);
                                journalDetail.setReportdate(itemJson.optString("reportdate"));
                            } catch (Exception e) {
                            }
                            list.add(journalDetail);
                        } catch (Exception e) {
                        }
                    }

                    // Items that failed to parse are left out of the list.
                    EventBus.getDefault().post(new SyncEvent(list, SyncEvent.LOG_DETAILSUCCESS_TAG, 0));

                } catch (Exception e) {

                }
            }

            // Left empty, so this callback produces no event.
            @Override
            public void onHaiSuccessOther(Object result1) {
            }

        });

    }

    /**
     * 日志发布 删除
     *
     * @param url
     * @param params
     */
    public void submitAction(String url, RequestParams params, final String action) {
        // Unlike the GET calls, success here is code "0"; any other code posts nothing.
        requester.post(activity, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                try {
                    String reCode = jsonObject.getString("code");
                    if (reCode.equals("0")) {
                        // An action matching none of the three constants posts nothing even on
                        // success; each success event carries a null list and a count of 0.
                        if (deleteAction.equals(action)) {
                            EventBus.getDefault().post(new SyncEvent(null, SyncEvent.LOG_DELETESUCCESS_TAG, 0));
                        } else if (publishAction.equals(action)) {
                            EventBus.getDefault().post(new SyncEvent(null, SyncEvent.LOG_PUBLISHSUCCESS_TAG, 0));
                        } else if (favorAction.equals(action)) {
                            EventBus.getDefault().post(new SyncEvent(null, SyncEvent.LOG_FAVORERSUCCESS_TAG, 0));
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Left empty, so this callback produces no event either.
            @Override
            public void onHaiSuccessOther(Object result1) {
            }
        });

    }
}
