/*
 * Shows one pending document approval, loaded by request id, and lets the user approve, reject or
 * roll back, transfer, request a countersign or answer one, then step to the next pending item of
 * the list it was opened from. Control runs from initDate through readIntent and loadDetail to
 * bindDetail, which stores the permission flags of the first detail record and builds the bottom
 * buttons through showButtons. Outcomes return by two routes: onResult from the approval helper,
 * and oonReceive for broadcasts from the transfer, countersign and rollback screens. Each outcome
 * calls showButtons in its non-initial mode, which drops the handled item from pageList and then
 * either offers the next item, loads another page with loadMainList, or broadcasts a refresh and
 * closes. When opened from a push message, each finished action instead leaves through
 * mqttBackBtn.
 */
package com.dorrafen.psa.activity.docapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.CountersignListActivity;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.docapps.model.DocappsDetailModel;
import com.dorrafen.psa.activity.docapps.model.DocappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the document-name row and as result listener of the approval
 * helper, whose outcomes arrive in onResult.
 */
public class DocappsDetailActivity extends BaseActivity implements OnClickListener, ApproveAllHelper2.ResultListener {

	
    protected LinearLayout docNameLayout; 				// 文件名布局
    /**
     * Shared singleton; the dialog callbacks below read the typed opinion back from it with
     * getInputText.
     */
    protected DialogHelper dialogHelper = DialogHelper.getInstance();
    /**
     * Value "1" marks a countersign task, for which showButtons offers agree and disagree (ids 31
     * and 32) instead of approve and reject.
     */
    protected String plusSign;
    /**
     * Task id of the shown document; the value "0" suppresses the approve, reject, transfer and
     * request-countersign buttons.
     */
    protected String tid;
    protected String docPath;    						// 文件路径
    protected LinearLayout bottomLayout;
    protected TextView empNameView;
    protected TextView docNameView;    					// 文件名
    protected TextView docDescView; 					// 文件描述
    protected BottomButtonBar buttonBar;
    protected AsyncHttpController cacheManager; 		// 请求网络

    protected ApproveAllHelper2 approveManager;			// 提交审批
    /**
     * Rebuilt in bindDetail to hold a single entry for the current document, and handed to
     * submitApprove and rejectDocs.
     */
    protected List<DocappsMainModel> mainList = new ArrayList<DocappsMainModel>();	// 传递审批列表的参数
    protected String opinion;							// 审批意见
    protected AttachmentOpener docappsTool;				// 处理附件打开
    /**
     * Only read when plusSign is "1": "100" shows the countersign buttons, any other value shows
     * the endorse message dialog and no buttons.
     */
    protected String todoAction;
    protected String allowCountersign;					// 允许请求会签
    /**
     * Empty means rejecting asks for an opinion and calls rejectDocs; any other value sends the
     * user to the rollback list instead.
     */
    protected String swRollback;						// 是否可以点击退回按钮
    protected String allowSignEmpGrp;					// 会签用
    /**
     * Request id of the shown item, taken from the intent and replaced by openNextItem; it keys
     * the detail request, the attachment, the trail and the countersign calls.
     */
    protected String reqId;
    protected String docEmp;                            //员工号
    /**
     * Copied from the "MqttMsg" extra; when true every completed action leaves through mqttBackBtn
     * instead of advancing in the list.
     */
    protected boolean mqttMsg;							// 是否是mqtt推送过来的
    protected Loan_ParseData trailParser = new Loan_ParseData();   // 审批轨迹

    /**
     * Replaced in readIntent by the list passed in the intent, which may be null; showButtons
     * removes handled items and loadMainList appends fetched pages.
     */
    protected List<DocappsMainModel> pageList = new ArrayList<>();
    /**
     * Index of the current item in pageList; it stays fixed while handling because removing the
     * handled item shifts the next one into this slot.
     */
    protected int position; // 在item中的位置
    protected int pageStart = 0;
    protected int pageLimit = 12; // 每次从列表中去的条数
    /**
     * Item count over all pages; decremented once per handled item and overwritten with the server
     * value in loadMainList.
     */
    protected int total; // item总数
    protected String detailUrl = "/app/tdl/docdetail";
    /**
     * Set after a countersign request so showButtons keeps the screen open when the list runs out;
     * cleared at the end of every showButtons call.
     */
    protected boolean endorseDone = false; 				// 会签完成
    /**
     * Prepared in bindDetail with the document size and shown as a confirmation before opening the
     * attachment off Wi-Fi.
     */
    protected String dataUsageMsg;
    
    @Override
    protected int getLayoutId() {
        return R.layout.docapps_detail_layout;
    }

