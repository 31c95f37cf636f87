/*
 * Requests one page of the WBS profit-change list for a change request and parent. It parses the
 * page into a single summary model holding a flat list of detail rows, and posts it on the default
 * EventBus as a DataSyncEvent with request code 123 and the server total. setRequester must be
 * called before loadWbsList; without it, loadWbsList builds and logs the URL, then returns without
 * sending.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;

import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjChangeWbsListController {

    protected String logTag = "ProjChangeProfitChangeWbslistController";
    protected Context context;
    protected AsyncHttpController requester;
    /**
     * The paging window is sent with every request, and nothing in this class changes it, so each
     * call asks for rows 0 through 9.
     */
    protected int start = 0;
    protected int limit = 10;
    protected int requestCode= 123;
    protected ProjChangeWbsListController(Context context) {
        this.context = context;
    }
    protected void setRequester(AsyncHttpController requester) {
        this.requester = requester;
    }

    protected void loadWbsList(final String reqid, String parentid,final String title) {

        // The token is read fresh on every call, unlike the resource controller, which caches it
        // in init.
        String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + ProjChangeUrls.PROFIT_WBS_LIST;
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") +
            "&reqid=" + reqid +"&parentid="+parentid+
            "&start="+start + "&limit="+limit;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).debug("我得到的submit_url=" + url);

        if (requester==null){
            return;
        }
        requester.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {

                // Stays 0 when total is missing or not a number.
                int total = 0;
                try {

                    total = Integer.parseInt(((JSONObject) obj).getString("total"));
                } catch (Exception e) {
                }
                try {
                    if ("2".equals(((JSONObject) obj).getString("code"))) {
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");

                        // Stays null when datas is empty, so the posted event then carries a null
                        // model.
                        ProjChangeProfitChangeWbslistModel  projChangeProfitChangeWbslistModel = null;
                        List<ProjChangeWbsDetailModel> detailModelList = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            projChangeProfitChangeWbslistModel  =new ProjChangeProfitChangeWbslistModel();
                            // All entries write into the same model. Its orgname, dates,
                            // responsible and title end up with the last entry's values, while
                            // details from every entry accumulate in one shared list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj1 = jsonArray.getJSONObject(i);
                                String orgname = obj1.optString("orgname");
                                String sdate = obj1.optString("sdate");
                                String edate = obj1.optString("edate");
                                String responsible = obj1.optString("responsible");

                                projChangeProfitChangeWbslistModel.setOrgname(orgname);
                                projChangeProfitChangeWbslistModel.setSdate(sdate);
                                projChangeProfitChangeWbslistModel.setEdate(edate);
                                projChangeProfitChangeWbslistModel.setResponsible(responsible);
                                projChangeProfitChangeWbslistModel.setTitle(title);



                                // getJSONArray throws when an entry has no details key. The catch
                                // below then swallows it, and no event is posted for the page.
                                JSONArray details = obj1.getJSONArray("details");

                                if (details!=null&&details.length()>0){
                                    for (int i1 = 0; i1 < details.length(); i1++) {
                                        JSONObject jsonObject = details.getJSONObject(i1);

                                        String wbsid = jsonObject.optString("wbsid");
                                        String wbsdesc = jsonObject.optString("wbsdesc");
                                        String wbstype = jsonObject.optString("wbstype");
                                        String revenuechange = jsonObject.optString("revenuechange");
                                        String costchange = jsonObject.optString("costchange");
                                        String profitchange = jsonObject.optString("profitchange");
                                        String profitratechange = jsonObject.optString("profitratechange");
                                        ProjChangeWbsDetailModel  detailModel = new ProjChangeWbsDetailModel(wbsid,
                                                wbsdesc,wbstype,revenuechange,costchange,profitchange);
                                        detailModel.setProfitratechange(profitratechange);
                                        detailModelList.add(detailModel);
                                    }
                                    // Sets the same accumulated list object each time. An entry
                                    // with no details leaves the list as already set.
                                    projChangeProfitChangeWbslistModel.setList(detailModelList);
                                }
                            }
                        }

                        EventBus.getDefault().post(new DataSyncEvent(projChangeProfitChangeWbslistModel,requestCode,total));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
            }
        });
    }

}
