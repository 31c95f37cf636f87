/*
 * Shows and edits one material requisition: header fields, a list of material lines and
 * attachments, with a bottom button bar whose buttons depend on the document status and on taskId.
 * State lives in MtuseDetailViewModel, whose fields this activity reads and writes directly.
 * initDate hands the launching intent to viewModel.init, then initDetailView either prepares a
 * blank editable form or asks the view model to load the document, which returns as an EventBus
 * TaggedValue applied by fillDetail. Picker screens answer through onActivityResult and line
 * changes arrive as broadcasts in oonReceive, while save, submit, approve and similar actions
 * report back through onFailure2. viewModel.isDirty decides whether inputs, line editing and the
 * delete menu are available.
 */
package com.dorrafen.psa.activity.mtuse.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.crm.kaipiao.KaiPiaoDataParser;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.activity.mtuse.adapter.MtuseDetailAdapter;
import com.dorrafen.psa.activity.holder.TaggedValue;
import com.dorrafen.psa.activity.mtuse.list.MtuseDetailViewModel;
import com.dorrafen.psa.activity.mtuse.model.LocationModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 材料领用明细页
public class MtuseDetailActivity extends BaseActivity implements ResponseCallback, CalendarDialog.SelectionListener, View.OnClickListener {
    /**
     * Shared with the view model's requests: project, task and location codes, reqId, the material
     * lines, the approval queue with its position and totalCount, and the isDirty and isSaving
     * flags.
     */
    protected MtuseDetailViewModel viewModel;

    protected EditText descriptionEdit;// 说明
    protected EditText noteEdit;// 附注
    protected EditText referenceEdit;// 参考
    protected EditText detailEdit;// 明细
    protected TextView projectLabel;
    protected TextView wbsLabel;
    protected TextView locationLabel;
    protected TextView requiredDateLabel;
    protected TextView switchText;
    protected TextView noteLabel;
    protected TextView referenceLabel;
    protected TextView materialsLabel;
    protected TextView quantityLabel;
    protected TextView empnameLabel;
    protected TextView projectText;
    protected TextView wbsText;
    protected TextView locationText;
    protected TextView requiredDateText;
    protected TextView empnameText;
    protected LinearLayout wbsLayout;
    protected LinearLayout switchLayout;
    protected LinearLayout insertLayout;
    protected LinearLayout empnameLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtons;
    /**
     * Built with this activity at field initialisation and used only by the trail button set up in
     * updateTrailButton.
     */
    protected KaiPiaoDataParser dataParser = new KaiPiaoDataParser(this);
    protected ListView listView;
    /**
     * openText and closeText are the two captions of the collapse toggle; inventoryReminderText is
     * a template whose placeholders validateAndSubmit fills per line.
     */
    protected String openText;
    protected String closeText;
    protected String inventoryReminderText;

