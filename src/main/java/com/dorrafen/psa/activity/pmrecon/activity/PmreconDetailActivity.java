/*
 * Shows one project-revenue document and drives its approval. The launching Intent supplies the
 * document id, type value, pending list and position, and the detail is requested through
 * PmreconApproveApi. Every server result arrives as a PmreconResult event and is dispatched on its
 * message string. A detail result picks a fragment by type value and builds the bottom buttons.
 * Approve and reject go through a comment dialog and then submitApproval, and a detailCode0Action
 * event or a transfer-done broadcast removes the current entry and then offers "approve next",
 * pages in more entries, or finishes. docId, position, approveList, totalCount and the static
 * PmreconResult.enabled and PmreconResult.emptyString carry state between these steps.
 */
package com.dorrafen.psa.activity.pmrecon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.pmrecon.api.PmreconApproveApi;
import com.dorrafen.psa.activity.pmrecon.constant.PmreconResult;
import com.dorrafen.psa.activity.pmrecon.fragment.PmreconFListFragment;
import com.dorrafen.psa.activity.pmrecon.fragment.PmreconKListFragment;
import com.dorrafen.psa.activity.pmrecon.fragment.ProjDescFragment;
import com.dorrafen.psa.activity.pmrecon.model.PmreconApproveListModel;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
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

public class PmreconDetailActivity extends BaseActivity {

    /**
     * Document currently shown; loadNextDocument replaces it with the entry now at position.
     */
    protected String docId;
    protected String typeValue;
    /**
     * Pending entries from the caller; refreshBottomButtons removes the handled entry and
     * detailApproveAction pages append more. It stays null when the Intent had no list, and that
     * case finishes the screen.
     */
    protected List<PmreconApproveListModel> approveList;
    /**
     * position is never advanced: removing the handled entry shifts the next one into the same
     * index. totalCount drops by one per removal and is compared with the list size to decide
     * whether to page.
     */
    protected int position, totalCount;

    /**
     * Both are reset on every bottom-button click and then filled from the comment dialog and the
     * approver picker.
     */
    protected String memo, approver;
    /**
     * Taken from the first row of the latest detail result; refreshBottomButtons and the transfer
     * button read them.
     */
    protected String tid, showTransfer, showFlow;

    protected PmreconApproveApi approveApi;
    protected LinearLayout bottomButtonLayout;
    protected BottomButtonBar bottomButtonBar;
    protected ProjDescFragment projDescFragment;
    protected PmreconKListFragment kListFragment;
    protected PmreconFListFragment fListFragment;
    /**
     * Used only to request the approval trail, whose result comes back through handler.
     */
    protected Loan_ParseData parseData = new Loan_ParseData();

