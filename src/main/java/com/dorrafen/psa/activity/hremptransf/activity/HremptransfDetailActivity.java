/*
 * Shows one HR employee transfer request, lets the user approve, reject or transfer it, and then
 * steps through the remaining requests of the list the caller passed in. The intent supplies
 * reqid, type, the list page, the index in it and the server total. initViews sets the title from
 * type and posts a delayed message; showDetailFragment then places the fragment that matches the
 * type and asks HremptransfRequester to load data. Results arrive as LabeledValue events on the
 * main thread, and their label picks which fragment to bind. After an approve, reject or transfer,
 * updateBottomButtons drops the handled entry and either offers the next one, loads another page
 * or closes the screen.
 */
package com.dorrafen.psa.activity.hremptransf.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.hr.transfer.HrTransferConstants;
import com.dorrafen.psa.activity.hremptransf.common.LabeledValue;
import com.dorrafen.psa.activity.hremptransf.model.HremptransfDetailModel;
import com.dorrafen.psa.activity.hremptransf.request.HremptransfRequester;
import com.dorrafen.psa.activity.hremptransf.view.HrCompanyTransferFragment;
import com.dorrafen.psa.activity.hremptransf.view.HrCsalaryTransferFragment;
import com.dorrafen.psa.activity.hremptransf.view.HrPostTransferFragment;
import com.dorrafen.psa.activity.hremptransf.view.JobTransferSeniorityFragment;
import com.dorrafen.psa.activity.leave.model.HremptransfMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HremptransfDetailActivity extends BaseActivity implements ApproveAllHelper2.ResultListener{

    /**
     * reqId and type identify the request on screen; getIntentData defaults both to "" and
     * openNextRequest overwrites them. Types "2", "3" and "4" share one fragment and URL, while
     * "0", "1" and "5" each have their own.
     */
    protected String reqId, type;

    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;
    /**
     * showDetailFragment assigns only the field for the current type, so the others can be null or
     * keep an earlier instance; every use checks for null first.
     */
    protected HrCsalaryTransferFragment detailFragment;
    protected HrPostTransferFragment salaryFragment;
    protected JobTransferSeniorityFragment formalEmpFragment;
    protected HrCompanyTransferFragment companyFragment;

    /**
     * mainList is the caller's loaded page of entries and position is the index of the current
     * request in it. Removing that entry shifts the next one to the same index, so position itself
     * never changes. total is the server-side count: it drops by one on each removal and is reset
     * by each loaded page.
     */
    protected List<HremptransfMainModel> mainList;
    protected int position, total;

    protected HremptransfRequester dataPresenter;
    protected ApproveAllHelper2 approveHelper;
    /**
     * The approval trail request receives the handler; its 1028 case shows the returned trail list
     * and its 1029 case shows an error text.
     */
    protected Loan_ParseData trailParseData = new Loan_ParseData();
    /**
     * Holds the text typed into the approve or reject comment dialog, not a person. It is passed
     * as the first argument to the helper, reused by onActivityResult, and cleared after a
     * successful approve or reject.
     */
    protected String approver = "";
    /**
     * Rebuilt with exactly one model from the first detail row each time a detail loads; it is the
     * batch that approve and reject act on.
     */
    protected List<HremptransfMainModel> approveModels = new ArrayList<>();
    /**
     * Taken from the first detail row. The value "0" hides the action bar, and the value is handed
     * to the transfer screen.
     */
    protected String tid;

    /**
     * Main-thread handler for the delayed fragment load (100) and the trail results. The
     * isFinishing check stops a message that arrives after back or finish from touching fragments
     * or showing dialogs.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 100:
                    showDetailFragment();
                    break;
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List trailList = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(trailList, HremptransfDetailActivity.this);
                    }
                    break;

                case 1029:
                    dismissDialog();
                    try {
                        // Only a non-null obj produces the error dialog; any exception while
                        // showing it is swallowed, so nothing is shown.
                        if (msg.obj != null) {
                            // 请求数据失败
                            String error = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(HremptransfDetailActivity.this, R.string.error, error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById so that detail events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hr_detail_layout;
    }

    /**
     * 初始化标题
     *
     * @param navBarLayout title
     */
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The field must be set before initNavBar, which installs the trail and back actions on
        // it.
        this.navBarLayout = navBarLayout;
        initNavBar();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Subscribes to the transfer-done broadcast so that oonReceive can advance past a request
        // handed to someone else.
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            // Marks the data as changed so that leaving later sends the refresh broadcast. A
            // screen opened from an MQTT message goes back through mqttBackBtn; otherwise the
            // transferred entry is removed from the list.
            isRequestNetWork = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(HremptransfDetailActivity.this);
            } else {
                updateBottomButtons(null, false);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 6 returns a chosen approver. The stored comment text stays the first argument
        // and the chosen name the third. A missing ApproverInfo gives null, and a missing name
        // gives "".
        if (requestCode == 6) {
            if (data == null) return;
            Bundle b = data.getExtras();
            ApproverInfo approverInfo = b.getParcelable("approverInfo");
            String approver = (approverInfo != null) ? (approverInfo.getApprover() == null ? "" : approverInfo.getApprover()) : null;
            approveHelper.submitApprove(this.approver, approveModels, approver);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void findViewById() {
        // Registering here, before initDate starts any load, ensures the first detail event has a
        // subscriber.
        EventBus.getDefault().register(this);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
    }

    @Override
    protected void initDate(Bundle saveInstantceState) {
        // Intent data must be read first because initViews picks the title from type and the
        // delayed load uses reqId.
        getIntentData();
        initViews();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            reqId = (intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid"));
            type = (intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type"));
            // mainList stays null when the caller passed no list; updateBottomButtons then
            // finishes, and openNextRequest does nothing.
            mainList = (List<HremptransfMainModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);
        }
    }

    private void initViews() {
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(bottomBarListener);
        dataPresenter = new HremptransfRequester(this);
        // Approve and reject go through the helper for the hrEmpTransf kind, and it reports back
        // through onResult.
        approveHelper = new ApproveAllHelper2(this, null, ApproveAllHelper2.hrEmpTransf);
        approveHelper.setResultListener(this);
        // An unrecognised type leaves the title unchanged; showDetailFragment then places no
        // fragment and loads nothing.
        if (TextUtils.equals("4", type) || TextUtils.equals("2", type) || TextUtils.equals("3", type)) {
            navBarLayout.setTitle(R.string.JobTransfer_Transfer);
        } else if (TextUtils.equals("1", type)) {
            navBarLayout.setTitle(R.string.JobTransfer_Salary);
        } else if (TextUtils.equals("0", type)) {
            navBarLayout.setTitle(R.string.JobTransfer_FormalEmp);
        } else if (TextUtils.equals("5", type)) {
            navBarLayout.setTitle(R.string.JobTransfer_Company);
        }
        // The fragment and detail load start 500 ms later through message 100, not inline, and
        // only if the activity is not finishing by then.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * Also called from openNextRequest with the new reqId and type. Each branch replaces
     * main_content with a fresh fragment, builds a tokenised URL carrying reqid, and requests
     * details under an action label. The LabeledValue event brings that label back, so
     * onDataSynEvent binds the matching fragment.
     */
    public void showDetailFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (TextUtils.equals("4", type) || TextUtils.equals("2", type) || TextUtils.equals("3", type)) {
            detailFragment = new HrCsalaryTransferFragment();
            // Every branch tolerates a commit after state saving.
            transaction.replace(R.id.main_content, detailFragment).commitAllowingStateLoss();
            String url = UrlBuilder.getInstance().buildUrlWithToken(
                    this,
                    HrTransferConstants.URL_CSALARY,
                    "reqid", reqId);
            dataPresenter.loadDetails(url, HrTransferConstants.ACTION_CSALARY_SUCCESS);
        } else if (TextUtils.equals("1", type)) {
            salaryFragment = new HrPostTransferFragment();
            transaction.replace(R.id.main_content, salaryFragment).commitAllowingStateLoss();
            String url = UrlBuilder.getInstance().buildUrlWithToken(
                    this,
                    HrTransferConstants.URL_POST_TRANSFER,
                    "reqid", reqId);
            dataPresenter.loadDetails(url, HrTransferConstants.ACTION_POST_TRANSFER_SUCCESS);
        } else if (TextUtils.equals("0", type)) {
            formalEmpFragment = new JobTransferSeniorityFragment();
            transaction.replace(R.id.main_content, formalEmpFragment).commitAllowingStateLoss();
            String url = UrlBuilder.getInstance().buildUrlWithToken(
                    this,
                    HrTransferConstants.URL_SENIORITY,
                    "reqid", reqId);
            dataPresenter.loadDetails(url, HrTransferConstants.ACTION_SENIORITY_SUCCESS);
        } else if (TextUtils.equals("5", type)) {
            companyFragment = new HrCompanyTransferFragment();
            transaction.replace(R.id.main_content, companyFragment).commitAllowingStateLoss();
            String url = UrlBuilder.getInstance().buildUrlWithToken(
                    this,
                    HrTransferConstants.URL_COMPANY,
                    "reqid", reqId);
            dataPresenter.loadDetails(url, HrTransferConstants.ACTION_COMPANY_SUCCESS);
        }
    }

    /**
     * Handles two kinds of events. A list page (ACTION_DETAIL_SUCCESS) comes from loadList in
     * updateBottomButtons. Any other label is a detail result from showDetailFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(LabeledValue event) {
        String action = event.getLabel();
        if (TextUtils.equals(HrTransferConstants.ACTION_DETAIL_SUCCESS, action)) {
            // The event index replaces total, and the page entries are appended, so an entry
            // fetched for the current position lands at that index.
            total = event.getIndex();
            mainList.addAll((List<HremptransfMainModel>) event.getValue());
            // If the page brought no usable entry at position, the bar stays empty, since
            // updateBottomButtons cleared it before the load.
            if (position >= mainList.size()) {
                return;
            }
            if (TextUtils.isEmpty(mainList.get(position).getReqid())) {
                return;
            }
            bottomButtonLayout.removeAllViews();
            // Only "next" (tag 7) is offered here; approve and reject come back once that
            // request's detail loads.
            bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            return;
        }
        // The first detail row supplies the tid and employee name for the single model that
        // approve, reject and transfer act on.
        List<HremptransfDetailModel> list = (List<HremptransfDetailModel>) event.getValue();
        tid = list.get(0).getTid();
        HremptransfMainModel model = new HremptransfMainModel();
        model.setEmpname(list.get(0).getEmpname());
        model.setTid(list.get(0).getTid());
        approveModels.clear();
        approveModels.add(model);
        if (TextUtils.equals(HrTransferConstants.ACTION_CSALARY_SUCCESS, action)) {
            if (detailFragment != null) {
                detailFragment.bindDetail(list);
            }
        } else if (TextUtils.equals(HrTransferConstants.ACTION_POST_TRANSFER_SUCCESS, action)) {
            if (salaryFragment != null) {
                salaryFragment.bindDetail(list);
            }
        } else if (TextUtils.equals(HrTransferConstants.ACTION_SENIORITY_SUCCESS, action)) {
            if (formalEmpFragment != null) {
                formalEmpFragment.bindDetail(list);
            }
        } else if (TextUtils.equals(HrTransferConstants.ACTION_COMPANY_SUCCESS, action)) {
            if (companyFragment != null) {
                companyFragment.bindDetail(list);
            }
        }
        // Rebuilds the action buttons for the loaded request, passing its showtransfer flag.
        updateBottomButtons(list.get(0).getShowtransfer(), true);
    }


    private void initNavBar() {
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the handler so the trail result or error comes back as message 1028 or
                // 1029.
                trailParseData.requestTrailData(handler, reqId, HremptransfDetailActivity.this);
            }
        });

        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit logic as the back key: an MQTT-launched screen uses mqttBackBtn.
                // Otherwise a refresh broadcast is sent only if an approve, reject or transfer
                // happened, and then the screen finishes.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(HremptransfDetailActivity.this);
                } else {
                    if (isRequestNetWork) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
    }

    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag ids match the buttons added in updateBottomButtons and onDataSynEvent: 5
            // approve, 6 reject, 7 next, 8 transfer.
            int action = ((ActionTag) v.getTag()).getId();
            switch (action) {
                case 5:
                    DialogHelper.getInstance().showCommentDialog(HremptransfDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            // Approving straight from the dialog passes "" as the third argument;
                            // only the request 6 result in onActivityResult passes a chosen name.
                            approveHelper.submitApprove(approver, approveModels, "");
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6:
                    DialogHelper.getInstance().showCommentDialog(HremptransfDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            approveHelper.rejectDocs(approver, approveModels);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7:
                    openNextRequest();
                    break;
                case 8:
                    // The outcome of a transfer comes back as the ACTION_TRANSFER_DONE broadcast
                    // handled in oonReceive, not as a result here.
                    TransferChooseNameActivity.start(HremptransfDetailActivity.this, tid, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With isNeedBind true, after a detail load, tid "0" hides the bar. Otherwise approve and
     * reject are shown, plus transfer unless showTransfer is "0", so null still shows it. With
     * isNeedBind false, after an action, showTransfer is ignored and the handled entry is removed.
     */
    public void updateBottomButtons(String showTransfer, boolean isNeedBind) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (isNeedBind) {
            if (!"0".equals(tid)) {
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer))
                    bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
            } else {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        } else {
            if (mainList == null) {
                sendRefreshBroadcast();
                finish();
                return;
            }
            // Worked example: size 12, position 11, total 30. Removal leaves size 11 and total 29;
            // 11 >= 11 and 11 < 29, so a page is loaded. If total had been 12, it becomes 11 and
            // the screen refreshes and finishes. With position 3, "next" is shown.
            if (mainList.size() > position) {
                mainList.remove(position);
                total--;
            }
            if (position >= mainList.size() && mainList.size() < total) {
                // The loaded count is the server offset for the next page, because handled entries
                // are removed locally as well as on the server side.
                int currentPageIndex = mainList.size();
                String url = UrlBuilder.getInstance().buildUrlWithToken(this,
                        HrTransferConstants.URL_LIST,
                        "start", "" + currentPageIndex,
                        "limit", "12");
                dataPresenter.loadList(url, false);
            }else if (position >= mainList.size() && mainList.size() >= total){
                sendRefreshBroadcast();
                finish();
            }else if (position < mainList.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    private void sendRefreshBroadcast() {
        // Sent with result code 0 whenever the screen closes after data changed or when the list
        // is used up.
        mySendBroadcast("HREMPTRANSFDETAILACTIVITY", 0, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled like the home icon. The method returns false for every key, including back after
        // it has been handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(HremptransfDetailActivity.this);
            } else {
                if (isRequestNetWork) {
                    sendRefreshBroadcast();
                }
                finish();
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 is a permission result. On a grant, the fragment for the current type
        // reloads its attachments; the type "0" fragment uses refreshAttachments. A denied storage
        // write permission shows a toast instead.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (TextUtils.equals("4", type) || TextUtils.equals("2", type) || TextUtils.equals("3", type)) {
                    if (detailFragment != null) {
                        detailFragment.initAttachments();
                    }
                } else if (TextUtils.equals("1", type)) {
                    if (salaryFragment != null) {
                        salaryFragment.initAttachments();
                    }
                } else if (TextUtils.equals("0", type)) {
                    if (formalEmpFragment != null) {
                        formalEmpFragment.refreshAttachments();
                    }
                } else if (TextUtils.equals("5", type)) {
                    if (companyFragment != null) {
                        companyFragment.initAttachments();
                    }
                }
            } else if (permissions != null && permissions.length > 0) {
                String permission = permissions[0] == null ? "" : permissions[0];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(HremptransfDetailActivity.this,
                            ResourceCache.getInstance(HremptransfDetailActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Position is not advanced here because the handled entry was already removed, so position now
     * points at the next request. An entry without a reqid is skipped silently.
     */
    public void openNextRequest() {
        if (mainList == null) {
            return;
        }
        if (position < mainList.size()) {
            if (TextUtils.isEmpty(mainList.get(position).getReqid())) {
                return;
            }
            reqId = mainList.get(position).getReqid();
            type = mainList.get(position).getType();
            showDetailFragment();
        }
    }

    @Override
    public void onResult(Object o) {
        // Approve and reject success are handled the same way: clear the comment, mark data
        // changed, then either return to the MQTT source or advance. The "0" passed is ignored in
        // the advance mode. Other actions are ignored.
        String action = o.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(action)) {
            approver = "";
            isRequestNetWork = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(HremptransfDetailActivity.this);
            } else {
                updateBottomButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(action)) {
            approver = "";
            isRequestNetWork = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(HremptransfDetailActivity.this);
            } else {
                updateBottomButtons("0", false);
            }
        }
    }

    /**
     * The extra keys match getIntentData. The list is cast to Serializable, so the caller must
     * pass a serializable list implementation.
     */
    public static void launch(Context context, String reqid, String type, List<HremptransfMainModel> list, int position, int total) {
        Intent intent = new Intent(context, HremptransfDetailActivity.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("type", type);
        intent.putExtra("listmain", (Serializable) list);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }
}