    @Override
    protected void findViewById() {
        // Registration here is undone in Destroy; while registered, onDataSynEvent receives the
        // view model's results.
        EventBus.getDefault().register(this);
        // Created before the views are looked up because attachUtils is stored on it next, and
        // setupListAndListeners builds the adapter over its details list.
        viewModel = new MtuseDetailViewModel(this, this);
        empnameLayout = (LinearLayout) findViewById(R.id.ll_empname);// 领用人布局
        empnameLabel = (TextView) findViewById(R.id.tv_empnameres);// 领用人提示
        empnameText = (TextView) findViewById(R.id.tv_empname);// 领用人姓名
        projectLabel = (TextView) findViewById(R.id.tv_projdescres);// 项目提示
        projectText = (TextView) findViewById(R.id.tv_projdesc);// 项目名称
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);// 任务布局
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);// 任务提示
        wbsText = (TextView) findViewById(R.id.tv_wbsdesc);// 任务名称
        locationLabel = (TextView) findViewById(R.id.tv_locdescres);// 位置提示
        locationText = (TextView) findViewById(R.id.tv_locdesc);// 位置名称
        noteLabel = (TextView) findViewById(R.id.tv_noteres);// 附注提示
        noteEdit = (EditText) findViewById(R.id.et_note);// 附注名称
        referenceLabel = (TextView) findViewById(R.id.tv_referenceres);// 参考提示
        referenceEdit = (EditText) findViewById(R.id.et_reference);// 参考名称
        materialsLabel = (TextView) findViewById(R.id.tv_mtuseres);// 材料提示
        quantityLabel = (TextView) findViewById(R.id.tv_quantityres);// 数量提示
        requiredDateLabel = (TextView) findViewById(R.id.tv_requireddateres);// 日期提示
        requiredDateText = (TextView) findViewById(R.id.tv_requireddate);// 日期时间名称
        switchLayout = (LinearLayout) findViewById(R.id.ll_switch);// 展开区域布局
        switchText = (TextView) findViewById(R.id.tv_switchres);// 展开区域提示
        descriptionEdit = (EditText) findViewById(R.id.et_description);// 说明输入框
        detailEdit = (EditText) findViewById(R.id.et_detail);// 明细
        listView = (ListView) findViewById(R.id.listView);// 列表
        viewModel.attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);// 附件列表
        // The attachment view starts hidden.
        viewModel.attachUtils.attachView.setVisibility(View.GONE);
        insertLayout = (LinearLayout) findViewById(R.id.ll_insert);// 插入数据
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);// 底部按钮
        bottomLayout.setVisibility(View.VISIBLE);
        // Runs after every view is found; setLabelTexts also stores the grey and black colours on
        // the view model that setFieldsEnabled reads later.
        setLabelTexts();
        setupListAndListeners();
    }

    @Override
    protected void Destroy() {
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_Material_MaterialReq_Singular);
        initHomeButton();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The bar must exist before initDetailView or a loaded detail adds buttons to it.
        bottomButtons = new BottomButtonBar(this, bottomLayout);
        bottomButtons.setButtonClickListener(bottomButtonListener);
        // init receives the intent that start fills with the data, type, reqid, NextModel,
        // position and total extras.
        viewModel.init(getIntent());
        initDetailView();
    }

    @Override
    public void onClick(View v) {
        // Each id here belongs to a view registered with this listener in setupListAndListeners.
        switch (v.getId()) {
            case R.id.ll_insert:// 插入数据
                insertMaterials();
                break;
            case R.id.tv_projdesc:// 选择项目
                viewModel.openProjectSearch();
                break;
            case R.id.tv_wbsdesc:// 选择任务
                openFindTaskOrShowMessage();
                break;
            case R.id.tv_locdesc:// 选择地区
                locationClicked();
                break;
            case R.id.tv_requireddate:// 选择时间
                // Request code 1 is the one onDateSelected accepts, so the chosen date lands in
                // the required date field.
                viewModel.showSelectDialog(requiredDateText.getText().toString(), 1);
                break;
            case R.id.tv_switchres:// 打开收起列表
                toggleSwitch();
                break;
        }
    }

    private void locationClicked() {
        // The location finder is filtered by the current project and preselects the current
        // location; its result returns under viewModel.attachRequest, which onActivityResult
        // treats as a location.
        Intent intent = new Intent(this, FinderActivity.class);
        intent.putExtra("sign", "FIND_LOCATION_MTUSE");
        intent.putExtra("projid", viewModel.projCode);
        intent.putExtra("select", viewModel.locationId);
        startActivityForResult(intent, viewModel.attachRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker branch reads one Serializable extra and changes nothing when the intent or
        // the extra is null.
        if (requestCode == viewModel.selectProjectRequest) {
            if (data == null)
                return;
            Project project = (Project) data.getExtras().getSerializable("project");
            if (project == null)
                return;
            // Choosing a different project clears the task and location, since both belong to one
            // project; choosing the same project keeps them.
            if (!TextUtils.equals(viewModel.projCode, project.getProj())) {
                viewModel.projCode = project.getProj();
                projectText.setText(project.getProjdesc());
                viewModel.wbsCode = "";
                wbsText.setText("");
                viewModel.locationId = "";
                locationText.setText("");
            }
            // White background removes the red stroke that validateAndSubmit or the task click may
            // have set.
            projectText.setBackgroundResource(R.color.white);
        } else if (requestCode == viewModel.findTaskRequest) {
            if (data == null)
                return;
            Wbs wbs = (Wbs) data.getExtras().getSerializable("data");
            if (wbs == null)
                return;
            // Choosing the same task again leaves the text as it is; a task with path "A/B" and
            // description "C" shows as "A/B/C", and an empty path shows just "C".
            if (!TextUtils.equals(viewModel.wbsCode, wbs.getWbs())) {
                viewModel.wbsCode = wbs.getWbs();
                String wbsdesc = TextUtils.isEmpty(wbs.getPath()) ? wbs.getWbsdesc() : wbs.getPath() + "/" +
                        wbs.getWbsdesc();
                wbsText.setText(wbsdesc);
            }
            wbsText.setBackgroundResource(R.color.white);
        } else if (requestCode == viewModel.attachRequest) {
            if (data == null)
                return;
            LocationModel data1 = (LocationModel) data.getExtras().getSerializable("data");
            if (data1 == null)
                return;
            if (!TextUtils.equals(viewModel.locationId, data1.getLocid())) {
                viewModel.locationId = data1.getLocid();
                locationText.setText(data1.getLocdesc());
            }
            locationText.setBackgroundResource(R.color.white);
        } else if (requestCode == 160) {
            viewModel.attachUtils.handleResult(data);
        } else if (requestCode == 18) {
            if (data == null)
                return;
            //返回过来是选择的审批人 ；
            AppgrousModel approverInfo = (AppgrousModel) data.getExtras().getSerializable("approverInfo");
            viewModel.nextApprover = approverInfo.getApprover() != null ? approverInfo.getApprover() : "";
            viewModel.handleAction(viewModel.actionSubmit);
        }
    }

    /**
     * Locks or unlocks project and location together; callers pass false once material lines exist
     * and true when the list becomes empty, and the labels turn grey while locked.
     */
    private void setFieldsEnabled(boolean enabled) {
        int color = enabled ? viewModel.blackColor : viewModel.greyColor;
        projectLabel.setTextColor(color);
        locationLabel.setTextColor(color);
        projectText.setEnabled(enabled);
        locationText.setEnabled(enabled);
    }

    private void setLabelTexts() {
        ResourceCache c = ResourceCache.getInstance(this);
        empnameLabel.setText(c.getLocalizedString(R.string.empname));
        projectLabel.setText(c.getLocalizedString(R.string.Project));
        wbsLabel.setText(c.getLocalizedString(R.string.Task));
        locationLabel.setText(c.getLocalizedString(R.string.APP_Material_Locid));
        noteLabel.setText(c.getLocalizedString(R.string.Comments));
        referenceLabel.setText(c.getLocalizedString(R.string.APP_Material_Reference));
        materialsLabel.setText(c.getLocalizedString(R.string.materials));
        quantityLabel.setText(c.getLocalizedString(R.string.device_quantity));
        requiredDateLabel.setText(c.getLocalizedString(R.string.need_date));
        descriptionEdit.setHint(c.getLocalizedString(R.string.customer_d_notes));
        detailEdit.setHint(c.getLocalizedString(R.string.Exp_Document));
        openText = c.getLocalizedString(R.string.PR_ClickOpen);
        closeText = c.getLocalizedString(R.string.PR_ClickClose);
        switchText.setText(closeText);
        inventoryReminderText = c.getLocalizedString(R.string.APP_Material_InventoryReminder);
        // Stored on the view model rather than here because setFieldsEnabled reads them from
        // there.
        viewModel.greyColor = getResources().getColor(R.color.greay);
        viewModel.blackColor = getResources().getColor(R.color.Black);
    }

    private void initHomeButton() {
        // From an MQTT launch the screen leaves through mqttBackBtn; otherwise it broadcasts a
        // refresh and closes.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, (v) -> {
            if (viewModel.fromMqtt) {
                mqttBackBtn(this);
            } else {
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    private void setupListAndListeners() {
        // The adapter works on the same details list, so every change to that list must be
        // followed by notifyDataSetChanged.
        viewModel.adapter = new MtuseDetailAdapter(this, viewModel.details);
        viewModel.adapter.setOnItemClickListener(this::onItemAction);
        listView.setAdapter(viewModel.adapter);
        // Enables long-press menus on the lines; onCreateContextMenu offers delete only while the
        // document is editable.
        registerForContextMenu(listView);
        projectText.setOnClickListener(this);
        wbsText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        requiredDateText.setOnClickListener(this);
        switchText.setOnClickListener(this);
        insertLayout.setOnClickListener(this);
    }

    private void toggleSwitch() {
        // The assignment flips isReadOnly before testing it: the new value true collapses the
        // section and offers openText, false expands it and offers closeText, matching the
        // closeText caption set at start.
        if (viewModel.isReadOnly = !viewModel.isReadOnly) {
            switchLayout.setVisibility(View.GONE);
            switchText.setText(openText);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
            switchText.setText(closeText);
        }
    }

    private void openFindTaskOrShowMessage() {
        // Picking a task needs a project, so without one the project field is outlined in red
        // instead.
        if (TextUtils.isEmpty(viewModel.projCode))
            projectText.setBackgroundResource(R.drawable.read_stroke);
        else
            viewModel.openFindTask();
    }

    /**
     * Moves to the queued item at position, stopping when the queue is missing, the position is
     * past its end, or that item has no reqid; loadDetail's answer arrives through onDataSynEvent.
     */
    private void showNextApproval() {
        if (viewModel.nextApprovers == null) return;
        if (viewModel.position >= viewModel.nextApprovers.size()) return;
        if (TextUtils.isEmpty(viewModel.nextApprovers.get(viewModel.position).getReqid())) return;
        viewModel.reqId = viewModel.nextApprovers.get(viewModel.position).getReqid();
        viewModel.loadDetail();
    }

    /**
     * Handles the copy button (tag 9): clearing reqId detaches the form from the loaded document,
     * isDirty reopens editing, and save and submit replace the previous buttons.
     */
    private void enableEditing() {
        viewModel.reqId = "";
        viewModel.isDirty = true;
        setInputsEnabled();
        bottomLayout.removeAllViews();
        bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
        bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
        // Attachments start empty, every line loses its uuid, and the list of removed uuids is
        // emptied.
        viewModel.attachUtils.setAttachList("0", null);
        viewModel.adapter.setEditable(viewModel.isDirty);
        viewModel.removedUuids.clear();
        for (MtuseCatedataModel item : viewModel.details) item.setUuid("");
        if (viewModel.details != null && viewModel.details.size() > 0)
            setFieldsEnabled(false);
        // Passing 0 and null removes the trail action from the navigation bar.
        navBarLayout.setDoneTextView(0, null);
    }

    /**
     * Every input follows isDirty; the insert row is shown only while editable.
     */
    private void setInputsEnabled() {
        projectText.setEnabled(viewModel.isDirty);
        wbsText.setEnabled(viewModel.isDirty);
        locationText.setEnabled(viewModel.isDirty);
        requiredDateText.setEnabled(viewModel.isDirty);
        descriptionEdit.setEnabled(viewModel.isDirty);
        noteEdit.setEnabled(viewModel.isDirty);
        referenceEdit.setEnabled(viewModel.isDirty);
        detailEdit.setEnabled(viewModel.isDirty);
        insertLayout.setVisibility(viewModel.isDirty ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TaggedValue event) {
        if (event == null)
            return;
        if (TextUtils.equals(MtuseConstants.detailSuccessAction, event.getLabel())) {
            fillDetail((List<MtuseDetailModel>) event.getValue());
        } else if (TextUtils.equals(MtuseConstants.approveListSuccessAction, event.getLabel())) {
            List<MaterialApproveModel> data = (List<MaterialApproveModel>) event.getValue();
            if (data == null || data.size() == 0)
                return;
            // A page appended after loadAppList; the next button (tag 7) is shown only if the item
            // at the current position now exists and has a reqid.
            viewModel.nextApprovers.addAll(data);
            if (viewModel.position >= viewModel.nextApprovers.size() || TextUtils.isEmpty(viewModel.nextApprovers.get(viewModel.position).getReqid()))
                return;
            bottomLayout.removeAllViews();
            bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    @Override
    protected boolean registerReceiver() {
        // Paired with setBroadcaseFilter, which adds the three actions that oonReceive handles.
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // After a transfer the screen either leaves through MQTT or drops the current item from
        // the approval queue via refreshApprovalState(false).
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if (viewModel.fromMqtt)
                mqttBackBtn(this);
            else
                refreshApprovalState(false);
        } else if (TextUtils.equals(MtuseConstants.findMatsSuccessAction, action)) {
            if (results == null)
                return;
            // Lines chosen in the material search screens are appended only when the list is
            // non-empty.
            List<MtuseCatedataModel> data = (List<MtuseCatedataModel>) results.getSerializable("data");
            if (data == null || data.size() == 0)
                return;
            addMaterials(data);
        } else if (TextUtils.equals(MtuseConstants.receiveDetailSuccessAction, action)) {
            if (results == null)
                return;
            // Sent back from the line detail screen: flag deleteType removes the line at position,
            // changeType replaces it with the returned model; removing the last line unlocks
            // project and location.
            int position = results.getInt("position");
            String type = results.getString("flag");
            if (TextUtils.equals(MtuseConstants.deleteType, type)) {
                viewModel.details.remove(position);
                if (viewModel.details.size() == 0)
                    setFieldsEnabled(true);
            } else if (TextUtils.equals(MtuseConstants.changeType, type)) {
                MtuseCatedataModel data = (MtuseCatedataModel) results.getSerializable("data");
                viewModel.details.set(position, data);
            }
            viewModel.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        intentFilter.addAction(MtuseConstants.findMatsSuccessAction);
        intentFilter.addAction(MtuseConstants.receiveDetailSuccessAction);
    }

    /**
     * Only the first returned model is used. bindDetail stores it in the view model before the
     * fields are filled, and updateStatusButtons sets isDirty, which the lock and the adapter's
     * editability then read.
     */
    private void fillDetail(List<MtuseDetailModel> data) {
        if (data == null || data.size() == 0)
            return;
        MtuseDetailModel item = data.get(0);
        viewModel.bindDetail(item);
        empnameText.setText(item.getEmpname());
        projectText.setText(item.getProjdesc());
        wbsText.setText(item.getWbsdesc());
        locationText.setText(item.getLocdesc());
        requiredDateText.setText(DateUtil.formatDate(this, item.getRequireddate(), viewModel.dateFormat));
        descriptionEdit.setText(item.getDesc());
        noteEdit.setText(item.getNote());
        referenceEdit.setText(item.getReference());
        detailEdit.setText(item.getDetail());
        updateStatusButtons(item.getStatus(), item.getShowflow());
        if (viewModel.isDirty && viewModel.details != null && viewModel.details.size() > 0)
            setFieldsEnabled(false);
        viewModel.adapter.setEditable(viewModel.isDirty);
    }

    @Override
    public void onFailure2(String arg0, Object data) {
        // Any response first clears ModuleConfig.isLoggedIn when it was set and calls
        // DialogHelper.deleteVxFile.
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        // arg0 "0" is success of the action stored in viewModel.action; isSaving makes the back
        // key broadcast a refresh later.
        if (TextUtils.equals("0", arg0)) {// 操作成功
            viewModel.isSaving = true;
            // Delete closes the screen, unsubmit reloads to show the new status, and approve or
            // reject advance through the queue or leave through MQTT.
            if (viewModel.actionDelete.equals(viewModel.action)) {
                sendRefreshBroadcast();
                finish();
            } else if (viewModel.actionUnsubmit.equals(viewModel.action)) {
                viewModel.loadDetail();
            } else if (viewModel.actionApprove.equals(viewModel.action) || viewModel.actionReject.equals(viewModel.action)) {
                if (viewModel.fromMqtt) {
                    mqttBackBtn(this);
                } else {
                    refreshApprovalState(false);
                }
            }
        } else if (TextUtils.equals("2", arg0)) {//选择下一个审批人
            DataModel model = (DataModel) data;
            List<ApproveInfo> collects = model.getDatas();
            // Only the first ApproveInfo is used: its reqid is kept for the resend and its groups
            // are passed to SelectApproveActivity, whose answer returns under 18.
            if (collects != null && collects.size() > 0) {
                viewModel.reqId = collects.get(0).getReqid();
                ArrayList<AppgrousModel> ag = collects.get(0).getAppgroups();
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", ag);
                intent.putExtras(bundle);
                startActivityForResult(intent, 18);
            }
        } else if (TextUtils.equals("6", arg0)) {//保存 成功
            viewModel.isSaving = true;
            DataModel model = (DataModel) data;
            List<LoanDocListModel> collects = model.getDatas();
            // The first returned entry's reqid becomes the current document, so a newly saved form
            // reloads as that document.
            viewModel.reqId = collects.get(0).getReqid();
            viewModel.loadDetail();
        }
    }

    /**
     * Creates the list on first use, then appends and locks project and location because lines now
     * exist.
     */
    private void addMaterials(List<MtuseCatedataModel> data) {
        if (viewModel.details == null)
            viewModel.details = new ArrayList<>();
        viewModel.details.addAll(data);
        setFieldsEnabled(false);
        viewModel.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDateSelected(String date, String time, int requestCode) {
        // Only request code 1, the required date, is accepted; the value is reformatted with
        // viewModel.dateFormat for display.
        if (requestCode == 1) {
            String value = DateUtil.formatDate(this, date, viewModel.dateFormat);
            requiredDateText.setText(value);
        }
    }

    @Override
    public void onResult(String date, String time, Object data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The MqttMsg extra chooses the MQTT exit; otherwise a refresh is broadcast only when
        // something was saved. Every key returns false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                if (viewModel.isSaving)
                    sendRefreshBroadcast();
                finish();
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mtuse_detail_layout;
    }

    /**
     * nextModels is cast to Serializable, so the list passed must really be serializable, such as
     * an ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Context context, MtuseDetailModel detailModel, String taskId, String requestCode, List<MaterialApproveModel> nextModels, int position, int totalCount) {
        Intent intent = new Intent(context, MtuseDetailActivity.class);
        intent.putExtra("data", detailModel);
        intent.putExtra("type", taskId);
        intent.putExtra("reqid", requestCode);
        intent.putExtra("NextModel", (Serializable) nextModels);
        intent.putExtra("position", position);
        intent.putExtra("total", totalCount);
        context.startActivity(intent);
    }

    private void insertMaterials() {
        // settingValue "1" picks materials by location; otherwise materials are searched
        // with the current project, task and location as the filter.
        if (TextUtils.equals("1", viewModel.settingValue)) {
            MtuseSelectActivity.start(this, viewModel.locationId, locationText.getText().toString());
        } else {
            MtuseCatedataModel model = new MtuseCatedataModel();
            model.setProj(viewModel.projCode);
            model.setWbs(viewModel.wbsCode);
            model.setWbsdesc(wbsText.getText().toString());
            model.setLocid(viewModel.locationId);
            MtuseFindMatsActivity.launch(this, model, false);
        }
    }

    /**
     * With no reqId the form starts as a new editable document: defaults from detailModel, today's
     * date, save and submit buttons and empty attachments; otherwise the document is loaded.
     */
    private void initDetailView() {
        // 没有选择单据
        if (TextUtils.isEmpty(viewModel.reqId)) {
            viewModel.isDirty = true;
            projectText.setText(viewModel.detailModel.getProjdesc());
            wbsText.setText(viewModel.detailModel.getWbsdesc());
            locationText.setText(viewModel.detailModel.getLocdesc());
            String currentDate = CommonUtils.getCurrentDate();
            requiredDateText.setText(DateUtil.formatDate(this, currentDate, viewModel.dateFormat));
            bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
            viewModel.attachUtils.setAttachList("0", null);
            viewModel.adapter.setEditable(viewModel.isDirty);
            if (viewModel.details != null && viewModel.details.size() > 0)
                setFieldsEnabled(false);
        } else viewModel.loadDetail();
        // The requester row is hidden when taskId equals actionDelete.
        if (TextUtils.equals(viewModel.actionDelete, viewModel.taskId))
            empnameLayout.setVisibility(View.GONE);
        else
            empnameLayout.setVisibility(View.VISIBLE);
        // Unless taskEnabled is "1" the task row is hidden, and validateAndSubmit then skips the
        // task check.
        if (!TextUtils.equals("1", viewModel.taskEnabled))
            wbsLayout.setVisibility(View.GONE);
    }

    //审批
    public void refreshApprovalState(boolean nextApprover) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (nextApprover) {
            viewModel.isDirty = false;
            // Approve, reject and transfer buttons are shown only when taskId (the tid) differs from
            // actionDelete; otherwise the whole bottom bar is hidden.
            if (!TextUtils.equals(viewModel.actionDelete, viewModel.taskId)) {
                if (viewModel.isDirty)
                    bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!TextUtils.equals(viewModel.actionDelete, viewModel.showTransfer)) {
                    bottomButtons.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a queue there is nothing to advance to, so the list is told to refresh and
            // the screen closes.
            if (viewModel.nextApprovers == null) {
                mySendBroadcast("MTUSEDETAILACTIVITY", 0, null);
                finish();
                return;
            }
            // Example: a queue of 3 with position 2 and totalCount 5 drops index 2, leaving 2
            // items and totalCount 4; position 2 is then past the end with 2 < 4, so the next page
            // starts at 2.
            if (viewModel.nextApprovers.size() > viewModel.position) {
                viewModel.nextApprovers.remove(viewModel.position);
                viewModel.totalCount--;
            }
            if (viewModel.position >= viewModel.nextApprovers.size() && viewModel.nextApprovers.size() < viewModel.totalCount) {
                viewModel.pageStart = viewModel.nextApprovers.size();
                viewModel.loadAppList();
                return;
            }
            // When the queue is exhausted and nothing remains to fetch, the list is refreshed and
            // the screen closes.
            if (viewModel.position >= viewModel.nextApprovers.size() && viewModel.nextApprovers.size() >= viewModel.totalCount) {
                sendRefreshBroadcast();
                finish();
                return;
            }
            if (viewModel.position < viewModel.nextApprovers.size()) {
                bottomButtons.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Every button first resets nextApprover and validBudget to "1"; the button's ButtonTag id
     * selects the action.
     */
    public BottomButtonBar.ButtonClickListener bottomButtonListener = view -> {
        ButtonTag tag = (ButtonTag) view.getTag();
        viewModel.nextApprover = "";
        viewModel.validBudget = "1";
        switch (tag.getId()) {
            case 7:// 下一步
                showNextApproval();
                break;
            case 1:// 提交
                // Submit passes actionUnsubmit and save passes actionDelete; these view model
                // constants double as the action codes given to save.
                validateAndSubmit(viewModel.actionUnsubmit);
                break;
            case 28:// 保存
                validateAndSubmit(viewModel.actionDelete);
                break;
            case 2:// 删除
                DialogHelper.getInstance().showOkCancelDialog(this, R.string.overtime_delete_doc, R.string.Message, 0, 0,
                        null,
                        v -> {
                            viewModel.handleAction(viewModel.actionDelete);
                        }, false);
                break;
            case 4:// 撤回
                viewModel.handleAction(viewModel.actionUnsubmit);
                break;
            case 5:// 批准
                // The comment dialog's text becomes memo, empty when null; while editable the form
                // is validated and sent as actionSubmit, otherwise a plain approve is sent.
                DialogHelper.getInstance().showCommentDialog(this, null, null, null, v -> {
                    viewModel.memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                    if (viewModel.isDirty)
                        validateAndSubmit(viewModel.actionSubmit);
                    else
                        viewModel.handleAction(viewModel.actionApprove);
                    DialogHelper.getInstance().dismissDialog();
                }, false, true);
                break;
            case 6:// 拒绝
                DialogHelper.getInstance().showCommentDialog(this, null, null, null, v -> {
                    viewModel.memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                    viewModel.handleAction(viewModel.actionReject);
                    DialogHelper.getInstance().dismissDialog();
                }, false, true);
                break;
            case 9:// 复制
                enableEditing();
                break;
            case 8:// 转审
                TransferChooseNameActivity.start(this, viewModel.taskId, "");
                break;
        }
    };

    /**
     * When taskId equals actionUnsubmit the approver layout is used; otherwise status picks the
     * buttons and sets isDirty.
     */
    private void updateStatusButtons(String status, String showFlow) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (TextUtils.equals(viewModel.actionUnsubmit, viewModel.taskId))
            refreshApprovalState(true);
        else {
            // Status actionDelete or actionCancel makes the document editable with save, submit
            // and delete.
            if (TextUtils.equals(viewModel.actionDelete, status) ||
                    TextUtils.equals(viewModel.actionCancel, status)) {
                bottomButtons.addButton(R.string.save, 28, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.submit, 1, 0, R.color.White, 0);
                bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
                viewModel.isDirty = true;
            } else if (TextUtils.equals(viewModel.actionUnsubmit, status)) {
                viewModel.isDirty = false;
                bottomButtons.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
            } else if (TextUtils.equals(viewModel.actionSubmit, status) ||
                    TextUtils.equals(viewModel.actionApprove, status)) {
                // Submitted, approved and "101" documents are read-only with no action button; any
                // other status leaves isDirty unchanged. The copy button is added after every
                // status.
                viewModel.isDirty = false;
            } else if ("101".equals(status)) {
                viewModel.isDirty = false;
            }
            bottomButtons.addButton(R.string.copy, 9, 0, R.color.White, 0);
        }
        // Runs last so setInputsEnabled reads the isDirty just decided above.
        updateTrailButton(showFlow);
        setInputsEnabled();
    }

    private void updateTrailButton(String showFlow) {
        // When showFlow equals actionDelete the trail action is removed; otherwise tapping it
        // requests the trail for reqId, answered through messageHandler.
        if (TextUtils.equals(viewModel.actionDelete, showFlow))
            navBarLayout.setDoneTextView(0, null);
        else
            navBarLayout.setDoneTextView(R.string.trail_title, (v) -> {
                dataParser.requestTrailData(messageHandler, viewModel.reqId, this);
            });
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving while the activity is finishing are dropped so no dialog opens on
            // a closing screen.
            if (isFinishing())
                return;
            switch (msg.what) {
                // 1028 carries the trail list shown in a dialog; 1029 carries a FailureMsgBean
                // whose description is shown as an error, and any exception from it is swallowed.
                case 1028:
                    List datas = (List) msg.obj;
                    if (datas == null)
                        break;
                    DialogHelper.getInstance().showApproveTrail(datas, MtuseDetailActivity.this);
                    break;
                case 1029:
                    try {
                        FailureMsgBean info = (FailureMsgBean) msg.obj;
                        String content = info.getDesc();
                        DialogHelper.getInstance().showListDialog(MtuseDetailActivity.this, R.string.error,
                                content,
                                R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * A line with a non-empty uuid has its uuid kept in removedUuids before removal; emptying the
     * list unlocks project and location.
     */
    private void deleteMaterial(int position) {
        if (viewModel.details != null && viewModel.details.size() > 0) {
            if (!TextUtils.isEmpty(viewModel.details.get(position).getUuid())) {
                viewModel.removedUuids.add(viewModel.details.get(position).getUuid());
            }
        }
        viewModel.details.remove(position);
        viewModel.adapter.notifyDataSetChanged();
        if (viewModel.details.size() == 0)
            setFieldsEnabled(true);
    }

    /**
     * Sends the same "MTUSEDETAILACTIVITY" action that refreshApprovalState sends through
     * mySendBroadcast when no queue exists.
     */
    public void sendRefreshBroadcast() {
        if (viewModel.fromMqtt)
            mqttBackBtn(this);
        else {
            Intent intent = new Intent();
            intent.setAction("MTUSEDETAILACTIVITY");
            sendBroadcast(intent);
        }
    }

    /**
     * Flags from the adapter: "item" opens the line screen, whose changes return through
     * receiveDetailSuccessAction; "sub", "add" and "quantity" apply only while editable. useqty is
     * parsed first, so a line whose useqty fails to parse is ignored for every flag.
     */
    public void onItemAction(Object data, int position, String flag, Object obj) {
        try {
            MtuseCatedataModel matsdetailModel = (MtuseCatedataModel) data;
            Float qty = Float.parseFloat(matsdetailModel.getUseqty());
            if (TextUtils.equals("item", flag)) {
                matsdetailModel.setProj(viewModel.projCode);
                MtuseMatDetailActivity.start(this, matsdetailModel, viewModel.isDirty, position, false);
            }
            if (viewModel.isDirty) {
                if (TextUtils.equals("sub", flag)) {
                    // Example: useqty "3" becomes "2.0"; at "1" the result would be 0, so the
                    // delete prompt opens instead.
                    if (qty - 1 > 0) {
                        matsdetailModel.setUseqty((qty - 1) + "");
                        matsdetailModel.setChanged(true);
                        viewModel.adapter.notifyDataSetChanged();
                    } else {
                        showCountsDialog(position, flag);
                    }
                } else if (TextUtils.equals("add", flag)) {
                    matsdetailModel.setUseqty((qty + 1) + "");
                    matsdetailModel.setChanged(true);
                    viewModel.adapter.notifyDataSetChanged();
                } else if (TextUtils.equals("quantity", flag)) {
                    Float newQty = (Float) obj;
                    // A typed quantity of 0 also goes through the delete prompt rather than
                    // storing zero.
                    if (0 == newQty) {
                        showCountsDialog(position, flag);
                    } else {
                        matsdetailModel.setUseqty(newQty + "");
                        matsdetailModel.setChanged(true);
                        viewModel.adapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Cancel redraws the list for "quantity" so the shown value returns to the unchanged model;
     * confirm removes the line at position.
     */
    private void showCountsDialog(int position, String flag) {
        DialogHelper.getInstance().showOkCancelDialog(this, R.string.APP_Material_CountsMsg, R.string.Message, 0, 0,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals("quantity", flag)) {
                            viewModel.adapter.notifyDataSetChanged();
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteMaterial(position);
                    }
                }, false);
    }

    // 显示菜单
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 6 is matched in onContextItemSelected; it is unrelated to button tag 6.
        if (viewModel.isDirty) {
            ResourceCache cache = ResourceCache.getInstance(this);
            menu.add(0, 6, 2, cache.getLocalizedString(R.string.delete));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == 6) {
            DialogHelper.getInstance().showOkCancelDialog(this, R.string.delete_sure, R.string.Message, 0, 0,
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMaterial(menuInfo.position);
                        }
                    }, false);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // Request 100 opens the attachment picker on grant; a denied storage permission
                // shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewModel.attachUtils.openAttach(this);
                } else {
                    if (permissions != null && permissions.length > 0) {
                        String permission = permissions[0] == null ? "" : permissions[0];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            Toast.makeText(MtuseDetailActivity.this, ResourceCache.getInstance(MtuseDetailActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void validateAndSubmit(String actionCode) {
        // All three checks run before returning, so every missing field is outlined in red at
        // once.
        boolean isValid = true;
        if (TextUtils.isEmpty(viewModel.projCode)) {
            projectText.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        if (TextUtils.equals("1", viewModel.taskEnabled) && TextUtils.isEmpty(viewModel.wbsCode)) {
            wbsText.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        new EmptyFieldHighlighter().bind(descriptionEdit, 0);
        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            descriptionEdit.setBackgroundResource(R.drawable.read_stroke);
            isValid = false;
        }
        if (!isValid)
            return;
        else {
            // Lines asking more than stock minus pending are collected into one warning, for
            // example useqty 5 with stock 8 and pending 4 reports 4.0 available.
            if (viewModel.details != null && viewModel.details.size() > 0) {
                boolean isOverInvo = false;
                StringBuffer sb = new StringBuffer();
                for (MtuseCatedataModel item : viewModel.details) {
                    Float detailQty = Float.parseFloat(item.getUseqty());
                    Float stockQty = Float.parseFloat(item.getStockqty());
                    Float penddingQty = Float.parseFloat(item.getPendingqty());
                    if (detailQty > stockQty - penddingQty) {
                        isOverInvo = true;
                        sb.append(DialogHelper.formatPlaceholders(inventoryReminderText, item.getMatdesc(), (stockQty - penddingQty) + ""));
                        sb.append(";");
                    }
                }
                // After the warning the user may still confirm and submit; with no shortfall or no
                // lines the submit happens directly.
                if (isOverInvo) {
                    DialogHelper.getInstance().showListDialogWithCancel(this, R.string.Message,
                            sb.toString(),
                            R.string.PromptMessage,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submit(actionCode);
                                }
                            }, null, false);
                } else
                    submit(actionCode);
            } else {
                submit(actionCode);
            }
        }
    }

    private void submit(String actionCode) {
        // Copies the form into the view model before saving; the displayed date is converted back
        // with dateFormat.
        viewModel.requiredDate = DateUtil.normalizeDate(this, requiredDateText.getText().toString(), viewModel.dateFormat);
        viewModel.description = descriptionEdit.getText().toString();
        viewModel.note = noteEdit.getText().toString();
        viewModel.reference = referenceEdit.getText().toString();
        viewModel.detailText = detailEdit.getText().toString();
        viewModel.save(actionCode);
    }


}
