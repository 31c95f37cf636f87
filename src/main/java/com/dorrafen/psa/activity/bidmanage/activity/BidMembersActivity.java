/*
 * Lists the employees a bid document is shared with, and lets users with edit rights add or remove
 * them. start() passes docid, editor and orgcode, and parseIntent() reads them with "" defaults.
 * loadMembers() fetches authoremplist; on code "2" it either refills the shared members list
 * through showMembers() or shows an empty list with an add button. The bottom bar is rebuilt from
 * selectMode. Button id 2 enters selection mode, id 17 confirms and posts the selected empids to
 * authorempdelete, id 10 cancels, and id 14 opens BidMembersSearchActivity. A broadcast with the
 * action "BIDMEMBERSSEARCHACTIVITY" reloads the list. Call and SMS taps from the adapter are
 * stored in fields, so a permission grant with code 100 can finish them.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.adapter.TeamMemberAdapter;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.taskmanager.TeamMembersModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交标 分享给员工
 */
public class BidMembersActivity extends BaseActivity implements AdapterView.OnItemClickListener, TeamMemberAdapter.PhoneCallListener {

    /**
     * Relative path; buildUrlWithToken adds docid as a query parameter.
     */
    private String listUrl = "/app/bid/authoremplist";

    /**
     * Relative path; docid and empid travel in the POST body, not in the URL.
     */
    private String deleteUrl = "/app/bid/authorempdelete";

    protected ListView listView;

    protected PullToRefreshLayout refreshLayout;

    protected TeamMemberAdapter adapter;
    protected AsyncHttpController httpRequest;

    protected String docId;

    protected String editor;//编辑权限: 1 可编辑

    protected String orgCode;

    protected LinearLayout bottomBar;

    protected BottomButtonBar buttonBar;

    /**
     * members and selectedMembers are both handed to the adapter. The shown code only clears
     * selectedMembers, so its entries reach deleteSelected() through the adapter.
     */
    protected List<TeamMembersModel> members = new ArrayList<TeamMembersModel>();
    protected List<TeamMembersModel> selectedMembers = new ArrayList<TeamMembersModel>();

    protected DialogHelper dialogHelper = DialogHelper.getInstance();


