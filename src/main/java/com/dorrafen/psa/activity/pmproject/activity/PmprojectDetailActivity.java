/*
 * Shows one document's header fields and a selectable list of its detail lines, and lets the user
 * approve, reject, transfer or move on to the next document in a list passed in by the caller.
 * initDate reads the intent extras, builds the loader and button bar, and requests the document.
 * Replies arrive as PmprojectResult events on the EventBus, registered in findViewById and
 * unregistered in Destroy, and handleDataEvent sends each to binding, approver choice, line
 * removal or paging. After approve or reject, approveList, position and total decide whether to
 * show a Next button, fetch another page of documents, or finish.
 */
package com.dorrafen.psa.activity.pmproject.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.pmproject.approve.adapter.PmprojectDetailAdapter;
import com.dorrafen.psa.activity.pmproject.approve.loader.ApproveListLoader;
import com.dorrafen.psa.activity.pmproject.result.PmprojectResult;
import com.dorrafen.psa.activity.pmproject.model.PmprojectApproveListModel;
import com.dorrafen.psa.activity.pmproject.model.PmprojectDetailItemModel;
import com.dorrafen.psa.activity.pmproject.model.PmprojectDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class PmprojectDetailActivity extends BaseActivity implements View.OnClickListener {
    protected TextView empNameView;
    protected TextView docDateView;
    protected TextView managerView;
    protected TextView customerView;
    protected TextView projectView;
    protected LinearLayout headerLayout;
    protected PullToRefreshLayout refreshLayout;
    protected PullableRecycleView recyclerView;
    protected LinearLayout buttonLayout;
    protected TextView submitterLabel;
    protected TextView requestDateLabel;
    protected TextView managerLabel;
    protected TextView customerLabel;
    protected TextView projectLabel;
    /**
     * Backing list shared with itemAdapter, which gets this same instance at construction, so it
     * is cleared and refilled in place and never replaced, followed by notifyDataSetChanged.
     */
    protected List<PmprojectDetailItemModel> items = new ArrayList();
    /**
     * Lines currently ticked; kept in step with each item's selected flag by the "select" click
     * and by bindDetail, and read to build reqIds and to pick the line for the trail dialog.
     */
    protected List<PmprojectDetailItemModel> selectedItems = new ArrayList();
    protected PmprojectDetailAdapter itemAdapter;
    protected ApproveListLoader dataLoader;
    protected String docId;
    protected String tid;
    protected String dateFormat;
    protected BottomButtonBar buttonBar;
    protected Loan_ParseData trailParser = new Loan_ParseData();
    protected String memo;
    protected String nextApprover;
    /**
     * Rebuilt by hasSelectedItems on each approve or reject click and read later by
     * submitApproval, including the resubmit from onActivityResult.
     */
    protected JSONArray reqIds;
    protected String noSelectionMessage;
    protected String selectionMessage;
    protected List<PmprojectApproveListModel> approveList;
    protected PmprojectDetailModel detailModel;
    /**
     * Index into approveList of the document on screen; it is not advanced on success because the
     * finished document is removed from the list and the next one slides into this index.
     */
    protected int position;
    /**
     * Count of documents still pending on the server, lowered by one each time a finished document
     * is dropped, and compared with approveList's size to decide whether another page must be
     * fetched.
     */
    protected int total;
    protected String showFlow;
    protected String showTransfer;
    /**
     * Receives the replies of trailParser.requestTrailData, which is given this handler by the
     * trail button in updateBottomButtons.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops dialogs from being shown on a window that is closing.
            if (PmprojectDetailActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Carries the list shown in the trail dialog; the loading dialog is dismissed
                // first whether or not a list came back.
                case 1028:
                    dismissDialog();
                    Object data = msg.obj;
                    if (data != null) {
                        List hisList = (List) data;
                        DialogHelper.getInstance().showApproveTrail(hisList, PmprojectDetailActivity.this);
                    }
                    break;
                // Carries an error text that is shown in a list dialog with a single OK button.
                case 1029:
                    dismissDialog();
                    try {
                        if(msg.obj != null) {
                            String errDesc = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(PmprojectDetailActivity.this, R.string.error, errDesc, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registration happens here rather than in initDate, so events are delivered from the time
        // the views exist until Destroy unregisters.
        EventBus.getDefault().register(this);
        this.submitterLabel = (TextView)this.findViewById(R.id.tv_empnameres);
        this.empNameView = (TextView)this.findViewById(R.id.tv_empname);
        this.requestDateLabel = (TextView)this.findViewById(R.id.tv_docdateres);
        this.docDateView = (TextView)this.findViewById(R.id.tv_docdate);
        this.managerLabel = (TextView)this.findViewById(R.id.tv_managerres);
        this.managerView = (TextView)this.findViewById(R.id.tv_manager);
        this.customerLabel = (TextView)this.findViewById(R.id.tv_customerres);
        this.customerView = (TextView)this.findViewById(R.id.tv_customer);
        this.projectLabel = (TextView)this.findViewById(R.id.tv_projectres);
        this.projectView = (TextView)this.findViewById(R.id.tv_project);
        this.refreshLayout = (PullToRefreshLayout)this.findViewById(R.id.refreshView);
        this.recyclerView = (PullableRecycleView)this.findViewById(R.id.recyclerView);
        this.buttonLayout = (LinearLayout)this.findViewById(R.id.ll_bottombutton);
        this.headerLayout = (LinearLayout)this.findViewById(R.id.ll_header);
        this.headerLayout.setOnClickListener(this);
        // initList needs refreshLayout and recyclerView found above, and bindLabels needs the
        // label views.
        this.initList();
        this.bindLabels();
    }

    private void initList() {
        // Pull-to-refresh is turned off both ways because the whole document comes from a single
        // detail request.
        this.refreshLayout.setIscanPullDown(false);
        this.refreshLayout.setIscanPullUp(false);
        this.itemAdapter = new PmprojectDetailAdapter(this, this.items);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setAdapter(this.itemAdapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setBackgroundResource(R.color.white);
        this.itemAdapter.setListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int postion, String clickPostion) {
                PmprojectDetailItemModel item = (PmprojectDetailItemModel)data;
                if (TextUtils.equals("item", clickPostion)) {
                    PmprojectDetailItemActivity.start(PmprojectDetailActivity.this, item);
                } else if (TextUtils.equals("select", clickPostion)) {
                    // The flag is flipped first so the adapter redraws the new state, and
                    // selectedItems then follows the flag, so the two cannot drift apart.
                    item.setSelected(!item.isSelected());
                    PmprojectDetailActivity.this.itemAdapter.notifyDataSetChanged();
                    if (item.isSelected()) {
                        PmprojectDetailActivity.this.selectedItems.add(item);
                    } else {
                        PmprojectDetailActivity.this.selectedItems.remove(item);
                    }
                }

            }

            @Override
            public void onItemLongClick(Object data, int postion, String clickPostion) {
            }
        });
    }

    /**
     * Side effect: reqIds is replaced on every call, so an empty selection leaves it an empty
     * array. For two ticked lines with reqids a and b, it becomes [a, b] and the method returns
     * true.
     */
    private boolean hasSelectedItems() {
        this.reqIds = new JSONArray();
        if (this.selectedItems != null && this.selectedItems.size() != 0) {
            for (PmprojectDetailItemModel item : this.selectedItems) {
                this.reqIds.put(item.getReqid());
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The order matters: docId must be read before requestDocument builds the URL, and the
        // button bar wraps buttonLayout, which findViewById must already have found.
        this.getIntentData();
        this.initDataHelpers();
        this.requestDocument();
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing docid becomes "" rather than null; approveList stays null if the caller
            // gave no list, and position and total default to 0.
            this.docId = intent.getStringExtra("docid") == null?"":intent.getStringExtra("docid");
            this.approveList = (List<PmprojectApproveListModel>)intent.getSerializableExtra("listmain");
            this.position = intent.getIntExtra("positionmain", 0);
            this.total = intent.getIntExtra("totalmain", 0);
        }

    }

    private void initDataHelpers() {
        this.dataLoader = new ApproveListLoader(this);
        // dateFormat defaults to "" when the preference is absent and is passed as-is to
        // DateUtil.formatDate in bindDetail.
        SharedPreferences prefs = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = prefs.getString("dateformat", "");
        this.buttonBar = new BottomButtonBar(this, this.buttonLayout);
        this.buttonBar.setButtonClickListener(this.buttonListener);
    }

    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        this.submitterLabel.setText(cache.getLocalizedString(R.string.APP_Submitter));
        this.requestDateLabel.setText(cache.getLocalizedString(R.string.requestDate));
        this.managerLabel.setText(cache.getLocalizedString(R.string.proj_manager));
        this.customerLabel.setText(cache.getLocalizedString(R.string.customer));
        this.projectLabel.setText(cache.getLocalizedString(R.string.Project));
        this.noSelectionMessage = cache.getLocalizedString(R.string.APP_NoChooseAppRecord);
        this.selectionMessage = cache.getLocalizedString(R.string.APP_ChooseAppRecords);
    }

    /**
     * The cast to Serializable throws at run time if the given list type does not implement
     * Serializable; getIntentData reads the list back under the same key.
     */
    public static void start(Context context, String docId, List<PmprojectApproveListModel> approveList, int position, int total) {
        Intent intent = new Intent(context, PmprojectDetailActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("listmain", (Serializable)approveList);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 is the one used when SelectApproverActivity is opened from the
        // DETAIL_CODE2 branch of handleDataEvent.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            ApproverInfo apprInfo = (ApproverInfo)data.getExtras().getParcelable("approverInfo");


            if (apprInfo != null) {
                // If no approver came back, nextApprover keeps the "" set when the button was
                // clicked.
                this.nextApprover = apprInfo.getApprover() == null?"":apprInfo.getApprover();
            }
            // Resends the approve with the reqIds and memo kept from the original approve click,
            // now with nextApprover filled in.
            this.submitApproval(5);
        }

    }

    @Override
    protected void initTitle(NavBarLayout title) {
        this.navBarLayout = title;
        title.setTitle(R.string.APP_ProjectEmployment_Singular);
        title.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screen opened with the MqttMsg extra leaves through mqttBackBtn; otherwise it
                // broadcasts and finishes. onKeyDown and oonReceive make the same choice.
                if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                    mqttBackBtn(PmprojectDetailActivity.this);
                }else {
                    PmprojectDetailActivity.this.finishWithBroadcast();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pmproject_detail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true so the ACTION_TRANSFER_DONE action added in setBroadcaseFilter reaches
        // oonReceive; the item screen returns false.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_header) {
            PmprojectHeaderActivity.start(this, this.detailModel);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onDataSynEvent(PmprojectResult dataEvent) {
        if(dataEvent == null) {
            return;
        }

        this.handleDataEvent(dataEvent);
    }

    /**
     * Dispatches on the event's type string; an unknown type is ignored.
     */
    private void handleDataEvent(PmprojectResult dataEvent) {
        String eventType = dataEvent.getType();
        if (TextUtils.equals(eventType, PmprojectResult.DETAIL_SUCCESS)) {
            List<PmprojectDetailModel> data = (List<PmprojectDetailModel>) dataEvent.getData();
            // Replaces the header, the lines and the buttons for the newly loaded document.
            this.bindDetail(data);
        }  else if (TextUtils.equals(eventType, PmprojectResult.DETAIL_CODE2)) {
            List<ApproverInfo> data = (List<ApproverInfo>) dataEvent.getData();
            // An empty or null approver list opens nothing, and the approval stays unsent.
            if(data != null && data.size() > 0) {
                Intent intent = new Intent(this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) data);
                intent.putExtras(bundle);

                this.startActivityForResult(intent, 6);
            }
        } else if (TextUtils.equals(eventType, PmprojectResult.DETAIL_CODE0)) {
            // Success: the lines just sent are dropped from the shown list. When none are left,
            // the document is finished and updateBottomButtons(false) moves on; otherwise the
            // remaining lines stay with no tick and a broadcast is sent.
            for (PmprojectDetailItemModel model : selectedItems) {
                items.remove(model);
            }
            if (items == null || items.size() == 0) {
                itemAdapter.notifyDataSetChanged();
                updateBottomButtons(false);
            } else {
                mySendBroadcast("PMPROJECTDETAILACTIVITY", 0, null);
                selectedItems.clear();
                itemAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(eventType, PmprojectResult.DETAIL_APPROVE_LIST_TAG)) {
            // A page fetched by updateBottomButtons after position ran past the end of
            // approveList; it is appended, and only a valid entry with a docid at position brings
            // back the Next button.
            List<PmprojectApproveListModel> data = (List<PmprojectApproveListModel>) dataEvent.getData();
            if(data == null || data.size() == 0) {
                return;
            }

            // Example: position 3, total 9 and three documents held. A returned page of six makes
            // the size 9, so position 3 is valid and Next is shown.
            this.approveList.addAll(data);
            if (position >= approveList.size()) {
                return;
            }

            if (TextUtils.isEmpty(approveList.get(position).getDocid())) {
                return;
            }

            buttonLayout.removeAllViews();
            buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false still lets the default back handling run after
        // finishWithBroadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                mqttBackBtn(this);
            }else {
                finishWithBroadcast();
            }

        }

        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            // After a transfer, the current document is treated as finished in the same way as
            // after an approve or reject.
            isRequestNetWork = true;
            if(getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
                mqttBackBtn(this);
            }else {
                updateBottomButtons(false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    /**
     * Sends the PMPROJECTDETAILACTIVITY broadcast with code 0 before closing.
     */
    private void finishWithBroadcast() {
        this.mySendBroadcast("PMPROJECTDETAILACTIVITY", 0, null);
        this.finish();
    }

    /**
     * isInit true builds the buttons for a freshly loaded document; false means the current
     * document is done and the screen must advance.
     */
    private void updateBottomButtons(boolean isInit) {
        this.buttonLayout.removeAllViews();
        this.buttonLayout.setVisibility(View.VISIBLE);
        if (isInit) {
            // A tid of "0" hides the whole bar. Otherwise the bar shows Approve (5) and Reject
            // (6), plus Transfer (8) when allowed; the numbers are the ids buttonListener switches
            // on.
            if (!"0".equals(this.tid)) {
                this.buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                this.buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                // 只有showtransfer == 1 显示 转给 按钮
                if (TextUtils.equals("1", showTransfer)) {
                    this.buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }

            } else {
                this.buttonLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a list to walk, nothing follows the current document, so the screen closes.
            if (this.approveList == null) {
                this.finishWithBroadcast();

                return;
            }

            // Drops the finished document so the next one takes its index. Example: size 5,
            // position 2, total 20 becomes size 4, total 19, and the third branch below shows Next
            // for the document now at index 2.
            if (this.approveList.size() > this.position) {
                this.approveList.remove(this.position);
                --this.total;
            }

            // The list ran out but the server still has more, so the next page starts at the
            // current size with a limit of 12. Example: size 3, position 3, total 9 requests
            // start=3.
            if (this.position >= this.approveList.size() && this.approveList.size() < this.total) {
                int start = this.approveList.size();
                String url = UrlBuilder.getInstance().buildUrlWithToken(this, PmprojectResult.LIST_URL, "start", "" + start, "limit", "12");
                this.dataLoader.loadApproveList(url, false);
            } else if (this.position >= this.approveList.size() && this.approveList.size() >= this.total) {
                this.finishWithBroadcast();
            } else if (this.position < this.approveList.size()) {
                this.buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }

        // A showFlow of "0" hides the trail button; any other value, including null, shows it.
        if ("0".equals(this.showFlow)) {
            this.navBarLayout.setDoneTextView(0, (View.OnClickListener)null);
        } else {
            this.navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trail needs exactly one ticked line. None shows noSelectionMessage, and
                    // more than one shows selectionMessage.
                    if (PmprojectDetailActivity.this.selectedItems != null && PmprojectDetailActivity.this.selectedItems.size() != 0) {
                        if (PmprojectDetailActivity.this.selectedItems.size() == 1) {
                            PmprojectDetailActivity.this.trailParser.requestTrailData(PmprojectDetailActivity.this.messageHandler, PmprojectDetailActivity.this.selectedItems.get(0).getReqid(), PmprojectDetailActivity.this);
                        } else {
                            ToastUtil.toastShortMessage(PmprojectDetailActivity.this.selectionMessage);
                        }

                    } else {
                        ToastUtil.toastShortMessage(PmprojectDetailActivity.this.noSelectionMessage);
                    }
                }
            });
        }

    }

    private void bindDetail(List<PmprojectDetailModel> data) {
        // Only the first model is used. An empty or null list changes nothing and builds no
        // buttons.
        if (data != null && data.size() != 0) {
            PmprojectDetailModel model = data.get(0);
            this.detailModel = data.get(0);
            this.tid = model.getTid();
            this.showFlow = model.getShowflow();
            this.showTransfer = model.getShowtransfer();
            this.empNameView.setText(model.getEmpname());
            this.docDateView.setText(DateUtil.formatDate(this, model.getDocdate(), this.dateFormat));
            this.managerView.setText(model.getManager());
            this.customerView.setText(model.getCustomer());
            this.projectView.setText(model.getProject());
            // Every line starts ticked, so approve or reject with no changes sends all reqids.
            // selectedItems takes the same model objects as items, which lets the "select" click
            // and the DETAIL_CODE0 removal match them.
            this.items.clear();
            this.items.addAll(model.getDetailedlist());
            for (PmprojectDetailItemModel item : this.items) {
                item.setSelected(true);
            }
            this.itemAdapter.notifyDataSetChanged();
            this.selectedItems.clear();
            this.selectedItems.addAll(model.getDetailedlist());
            this.updateBottomButtons(true);
        }

    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            ActionTag actionTag = (ActionTag)view.getTag();
            // Both are reset on every button click, so an earlier approver choice or comment is
            // never carried into a new action.
            PmprojectDetailActivity.this.memo = "";
            PmprojectDetailActivity.this.nextApprover = "";
            switch(actionTag.getId()) {
                case 5://同意
                    // The comment dialog opens only if at least one line is ticked; the dialog's
                    // text becomes memo, with null taken as "".
                    if(PmprojectDetailActivity.this.hasSelectedItems()) {
                        DialogHelper.getInstance().showCommentDialog(PmprojectDetailActivity.this, (String)null, (String)null, (String)null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PmprojectDetailActivity.this.memo = DialogHelper.getInstance().getInputText() == null?"":DialogHelper.getInstance().getInputText();
                                PmprojectDetailActivity.this.submitApproval(5);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(PmprojectDetailActivity.this, ResourceCache.getInstance(PmprojectDetailActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6://拒绝
                    if(PmprojectDetailActivity.this.hasSelectedItems()) {
                        DialogHelper.getInstance().showCommentDialog(PmprojectDetailActivity.this, (String)null, (String)null, (String)null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PmprojectDetailActivity.this.memo = DialogHelper.getInstance().getInputText() == null?"":DialogHelper.getInstance().getInputText();
                                PmprojectDetailActivity.this.submitApproval(6);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(PmprojectDetailActivity.this, ResourceCache.getInstance(PmprojectDetailActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7://approve_next
                    // Loads the document that now sits at position, since the finished one was
                    // removed from approveList.
                    PmprojectDetailActivity.this.loadCurrentDocument();
                    break;
                case 8://转给
                    // Starts a transfer for this document's tid; completion is expected back as
                    // ACTION_TRANSFER_DONE in oonReceive.
                    TransferChooseNameActivity.start(PmprojectDetailActivity.this, PmprojectDetailActivity.this.tid, "");
                    break;
            }

        }
    };

    /**
     * Action 5 posts to the approve URL with nextapp; 6 posts to the reject URL without it. Any
     * other id leaves url as "".
     */
    private void submitApproval(int actionId) {
        String url = "";
        RequestParams params = new RequestParams();
        params.add("docid", this.docId);
        params.add("reqids", this.reqIds.toString());
        params.add("memo", this.memo);
        if (actionId == 5) {
            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, PmprojectResult.APPROVE_URL);
            params.add("nextapp", this.nextApprover);
        } else if (actionId == 6) {
            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, PmprojectResult.REJECT_URL);
        }
        this.dataLoader.loadApprovers(url, params);
    }

    public void loadCurrentDocument() {
        // No list, position out of range or an empty docid all leave the current screen as it is.
        if (this.approveList == null) {
            return;
        }
        if (this.position < this.approveList.size()) {
            if (TextUtils.isEmpty(this.approveList.get(position).getDocid())) {
                return;
            }
            this.docId = this.approveList.get(this.position).getDocid();
            this.requestDocument();
        }
    }

    private void requestDocument() {
        // docid is the only query parameter; the reply is handled by the DETAIL_SUCCESS branch of
        // handleDataEvent.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, PmprojectResult.DETAIL_URL, "docid", this.docId);
        this.dataLoader.loadProjectDetail(url);
    }

}