    @Override
    protected int getLayoutId() {
        return R.layout.hr_detail_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Must be registered before requestDetail runs, because the detail arrives only as an
        // EventBus event; Destroy undoes it.
        EventBus.getDefault().register(this);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Cleared so the first detail result copies its idacctrev into PmreconResult.emptyString,
        // which approval later sends.
        PmreconResult.enabled = false;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // initViews must run first: it creates approveApi, which requestDetail uses, and it wraps
        // bottomButtonLayout, which findViewById must already have set.
        initViews();
        getIntentData();
        requestDetail();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_ProjectRevenue_Singular);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from an MQTT message (extra "MqttMsg"), back goes through mqttBackBtn;
                // otherwise it broadcasts and finishes.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(PmreconDetailActivity.this);
                } else {
                    finishWithBroadcast();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the approver picker started with code 6 from detailCode2Action. The approval
        // is resubmitted with nextapp set; with no approverInfo, approver stays as the last click
        // left it, which is empty.
        if (requestCode == 6){
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
            if (approverInfo != null){
                approver = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }

            submitApproval(5);
        } else if(requestCode == PmreconResult.defaultCode){
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            // A lookup picked elsewhere is handed to the description fragment; it is ignored when
            // that fragment was never created.
            LookupModel model = (LookupModel) bundle.getSerializable("model");
            if(projDescFragment != null && model != null) {
                projDescFragment.onLookupSelected(model);
            }
        }
    }

    /**
     * Delivered on the main thread, so fragments and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(PmreconResult approveResult) {
        if (null == approveResult)
            return;

        String msg = approveResult.getMessage();
        if (TextUtils.equals(PmreconResult.detailSuccessAction, msg)) {
            List<PmreconDetailModel> dataList = (List<PmreconDetailModel>) approveResult.getData();
            if (dataList == null || dataList.size() == 0)
                return;

            // Only the first row supplies these header fields; the whole list still goes to the
            // fragment.
            tid = dataList.get(0).getTid();
            showTransfer = dataList.get(0).getShowtransfer();
            showFlow = dataList.get(0).getShowflow();
            typeValue = dataList.get(0).getTypevalue();
            // Stores idacctrev only while the flag is false.
            if (!PmreconResult.enabled)
                PmreconResult.emptyString = dataList.get(0).getIdacctrev();

            showDetailFragment(dataList);
            refreshBottomButtons(true);
        } else if(TextUtils.equals(PmreconResult.detailKSuccessAction, msg)) {
            if (kListFragment != null) {
                kListFragment.handleResult(approveResult);
            }
        } else if(TextUtils.equals(PmreconResult.detailFSuccessAction, msg)) {
            if (fListFragment != null) {
                fListFragment.handleResult(approveResult);
            }
        } else if(TextUtils.equals(PmreconResult.detailCode2Action, msg)){
            List<ApproverInfo> approverInfoList = (List<ApproverInfo>) approveResult.getData();

            if (approverInfoList != null && approverInfoList.size() > 0){
                Intent intent = new Intent(this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approverInfoList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);
            }
        }else if(TextUtils.equals(PmreconResult.detailCode0Action, msg)){
            // Treated as "this document is finished": the entry is removed and the next step is
            // chosen.
            refreshBottomButtons(false);
        } else if(TextUtils.equals(PmreconResult.detailApproveAction, msg)) {
            // A page requested by refreshBottomButtons. Example: 12 loaded, totalCount 30, the
            // entry at position 11 is removed, giving size 11 and total 29, so a page from start
            // 11 is fetched. Once it arrives, position 11 is valid again and only "approve next"
            // is shown.
            List<PmreconApproveListModel>  list = (List<PmreconApproveListModel>) approveResult.getData();

            if(list == null || list.size() == 0)
                return;

            approveList.addAll(list);
            if (position >= approveList.size() || TextUtils.isEmpty(approveList.get(position).getDocid()))
                return;
            // Cleared directly so the bar holds nothing but the single approve-next button (id 7).
            bottomButtonLayout.removeAllViews();
            bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    /**
     * Type values "10" and "30" share ProjDescFragment, "20" uses the K list and "40" the F list.
     * Any other value commits nothing, so the previous fragment stays. docid and the full row list
     * go to each fragment as arguments.
     */
    public void showDetailFragment(List<PmreconDetailModel>  detailModels) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("docid", docId);
        bundle.putSerializable("data", (Serializable)detailModels);
        if(TextUtils.equals("10", typeValue) || TextUtils.equals("30", typeValue)){
            projDescFragment = new ProjDescFragment();
            projDescFragment.setArguments(bundle);

            // commitAllowingStateLoss avoids the exception a plain commit throws when the event
            // arrives after the state was saved.
            fragmentTransaction.replace(R.id.main_content, projDescFragment).commitAllowingStateLoss();
        } else if(TextUtils.equals("20", typeValue)){
            kListFragment = new PmreconKListFragment();
            kListFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.main_content, kListFragment).commitAllowingStateLoss();
        } else if(TextUtils.equals("40", typeValue)){
            fListFragment = new PmreconFListFragment();
            fListFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.main_content, fListFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 100: if granted, only the description types refresh attachments. If refused, a
            // toast is shown only when permissions[0] is WRITE_EXTERNAL_STORAGE.
            case 100:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (TextUtils.equals("10", typeValue) || TextUtils.equals("30", typeValue)) {
                        if (projDescFragment != null){
                            projDescFragment.refreshAttachments();
                        }
                    }
                } else {
                    if(permissions != null && permissions.length>0) {
                        String perRes = "";
                        if(permissions[0] != null)
                            perRes = permissions[0];
                        if (perRes.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                            ResourceCache cache = ResourceCache.getInstance(this);
                            Toast.makeText(this, cache.getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // A finished transfer ends this document just as an approval does, unless the screen came
        // from an MQTT message.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork = true;
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                refreshBottomButtons(false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    private void initViews(){
        approveApi = new PmreconApproveApi(this);

        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {


        @Override
        public void onButtonClick(View v) {
            // The tag id equals the id given to addButton: 5 approve, 6 reject, 7 next, 8
            // transfer.
            ActionTag actionTag = (ActionTag) v.getTag();

            // Cleared so text or an approver from an earlier action cannot leak into this
            // submission.
            memo = "";
            approver = "";
            switch (actionTag.getId()) {
                case 5://approve
                    DialogHelper.getInstance().showCommentDialog(PmreconDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Null dialog text is sent as an empty memo.
                            memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            submitApproval(5);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 6://reject
                    DialogHelper.getInstance().showCommentDialog(PmreconDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            submitApproval(6);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7://approve next
                    loadNextDocument();
                    break;
                case 8://transfer
                    // Transfer uses tid from the detail; completion returns as
                    // ACTION_TRANSFER_DONE in oonReceive.
                    TransferChooseNameActivity.start(PmreconDetailActivity.this, tid, "");
                    break;
            }
        }
    };

    /**
     * Option 5 posts to appUrl with nextapp and idacctrev; option 6 posts to rejUrl with only
     * docid and memo. When approval needs an approver, the picker result re-enters here with
     * approver filled.
     */
    private void submitApproval(int approveOption) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("docid", docId);
        requestParams.add("memo", memo);

        String path = "";
        if (approveOption == 5) {
            path = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, PmreconResult.appUrl);
            requestParams.add("nextapp", approver);
            requestParams.add("idacctrev", PmreconResult.emptyString);
        } else if(approveOption == 6) {
            path = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, PmreconResult.rejUrl);
        }

        approveApi.loadApprovers(path, requestParams);
    }

    /**
     * Handles approval-trail results from parseData: 1028 shows the trail list and 1029 shows the
     * error text. Messages are dropped once the activity is finishing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List approveTrailResult = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(approveTrailResult, PmreconDetailActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String error = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(PmreconDetailActivity.this, R.string.error, error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;

            }
        }

    };

    /**
     * Writes exactly the extras getIntentData reads back; the list must be Serializable at runtime
     * because of the cast.
     */
    public static void start(Context context, String docId, String typeValue, List<PmreconApproveListModel> approveList, int position, int count) {
        Intent intent = new Intent(context, PmreconDetailActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("typevalue", typeValue);
        intent.putExtra("listmain", (Serializable)approveList);
        intent.putExtra("position", position);
        intent.putExtra("totalmain", count);
        context.startActivity(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            // Missing strings become "", so docId and typeValue are non-null whenever an Intent
            // exists.
            docId = intent.getStringExtra("docid")==null?"":intent.getStringExtra("docid");
            typeValue = intent.getStringExtra("typevalue") != null? intent.getStringExtra("typevalue"):"";
            approveList = (List<PmreconApproveListModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("position", 0);
            totalCount = intent.getIntExtra("totalmain", 0);
        }
    }

    /**
     * Clears the static state so the next detail stores its own idacctrev. Nothing loads when the
     * list is null, position is out of range, or the entry has no docid.
     */
    public void loadNextDocument() {
        PmreconResult.enabled = false;
        PmreconResult.emptyString = "";
        if (approveList == null)
            return;

        if (position < approveList.size()) {
            if (TextUtils.isEmpty(approveList.get(position).getDocid()))
                return;
            docId = approveList.get(position).getDocid();
            requestDetail();
        }
    }

    private void finishWithBroadcast() {
        // Action "PMRECONDETAILACTIVITY" with code 0 is sent before finishing.
        mySendBroadcast("PMRECONDETAILACTIVITY", 0, null);
        finish();
    }
    private void requestDetail() {
        String path = UrlBuilder.getInstance().buildUrlWithToken(this, PmreconResult.detailUrl, "docid", docId);

        approveApi.loadDetail(path);
    }

    /**
     * true builds the buttons for a freshly loaded detail, and tid "0" or an empty type hides the
     * bar. false removes the handled entry and then chooses between paging, finishing, and
     * "approve next".
     */
    private void refreshBottomButtons(boolean detailLoaded) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (detailLoaded) {
            if ("0".equals(tid) || TextUtils.isEmpty(typeValue)) {
                bottomButtonLayout.setVisibility(View.GONE);
            } else {
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

                if (TextUtils.equals("1", showTransfer)) {
                    bottomButtonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            }
        } else {
            if (approveList == null) {
                finishWithBroadcast();
                return;
            }

            if (approveList.size() > position) {
                approveList.remove(position);
                --totalCount;
            }

            // Pages are 12 entries starting at the current size. Example: size 5, total 5,
            // position 4; after removal the size is 4 and the total 4, so the screen finishes.
            if (position >= approveList.size() && approveList.size() < totalCount) {
                int start = approveList.size();
                String path = UrlBuilder.getInstance().buildUrlWithToken(this, PmreconResult.listUrl, "start", "" + start, "limit", "" + 12);
                approveApi.loadApproveList(path, false);

            } else if(position >= approveList.size() && approveList.size() >= totalCount) {
                //no approve and no transfer
                finishWithBroadcast();
            } else if(position < approveList.size()) {
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
        // Only "0" hides the trail button; a null showFlow still shows it.
        if ("0".equals(showFlow)) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parseData.requestTrailData(handler, docId, PmreconDetailActivity.this);
                }
            });
        }
    }
}