    /**
     * Decides which button pair updateButtons() shows: ok and cancel while selecting, add and
     * delete otherwise.
     */
    private boolean selectMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.task_teammembers_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int tag, Bundle bundle) {
        // Reacts only to the action that setBroadcaseFilter registers, reloading the members from
        // the server.
        if ("BIDMEMBERSSEARCHACTIVITY".equals(action)) {
            isRequestNetWork = true;
            loadMembers();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {
        intentfilter.addAction("BIDMEMBERSSEARCHACTIVITY");

    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        // Overwrites the listView found two lines above; the adapter and click listener attach to
        // this second view.
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);


        adapter = new TeamMemberAdapter(this, members, selectedMembers);
        adapter.setPhoneListener(this);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(getResources().getColor(R.color.white));

        setItemListener();

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Created before loadMembers() runs, because both response paths add buttons through
        // buttonBar.
        buttonBar = new BottomButtonBar(this, bottomBar);
        buttonBar.setButtonClickListener(buttonListener);

        parseIntent();
        loadMembers();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.share_employee);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private String contactType;
    private String phoneNumber;

    /**
     * 获取授权返回
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than 100 go to the base class. Code 100 resumes whatever onPhoneCall last
        // stored in contactType and phoneNumber.
        if (requestCode != 100) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if ("1".equals(contactType)) {
                    CommonUtils.callPhone(this, phoneNumber);
                } else if ("0".equals(contactType)) {
                    // SMS is skipped when CommonUtils.isDefaultPackage is true, both here and in
                    // onPhoneCall.
                    if(!CommonUtils.isDefaultPackage(this)) {
                        CommonUtils.sendSms(this, phoneNumber);
                    }
                }
            }
        }

    }

    @Override
    protected void Destroy() {

    }

    public void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            // A missing editor becomes "", which updateButtons() treats as read-only and hides the
            // bottom bar.
            editor = intent.getStringExtra("editor") == null ? "" : intent.getStringExtra("editor");
            orgCode = intent.getStringExtra("orgcode") == null ? "" : intent.getStringExtra("orgcode");
        }
    }

    public void loadMembers() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, listUrl, "docid", docId);
        // An empty URL aborts the load silently.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        httpRequest = AsyncHttpController.getInstance(this);
        httpRequest.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object responseBody) {
                try {
                    // Success for this list is code "2"; other codes and JSON errors change
                    // nothing.
                    if ("2".equals(((JSONObject) responseBody).getString("code"))) {
                        JSONArray data = ((JSONObject) responseBody).getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            List<TeamMembersModel> modList = new ArrayList<>(JSON.parseArray(data.toString(), TeamMembersModel.class));
                            showMembers(modList);
                        } else {
                            members.clear();
                            adapter.notifyDataSetChanged();
                            navBarLayout.setDoneTextView(0, null);
                            bottomBar.removeAllViews();
                            bottomBar.setVisibility(View.VISIBLE);
                            // 14 is the same value that buttonListener's switch handles as add,
                            // which opens the search screen.
                            buttonBar.addButton(R.string.addNew, 14, 0, R.color.White, 0);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object responseBody) {

            }
        });
    }

    /**
     * A non-empty list refreshes the buttons, drops any earlier selection and then replaces
     * members in place, so the adapter keeps the same list.
     */
    public void showMembers(List<TeamMembersModel> modList) {

        if (null == modList || modList.size() == 0) {
            members.clear();
            bottomBar.setVisibility(View.VISIBLE);
            if (navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            return;
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            updateButtons();
            members.clear();
            selectedMembers.clear();
            members.addAll(modList);
            adapter.setMembers(members);
            adapter.notifyDataSetChanged();
        }
    }

    public void deleteSelected() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, deleteUrl);
        RequestParams requestParams = new com.loopj.android.http.RequestParams();
        requestParams.add("docid", docId);
        // Collects the selected empids into a JSON array, so two selected employees are sent as a
        // single string holding both ids.
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedMembers.size(); i++) {
            array.put(selectedMembers.get(i).getEmpid());
        }
        requestParams.add("empid", array.toString());
        Log.i("tag", "requestParams==" + requestParams);
        httpRequest = AsyncHttpController.getInstance(this);
        httpRequest.post(this, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object responseBody) {
                try {
                    // Delete succeeds on code "0", not the "2" that the list request uses; only
                    // then is the list reloaded.
                    if ("0".equals(((JSONObject) responseBody).getString("code"))) {
                        reload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object responseBody) {

            }
        });
    }

    /**
     * Leaves selection mode before reloading, so the buttons rebuilt by showMembers() are add and
     * delete again.
     */
    public void reload() {
        selectMode = false;
        isRequestNetWork = true;
        adapter.setSelectionMode(false);
        loadMembers();
        // Cleared while the request is still in flight; showMembers() clears it again when rows
        // arrive.
        selectedMembers.clear();
    }

    public void setItemListener() {
        listView.setOnItemClickListener(this);
    }

    /**
     * removeAllViews runs first, so repeated calls replace the buttons instead of adding more.
     */
    public void updateButtons() {
        // 编辑权限为 1 时显示操作按钮
        if (TextUtils.equals("1", editor)) {
            bottomBar.removeAllViews();
            bottomBar.setVisibility(View.VISIBLE);
            if (selectMode) {
                buttonBar.addButton(R.string.ok, 17, 0, R.color.White, 0);
                buttonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
            } else {
                buttonBar.addButton(R.string.addNew, 14, 0, R.color.White, 0);
                buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }

    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Each button's tag is an ActionTag whose id is the number given to addButton in
            // updateButtons() or loadMembers().
            int which = ((ActionTag) v.getTag()).getId();
            switch (which) {
                //删除
                case 2:
                    // Only switches the adapter and buttons into selection mode; nothing is
                    // deleted until ok (17) is pressed.
                    selectMode = true;
                    adapter.setSelectionMode(true);
                    updateButtons();
                    break;
                //删除共享
                case 17:
                    // With nothing selected a toast is shown and no dialog opens.
                    if (null == selectedMembers || selectedMembers.size() == 0) {
                        Toast.makeText(BidMembersActivity.this, ResourceCache.getInstance(BidMembersActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialogHelper.showOkCancelDialog(BidMembersActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The delete runs only after the user confirms in the dialog.
                            deleteSelected();
                        }
                    }, false);
                    break;
                //取消 选择
                case 10:
                    selectMode = false;
                    selectedMembers.clear();
                    adapter.setSelectionMode(false);
                    updateButtons();
                    break;
                case 14:
                    // The buttons are not rebuilt here; the search screen receives docid and
                    // orgcode.
                    selectMode = false;
                    Intent intent = new Intent(BidMembersActivity.this, BidMembersSearchActivity.class);
                    intent.putExtra("docid", docId);
                    intent.putExtra("orgcode", orgCode);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Entry point; editor "1" enables the add and delete buttons.
     */
    public static void start(Context context, String docid, String editor, String orgCode) {
        Intent intent = new Intent(context, BidMembersActivity.class);
        intent.putExtra("docid", docid);
        intent.putExtra("editor", editor);
        intent.putExtra("orgcode", orgCode);
        context.startActivity(intent);
    }

    @Override
    public void onPhoneCall(String number, String contType) {
        // Stored before any permission check, so onRequestPermissionsResult can finish the same
        // call or SMS after a grant.
        this.phoneNumber = number;
        this.contactType = contType;
        if ("1".equals(contType)) {
            if (processingAuthorityNotification(Manifest.permission.CALL_PHONE)) {
                CommonUtils.callPhone(this, number);
            }
        } else if ("0".equals(contType)) {
            // SMS is offered only when isDefaultPackage is false; calls ("1") have no such check.
            if(!CommonUtils.isDefaultPackage(this)) {
                if (processingAuthorityNotification(Manifest.permission.SEND_SMS)) {
                    CommonUtils.sendSms(this, number);
                }
            }
        }
    }
}
