/*
 * Shows one extra-expense labor document for approval: it loads the document header and its
 * employee lines, lets the user tick lines, approves or rejects the ticked ones with a memo, and
 * then moves on to the next document in the list the launcher passed in. initDate reads the intent
 * extras, creates the ApproveListLoader and BottomButtonBar, and requests the detail. Server
 * results arrive as ExtExpResult events on the main thread, and handleDataEvent dispatches them by
 * name to fill the screen, open the approver picker, drop handled lines, or append another page of
 * documents. Trail lookups go through Loan_ParseData and come back to messageHandler. EventBus is
 * registered in findViewById and unregistered in Destroy.
 */
package com.dorrafen.psa.activity.hrextexph.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.hrextexph.adapter.HrextexphDetailAdapter;
import com.dorrafen.psa.activity.hrextexph.event.ExtExpResult;
import com.dorrafen.psa.activity.approve.request.ApproveListLoader;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphDetailItemModel;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphDetailModel;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphlistApproveListModel;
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

public class HrextexphDetailActivity extends BaseActivity{

    protected PullToRefreshLayout refreshLayout;
    protected PullableRecycleView recyclerView;

    private TextView submitterLabel; // 人员
    private TextView submitterValue; // 人员
    private TextView docNoLabel; // 审批号
    private TextView docNoValue; // 审批号
    private TextView requestDateLabel; // 提交日期
    private TextView requestDateValue; // 提交日期
    private TextView affiliatedUnitLabel; // 机构
    private TextView affiliatedUnitValue; // 机构
    private TextView laborTypeLabel; // 工作类型
    private TextView laborTypeValue; // 工作类型
    private TextView dateRangeLabel; // 日期范围
    private TextView dateRangeValue; // 日期范围
    private TextView totalAmountValue; // 总金额
    protected EditText descriptionEdit; // 描述

    protected LinearLayout bottomButtonsLayout; // 按钮容器

    protected String memo; // 备注
    protected String nextApprover; // 下一级审批人

    protected String docId; // 审批号
    
    /**
     * Pending documents handed over by the launching screen. An entry is removed once its document
     * is fully handled, so the same position then names the next document.
     */
    protected List<HrextexphlistApproveListModel> approveList;
    protected int position; // 当前审核单据位置
    /**
     * Total pending count on the server. It is decremented with each removal and compared with
     * approveList.size() to decide whether another page must be fetched.
     */
    protected int total; // 总的审核单据数量

    /**
     * Backs the adapter as the same list instance, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    protected List<HrextexphDetailItemModel> detailItems = new ArrayList<>();
    /**
     * Holds the same objects as detailItems, which is why the success branch of handleDataEvent
     * can remove them from detailItems directly.
     */
    protected List<HrextexphDetailItemModel> selectedItems = new ArrayList<>();

    protected ApproveListLoader requestSender;
    protected HrextexphDetailAdapter adapter;

    /**
     * Rebuilt by hasSelectedItems on each approve or reject click. submitAction only reads it,
     * including the later resubmit from onActivityResult.
     */
    protected JSONArray selectedUuids;
    
    protected BottomButtonBar bottomButtonBar;

    protected String flowId; // 流程ID，为0或为空时隐藏按钮
    /**
     * "0" hides the trail button in the navigation bar; any other value, null included, shows it.
     */
    protected String showFlow; // 是否显示流程

    /**
     * Read from the "config" preferences, with an empty string as the default.
     */
    protected String dateFormat;

    protected String totalAmountPrefix;

    protected String noSelectMessage;
    protected String selectMessage;

