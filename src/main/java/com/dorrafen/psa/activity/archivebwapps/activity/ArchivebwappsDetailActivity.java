/*
 * Shows one archive return request fetched by its reqid, lists its documents, and lets the user
 * approve, reject or transfer it, then step on through the list of requests passed in by start().
 * start() packs the reqid, list, index and total into the intent; initDate reads them in
 * initParams and calls loadDetail, which parses the JSON into models and hands them to showDetail
 * to fill the views and build the buttons. Button taps go through ApproveAllHelper2; a successful
 * result, or a transfer-done broadcast, calls updateButtons("0", false), which drops the handled
 * entry from mainList and then offers "next", fetches another page, or finishes. Because the
 * handled entry is removed, the field position keeps pointing at the following request, and
 * approveNext reloads from that same index.
 */
package com.dorrafen.psa.activity.archivebwapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approvelist.ArchiveDocsAdapter;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsDetailDocsMainModel;
import com.dorrafen.psa.activity.archivebwapps.model.ArchivebwappsDetailModel;
import com.dorrafen.psa.activity.archivebwapps.model.ArchivebwappsMainModel;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivebwappsDetailActivity extends BaseActivity implements View.OnClickListener, ApproveAllHelper2.ResultListener, AdapterView.OnItemClickListener {
	
	/**
	 * bottomButtonLayout is the container BottomButtonBar adds buttons to; it is emptied with
	 * removeAllViews before every rebuild.
	 */
	protected LinearLayout 			headerLayout,bottomButtonLayout;
	protected TextView 				empNameView,reqDateView,archiveNumView,archiveNameView,projDescView
									,backDateView;
	protected MyListView 			listView;
	protected BottomButtonBar  			buttonBar;
	protected AsyncHttpController  	netRequest;
	protected ArchiveDocsAdapter 	docsAdapter;
	protected ApproveAllHelper2 	approveHelper;	
	/**
	 * position is the index of the current request in mainList and is only assigned in initParams;
	 * total is the overall count of requests, which can exceed mainList.size() while more pages
	 * remain on the server.
	 */
	protected int					position,total;
	protected boolean  				fromMqtt;
	/**
	 * approver holds the comment typed in the approve or reject dialog, is reused when
	 * onActivityResult resubmits, and is reset to "" after success.
	 */
	protected String				reqId,tid,dateFormat,approver;
	protected Loan_ParseData 		trailData = new Loan_ParseData();
	/**
	 * selectedList holds the single model built in showDetail and is what approve and reject
	 * submit.
	 */
	protected List<ArchivebwappsMainModel>  selectedList = new ArrayList<ArchivebwappsMainModel>();
    /**
     * initParams replaces this with the list from the intent, which is null when the extra is
     * absent; approveNext and updateButtons both check for that.
     */
    protected List<ArchivebwappsMainModel>	mainList	= new ArrayList<ArchivebwappsMainModel>();
    /**
     * Paging offset; updateButtons sets it to mainList.size() before loadNextPage so the next page
     * starts right after the loaded entries.
     */
    protected int start  = 0;
    protected int pageLimit = 12;
	protected DialogHelper dialogHelper = DialogHelper.getInstance();
	protected String detailUrl = "/app/tdl/archivebwentry";  
	/**
	 * Receives approval-trail results from trailData.requestTrailData: what 1028 carries a list to
	 * show as the trail, 1029 an error text.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is finishing are dropped, since the dialogs
            // need a live window.
            if(isFinishing()) return;
            switch (msg.what) {
                case 1028:
                    dismissDialog();
                    if (msg.obj != null) {
                        List approves = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(approves, ArchivebwappsDetailActivity.this);
                    }
                    break;
                case 1029:
                    dismissDialog();
                    // Any exception from the cast or the dialog is swallowed, so a bad error
                    // payload cannot crash the screen.
                    try {
                        if (msg.obj != null) {
                            String info = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ArchivebwappsDetailActivity.this, R.string.error,
                                    info, R.string.ok, null, false);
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
	protected int getLayoutId() {
		return R.layout.archivebwapps_detail_layout;
	}

	@Override
	protected void findViewById() {
		headerLayout = (LinearLayout) findViewById(R.id.ll_header);
		empNameView  = (TextView) findViewById(R.id.tv_empname);
		reqDateView  = (TextView) findViewById(R.id.tv_reqdate);
		archiveNumView  = (TextView) findViewById(R.id.tv_archivenum);
		archiveNameView  = (TextView) findViewById(R.id.tv_archivename);
		projDescView  = (TextView) findViewById(R.id.tv_projdesc);
		backDateView  = (TextView) findViewById(R.id.tv_backdate);
		listView  = (MyListView) findViewById(R.id.listView);
		headerLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Runs here because setLabels looks up label views in the layout that has just been set.
		setLabels();
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
	    // initParams wraps this layout in a BottomButtonBar, so the field must already be assigned
	    // when that runs.
	    bottomButtonLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initDate(Bundle bundle) {
		// initParams must come first: it sets reqId, netRequest and buttonBar, which loadDetail
		// and showDetail use.
		initParams();
		loadDetail();
	}

	@Override
	protected void initTitle(NavBarLayout navBar) {
		navBarLayout = navBar;
		navBarLayout.setTitle(R.string.ArchiveBW_NavTitleSimple);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {
	    // A finished transfer is handled like an approval: it flags that the list needs a refresh,
	    // then either leaves by the push-message path or moves on to the next request.
	    if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
	        isRequestNetWork = true;
	        if (fromMqtt) {
				mqttBackBtn(this);
			} else {
				// The false flag selects the post-action branch of updateButtons, which removes
				// the handled entry.
				updateButtons("0", false);
			}
	    }
	}
	
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // An activity opened with the MqttMsg extra leaves through mqttBackBtn rather than
	        // finish.
	        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
	            mqttBackBtn(this);
	        } else {
                // The refresh broadcast is sent only if an approve, reject or transfer happened on
                // this screen.
                if (isRequestNetWork) {
                    sendRefreshBroadcast();
                }
                finish();
            }
		}
		// Returns false for every key, including back after it has been handled above.
		return false;
	}

	
	/**
	 * 启动详情界面
	 * @param context
	 * @param reqId
	 */
	public static void start(Context context,String reqId,List<ArchivebwappsMainModel> mainList,int position,int total) {
		// mainList is cast to Serializable, so the list passed in must be serializable at runtime;
		// position is the index of reqId within it.
		Intent intent = new Intent(context,ArchivebwappsDetailActivity.class);
		intent.putExtra("reqid", reqId);
		intent.putExtra("listmain", (Serializable) mainList);
		intent.putExtra("positionmain", position);
		intent.putExtra("totalmain", total);
		context.startActivity(intent);
	}
	
	private void sendRefreshBroadcast() {
		Intent i = new Intent();
		// The action is the class name; any receiver registered for it is told the list has
		// changed.
		i.setAction("ArchivebwappsDetailActivity");
		sendBroadcast(i);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 returns an ApproverInfo whose approver becomes the next approver of the
        // resubmitted approval.
        if(requestCode == 6) {
        	if (data == null) {
				return;
			}
        	Bundle args = data.getExtras();
        	
        	ApproverInfo approverInfo = (ApproverInfo) args
        			.getParcelable("approverInfo");
        	// Stays null when no ApproverInfo is returned; becomes "" when one is returned without
        	// an approver.
        	String nextApprover = null;// 下一流程审批人
        	if (approverInfo != null) {
        		if (approverInfo.getApprover() == null) {
        			nextApprover = "";
        		} else {
        			nextApprover = approverInfo.getApprover();
        		}
        	}
           // Resubmits using the comment stored in approver by the earlier approve dialog.
           approveHelper.submitApprove(approver, selectedList, nextApprover);
        } 
		super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onResult(Object obj) {
		// obj must be non-null, since toString is called on it directly.
		String result = obj.toString();
		// Approve and reject successes are handled identically; any other result is only logged.
		if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
			approver = "";
			isRequestNetWork = true;
			if (fromMqtt) {
				mqttBackBtn(this);
			} else {
				updateButtons("0", false);
			}
		} else if (ApproveAllHelper2.rejectDocsSuccess.equals(result)) {
			approver = "";
			isRequestNetWork = true;
			if (fromMqtt) {
				mqttBackBtn(this);
			} else {
				updateButtons("0", false);
			}
		} 
		Log.i("tag", "OnApproveDocsListener");
	}
	

	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // Tag ids match those given to addButton: 5 approve, 6 reject, 8 transfer, 7 next.
            switch (((ButtonTag) v.getTag()).getId()) {
                case 5: {// 同意
                    dialogHelper.showCommentDialog(ArchivebwappsDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null dialog input is sent as an empty comment.
                            approver = dialogHelper.getInputText() == null ? ""
                                    : dialogHelper.getInputText();
                            approveHelper.submitApprove(approver, selectedList, "");
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;
                }
                case 6: {// 拒绝
                    dialogHelper.showCommentDialog(ArchivebwappsDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            approver = dialogHelper.getInputText() == null ? ""
                                    : dialogHelper.getInputText();
                            approveHelper.rejectDocs(approver, selectedList);
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                    break;
                }
                case 8: {// 转审
                    // Completion is picked up by oonReceive when ACTION_TRANSFER_DONE is
                    // broadcast, the action added in setBroadcaseFilter.
                    TransferChooseNameActivity.start(ArchivebwappsDetailActivity.this, tid,"");
                    break;
                }
                case 7: {// 下一个
                    approveNext();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Does not advance position: updateButtons has already removed the handled entry, so the same
     * index now holds the next request. Example: list [A,B,C] at position 1; after B is approved
     * the list is [A,C] and index 1 loads C.
     */
    public void approveNext() {
        if (mainList == null) {
            return;
        }
        if (position >= mainList.size()) {
            return;
        }
        if (TextUtils.isEmpty(mainList.get(position).getReqid())) {
            return;
        }
        reqId = mainList.get(position).getReqid();
        loadDetail();
    }
    
	/**
	 * 显示档案归还申请单详情
	 * @param datas
	 */
	private void showDetail(List<ArchivebwappsDetailModel> datas) {
		// An empty or missing response leaves the screen as it was.
		if (datas == null||datas.size()==0) {
			return;
		}
		// The navigation bar, including the trail button, is set up only once data has arrived.
		initNavBar();
		ArchivebwappsDetailModel model = datas.get(0);
		// Only empname and tid are copied into the model submitted for approval.
		ArchivebwappsMainModel mainmodel = new ArchivebwappsMainModel();
		mainmodel.setEmpname(model.getEmpname());
		mainmodel.setTid(model.getTid());
		// Cleared first so that, after approveNext, only the currently shown request is submitted.
		selectedList.clear();
		selectedList.add(mainmodel);
		String showtransfer = model.getShowtransfer();
		tid = model.getTid();
        empNameView.setText(model.getEmpname());
        reqDateView.setText(DateUtil.formatDate(this, model.getReqdate(),dateFormat));
        archiveNumView.setText(model.getArchivenum());
        archiveNameView.setText(model.getArchivename());
        projDescView.setText(model.getProjdesc());
        backDateView.setText(DateUtil.formatDate(this, model.getBackdate(),dateFormat));
		// onItemClick reads these document models back from the adapter by row.
		docsAdapter = new ArchiveDocsAdapter(this, model.getDocsModelList());
		listView.setAdapter(docsAdapter);
		buttonBar.setButtonClickListener(buttonListener);
		// true selects the branch that builds approve, reject and optional transfer buttons.
		updateButtons(showtransfer, true);
	}
	
	/**
	 * Fetches one page of the request list from the main screen's URL, appends it to mainList, and
	 * shows a "next" button if an entry now exists at position.
	 */
	private void loadNextPage() {
		//申请单路径+start+limit
		String Url = UrlBuilder.getInstance().buildUrlWithToken(this, ArchivebwappsMainActivity.listUrl,
				"start", start + "", "limit", pageLimit + "");

		netRequest.get(this, Url,
				1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object t) {
						try {
							// Only code "2" counts as success; any other response is ignored.
							if(!"2".equals(((JSONObject) t).getString("code"))){
								return;
							}
							String totalString = ((JSONObject) t)
									.optString("total");
							// total is replaced by the server's current count rather than kept
							// from the intent.
							total = Integer.parseInt(totalString);

							JSONArray array = ((JSONObject) t)
									.getJSONArray("datas");
		if (array != null && array.length() > 0) {
	   		List<ArchivebwappsMainModel> pageList= new ArrayList<ArchivebwappsMainModel>(JSON.parseArray(array.toString(), ArchivebwappsMainModel.class));
			mainList.addAll(pageList);
			// If the page still does not reach position, no button is added, and the bar stays
			// empty because updateButtons cleared it.
			if (position >= mainList.size()) {
				return;
			}
			if (TextUtils.isEmpty(mainList.get(position).getReqid())) {
				return;
			}
	        bottomButtonLayout.removeAllViews();
			buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
			}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object t) {
					}

				});
	}

	/**
	 * With clickHeader true, builds approve and reject, plus transfer unless showtransfer is "0",
	 * and adds nothing when tid is "0". With false, removes the handled entry and navigates.
	 * Example: 3 loaded, total 5, position 2: after removal size is 2 and total 4, so start
	 * becomes 2 and a page is fetched; had total been 3, it becomes 2 and the screen finishes.
	 */
	private void updateButtons(String showtransfer,boolean clickHeader) {
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (clickHeader) {
        	if (!"0".equals(tid)){
        		 buttonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                 buttonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (!"0".equals(showtransfer)) { // 是否有转审
                    buttonBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }
			}
		} else {
				// A null list means the screen was not opened from a batch, so it refreshes and
				// closes.
				if (mainList == null) {
					// 未批量审批 或者 批量审批详情界面 没有数据
					sendRefreshBroadcast();
					finish();
	                return;
                } 
				// The removal and decrement happen only when position is in range; otherwise total
				// is unchanged.
				if (mainList.size() > position) {
					mainList.remove(position);
					total = total - 1;
				}
	             // 399 covers a list that is not fully loaded, 402 the last request, and 405 a
	             // case with a following entry already loaded.
	             if (position >= mainList.size() && mainList.size() < total) { // 未加载完毕
	                 start = mainList.size();
	                 loadNextPage();
	             } else if (position >= mainList.size() && mainList.size() >= total) { // 最后一个
	                 sendRefreshBroadcast();
	                 finish();
	             } else if (position < mainList.size()) {
	            	 buttonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);  
				}
		}
			
	}

	
    @Override
    public void onClick(View v) {
    	if(v.getId()==R.id.ll_header){
    		ArchivebwappsHeaderActivity.launch(this, reqId);
    	}
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter position here is the clicked row and shadows the field; the uuid picks the
		// document to open.
		ArchiveappsDetailDocsMainModel model = (ArchiveappsDetailDocsMainModel) listView.getAdapter().getItem(position);
		ArchivebwappsDeatilDocsActivity.launch(this, reqId, model.getUuid());
	}
	
	/**
	 * 请求详情网络
	 */
	private void loadDetail() {
		// The detail request is keyed only by the current reqId, which approveNext changes before
		// calling this.
		String Url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl,
				"reqid", reqId);

		netRequest.get(this, Url,
				1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object t) {
						try {
							if(!"2".equals(((JSONObject) t).getString("code"))){
								return;
							}
							List<ArchivebwappsDetailModel> mList = new ArrayList<ArchivebwappsDetailModel>();
							// One document list is shared by every parsed item, so it collects the
							// docs of all entries in datas; showDetail displays only the first
							// entry.
							List<ArchiveappsDetailDocsMainModel> docsModelList = new ArrayList<ArchiveappsDetailDocsMainModel>();
							JSONArray array = ((JSONObject) t)
									.getJSONArray("datas");
		if (array != null && array.length() > 0) {
		 for (int i = 0; i < array.length(); i++) {
            JSONObject items = array.getJSONObject(i);
            ArchivebwappsDetailModel item = new ArchivebwappsDetailModel();
                // optString gives "" for missing keys, so these fields are never null.
                item.setReqid(items.optString("reqid"));
                item.setEmpname(items.optString("empname"));
                item.setReqdate(items.optString("reqdate"));
                item.setArchivenum(items.optString("archivenum"));
                item.setArchivename(items.optString("archivename"));
                item.setProjdesc(items.optString("projdesc"));
                item.setBackdate(items.optString("backdate"));
                item.setShowtransfer(items.optString("showtransfer"));
                item.setTid(items.optString("tid"));
             // A missing or malformed docs array is swallowed and the item is kept with whatever
             // docs were collected.
             try {
				JSONArray docsArray = items.getJSONArray("docs");
				 if (docsArray != null && docsArray.length() > 0) {
			   for (int j = 0; j < docsArray.length(); j++) {
			       JSONObject docs = docsArray.getJSONObject(j);
			       ArchiveappsDetailDocsMainModel docsModel = new ArchiveappsDetailDocsMainModel();
			       docsModel.setUuid(docs.optString("uuid"));
			       docsModel.setCount(docs.optString("count"));
			       docsModel.setDocname(docs.optString("docname"));
			       docsModel.setDocnum(docs.optString("docnum"));
			       docsModel.setType(docs.optString("type"));
				  docsModelList.add(docsModel);
					}
				 }
			} catch (Exception e) {
			}
             item.setDocsModelList(docsModelList);
             mList.add(item);
	     }
		      // showDetail is only reached when datas has at least one element.
		      showDetail(mList);
		    }
	 	} catch (JSONException e) {
	 			e.printStackTrace();
		}
	}

    @Override
    public void onHaiSuccessOther(Object t) {
    }

});
	}
	
	private void initParams() {
		new AttachmentOpener(this);
	    buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        // dcBorrow selects the helper's mode; its outcomes come back through onResult.
        approveHelper = new ApproveAllHelper2(this, netRequest, ApproveAllHelper2.dcBorrow);
        approveHelper.setResultListener(this);
        netRequest = AsyncHttpController.getInstance(this);
	
	    SharedPreferences sp = getSharedPreferences("config",
	            Context.MODE_MULTI_PROCESS);
	    // An empty string is the fallback date format passed to DateUtil.formatDate.
	    dateFormat = sp.getString("dateformat", "");
	    
	    Intent intent = getIntent();
	    if(intent!=null){
	        // A missing reqid becomes "", so later URL building and checks never see null.
	        reqId = intent.getStringExtra("reqid")==null?"":intent.getStringExtra("reqid");
	        fromMqtt = intent.getBooleanExtra("MqttMsg", false);
	        // Unchecked cast of the list passed by start(); it is null if the extra is absent.
	        mainList= (List<ArchivebwappsMainModel>) intent.getSerializableExtra("listmain");
	        position = intent.getIntExtra("positionmain", 0);
	        total= intent.getIntExtra("totalmain", 0);
	    }
    }
	
	/**
	 * 设置TextView的label显示
	 */
	private void setLabels() {
	    // Label texts come from ResourceCache's localized strings rather than from the layout.
	    TextView archivenumTV = (TextView) findViewById(R.id.tv_archivenumres);
	    TextView archivenameTV = (TextView) findViewById(R.id.tv_archivenameres);
	    TextView projectTV = (TextView) findViewById(R.id.tv_projdescres);
	    TextView docnameTV = (TextView) findViewById(R.id.tv_docnameres);
	    TextView doctypeTV = (TextView) findViewById(R.id.tv_countres);
	    TextView backdateTV = (TextView) findViewById(R.id.tv_backdateres);
	
	    archivenumTV.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_Num));
	    archivenameTV.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_Name));
	    projectTV.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
	    docnameTV.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocName));
	    doctypeTV.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocType));
	    backdateTV.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ArchiveBW_BackDate));
	}
	
	private void initNavBar() {
        // The home icon repeats the back-key handling in onKeyDown.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getIntent() != null
                        && getIntent().getBooleanExtra("MqttMsg", false)) {
                    mqttBackBtn(ArchivebwappsDetailActivity.this);
                } else {
                    if (isRequestNetWork) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
        navBarLayout.setDoneTextView(R.string.trail_title,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The result returns to handler as message 1028 or 1029.
                        trailData.requestTrailData(handler, reqId, ArchivebwappsDetailActivity.this);
                    }
                });
	}

}
