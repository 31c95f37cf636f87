/*
 * Shows one goods-allocation request fetched from the server and lets the user approve, reject or
 * transfer it, then step on to the next request in a list handed over by the caller. initDate
 * reads the intent extras and then calls loadDetail. detailHandler parses the reply and posts it
 * to the main-thread handler as message 1429, which fills the views and builds the bottom buttons.
 * Approve, reject and trail requests go through ProcurementApprovalApi, whose replies come back to
 * the same handler. Messages 1625 and 1617, and a finished transfer, remove the handled entry from
 * nextModels. The screen then offers a next button, pages more entries from the server, or closes.
 * When opened from a push message there is no list, and every exit goes through mqttBackBtn.
 */
package com.dorrafen.psa.activity.goodsallocation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.procurement.ProcurementApprovalApi;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAllocationDetailActivity extends BaseActivity{

	protected String logTag = "GoodsAllocationDetailActivity";
	protected TextView empView;
	protected TextView dateView;
	protected TextView noteView;
	protected TextView typeView;
	/**
	 * Declared as a TextView, but bindViews binds it to an EditText and disables it, so the notes
	 * are read-only.
	 */
	protected TextView notesEdit;
	
	protected BottomButtonBar buttonBar;
	protected LinearLayout bottomButtonLayout;
    private DialogHelper dialogHelper;
    
    protected AsyncHttpController httpClient;
    private Map<String, String> userInfo;
    /**
     * Used for trail data, approval and rejection posts; each one reports back by sending messages
     * to handler.
     */
    private ProcurementApprovalApi trailRequester = new ProcurementApprovalApi(this);
    
    /**
     * Filled by loadDetail from the session, so submitApproval, submitRejection and
     * loadNextApprovals need loadDetail to have run first.
     */
    private String token = "";
    private String memo = "";//意见
    /**
     * Empty until SelectApproverActivity returns a choice; handler resets it on every message, so
     * a chosen approver applies to one submit only.
     */
    private String approver = "";//下一节点审批人 
    /**
     * Starts as the "reqid" extra and is replaced by the next button with the entry at position.
     */
    private String reqId = "";//当前申请id
    private String empName = "";
    private List<GoodsAllocationDetailModel> details = new ArrayList<GoodsAllocationDetailModel>();
	/**
	 * True when the intent carries "MqttMsg"; it decides how the screen is left and whether the
	 * list extras are read.
	 */
	private boolean fromMqtt = false;
	
	private String dateFormat = "";
	/**
	 * Holds the truncated millisecond clock of the last accepted trail click, for the one-second
	 * debounce in setupTrail.
	 */
	protected int lastTrailClickTime = 0;
	
	/**
	 * Pending requests from the caller's "NextModel" extra; the entry at position is the one shown
	 * next, and it is removed once handled.
	 */
	protected List<GoodsAllListModel> nextModels = new ArrayList<GoodsAllListModel>();
	protected int position = 0;
	/**
	 * Total count of pending requests; it is decremented on each removal and refreshed from the
	 * server in loadNextApprovals.
	 */
	protected int total = 0;
	/**
	 * Offset sent as "start" when another page is fetched; set to the current list size.
	 */
	protected int start = 0; /*上次加载结束位置*/
	protected int limit = 10; /*一次加载个数*/
	/**
	 * Taken from the detail; "0" hides the bottom buttons.
	 */
	protected String tid = "";
	/**
	 * "0" leaves out the transfer button; null from the detail becomes "".
	 */
	protected String showTransfer = "";
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.goodsallocationdetailactivity_layout;
    }

    @Override
    protected void findViewById() {
        bindViews();
        initResCache();
    }
    
    /**
     * The left-hand labels get their text from ResourceCache rather than from the layout.
     */
    private void initResCache() {
        TextView tv_goodsallocation_emp_left = (TextView) findViewById(R.id.tv_goodsallocation_emp_left);
        TextView tv_goodsallocation_date_left = (TextView) findViewById(R.id.tv_goodsallocation_date_left);
        TextView tv_goodsallocation_note_left = (TextView) findViewById(R.id.tv_goodsallocation_note_left);
        TextView tv_goodsallocation_type_left = (TextView) findViewById(R.id.tv_goodsallocation_type_left);
        TextView expenseonly_bottom_notes = (TextView) findViewById(R.id.expenseonly_bottom_notes);
        tv_goodsallocation_emp_left.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
        tv_goodsallocation_date_left.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Date));
        tv_goodsallocation_note_left.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
        tv_goodsallocation_type_left.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.type));
        expenseonly_bottom_notes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_xiangqing));
        
    }

    @Override
    protected void initDate(Bundle arg0) {
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        buttonBar.setButtonClickListener(buttonClickListener);
        createProgressDialog(this);
        getIntentData();
        dialogHelper = DialogHelper.getInstance();
        loadDetail();
    }
    
	/**
	 * When the intent has no extras Bundle, intent.getExtras() returns null and the bun.getBoolean
	 * call throws. When not from a push message, a missing "NextModel" extra leaves nextModels
	 * null, and updateBottomButtons(false) then closes the screen. From a push message, nextModels
	 * stays the empty list set at field init.
	 */
	private void getIntentData() {
		// A missing date format falls back to "".
		SharedPreferences spf = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = spf.getString("dateformat", "");
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bun = intent.getExtras();
			fromMqtt = bun.getBoolean("MqttMsg", false);
			reqId = bun.getString("reqid", "");
			empName = bun.getString("docemp", "");
			if(!fromMqtt){
				nextModels = (List<GoodsAllListModel>) bun.getSerializable("NextModel");
				position = bun.getInt("position",0);
				total = bun.getInt("total",0);
			}
		}
	}

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.distribution_of_goods);
        setupHomeIcon(navBarLayout);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle extras) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                returnToList();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");
            approver = info.getApprover();
            submitApproval();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                mqttBackBtn(this);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Tag ids match those given to buttonBar.addButton: 5 approve, 6 reject, 8 transfer, 7 next
     * request.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag tag   = (ActionTag) v.getTag();
            int             action  = tag.getId();

            switch (action) {
                case 5: {
                    // The comment text is read when the dialog button is clicked, then used as
                    // memo for the approval post.
                    dialogHelper.showCommentDialog(GoodsAllocationDetailActivity.this, null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    memo = dialogHelper.getInputText();
                                    submitApproval();
                                    dialogHelper.dismissDialog();
                                }
                            }, true, true);
                    break;
                }
                case 6: {
                    dialogHelper.showCommentDialog(GoodsAllocationDetailActivity.this, null, null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    memo = dialogHelper.getInputText();
                                    submitRejection();
                                    dialogHelper.dismissDialog();
                                }
                            }, true, true);
                    break;
                }
                case 8: {
                    // Transfer is keyed on tid from the loaded detail, not on reqId.
                    TransferChooseNameActivity.start(GoodsAllocationDetailActivity.this, tid, "");
                    break;
                }
                // position is not advanced, because updateBottomButtons(false) has already removed
                // the handled entry. For example, with five entries and position 2, the entry
                // formerly at 3 now sits at 2.
                case 7: {//下一单申请
                	if(nextModels == null || nextModels.size() ==0){
    					return;
    				}
                	// Goes on only when position is inside the list and that entry has a non-empty
                	// reqid; otherwise the click does nothing.
                	if(position < nextModels.size() && !TextUtils.isEmpty(nextModels.get(position).getReqid())){
    				}else{
    					return;
    				}
    				reqId = nextModels.get(position).getReqid();
    				empName = nextModels.get(position).getEmpname();
    				loadDetail();
                    break;
                }
                default: break;
            }
        }
    };

    private void setupHomeIcon(NavBarLayout navBarLayout) {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                    mqttBackBtn(GoodsAllocationDetailActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Codes "2" and "3" get the same parsing, one in each callback; any other code, or a failed
     * cast or parse, is only printed.
     */
    private HaiResponseHandler detailHandler = new HaiResponseHandler() {
        @Override
        public void onHaiSuccess(Object response) {
            try {
                JSONObject jsonObject = (JSONObject) response;
                String code = jsonObject.getString("code");
                if ("2".equals(code)) {
                    handleDetailData(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHaiSuccessOther(Object response) {
            try {
                JSONObject jsonObject = (JSONObject) response;
                String code = jsonObject.getString("code");
                if ("3".equals(code)) {
                    handleDetailData(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * fastjson maps each element of "datas" to a GoodsAllocationDetailModel. The list goes to
     * handler as message 1429, so views are touched only on the handler's thread. A missing
     * "datas" throws and nothing is posted.
     */
    private void handleDetailData(Object response) {
        try {
            JSONObject jsonObject = (JSONObject) response;
            JSONArray datas = jsonObject.getJSONArray("datas");
            List<GoodsAllocationDetailModel> models = new ArrayList<GoodsAllocationDetailModel>(JSON.parseArray(datas.toString(), GoodsAllocationDetailModel.class));
            Message message = Message.obtain();
            message.what = 1429;
            message.obj = models;
            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * A Handler built without a Looper binds to the constructing thread, which here is the thread
     * creating the activity. approver is cleared before any case runs, and nothing runs once the
     * activity is finishing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            approver = "";
            switch (msg.what) {
                // Cases 1625 and 1617 act the same: leave via mqttBackBtn when from a push
                // message, otherwise update the list and move on.
                case 1625: {
                    dismissDialog();
                    if (fromMqtt) {
                        mqttBackBtn(GoodsAllocationDetailActivity.this);
                    } else {
                        returnToList();
                    }
                    break;
                }
                case 1632: {
                    dismissDialog();
                    // FailureMsgBean's desc is shown in an error dialog; a wrong object type is
                    // swallowed by the catch.
                    try {
                        if (msg.obj != null) {
                            String tipStr = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(GoodsAllocationDetailActivity.this, R.string.error, tipStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 1028: { // 审批跟踪
                    dismissDialog();
                    // The trail list from trailRequester.requestTrailData is shown in a dialog.
                    if (msg.obj != null) {
                        List trailDatas = (List) msg.obj;
                        dialogHelper.showApproveTrail(trailDatas, GoodsAllocationDetailActivity.this);
                    }
                    break;
                }
                case 1029: { // 审批跟踪失败
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String tipStr = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(GoodsAllocationDetailActivity.this, R.string.error, tipStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                // Sent by handleDetailData. A null or empty list leaves the previous content and
                // buttons in place.
                case 1429: { // 获取 详情成功
                    dismissDialog();
                    details = (List<GoodsAllocationDetailModel>) msg.obj;

                    if (details == null) {
                        return;
                    }

                    if (details.size() == 0) {
                        return;
                    }
                    fillDetail();
                    break;
                }
                case 1430: {
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            String tipStr = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(GoodsAllocationDetailActivity.this, R.string.error, tipStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case 1617: {
                	approver = "";
                	dismissDialog();
                    if (fromMqtt) {
                        mqttBackBtn(GoodsAllocationDetailActivity.this);
                    } else {
                        returnToList();
                    }
                    break;
                }
                case 1618: {
                	dismissDialog();
                	approver = "";
                    try {
                        if (msg.obj != null) {
                            String tipStr = ((FailureMsgBean) msg.obj).getDesc();
                            DialogHelper.getInstance().showListDialog(GoodsAllocationDetailActivity.this, R.string.error, tipStr, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                // The candidate approvers go to SelectApproverActivity, and the choice comes back
                // through onActivityResult with code 6.
                case 1619: { // 获取下一审批流 未选审批人
                    dismissDialog();
                    Object obj = msg.obj;
                    if(obj != null){
                    	List<ApproverInfo> nextApprovers = (List<ApproverInfo>) obj;
                    	Intent intent = new Intent(GoodsAllocationDetailActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) nextApprovers);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 6);
                    }
                    break;
                }
                // Shows the localized system-exception text in an error dialog.
                case 905: { // 异常
                    try {
                        DialogHelper.getInstance().showListDialog(GoodsAllocationDetailActivity.this //
                                , R.string.error, ResourceCache.getInstance(GoodsAllocationDetailActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                }
                // arg1 carries a string resource id, which is passed to the dialog as its message.
                case 1285: {
                    dismissDialog();
                    try {
                        int id = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(GoodsAllocationDetailActivity.this, R.string.error, id, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).debug(e.getMessage());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void bindViews() {
    	empView = (TextView) findViewById(R.id.tv_goodsallocation_emp_right);
    	dateView = (TextView) findViewById(R.id.tv_goodsallocation_date_right);
        noteView = (TextView) findViewById(R.id.tv_goodsallocation_note_right);
        typeView = (TextView) findViewById(R.id.tv_goodsallocation_type_right);
        notesEdit = (EditText) findViewById(R.id.et_goodsallocation_note);
        notesEdit.setEnabled(false);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

    }

    /**
     * Only the first model is used. Buttons are built before the other fields are set, and a tid
     * of "0" then hides the layout that updateBottomButtons made visible. An empty date leaves
     * dateView unchanged, which matters when the next button reloads into the same views.
     */
    private void fillDetail() {
        GoodsAllocationDetailModel detailModel = details.get(0);
        if (detailModel == null) {
            return;
        }
        empName = detailModel.getEmpname();
        empView.setText(empName);
        tid = detailModel.getTid() == null ? "" : detailModel.getTid();
        showTransfer = detailModel.getShowtransfer() != null ? detailModel.getShowtransfer() : "";
        updateBottomButtons(true);//填充底部按钮
        
        if(!TextUtils.isEmpty(detailModel.getDate())){
        	dateView.setText(DateUtil.formatDate(this, detailModel.getDate(), dateFormat));
        }
        noteView.setText(detailModel.getDesc());
        typeView.setText(detailModel.getCatedesc());
        notesEdit.setText(detailModel.getNotes());
        setupTrail(detailModel.getShowflow());
        if ("0".equals(tid)) {
            bottomButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A show value of "0" removes the nav-bar action; any other value, null included, installs the
     * trail button.
     */
    private void setupTrail(String show) {
        if ("0".equals(show)) { // 不能查看
            navBarLayout.setDoneTextView(0, null);
        } else { // 可查看开放轨迹
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The millisecond clock is cast to int, but the gap between two nearby clicks
                    // still comes out right. A click 400 ms after the last accepted one gives 400,
                    // which is not above 1000, so it is ignored.
                    int current = (int) System.currentTimeMillis();
                    if (Math.abs(current - lastTrailClickTime) > 1000) {
                        lastTrailClickTime = current;
                        trailRequester.requestTrailData(handler, reqId, GoodsAllocationDetailActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Two broadcasts go out so list screens can refresh: one through mySendBroadcast with
     * "APPROVE_ALL_LIST", one plain broadcast whose action is this class's name. Then the buttons
     * are rebuilt in list mode.
     */
    private void returnToList() {
        mySendBroadcast("APPROVE_ALL_LIST", 0, null);
      	Intent intent = new Intent();
  		intent.setAction("GoodsAllocationDetailActivity");
  		sendBroadcast(intent);
        updateBottomButtons(false);
    }

    /**
     * true builds the actions for the loaded detail. false runs after a request has been handled:
     * it drops that entry and decides what comes next.
     */
    private void updateBottomButtons(boolean isApproval) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (isApproval) {
            if (!"0".equals(tid)) {
                buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showTransfer)) {
                    buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
            }
        } else {
        	approver = "";
        	if(nextModels == null){
				// finish is posted to the main looper rather than called directly, so it runs
				// after the current message returns.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
				return;
		    }
		    // Example: position 0, one entry, total 3. After removal the size is 0 and total is 2.
		    // Since 0 >= 0 and 0 < 2, start becomes 0 and another page is fetched. With total 1
		    // instead, total becomes 0 and the screen closes.
		    if(nextModels.size() > position){
		    	nextModels.remove(position);
		    	total --;
		    }
		    if(position >= nextModels.size() && nextModels.size() < total) {
		    	start = nextModels.size();
		    	loadNextApprovals();
		    } else if(position >= nextModels.size() && nextModels.size() >= total) {
		    	new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
		    } else if(position < nextModels.size()){
		    	buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
		    }
        }
    }
    
    /**
     * Pages pending requests from start, up to limit items, for the logged-in employee's empid.
     * userInfo and token come from the last loadDetail. New entries are appended to nextModels,
     * and the next button appears only if an entry with a reqid now sits at position.
     */
    private void loadNextApprovals() {
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = loginUrl + "/app/tdl/iaapps";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&approver=" + URLEncoder.encode(userInfo.get("empid"), "utf-8") + "&start=" + start + "&limit=" + limit;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// the query string carries the session token, so only the path is logged
		Logger.getLogger(logTag).debug(("我得到的submit_url=" + url.split("\\?")[0]));
		httpClient = AsyncHttpController.getInstance(this);
		httpClient.get(this, url, 1, true, false, new HaiResponseHandler() {
			
			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject jsonObject = (JSONObject) response;
					try {
						// A missing or non-numeric "total" keeps the previous value.
						String totalStr = jsonObject.getString("total");
						total = Integer.parseInt(totalStr);
					} catch (Exception e) {
					}
					String code = jsonObject.getString("code");
					if ("2".equals(code)) {
						JSONArray datas = jsonObject.getJSONArray("datas");
						if(datas != null && datas.length() > 0){
							GoodsAllListModel model = null;
							for (int i = 0; i < datas.length(); i++) {
								JSONObject obj = datas.getJSONObject(i);
								// An entry missing any of the five fields is skipped, so fewer
								// than limit entries may be added.
								try {
									String desc = obj.getString("desc");
									String reqid = obj.getString("reqid");
									String empname = obj.getString("empname");
									String catedesc = obj.getString("catedesc");
									String date = obj.getString("date");
									model = new GoodsAllListModel(reqid, desc, empname, catedesc, date);
									nextModels.add(model);
								} catch (Exception e) {
								}
							}
							// Returning here leaves the button area empty, since
							// updateBottomButtons cleared it before this request.
							if(position >= nextModels.size()){
								return;
							}
							if(!TextUtils.isEmpty(nextModels.get(position).getReqid())){
							}else{
								return;
							}
						}else{
							// An empty or missing page closes the screen.
							finish();
							return;
						}
					} else {
						// Codes other than "2" are ignored, with no message shown.
						return;
					}
					bottomButtonLayout.setVisibility(View.VISIBLE);
					bottomButtonLayout.removeAllViews();
					buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onHaiSuccessOther(Object response) {
				
			}
		});
	}
    
    /**
     * Reads the token and employee info from the session again on each call, so every later
     * request uses current values. type=1 is sent with every detail request.
     */
    private void loadDetail() {
		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		userInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		String loginUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = loginUrl + "/app/ia/detail";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&reqid=" + URLEncoder.encode(reqId, "utf-8") + "&type=1";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).debug(("我得到的submit_url=" + url.split("\\?")[0]));
		httpClient = AsyncHttpController.getInstance(this);
		httpClient.get(this, url, 1, true, false, detailHandler);
	}
	
    /**
     * nextapp is empty unless onActivityResult has just filled approver. The progress dialog shown
     * here is dismissed by the handler case that receives the reply.
     */
    private void submitApproval() {
		String loginUrl = CookieTool.getValue(GoodsAllocationDetailActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String url = loginUrl + "/app/tdl/appia";
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("memo", memo);
		params.put("reqid", reqId);
		params.add("nextapp", approver);
		pDialog.show();
		Logger.getLogger(logTag).debug("submit_url=" + url.split("\\?")[0] + "requestParams=" + params);
		trailRequester.postApprovers(handler, params, url);
	}

    /**
     * reqids is sent as a JSON array string holding one id; for a reqId of "A1" it is ["A1"]. memo
     * comes from the reject dialog.
     */
    private void submitRejection() {
        String loginUrl = CookieTool.getValue(GoodsAllocationDetailActivity.this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = loginUrl + "/app/tdl/rejia";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(reqId);
        params.add("memo", memo);
        params.put("reqids", jsonArray.toString());
        pDialog.show();
        Logger.getLogger(logTag).debug("拒绝submit_url:" + url.split("\\?")[0]);
        trailRequester.postSubmit(handler, params, url);
    }

}