    /**
     * Posts its results to messageHandler: what 1028 carries the trail list and what 1029 carries
     * an error text.
     */
    protected Loan_ParseData trailParser = new Loan_ParseData();

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops late results so that no dialog is shown for a window that is closing.
            if (isFinishing()) return;

            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(list, HrextexphDetailActivity.this);
                    }
                    break;
                // A non-String obj fails the cast and is swallowed, leaving the screen with only
                // the progress dialog dismissed.
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String obj = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(HrextexphDetailActivity.this, R.string.error, obj, R.string.ok, null, false);
                        }
                    } catch (Exception ex) {

                    }
                    break;
            }
        }
    };

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {

    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Results of every request made by this screen reach it through onDataSynEvent.
        EventBus.getDefault().register(this);

        submitterLabel = findViewById(R.id.tv_empnameres);
        submitterValue = findViewById(R.id.tv_empname);
        docNoLabel = findViewById(R.id.tv_docnores);
        docNoValue = findViewById(R.id.tv_docno);
        requestDateLabel = findViewById(R.id.tv_docdateres);
        requestDateValue = findViewById(R.id.tv_docdate);
        affiliatedUnitLabel = findViewById(R.id.tv_entitydescres);
        affiliatedUnitValue = findViewById(R.id.tv_entitydesc);
        laborTypeLabel = findViewById(R.id.tv_defextcatedescres);
        laborTypeValue = findViewById(R.id.tv_defextcatedesc);
        dateRangeLabel = findViewById(R.id.tv_dateres);
        dateRangeValue = findViewById(R.id.tv_date);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        bottomButtonsLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        totalAmountValue = (TextView) findViewById(R.id.tv_totalamount);

        descriptionEdit = (EditText) findViewById(R.id.et_desc);
        // The description comes from the server and can only be viewed.
        descriptionEdit.setEnabled(false);

        initRecyclerView();

        // Besides the labels, this fills totalAmountPrefix and the two toast messages used later
        // by bindDetail and the trail button.
        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run first: it sets docId, and loadDetail also needs the requestSender created by
        // initPresenterAndButtons.
        getIntentData();

        initPresenterAndButtons();

        loadDetail(); // Load detail info
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Hrext_Exph_Plural);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the launching intent carries the MqttMsg flag, mqttBackBtn handles back;
                // otherwise goBack sends the refresh broadcast and finishes.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(HrextexphDetailActivity.this);
                } else {
                    goBack();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hrextexph_detail_layout;
    }

    private void loadDetail() {
        // Builds the detail URL for the current docId. openNextDocument reuses this method after
        // switching docId.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, ExtExpResult.DETAIL_URL,
                "docid", docId);
        requestSender.loadApproveDetail(url);
    }

    private void initPresenterAndButtons() {
        requestSender = new ApproveListLoader(this);

        SharedPreferences sharedPrefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = sharedPrefs.getString("dateformat", "");

        bottomButtonBar = new BottomButtonBar(this, bottomButtonsLayout);
        // buttonListener is an instance field initialiser, so it is already set by the time this
        // runs.
        bottomButtonBar.setButtonClickListener(buttonListener);
    }

    /**
     * isApproval is true right after a detail is bound and false once every line of the document
     * has been handled. Example with the false path: a list of 5, position 4 and total 20 becomes
     * size 4 and total 19, and since 4 >= 4 and 4 < 19, the next page is fetched from start 4.
     * With total 5 instead, both values drop to 4 and the screen closes. With position 1, one
     * entry is removed and the next button appears.
     */
    private void refreshBottomButtons(final boolean isApproval) {
        // Old buttons are cleared on every call so buttons never pile up across documents.
        bottomButtonsLayout.removeAllViews();

        bottomButtonsLayout.setVisibility(View.VISIBLE);
        if (isApproval) {
            // A flowId of "0" or empty hides the whole button bar instead of showing approve and
            // reject.
            if (!TextUtils.equals("0", flowId)
                    && !TextUtils.isEmpty(flowId)) {
                bottomButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
            } else {
                bottomButtonsLayout.setVisibility(View.GONE);
            }
        } else {
            // 审批下一单据处理
            // 检查当前位置是否已经最后一个的下一位，是则加载更多
            // 再检查当前位置是否大于单据列表的最大下标，是则离开此界面
            // 否则显示下一单据
            if (approveList == null) {
                goBack();
                return;
            }

            int listSize = approveList.size();
            // Removes only when position is a valid index, so a repeated call cannot take out an
            // unrelated entry.
            if (listSize > position) {
                // 删除
                approveList.remove(position);
                total--;
            }

            if (position >= approveList.size()
                    && approveList.size() < total) {
                // Starting at the current size continues right after the loaded entries, with a
                // page size of 12.
                int start = approveList.size();
                String limit = "12";
                String url = UrlBuilder.getInstance().buildUrlWithToken(this, ExtExpResult.LIST_URL,
                        "start", start + "", "limit", limit);

                requestSender.loadApproveList(url, false); // 加载更多
            } else if (position >= approveList.size()
                    && approveList.size() >= total) {
                goBack();
            } else if (position < approveList.size()){
                bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }

        if (TextUtils.equals("0", showFlow)) {
            navBarLayout.setDoneTextView(0, null);
        } else {
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A trail is requested only when exactly one line is ticked; none or several
                    // shows a toast instead.
                    if (selectedItems == null || selectedItems.size() == 0) {
                        // 提示请选择审核记录
                        ToastUtil.toastShortMessage(noSelectMessage);
                    } else if (selectedItems.size() == 1) {
                        trailParser.requestTrailData(messageHandler, selectedItems.get(0).getUuid(), HrextexphDetailActivity.this);
                    } else {
                        // 提示请选择一条审核记录
                        ToastUtil.toastShortMessage(selectMessage);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 6 matches the startActivityForResult call in handleDataEvent.
        switch (requestCode) {
            case 6:
                // A picker closed without a result returns no data, and nothing is submitted.
                if (data == null) return;
                Bundle extras = data.getExtras();
                ApproverInfo info = extras.getParcelable("approverInfo");
                if (info != null) {
                    // A null approver becomes an empty string. A null info leaves the empty
                    // nextApprover set by the button click in place.
                    nextApprover = info.getApprover() == null ? "" : info.getApprover();
                }

                // Resubmits the approval with the memo and selectedUuids kept from the original
                // click, now adding nextapp.
                submitAction(5);

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ExtExpResult event) {
        if (event == null) return;

        handleDataEvent(event);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing docid is stored as an empty string.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            // May be null when the launcher gave no list; refreshBottomButtons and
            // openNextDocument both check for that.
            approveList = (List<HrextexphlistApproveListModel>) intent.getSerializableExtra("listmain");
            position = intent.getIntExtra("positionmain", 0);
            total = intent.getIntExtra("totalmain", 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the home icon in the navigation bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                goBack();
            }
        }
        return false;
    }

    private void initRecyclerView() {
        // 禁用上拉加载和下拉刷新
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);

        adapter = new HrextexphDetailAdapter(this, detailItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);

        // An "item" event opens the read-only line screen, and "select" toggles the tick. Other
        // event strings are ignored.
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int position, String event) {
                HrextexphDetailItemModel item = (HrextexphDetailItemModel) o;
                if (TextUtils.equals("item", event)) {
                    HrextexphExtcateActivity.start(HrextexphDetailActivity.this, item);
                } else if (TextUtils.equals("select", event)) {
                    // The flag is flipped first, and its new value decides whether the item joins
                    // or leaves selectedItems.
                    item.setSelected(!item.isSelected());
                    adapter.notifyDataSetChanged();
                    if (item.isSelected()) {
                        selectedItems.add(item);
                    } else {
                        selectedItems.remove(item);
                    }
                }
            }

            @Override
            public void onItemLongClick(Object o, int position, String event) {

            }
        });
    }

    /**
     * Returns false on an empty selection, leaving selectedUuids as an empty array. Otherwise it
     * collects the uuid of each ticked line.
     */
    private boolean hasSelectedItems() {
        selectedUuids = new JSONArray();
        // check selected items
        if (selectedItems == null || selectedItems.size() == 0) {
            return false;
        } else {
            for (HrextexphDetailItemModel modelResultItems : selectedItems) {
                selectedUuids.put(modelResultItems.getUuid());
            }
        }

        return true;
    }

    /**
     * Sends docid, the uuid JSON array as text, and the memo. Code 5 posts to the approve URL and
     * adds nextapp, code 6 posts to the reject URL, and any other code leaves the URL empty.
     */
    private void submitAction(int actionCode) {
        RequestParams params = new RequestParams();
        params.add("docid", docId);
        params.add("uuids", selectedUuids.toString());
        params.add("memo", memo);

        String url = "";
        switch(actionCode) {
            case 5:
                url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                        ExtExpResult.APP_URL);
                params.add("nextapp", nextApprover);
                break;
            case 6:
                url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this,
                        ExtExpResult.REJ_URL);
                break;
        }

        // handleDataEvent reacts to the outcome. A DETAIL_CODE2_TYPE event with approvers opens
        // the picker, and a DETAIL_CODE0_TYPE event drops the handled lines.
        requestSender.loadApprovers(url, params);
    }

    /**
     * Tag ids 5, 6 and 7 are the same codes that refreshBottomButtons gives to addButton.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            // Both values are reset on every click, so values from an earlier submission never
            // carry over.
            memo = "";
            nextApprover = "";

            switch (tag.getId()) {

                // 批准
                case 5:
                    // check selected items
                    if (hasSelectedItems()) {
                        // The confirm handler reads the typed comment, storing null as an empty
                        // string, submits it, and then closes the dialog.
                        DialogHelper.getInstance().showCommentDialog(HrextexphDetailActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                submitAction(5);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(HrextexphDetailActivity.this, ResourceCache.getInstance(HrextexphDetailActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // 驳回
                case 6:

                    if (hasSelectedItems()) {
                        DialogHelper.getInstance().showCommentDialog(HrextexphDetailActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                                submitAction(6);
                                DialogHelper.getInstance().dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(HrextexphDetailActivity.this, ResourceCache.getInstance(HrextexphDetailActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }

                    break;

                // 打开下一单据
                case 7:
                    openNextDocument();
                    break;
            }
        }
    };

    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        submitterLabel.setText(resourceCache.getLocalizedString(R.string.APP_Submitter));
        docNoLabel.setText(resourceCache.getLocalizedString(R.string.apply_docid));
        affiliatedUnitLabel.setText(resourceCache.getLocalizedString(R.string.APP_AffiliatedUnit));
        laborTypeLabel.setText(resourceCache.getLocalizedString(R.string.APP_LaborType));
        dateRangeLabel.setText(resourceCache.getLocalizedString(R.string.APP_StartEndDate));
        requestDateLabel.setText(resourceCache.getLocalizedString(R.string.requestDate));

        descriptionEdit.setHint(resourceCache.getLocalizedString(R.string.description));

        // The trailing space separates the label from the amount that bindDetail appends.
        totalAmountPrefix = resourceCache.getLocalizedString(R.string.APP_TotalAmount) + " ";

        noSelectMessage = resourceCache.getLocalizedString(R.string.APP_NoChooseAppRecord);
        selectMessage = resourceCache.getLocalizedString(R.string.APP_ChooseAppRecords);
    }

    private void handleDataEvent(ExtExpResult event) {
        // The event name selects the branch. Names that match none of the four constants are
        // ignored.
        String type = event.getName();

        if (TextUtils.equals(type, ExtExpResult.DETAIL_SUCCESS_TYPE)) {
            List<HrextexphDetailModel> models = (List<HrextexphDetailModel>) event.getValue();
            bindDetail(models);
        } else if (TextUtils.equals(type, ExtExpResult.DETAIL_CODE2_TYPE)) {
            List<ApproverInfo> models = (List<ApproverInfo>) event.getValue();
            // A null or empty approver list opens nothing, so the approval is not resubmitted.
            if (models != null && models.size() > 0) {
                Intent intent = new Intent(this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) models);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);
            }

        } else if (TextUtils.equals(type, ExtExpResult.DETAIL_CODE0_TYPE)) {
            // The handled lines are the ticked ones, and they are dropped from the displayed list.
            for (HrextexphDetailItemModel model : selectedItems) {
                detailItems.remove(model);
            }

            // When no lines remain, the document is finished and refreshBottomButtons(false) moves
            // on. Otherwise the same broadcast as goBack is sent, the selection is cleared, and
            // the list is redrawn.
            if (detailItems == null || detailItems.size() == 0) {
                refreshBottomButtons(false);
            } else {
                mySendBroadcast("HREXTEXPHDETAILACTIVITY", 0, null);

                selectedItems.clear();

                adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(type, ExtExpResult.DETAIL_APPROVE_LIST_TYPE)) {
            // The next page asked for in refreshBottomButtons is appended; the same position now
            // points at the next document, so only the next button is offered.
            List<HrextexphlistApproveListModel> models = (List<HrextexphlistApproveListModel>) event.getValue();
            if (models == null || models.size() == 0) {
                return;
            }
            approveList.addAll(models);
            // Stops if the page still does not reach position, or if that entry has no docid.
            if (position >= approveList.size() || TextUtils.isEmpty(approveList.get(position).getDocid())) {
                return;
            }
            // Replaces any buttons with the single next button, which opens
            // approveList.get(position).
            bottomButtonsLayout.removeAllViews();
            bottomButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    private void bindDetail(List<HrextexphDetailModel> models) {
        // Only the first model is used. A null or empty list leaves the screen unchanged.
        if (models != null && models.size() != 0) {
            HrextexphDetailModel model = models.get(0);

            // These two values control the approve and reject buttons and the trail button in
            // refreshBottomButtons.
            flowId = model.getTid();
            showFlow = model.getShowflow();

            submitterValue.setText(model.getEmpname());
            docNoValue.setText(model.getDocno());
            // If formatting fails, the previous text stays in place.
            try {
                requestDateValue.setText(DateUtil.formatDate(this, model.getDocdate(), dateFormat));
            } catch (Exception e) {

            }
            affiliatedUnitValue.setText(model.getEntitydesc());
            laborTypeValue.setText(model.getDefextcatedesc());
            try {
                // Displays as start ~ end. If either date fails to format, the whole range is left
                // unchanged.
                dateRangeValue.setText(DateUtil.formatDate(this, model.getStartdate(), dateFormat) + " ~ "
                                        + DateUtil.formatDate(this, model.getEnddate(), dateFormat));
            } catch (Exception e) {

            }

            descriptionEdit.setText(model.getDesc());
            totalAmountValue.setText(totalAmountPrefix + model.getTotalamount());

            // Clearing and refilling keeps the adapter's list instance while replacing the content
            // from an earlier document.
            detailItems.clear();
            detailItems.addAll(model.getEmplist());
            adapter.notifyDataSetChanged();

            // Every line starts in the selection, so approving without ticking anything acts on
            // all of them.
            selectedItems.clear();
            selectedItems.addAll(model.getEmplist());

            refreshBottomButtons(true);
        }
    }

    private void goBack() {
        // Sends the HREXTEXPHDETAILACTIVITY broadcast with code 0 before closing, the same signal
        // sent after a partial approval.
        mySendBroadcast("HREXTEXPHDETAILACTIVITY", 0, null);

        finish();
    }

    /**
     * The list is cast to Serializable, so it must be a serializable type such as ArrayList, or
     * the cast throws.
     */
    public static void start(Context context, String docid, List<HrextexphlistApproveListModel> approveList,
                             int positionInopinions, int totalOpinions) {
        Intent intent = new Intent(context, HrextexphDetailActivity.class);
        intent.putExtra("docid", docid);
        intent.putExtra("listmain", (Serializable) approveList);
        intent.putExtra("positionmain", positionInopinions);
        intent.putExtra("totalmain", totalOpinions);
        context.startActivity(intent);
    }

    /**
     * position is not advanced, because the handled entry was removed and the same index now holds
     * the next document. A null list, an out-of-range position or an empty docid does nothing.
     */
    public void openNextDocument() {
        if (approveList == null) {
            return;
        }
        if (position < approveList.size()) {
            if (TextUtils.isEmpty(approveList.get(position).getDocid()))
                return;
            docId = approveList.get(position).getDocid();
            loadDetail();
        }
    }
}
