/*
 * Shows the approval categories with a pending count for each, puts the total in the title, and
 * opens a category's approval list when its row is tapped. loadApproveTypes posts the token and
 * the module list to the server, and handleApproveTypes turns the reply into the approveTypes list
 * that the adapter shares. A broadcast with the action APPROVE_ALL_LIST reloads the list, at most
 * once per second. initDate sets up the approve map in TelePhoneUtils and Destroy clears it again.
 */
package com.dorrafen.psa.activity.approveall;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.home.classly.NewsListFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproveType;
import com.dorrafen.psa.prefs.CookieTool;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps are handled here, so the list view's listener is the activity itself.
 */
public class ApproveAllListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

    protected ListView approveListView;
    protected ApproveTypeAdapter approveAdapter;
    protected AsyncHttpController requestClient;

    protected Map<String, String> loginInfo = null;
    /**
     * The adapter gets this same list instance, so handleApproveTypes refills it in place rather
     * than replacing it.
     */
    protected List<ApproveType> approveTypes = new ArrayList<ApproveType>();

    protected ApproveAllHelper approveNavigator = null;

    /**
     * Read in findViewById from the isEnabledOc key of the loginTime prefs and passed unchanged to
     * every category navigation.
     */
    protected String userCode;

    @Override
    protected int getLayoutId()
    {
        return R.layout.approvealllistactivity_layout;
    }


    /**
     * approveAdapter must already exist from findViewById, because the success path calls
     * handleApproveTypes, which uses it.
     */
    private void loadApproveTypes() {
        loginInfo = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] {
                CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        try {
            // The token is URL-encoded into the query string, while the module list goes as the
            // form field alltype.
            url = url + "/app/tdl/apps?token=" + URLEncoder.encode(loginInfo.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        String list = ModuleConfig.getModuleList();
        params.put("alltype", list);

        requestClient = AsyncHttpController.getInstance(this);
        requestClient.post(this, url, params, 1, true, false,new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject data = (JSONObject) obj;
                    String code = data.getString("code");
                    // Only code "2" is treated as success, and any other code leaves the list and
                    // title unchanged.
                    if ("2".equals(code)) {
                        handleApproveTypes(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
            @Override
            public void onHaiSuccessOther(Object paramObject) {

            }
        });

    }

    private void handleApproveTypes(Object obj) {
        try {
            JSONObject data = ((JSONObject) obj);
            // getJSONArray throws before the clear below if "datas" is missing, so the old rows
            // stay shown in that case.
            JSONArray datas = data.getJSONArray("datas");
            if (approveTypes != null)
                approveTypes.clear();
            if (datas == null || datas.length() <= 0) {
            } else {
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject jobj = null;
                    jobj = datas.getJSONObject(i);
                    String key = null;
                    try {
                        // A missing "type" or "count" leaves that field null and still adds the
                        // row, while a missing typedesc becomes "" through optString.
                        key = jobj.getString("type");
                    } catch (Exception e) {
                    }
                    String value = null;
                    try {
                        value = jobj.getString("count");
                    } catch (Exception e) {
                    }
                    ApproveType approveType = new ApproveType();
                    approveType.setType(key);
                    approveType.setCount(value);
                    approveType.setTypedesc(jobj.optString("typedesc"));
                    approveTypes.add(approveType);
                }
            }
            if (approveTypes != null) {
                approveAdapter.setTypes(approveTypes);
                // Blank counts add 0. For example, counts "3", "" and "2" give 5, and the title
                // becomes the base name followed by " ( 5 )".
                int count = 0;
                for (int i = 0; i < approveTypes.size(); i++) {
                    String c = approveTypes.get(i).getCount();
                    if(TextUtils.isEmpty(c)){
                        c = "0";
                    }
                    // A non-numeric count throws here, and the outer catch then skips the title
                    // update even though the adapter already has the new rows.
                    int t = Integer.valueOf(c);
                    count = count + t;
                }
                if (count > 0) {
                    navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(
                            R.string.home_naviga_name3) + " ( " + count + " )");
                } else {
                    navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(
                            R.string.home_naviga_name3));
                }
            } else {
                navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(
                        R.string.home_naviga_name3));
            }

        }catch (JSONException e) {
                e.printStackTrace();
        }catch (Exception exp) {
            exp.printStackTrace();
        }
    }



    @Override
    protected void Destroy() {
        TelePhoneUtils.getIntance().clearApproveMap();
    }

    /**
     * Holds the truncated millisecond time of the last accepted call to isClickAllowed.
     */
    private int lastClickTime = 0;

    /**
     * Accepts a call only when more than 1000 ms have passed since the last accepted one, and
     * rejected calls don't move the mark. For example, if a call is accepted at t, a call at t+600
     * is refused and one at t+1200 is accepted.
     */
    public boolean isClickAllowed(){
        int time = (int)System.currentTimeMillis();
        if(Math.abs(time - lastClickTime)>1000){
            lastClickTime = time;
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void findViewById() {

        approveNavigator = new ApproveAllHelper();
        approveListView = (ListView) findViewById(R.id.lv_approve_all);
        approveListView.setOnItemClickListener(this);
        approveAdapter = new ApproveTypeAdapter(this, approveTypes, approveNavigator);
        approveListView.setAdapter(approveAdapter);
        Map<String, String> obj =CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] {CookieTool.WorkTimeKeys.isEnabledOc});
        userCode = obj.get(CookieTool.WorkTimeKeys.isEnabledOc);

    }
    @Override
    protected void initDate(Bundle savedInstanceState) {
        TelePhoneUtils.getIntance().initApproveMap();
        loadApproveTypes();
    }
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(
                R.string.home_naviga_name3));
        navBarLayout.setHomeAsUp(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The item is read back from the adapter, and a null item is ignored.
        ApproveType approveType = (ApproveType) approveListView.getAdapter().getItem(
                position);
        if (approveType == null) {
            return;
        }
        // Null type or typedesc becomes "", so the helper never gets a null for either.
        String type = approveType.getType() == null ? "" : approveType.getType();
        String typedesc = approveType.getTypedesc() == null ? "" : approveType.getTypedesc();

        // navigate to the approval list screen
        approveNavigator.startApprovalByType(this, type, typedesc, userCode);
    }
    @Override
    protected void oonReceive(String action, int WCF_TAG, Bundle bundle) {
        // The reload is throttled through isClickAllowed, so a burst of these broadcasts starts at
        // most one request per second. It also sets the static refresh flag on NewsListFragment.
        if (action.equals("APPROVE_ALL_LIST"))
        {
            if(isClickAllowed()){
                NewsListFragment.needsRefresh = true;
                loadApproveTypes();
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        // This is the only action added, matching the one checked in oonReceive.
        mFilter.addAction("APPROVE_ALL_LIST");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

}
