/*
 * Drives a screen for editing and approving one entry that has header fields (material document,
 * project, task, type, date, comments) and a list of material detail rows. All views, status codes
 * and detail lists live on the MatrecDetailController presenter, and this activity only wires
 * events to it. findViewById() must run before initDate(), because it creates the presenter,
 * stores the views on it and attaches the list footer and adapter. Results come back four ways:
 * EventBus MatrecResult events, local broadcasts from pickers and the detail screen,
 * onActivityResult, and the ResponseCallback and ApproveAllHelper2 callbacks. Each of these either
 * rebinds the header or changes the presenter's detail lists and buttons.
 */
package com.dorrafen.psa.activity.matrec.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.activity.matrec.adapter.MatrecEntryAdapter;
import com.dorrafen.psa.activity.matrec.callback.MatrecCallback;
import com.dorrafen.psa.activity.matrec.list.MatrecDetailController;
import com.dorrafen.psa.activity.matrec.result.MatrecResult;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MaterialDetailListModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.matrec.MatrecappsDetailModel;
import com.dorrafen.psa.model.matrec.MatrecappsEntryModel;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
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

/**
 * Implements several callback interfaces so that the presenter, the batch approval helper, the
 * list, the date dialog and the request layer can all call back into this one activity.
 */
public class MatrecEntryActivity extends BaseActivity implements MatrecCallback,
        ApproveAllHelper2.ResultListener, AdapterView.OnItemClickListener, View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {

    /**
     * Created in findViewById(); it is null before that, so nothing that touches it may run
     * earlier.
     */
    protected MatrecDetailController presenter;


    /**
     * Used only to request the approval trail; it is given the handler below, which reacts to
     * message codes 1028 and 1029.
     */
    protected Loan_ParseData loanParseData = new Loan_ParseData();


    /**
     * Created during construction without a looper argument, so it runs messages on the thread
     * that built the activity.
     */
    private Handler handler = new Handler() {
        // 重写消息处理函数
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops late messages once the activity is finishing, so no dialog is shown on a
            // screen that is closing.
            if (isFinishing()) {//当前页面是否已经退出
                return;
            }
            switch (msg.what) {
                // 1028 carries the trail rows as a List; a null payload only closes the loading
                // dialog.
                case 1028:
                    dismissDialog();
                    Object data = msg.obj;
                    if (null != data) {
                        List headList = (List) data;
                        DialogHelper.getInstance().showApproveTrail(headList, MatrecEntryActivity.this);
                    }
                    break;
                // 1029 carries error text; the String cast sits inside the try, so a payload of
                // another type is logged and ignored instead of crashing.
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String datas = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(MatrecEntryActivity.this, R.string.error, datas, R.string.ok, null, false);
                        }
                    } catch (Exception ex) {
                        Log.i("tag", "");
                    }
                    break;
            }
        }
    };

    /**
     * 按钮操作监听
     */
    public BottomButtonBar.ButtonClickListener actionListener = new BottomButtonBar.ButtonClickListener() {
        // Each bottom button carries an ActionTag whose id selects the operation below; unknown
        // ids do nothing.
        @Override
        public void onButtonClick(View view) {
            // 获取当前按钮对应的事件类型
            ActionTag actionTag = (ActionTag) view.getTag();
            int action = actionTag.getId();
            switch (action) {
                // Ids 1 and 28 both call submit and differ only in the status passed: submitted
                // for 1, draft for 28.
                case 1:
                    presenter.submit(presenter.statusSubmitted);
                    break;
                // Delete first asks for confirmation, and only the OK callback runs approve with
                // the draft status and an empty comment.
                case 2:
                    DialogHelper.getInstance().showOkCancelDialog(MatrecEntryActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.approve(presenter.statusDraft, "");
                        }
                    }, false);
                    break;
                case 28:
                    presenter.submit(presenter.statusDraft);
                    break;
                // Id 4 calls approve with the submitted status at once, without asking for a
                // comment.
                case 4:
                    presenter.approve(presenter.statusSubmitted, "");
                    break;
                // Reject takes the dialog text, or "" when it is null, stores it in
                // approveRecordId, and rejects mainListCopy, which bindEntry fills with just the
                // current record.
                case 5:
                    DialogHelper.getInstance().showCommentDialog(MatrecEntryActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 从dialog获取输入的内容
                            presenter.approveRecordId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            presenter.approveHelper.rejectDocs(presenter.approveRecordId, presenter.mainListCopy);

                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                // Same flow as reject, but sends the comment through submitApprove with an empty
                // third argument.
                case 6:
                    DialogHelper.getInstance().showCommentDialog(MatrecEntryActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.approveRecordId = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                            presenter.approveHelper.submitApprove(presenter.approveRecordId, presenter.mainListCopy, "");

                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 7: // 逐级审批
                    presenter.reloadCurrent();
                    break;
                // Transfer works on presenter.tid; completion arrives as the ACTION_TRANSFER_DONE
                // broadcast handled in oonReceive.
                case 8: // 转交
                    TransferChooseNameActivity.start(MatrecEntryActivity.this, presenter.tid, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Find label views and set localized texts.
     */
    private void bindLabels() {
        // The task and type labels are kept on the presenter because updateButtons greys them in
        // new-record mode; the comment hint at the end needs descEdit, which findViewById sets
        // before calling this.
        TextView empLabel     = (TextView) findViewById(R.id.tv_empnameres);
        TextView reqDateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        TextView matDocLabel  = (TextView) findViewById(R.id.tv_matdocdescres);
        TextView projLabel    = (TextView) findViewById(R.id.tv_projdescres);
        presenter.leftLabel  = (TextView) findViewById(R.id.tv_wbsdescres);
        presenter.rightLabel = (TextView) findViewById(R.id.tv_catedescres);
        TextView typeLabel     = (TextView) findViewById(R.id.tv_recdateres);
        TextView matLabel     = (TextView) findViewById(R.id.tv_matdescres);
        TextView uomLabel     = (TextView) findViewById(R.id.tv_uomdescres);
        TextView recqtyLabel     = (TextView) findViewById(R.id.tv_recqtyres);
        empLabel.setText(presenter.appContext.getLocalizedString(R.string.Employee));
        reqDateLabel.setText(presenter.appContext.getLocalizedString(R.string.requestDate));
        matDocLabel.setText(presenter.appContext.getLocalizedString(R.string.MatRec_MatDoc));
        projLabel.setText(presenter.appContext.getLocalizedString(R.string.Project));
        presenter.leftLabel.setText(presenter.appContext.getLocalizedString(R.string.Task));
        presenter.rightLabel.setText(presenter.appContext.getLocalizedString(R.string.type));
        typeLabel.setText(presenter.appContext.getLocalizedString(R.string.MatRec_RecDate));
        matLabel.setText(presenter.appContext.getLocalizedString(R.string.materials_m));
        uomLabel.setText(presenter.appContext.getLocalizedString(R.string.unit_of_m));
        recqtyLabel.setText(presenter.appContext.getLocalizedString(R.string.MatRec_Quantity));
        presenter.descEdit.setHint(presenter.appContext.getLocalizedString(R.string.Comments));
    }

    /**
     * 按当前模式更新底部按钮
     */
    private void updateButtons(){
        // In codeCash mode a blank record is started, and the employee and request date rows are
        // hidden because there is no requester yet; in any other mode the existing entry is
        // loaded.
        if(CashApprovalBase.codeCash.equals(presenter.viewMode)){
            presenter.initNewRecord();
            // 设置按钮回调
            presenter.actionMenu.setButtonClickListener(actionListener);
            presenter.empNameLayout.setVisibility(View.GONE);
            presenter.reqDateLayout.setVisibility(View.GONE);
            presenter.leftLabel.setTextColor(presenter.greyColor);
            presenter.rightLabel.setTextColor(presenter.greyColor);
        }else{
            presenter.loadDetail();
        }
        // The type row is visible only when presenter.userId equals the statusDraft value;
        // otherwise it is hidden.
        if(presenter.statusDraft.equals(presenter.userId)){
            presenter.typeLayout.setVisibility(View.VISIBLE);
        }else{
            presenter.typeLayout.setVisibility(View.GONE);
        }
    }

    /** Attach detail list adapter to ListView and bind footer click. */
    private void initAdapter(){
        // The adapter wraps the data list detailList1, while detailList is the ListView itself.
        // The footer click can only be bound here because addFooterView has already created
        // bottomBar.
        presenter.detailAdapter = new MatrecEntryAdapter(presenter.detailList1, this);
        presenter.detailList.setAdapter(presenter.detailAdapter);
        bindFooterClick();
    }

    /** Bind click listeners and configure button bar. */
    private void bindListeners(){
        // All three header rows go to onClick; categoryLayout is the ll_recdate row, so it opens
        // the date picker.
        presenter.matdocLayout.setOnClickListener(this);
        presenter.projectLayout.setOnClickListener(this);
        presenter.categoryLayout.setOnClickListener(this);

        // 设置菜单按钮回调
        presenter.actionMenu.setButtonClickListener(actionListener);
        presenter.approveHelper.setResultListener(this);
        // 设置列表点击监听
        presenter.detailList.setOnItemClickListener(this);

        // The comment field starts disabled; the footer click still checks its text before it
        // opens the material chooser.
        presenter.descEdit.setEnabled(false);
        // Registers this activity so the presenter can call invoke() after an approve or submit.
        presenter.setCallback(this);

        // Long press on a detail row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(presenter.detailList);
    }

    /**
     * 初始化导航栏返回按钮
     */
    private void initNavBar() {
        // Same back logic as onKeyDown: a screen opened with the MqttMsg extra leaves through
        // mqttBackBtn, otherwise it broadcasts a refresh if needed and then finishes.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() { // 返回
            @Override
            public void onClick(View arg0) {
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(MatrecEntryActivity.this);
                } else {
                    // 刷新
                    if (presenter.needRefresh) {
                        notifyBackResult();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 更新trail按钮状态
     */
    private void updateDoneButton(){
        // 流程权限
        if (!TextUtils.isEmpty(presenter.showFlow) && !presenter.statusDraft.equals(presenter.showFlow)) {
            // The trail button appears only when showFlow is non-empty and differs from the draft
            // status; its click requests the trail for reqId, and the handler shows the answer.
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loanParseData.requestTrailData(handler, presenter.reqId, MatrecEntryActivity.this);
                }
            });
        } else {
            // Passing 0 and null removes the trail button.
            navBarLayout.setDoneTextView(0, null);
        }
    }

    @Override
    protected void oonReceive(String action, int resuleCode, Bundle bundle) {
        // After a transfer the caller must refresh; an MQTT-opened screen leaves, any other screen
        // just hides its approve buttons.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            presenter.needRefresh = true;
            if(presenter.fromMqtt){
                mqttBackBtn(this);
            }else{
                presenter.showApproveButtons(false);
            }
        }
        else if (action.equals("ChooseMaterialActivity")) {
            // Each chosen material row is copied field by field from its mt-prefixed getters into
            // a new detail model, and the whole batch is appended at once.
            List<MaterialDetailListModel> dd2 = (List<MaterialDetailListModel>) bundle.getSerializable("MterialEquipmentModel");

            List<MatrecappsDetailModel> dd = new ArrayList<MatrecappsDetailModel>();
            for (MaterialDetailListModel model : dd2) {
                MatrecappsDetailModel model2 = new MatrecappsDetailModel();

                model2.setUseuuid(model.getMtuseuuid());
                model2.setReqdate(model.getMtreqdate());
                model2.setMatcode(model.getMtmatcode());
                model2.setMatdesc(model.getMtmatdesc());
                model2.setRecqty(model.getMtrecqty());
                model2.setUom(model.getMtuom());
                model2.setUomdesc(model.getMtuomdesc());
                model2.setUseuser(model.getMtuseuser());
                model2.setNotes(model.getMtnotes());
                model2.setUnitcost(model.getMtunitcost());
                model2.setPercost(model.getMtpercost());
                model2.setRemainqty(model.getMtremainqty());
                dd.add(model2);
            }

            presenter.addDetails(dd);
        } else if (action.equals("MatrecDetailActivity_Updata")) {
            // The row index defaults to 0 when the extra is missing or not numeric: "3" gives 3,
            // while "" makes parseInt throw and leaves 0.
            int position = 0;
            MatrecappsDetailModel model = (MatrecappsDetailModel) bundle.getSerializable("updatamodel");
            String pos = "";
            if (bundle.getString("position") != null) {
                pos = bundle.getString("position");
            }
            try {
                position = Integer.parseInt(pos);
            } catch (Exception e) {
            }


            // Replaces the row at that index with the edited model sent back by the detail screen.
            presenter.updateDetail(model, position);
        } else if (action.equals("MatrecDetailActivity_Delete")) {
            int position = 0;
            String pos = "";
            if (bundle.getString("position") != null) {
                pos = bundle.getString("position");
            }
            try {
                position = Integer.parseInt(pos);
            } catch (Exception e) {
            }
            // Removes the row at the index parsed the same way, so a missing index removes row 0.
            presenter.removeDetail(position);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These four actions must match the branches in oonReceive; an action not added here never
        // reaches it.
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        filter.addAction("ChooseMaterialActivity");
        filter.addAction("MatrecDetailActivity_Delete");
        filter.addAction("MatrecDetailActivity_Updata");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Delete is offered only when the view mode is not showSubmit and the status is neither
        // submitted nor approved; item id 6 is the one onContextItemSelected handles.
        if (!CashApprovalBase.showSubmit.equals(presenter.viewMode) && !presenter.statusSubmitted.equals(presenter.statusCode) && !presenter.statusApproved.equals(presenter.statusCode)) {
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 6://删除
                // info.position is the long-pressed row's list position, which removeDetail uses
                // directly.
                presenter.removeDetail(info.position);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are editable only in draft or rejected status. The position is sent as a string,
        // the same form oonReceive parses from the update and delete broadcasts.
        MatrecappsDetailModel model = (MatrecappsDetailModel) presenter.detailList.getAdapter().getItem(position);
        boolean canEdit = presenter.statusDraft.equals(presenter.statusCode) || presenter.statusRejected.equals(presenter.statusCode);
        MatrecDetailActivity.start(MatrecEntryActivity.this, model, canEdit, position + "");
    }

    public void notifyBackResult() {
        // An MQTT-opened screen takes precedence and leaves directly; otherwise the
        // "MatrecEntryActivity" broadcast is sent only when needRefresh is set.
        if(presenter.fromMqtt){
            mqttBackBtn(this);
        }else if (presenter.needRefresh) {
            Intent intent = new Intent();
            intent.setAction("MatrecEntryActivity");
            MatrecEntryActivity.this.sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back like the nav bar arrow, then returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                // 刷新
                if (presenter.needRefresh) {
                    notifyBackResult();
                }
                finish();
            }
        }
        return false;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter.initData();
        bindListeners();
        updateButtons();
    }

    @Override
    protected void findViewById() {
        // Registered here and unregistered in Destroy(), so onDataSynEvent receives results only
        // while the screen exists.
        EventBus.getDefault().register(this);

        // Every view reference is stored on the presenter so that its methods can read and update
        // the screen directly.
        presenter = new MatrecDetailController(this, this);
        presenter.descEdit = (EditText) findViewById(R.id.et_comment);
        presenter.empNameView = (TextView) findViewById(R.id.tv_empname);
        presenter.reqDateView = (TextView) findViewById(R.id.tv_reqdate);
        presenter.matdocText = (TextView) findViewById(R.id.tv_matdocdesc);
        presenter.projectText = (TextView) findViewById(R.id.tv_projdesc);
        presenter.wbsText = (TextView) findViewById(R.id.tv_wbsdesc);
        presenter.cateText = (TextView) findViewById(R.id.tv_catedesc);
        presenter.dateText = (TextView) findViewById(R.id.tv_recdate);

        presenter.wbsDescLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        presenter.typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        presenter.empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);
        presenter.reqDateLayout = (LinearLayout) findViewById(R.id.ll_reqdate);
        presenter.matdocLayout = (LinearLayout) findViewById(R.id.ll_matdoc);
        presenter.projectLayout = (LinearLayout) findViewById(R.id.ll_proj);
        presenter.categoryLayout = (LinearLayout) findViewById(R.id.ll_recdate);
        presenter.detailList = (MyListView) findViewById(R.id.listView);

        // 按钮布局显示
        presenter.buttonBarLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bottom button bar is forced visible; refreshButtons and invoke later fill or clear
        // its contents.
        presenter.buttonBarLayout.setVisibility(View.VISIBLE);

        presenter.attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // The attachment widget starts with "0" and a null list before any entry data is bound.
        presenter.attachUtils.setAttachList("0", (List) null);

        // The order matters: the footer is added before the adapter is set, and bindLabels needs
        // presenter.descEdit, which was looked up above.
        addFooterView();
        initAdapter();
        bindLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.matrec_entry_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;

        // 设置标题
        navBarLayout.setTitle(R.string.MatRec_NavTitleSimple);

        // 设置导航栏风格（主要为返回按钮）
        initNavBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MatrecResult msg) {
        if (msg == null) {
            return;
        }

        String action = msg.getAction();
        if (MatrecResult.DETAIL_SUCCESS_ACTION.equals(action)) {
            // Only the first entry is bound; a null or empty list leaves the screen unchanged.
            List<MatrecappsEntryModel> dataList = (List<MatrecappsEntryModel>) msg.getData();
            if (dataList == null || dataList.size() == 0) {
                return;
            }

            // Converts data to view model and set UI components.
            bindEntry(dataList.get(0));
        }else if(MatrecResult.DETAIL_CODE3_ACTION.equals(action)){
            // The first failure bean supplies reqId, status and showFlow, which are kept for later
            // approval calls before the dialog is shown.
            List<FailureMsgBean> data = (List<FailureMsgBean>) msg.getData();
            // 保存审批要的参数
            presenter.reqId = data.get(0).getReqid();
            presenter.statusCode = data.get(0).getStatus();
            presenter.showFlow = data.get(0).getShowflow();
            DialogHelper.getInstance().showFailureDialog(MatrecEntryActivity.this, data, null, false, true);

            // Switches to detail mode, clears all four change-tracking lists so no stale edits are
            // resent, and reloads from the server.
            presenter.viewMode = CashApprovalBase.codeDetail;
            presenter.needRefresh = true;
            // 删除当前数据，重新加载
            presenter.originalDetails.clear();
            presenter.removedDetails.clear();
            presenter.newDetails.clear();
            presenter.updatedDetails.clear();
            presenter.loadDetail();
        }
        else {
            // Every other action, including the CODE6 and CODE0 results posted by onFailure2, goes
            // to the presenter.
            presenter.handleResultData(msg);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The three cases place their break inside or outside the braces, but each still ends
        // after its one call.
        switch (v.getId()) {
            case R.id.ll_proj: {// 项目
                presenter.openProjectSearch();
            }
            break;
            case R.id.ll_matdoc: { // 物料凭证
                presenter.openMatdocSearch();
                break;
            }
            case R.id.ll_recdate: {
                presenter.showDatePicker();
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 comes from the attachment flow: if granted, the picker opens; if
        // denied, a toast appears only when the first permission is external storage write.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {				/*选择文件上传*/
                presenter.attachUtils.openAttach(MatrecEntryActivity.this);
            } else {
                if (permissions != null && permissions.length > 0) {
                    String str = permissions[0] == null ? "" : permissions[0];
                    if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(MatrecEntryActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, including request code 6 from SelectApproveActivity
        // started in onFailure2.
        presenter.handleResult(requestCode, resultCode, data);
    }

    /**
     * 数据更新
     *
     * @param model
     */
    private void bindEntry(MatrecappsEntryModel model) {
        // The presenter binds the detail rows first; mainListCopy is then replaced with one record
        // holding this entry's tid and employee name for the approve and reject actions.
        presenter.bindDetail(model);
        MatrecappsMainModel mainModel = new MatrecappsMainModel();
        mainModel.setTid(model.getTid());
        mainModel.setName(model.getEmpname());
        presenter.mainListCopy.clear();
        presenter.mainListCopy.add(mainModel);

        // Both dates are shown in presenter.dateFormat.
        presenter.reqDateView.setText(DateUtil.formatDate(this, model.getReqdate(), presenter.dateFormat));
        presenter.matdocText.setText(model.getMatdocdesc());
        presenter.projectText.setText(model.getProjdesc());
        presenter.wbsText.setText(model.getWbsdesc());
        presenter.cateText.setText(model.getCatedesc());
        presenter.dateText.setText(DateUtil.formatDate(this, model.getRecdate(), presenter.dateFormat));
        presenter.descEdit.setText(model.getDesc());
        // Employee and request date are shown only in showSubmit mode and hidden in every other
        // mode.
        if (CashApprovalBase.showSubmit.equals(presenter.viewMode)) {
            presenter.empNameLayout.setVisibility(View.VISIBLE);
            presenter.empNameView.setText(model.getEmpname());
            presenter.reqDateLayout.setVisibility(View.VISIBLE);
        } else {
            presenter.empNameLayout.setVisibility(View.GONE);
            presenter.reqDateLayout.setVisibility(View.GONE);
        }

        // The adapter refresh comes after bindDetail has filled the list, and the trail button and
        // bottom buttons are rebuilt from the new status.
        presenter.detailAdapter.notifyDataSetChanged();
        updateDoneButton();
        presenter.refreshButtons();
    }

    @Override
    public void onResult(Object response) {
        // The helper's reply is compared by its string form; both success codes are handled alike,
        // and any other code is ignored.
        String retCode = response.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(retCode)) {
            // 批量审批成功
            presenter.approveRecordId = "";
            presenter.needRefresh = true;
            if(presenter.fromMqtt){
                mqttBackBtn(this);
            }else{
                presenter.showApproveButtons(false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(retCode)) {
            // 批量拒绝成功
            presenter.approveRecordId = "";
            presenter.needRefresh = true;
            if(presenter.fromMqtt){
                mqttBackBtn(this);
            }else{
                presenter.showApproveButtons(false);
            }
        }
    }

    /**
     * The requestCode argument is stored only as the "positionmain" extra; the activity is started
     * with startActivity, so no result comes back to the caller.
     */
    public static void start(Context context,String reqId, String showView, List<MatrecappsMainModel> listmain, int requestCode, int total){
        Intent intent=new Intent(context,MatrecEntryActivity.class);
        intent.putExtra("reqid",reqId);
        intent.putExtra("sHOW_VIEW",showView);

        intent.putExtra("listmain", (Serializable) listmain);
        intent.putExtra("positionmain", requestCode);
        intent.putExtra("totalmain", total);

        context.startActivity(intent);
    }

    @Override
    public void invoke() {
        // The caller is notified first. After a submit, the status becomes "0" and the buttons and
        // trail button are rebuilt in place; any other action closes the screen.
        this.notifyBackResult();
        if (presenter.statusSubmitted.equals(presenter.approveAction)) {
            presenter.statusCode = "0";
            presenter.buttonBarLayout.removeAllViews();
            presenter.refreshButtons();
            //再次加载trailbutton
            updateDoneButton();
        } else {
            finish();
            Log.i("tag", "callBackMsg==finish");
        }
    }

    @Override
    public void onResult(String responseMode, String requestId, Object json) {

        // Mode "3" takes reqId from the first returned document and then does the same reset and
        // reload as the CODE3 event, but without a failure dialog.
        if (TextUtils.equals("3", responseMode)) {
            DataModel dataModel = (DataModel) json;
            List<LoanDocListModel> msgBeanList = dataModel.getDatas();

            presenter.reqId = msgBeanList.get(0).getReqid();
            presenter.viewMode = CashApprovalBase.codeDetail;
            presenter.needRefresh = true;
            // 删除当前数据，重新加载
            presenter.originalDetails.clear();
            presenter.removedDetails.clear();
            presenter.newDetails.clear();
            presenter.updatedDetails.clear();
            presenter.loadDetail();
        }
    }

    @Override
    public void onFailure2(String resultType, Object json) {
        // Result types "6" and "0" are turned into MatrecResult events, which onDataSynEvent
        // passes on to presenter.handleResultData.
        if (TextUtils.equals("6", resultType)) {
            DataModel dataModel = (DataModel) json;
            List<FailureMsgBean> msgBeanList = dataModel.getDatas();
            EventBus.getDefault().post(new MatrecResult(msgBeanList.get(0), MatrecResult.DETAIL_CODE6_ACTION, 0));
        }else if (TextUtils.equals("0", resultType)){
            EventBus.getDefault().post(new MatrecResult(null, MatrecResult.DETAIL_CODE0_ACTION, 0));
        } else if (TextUtils.equals("2", resultType)) {//发送成功后得到逐级审批的结果
            DataModel dataModel = (DataModel) json;
            List<ApproveInfo> msgBeanList = dataModel.getDatas();
            if(null != msgBeanList && msgBeanList.size() > 0) {
                presenter.reqId = msgBeanList.get(0).getReqid();
                ArrayList<AppgrousModel> appgourps = msgBeanList.get(0).getAppgroups();
                //成功后跳转到选择审批人页面
                Intent intent = new Intent(this, SelectApproveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", appgourps);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);
            }
        }
    }

    /**
     * 给UI初始化addfootView
     */
    private void addFooterView() {

        // Inflated with no parent, so the footer uses its own layout parameters when it is
        // attached to the list.
        presenter.bottomBar = LayoutInflater.from(this).inflate(R.layout.jiaobuju, null);
        presenter.detailList.addFooterView(presenter.bottomBar);
    }

    /**
     * 给addfootView绑定事件
     */
    private void bindFooterClick(){
        presenter.bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before opening the material chooser, the project must be set (tid) and then the
                // comment. For example, with a project set but an empty comment, only the comment
                // box gets the red stroke, and the chooser opens only when both are filled.
                new EmptyFieldHighlighter().bind(
                        presenter.descEdit,
                        R.drawable.attendanceshapes
                        );

                if(TextUtils.isEmpty(presenter.tid)){
                    presenter.projectText.setBackgroundResource(R.drawable.read_stroke);
                }else if(TextUtils.isEmpty(presenter.descEdit.getText().toString())){
                    presenter.descEdit.setBackgroundResource(R.drawable.read_stroke);
                }else {
                    presenter.openMaterialChooser();
                }
            }
        });
    }

    /**
     * 时间插件的回调接口
     * @param startData
     * @param endData
     * @param selectorType
     */
    @Override
    public void onDateSelected(String startData, String endData, int selectorType) {
        // Only selector type 1 is handled; it shows the start date in presenter.dateFormat and
        // ignores the end date.
        if (selectorType == 1) {
            String date = DateUtil.formatDate(MatrecEntryActivity.this, startData , presenter.dateFormat);
            presenter.dateText.setText(date);
        }
    }
}