    @Override
    protected void findViewById() {
        docNameLayout = (LinearLayout) findViewById(R.id.ll_docname);
        empNameView = (TextView) findViewById(R.id.tv_empname);
        docNameView = (TextView) findViewById(R.id.tv_docname);
        docDescView = (TextView) findViewById(R.id.tv_docdesc);
        docNameLayout.setOnClickListener(this);
        
        initLabels();

        // The bottom bar starts empty; buttons are only added once bindDetail or loadMainList has
        // data.
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the first record is used; a null or empty list leaves the screen without buttons and
     * the fields from the previous item untouched.
     */
    private void bindDetail(List<DocappsDetailModel> datalist) {
        if (datalist == null || datalist.size() == 0) {
            return;
        }
        DocappsDetailModel detailModel = datalist.get(0);
        DocappsMainModel mainModel = new DocappsMainModel();
        mainModel.setTid(detailModel.getTid());
        mainModel.setEmpname(detailModel.getEmpname());
        // Cleared first so approval calls only ever carry the current document, also after
        // openNextItem has loaded another one.
        mainList.clear();
        mainList.add(mainModel);
        // 是否可转审
        String showtranfer = detailModel.getShowtransfer();
        docPath = detailModel.getDocpath();
        tid = detailModel.getTid();
        plusSign = detailModel.getPlussign();
        todoAction = detailModel.getTodoaction();
        allowCountersign = detailModel.getAllowcountersign();
        swRollback = detailModel.getSwrollback();
        allowSignEmpGrp = detailModel.getAllowsignempgrp();
        docEmp = detailModel.getDocemp();
        // Fills the localized message's placeholder with the document size from the record.
        dataUsageMsg = DialogHelper.formatPlaceholders(ResourceCache.getInstance(this).getLocalizedString(R.string.Doc_DataUsageMsg), new String[]{detailModel.getDocsize()});
        // 员工名
        empNameView.setText(detailModel.getEmpname());
        // 文件名
        docNameView.setText(detailModel.getDocname());
        // Underlines the file name to mark the row that opens the attachment.
        docNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 描述
        docDescView.setText(detailModel.getDocdesc());
        // The listener dispatches on the ids given to addButton in showButtons.
        buttonBar.setButtonClickListener(buttonListener);
        // Initial mode: the transfer button is added unless the record's showtransfer value is
        // "0".
        showButtons(showtranfer, true);

    }

    /**
     * Fetches the page of the list that starts at pageStart and holds at most pageLimit items,
     * appends it to pageList, and adds the "next" button when the item now at position has a
     * request id. Called from showButtons after the handled item removal leaves position past the
     * end.
     */
    private void loadMainList() {
        // 业务url
        String docappsUrl = UrlBuilder.getInstance().buildUrlWithToken(this,
                DocappsMainActivity.docappsPath, "start", pageStart + "", "limit", pageLimit + "");

        // 审批列表
        cacheManager.get(this, docappsUrl, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            JSONObject backData = (JSONObject) obj;

                            String code = backData.getString("code");
                            // Code "2" is the only response treated as success; any other code
                            // leaves the bottom bar as showButtons left it, which is empty.
                            if ("2".equals(code)) {
                                String total = ((JSONObject) obj).optString("total");
                                DocappsDetailActivity.this.total = Integer.parseInt(total);
                                JSONArray array = backData.getJSONArray("datas");
                                if (array != null && array.length() > 0) {
                                    List<DocappsMainModel> l1 = JSON.parseArray(array.toString(),
                                            DocappsMainModel.class);
                                    List<DocappsMainModel> list = new ArrayList<DocappsMainModel>(l1);
                                    pageList.addAll(list);

                                    // The fetched page may still not reach position, in which case
                                    // no button is added.
                                    if (position >= pageList.size()) {
                                        return;
                                    }

                                    if (TextUtils.isEmpty(pageList.get(position).getReqid())) {
                                        return;
                                    } else {
                                        // 有未审批的...
                                        bottomLayout.removeAllViews();
                                        // Id 7 is the "view next" button handled by openNextItem.
                                        buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }


    /**
     * Maps button ids to actions: 5 approve, 6 reject or roll back, 7 next item, 8 transfer, 33
     * request countersign, 31 and 32 countersign agree and disagree.
     */
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag tag = (ActionTag) v.getTag();
            switch (tag.getId()) {
                case 5: {
                    // 同意
                    dialogHelper.showCommentDialog(DocappsDetailActivity.this, null, null, null, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A null input becomes an empty opinion; the value is kept in the
                            // field because onActivityResult resubmits it.
                            opinion = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                            // Submitted with an empty approver; when an approver must be picked,
                            // onActivityResult (request code 6) submits again with the chosen
                            // payroll.
                            approveManager.submitApprove(opinion, mainList, "");
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                }
                    break;
                case 6: {
                    // 拒绝
                    if (TextUtils.isEmpty(swRollback)) {
                        dialogHelper.showCommentDialog(DocappsDetailActivity.this, null, null, null,
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        opinion = dialogHelper.getInputText() == null ? "" : dialogHelper.getInputText();
                                        approveManager.rejectDocs(opinion, mainList);
                                        dialogHelper.dismissDialog();
                                    }
                                }, false, true);
                    } else {
                        // The rollback screen reports completion by broadcast, which arrives in
                        // oonReceive under "ROLLBACKLISTACTIVITY_2".
                        RollBackListActivity.start(DocappsDetailActivity.this, RollBackListActivity.BUSID_DOCAPP, reqId, tid, "2");
                    }
                }
                    break;
                case 7: {
                    // 已审批-----查看下一条
                    openNextItem();
                }
                    break;
                case 8: {
                    // 转审
                    TransferChooseNameActivity.start(DocappsDetailActivity.this, tid, "");
                }
                    break;
                case 33: {
                    // 请求会签
                    CountersignListActivity.start(DocappsDetailActivity.this, docEmp, reqId, allowSignEmpGrp, RollBackListActivity.BUSID_DOCAPP);
                }
                    break;
                case 31: {
                    //会签 同意
                    DialogHelper.endorsing = true;
                    DialogHelper.getInstance().showCommentDialog(DocappsDetailActivity.this, null, null, null,
                        new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String input = DialogHelper.getInstance().getInputText();
                            // The raw input is passed on, so a null from getInputText is not
                            // turned into an empty string here.
                            approveManager.countersign(DocappsDetailActivity.this, tid, reqId, input, RollBackListActivity.BUSID_DOCAPP, 31);
                            // 关闭弹出框
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, true, true);
                }
                    break;
                case 32: {
                    //会签 不同意
                    DialogHelper.getInstance().showOkCancelDialog(DocappsDetailActivity.this,
                            R.string.Apr_Endorse_UnOpinion, R.string.Message, 0, 0, null, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Disagreement sends an empty opinion, after the user confirms
                                    // in the OK/Cancel dialog.
                                    approveManager.countersign(DocappsDetailActivity.this, tid, reqId, "", RollBackListActivity.BUSID_DOCAPP, 32);
                                }
                            }, false);
                }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads the item now at position by setting reqId and calling loadDetail, whose bindDetail
     * rebuilds the buttons. When position is past the end or the item has no request id nothing
     * happens.
     */
    public void openNextItem() {
        if (pageList == null) {
            return;
        }

        if (position < pageList.size()) {
            if (TextUtils.isEmpty(pageList.get(position).getReqid())) {

            } else {
                reqId = pageList.get(position).getReqid();
                loadDetail();
            }
        }
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle bundle) {
        // Must run before loadDetail, since it sets reqId, buttonBar and cacheManager that the
        // detail request and binding use.
        readIntent();
        // 加载操作权限
        loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Doc_NavTitleSingular);
        initHomeButton();
    }

    private void readIntent() {
        docappsTool = new AttachmentOpener(this);
        // Adds its buttons into bottomLayout, so the views must already have been looked up by
        // findViewById.
        buttonBar = new BottomButtonBar(this, bottomLayout);

        approveManager = new ApproveAllHelper2(this, cacheManager, ApproveAllHelper2.docName);
        approveManager.setResultListener(this);

        cacheManager = AsyncHttpController.getInstance(this);
        Intent reqintent = getIntent();
        if (reqintent != null) {
            // A missing "reqid" extra becomes an empty string, so the detail URL is still built.
            reqId = reqintent.getStringExtra("reqid") == null ? "" : reqintent.getStringExtra("reqid");
            mqttMsg = getIntent().getBooleanExtra("MqttMsg", false);
            // Null when the intent carries no list, for example from start callers passing null;
            // showButtons then broadcasts a refresh and finishes.
            pageList = (List<DocappsMainModel>) reqintent.getSerializableExtra("listmain");
            // Missing extras give position 0 and total 0.
            position = reqintent.getIntExtra("positionmain", 0);
            total = reqintent.getIntExtra("totalmain", 0);
        }
    }

    @Override
    public void onResult(Object object) {
        // Only the approve and reject success strings are acted on; any other result is just
        // logged.
        final String result = object.toString();
        if (ApproveAllHelper2.appDocsSuccess.equals(result)) {// 审批成功

            opinion = "";
            // Inherited flag; once true, leaving via the back key or home icon sends the refresh
            // broadcast.
            isRequestNetWork=true;
            if (mqttMsg) {
                mqttBackBtn(this);
            } else {
                // Advances through the list rather than redrawing the initial buttons.
                showButtons("0", false);
            }
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {// 审批拒绝

            opinion = "";
            isRequestNetWork=true;
            if (mqttMsg) {
                mqttBackBtn(this);
            } else {
                showButtons("0", false);
            }
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 carries the approver picked after submitApprove; with no data nothing is
        // submitted.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");
            // Stays null when the bundle has no ApproverInfo, and becomes "" when the info has no
            // approver.
            String payroll = null;
            if (info != null) {
                payroll = info.getApprover() == null ? "" : info.getApprover();
            }
            // Resubmits with the opinion saved by the last approve dialog and the same
            // single-entry mainList.
            approveManager.submitApprove(opinion, mainList, payroll);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initHomeButton() {
        // Same exit rules as the back key: push-opened screens use mqttBackBtn, others send the
        // refresh broadcast only if something changed, then finish.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the extra again from the intent instead of the mqttMsg field; both hold
                // the same value after readIntent.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(DocappsDetailActivity.this);
                } else {
                    if(isRequestNetWork){
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
    }

    private void sendRefreshBroadcast() {
    	// The action is the class's simple name, the same action showButtons broadcasts directly
    	// when the list is exhausted.
    	mySendBroadcast("DocappsDetailActivity",0,null);
		
	}
    
    /**
     * Added only in the initial showButtons call; the trail data arrives on handler as message
     * 1028, errors as 1029.
     */
    private void initTrailButton() {
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trailParser.requestTrailData(handler, reqId, DocappsDetailActivity.this);
            }
        });
    }

    /**
     * Fills the static captions from the localized resource cache.
     */
    private void initLabels() {
        TextView empname = (TextView) findViewById(R.id.tv_empnameres);
        TextView docname = (TextView) findViewById(R.id.tv_docnameres);
        TextView docdesc = (TextView) findViewById(R.id.tv_docdescres);

        empname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        docname.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Doc_NavTitleSingular));
        docdesc.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_docname:// 附件
                // On Wi-Fi the attachment opens at once; otherwise the size message from
                // bindDetail is shown and opening waits for confirmation.
                if (DialogHelper.isWifi(this)) {
                    // 访问服务器，下载文件，并显示
                    docappsTool.open(reqId, docPath);
                } else {
                    dialogHelper.showMessageDialog(this, dataUsageMsg, R.string.Message, 0, 0, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 访问服务器，下载文件，并显示
                                    docappsTool.open(reqId, docPath);
                                }
                            }, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled exactly like the home icon; false is returned for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(this);
            } else {
                if(isRequestNetWork){
                    sendRefreshBroadcast();
                }
                finish();
            }
        }
        return false;
    }

    @Override
    protected boolean registerReceiver() {
        // The actions listened for are those added in setBroadcaseFilter, each handled in
        // oonReceive.
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle data) {
        // Transfer done: the item is treated as handled and the list advances.
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            isRequestNetWork=true;
            if (mqttMsg) {
                mqttBackBtn(this);
            } else {
                showButtons("0", false);
            }
        } else if (TextUtils.equals(CountersignListActivity.countersignAction, action)) {
            // 请求会签
            isRequestNetWork=true;
            if (mqttMsg) {
                mqttBackBtn(this);
            } else {
            	DialogHelper.getInstance().showListDialog(this, R.string.Message,
						ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage),
                        R.string.ok, null, false);
                // Must be set before showButtons, which reads it when the list runs out and clears
                // it at its end.
                endorseDone = true;
                showButtons("0", false);
            }
        } else if (action.equals("ROLLBACKLISTACTIVITY_2")) {
            // 单据申请退回
            opinion = "";
            isRequestNetWork=true;
            if (mqttMsg) {
                mqttBackBtn(this);
            } else {
                showButtons("0", false);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These three actions must stay in step with the branches of oonReceive.
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
        intentFilter.addAction(CountersignListActivity.countersignAction);
        intentFilter.addAction("ROLLBACKLISTACTIVITY_2");
    }

    /**
     * Opens the detail for reqid with the list it came from; position is its index and total the
     * count over all pages.
     */
    public static void start(Context context, String reqid, List<DocappsMainModel> list, int position, int total) {
        Intent intent = new Intent(context, DocappsDetailActivity.class);
        intent.putExtra("reqid", reqid);
        // The cast throws ClassCastException if the list's runtime class does not implement
        // Serializable.
        intent.putExtra("listmain", (Serializable) list);
        intent.putExtra("positionmain", position);
        intent.putExtra("totalmain", total);
        context.startActivity(intent);
    }

    /**
     * Initial mode builds the action buttons from the permission flags; otherwise it drops the
     * handled item and decides what comes next. Example: pageList of 5, position 4, total 20:
     * removal leaves 4 items and total 19, position 4 is past the end and 4 < 19, so pageStart
     * becomes 4 and loadMainList fetches more. With 1 item, position 0, total 1, removal leaves 0
     * items and total 0, so a refresh is broadcast and the screen finishes.
     */
    private void showButtons(String next, boolean isInit) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        if (isInit) {
            if (TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("100", todoAction)) {
                    buttonBar.addButton(R.string.Common_Agree, 31, 0, R.color.White, 0);
                    buttonBar.addButton(R.string.Common_UnAgree, 32, 0, R.color.White, 0);
                } else {
                	DialogHelper.getInstance().showListDialog(this, R.string.Message,
							ResourceCache.getInstance(this).getLocalizedString(R.string.Common_EndorseMessage),
                            R.string.ok, null, false);
                }
            } else {
                if (!"0".equals(tid)) {
                    buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                    buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                    // next carries the showtransfer flag from bindDetail; "0" hides the transfer
                    // button.
                    if (!"0".equals(next)) {
                        buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                    }
                    // Requesting a countersign is offered only when allowed and the task is not
                    // itself a countersign.
                    if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                        buttonBar.addButton(R.string.Common_ReqEndorse, 33, 0, R.color.White, 0);
                    }
                }
            }
            // 显示审批轨迹
            initTrailButton();
        } else {
            // Without a list there is no next item, so the list screen is told to refresh and this
            // screen closes.
            if (pageList == null) {
                Intent intent = new Intent();
                intent.setAction(DocappsDetailActivity.class.getSimpleName());
                sendBroadcast(intent);
                // 在DocappsMainActivity的onReceive中刷新数据
                this.finish();
                return;
            }
            // Guard so a position beyond the list removes nothing and leaves total as it is.
            if (pageList.size() > position) {
                pageList.remove(position);
                total = total - 1;
            }
            // More items exist on the server than are held locally, so the next page is fetched
            // starting after the items still held.
            if (position >= pageList.size() && pageList.size() < total) {
                pageStart = pageList.size();
                // 去加载更多
                loadMainList();
            } else if (position >= pageList.size() && pageList.size() >= total) {
                // 刷新数据
                Intent intent = new Intent();
                intent.setAction(DocappsDetailActivity.class.getSimpleName());
                sendBroadcast(intent);
                // After a countersign request the screen stays open showing the endorse message,
                // with an empty button bar.
                if(!endorseDone){
                    this.finish();
                    
                }
            } else if (position < pageList.size()) {
                // An item remains at position, so only the "next" button is offered.
                buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
        // Reset on every call, so endorseDone only affects the call that follows the countersign
        // broadcast.
        endorseDone = false;
    }

    /**
     * Requests the detail for reqId; on code "2" with a non-empty "datas" array the records are
     * parsed and bound, in any other case the screen stays as it is.
     */
    private void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl, "reqid", reqId);
        cacheManager.get(this, url, 1, true, false,
                new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object obj) {
                        JSONObject backData;
                        try {
                            backData = (JSONObject) obj;
                            String code = backData.getString("code");
                            if ("2".equals(code)) {
                                JSONArray array = backData.getJSONArray("datas");
                                if (array != null && array.length() > 0) {
                                    List<DocappsDetailModel> l1 = JSON.parseArray(array.toString(),
                                            DocappsDetailModel.class);
                                    List<DocappsDetailModel> list = new ArrayList<DocappsDetailModel>(l1);
                                    bindDetail(list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }
    /**
     * Receives trail results posted by requestTrailData; messages arriving after the activity
     * started finishing are dropped.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                case 1028:// 审批轨迹数据
                    // Closes the loading dialog before showing the trail list.
                    DocappsDetailActivity.this.dismissDialog();
                    if (msg.obj != null) {
                        List infoList = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(infoList, DocappsDetailActivity.this);
                    }
                    break;
                case 1029:// 错误信息
                	// The error text arrives as a String in msg.obj and is shown in a list dialog.
                	DocappsDetailActivity.this.dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String message = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(DocappsDetailActivity.this, R.string.error,
                                message, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
}
