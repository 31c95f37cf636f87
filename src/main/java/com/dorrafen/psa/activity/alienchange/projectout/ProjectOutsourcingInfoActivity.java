/*
 * Edits one project outsourcing request: header fields (dates, project, WBS, category, notes), a
 * list of requested resource rows, and attachments. An existing request is fetched and parsed into
 * originalDocs plus a working copy, displayDocs; a new one starts from today's date and a default
 * project and WBS. Row screens add, change and remove rows through broadcasts, and save or submit
 * sends the differences as JSON strings together with any new attachment files. Replies reach the
 * UI through messageHandler, keyed by message code, or through onFailure2, and the document status
 * decides which bottom buttons appear and whether fields are editable.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.PwtModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.PwtController;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectOutsourcingInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CalendarDialog.SelectionListener, PwtController.PwtCallback, ResponseCallback{
	
	private String logTag = ProjectOutsourcingInfoActivity.class.getSimpleName();
	private SharedPreferences prefs;
	/**
	 * Session token from CookieTool, URL-encoded into the request URLs that this class builds by
	 * hand.
	 */
	private String token = "";
	/**
	 * Server id of the document. It is empty for a new document until a save or submit reply sets
	 * it, and it is sent as reqid with delete, unsubmit, submit and the form data.
	 */
	private String requestId = "";
	/**
	 * Display format read from the config preferences. Dates are shown in it and are normalized
	 * back out of it before they are sent.
	 */
	private String dateFormat = "";
	/**
	 * Which date field the picker fills: "shenqing" for the request date, "xuyao" for the required
	 * date. onClick sets it before the dialog opens.
	 */
	private String dateTarget = "";
	private String formattedDate = "";
	/**
	 * Request codes for the project and WBS pickers; onActivityResult routes picker results by
	 * them.
	 */
	private int projectRequestCode = 0X0001;
	private int wbsRequestCode = 0X0002;
	private String projId = "";
	private String wbsId = "";
	private String projDesc = "";
	private String wbsDesc = "";
	private boolean isCreateNew = false;
	/**
	 * Read by updateButtonsByStatus: "0" and "3" get save, submit and delete; "1" gets unsubmit;
	 * "2" and "4" are read-only. It stays "0" for a new document.
	 */
	private String status = "0";
	/**
	 * Comes from the detail reply; any value other than "0" shows the approval trail button in the
	 * nav bar.
	 */
	private String showFlow = "";
	private Map<String, String> empInfo;
	/**
	 * Next approver picked in SelectApproveActivity. It is sent as nextapp and reset to empty
	 * after the submit call and on error 1158.
	 */
	private String approver = "";
	/**
	 * "100" for save, "200" for submit. It picks the URL in submitRequest, adds nextapp in
	 * buildRequestMap, and tells onFailure2 whether result code "0" ends a save.
	 */
	private String action = "";
	/**
	 * Scratch flags for the row comparison loops. Each loop resets its flag after use, so all
	 * three hold false between calls.
	 */
	private boolean docFound = false;
	private boolean docChanged = false;
	private boolean updatedFound = false;
	/**
	 * Set from the MqttMsg extra. The handler's close paths, the home button and the back key then
	 * go through mqttBackBtn instead of finish.
	 */
	private boolean fromMqtt = false;
	private ProjectOutsourcingParser projectRequest = null;
	
	/**
	 * Rows as last loaded from the server. This is the baseline that collectRemovedDocs and
	 * collectNewDocs compare against, and it is empty for a new document.
	 */
	private List<ProjectOutsourcingInfoDocBean> originalDocs = new ArrayList<ProjectOutsourcingInfoDocBean>();
	/**
	 * Rebuilt on every save or submit attempt: the rows to send as newrecord.
	 */
	private List<ProjectOutsourcingInfoDocBean> newDocs = new ArrayList<ProjectOutsourcingInfoDocBean>();
	/**
	 * Saved rows (non-empty uuid) edited on the row screen. The list is kept across attempts and
	 * sent as updatedrecord.
	 */
	private List<ProjectOutsourcingInfoDocBean> updatedDocs = new ArrayList<ProjectOutsourcingInfoDocBean>();
	/**
	 * Rebuilt on every attempt: original rows that no longer appear in displayDocs, sent as
	 * removedrecord.
	 */
	private List<ProjectOutsourcingInfoDocBean> removedDocs = new ArrayList<ProjectOutsourcingInfoDocBean>();
	/**
	 * The list the adapter shows and the user edits. After a load it holds the same row objects as
	 * originalDocs.
	 */
	private List<ProjectOutsourcingInfoDocBean> displayDocs = new ArrayList<ProjectOutsourcingInfoDocBean>();
	
	//UI Components：
	private TextView docDateView; 
	private TextView projectView, wbsView;
	private EditText notesEdit;
	private TextView needDateView;
	private TextView applyDateLabel;
	private TextView needDateLabel;
	private TextView resourceLabel;
	private TextView unitLabel;
	private TextView applyCountLabel;
	private MoreAttachLayoutUtils attachLayout;
	private ListView docListView;
	private MaterialDetailAdapter docAdapter;
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonBar;
	/**
	 * Clock value cast to int, shared by the footer, pickers and bottom buttons. A click counts
	 * only when more than 1000 ms separate it from the last accepted one.
	 */
	protected int lastClickTime = 0;
	private View footerView;
	private TextView categoryLabel;
	private TextView categoryView;
	/**
	 * 物料类别接口请求所需参数 start：0  limit：100
	 */
	private int pageStart = 0;
	private int pageLimit = 100;
	private String cateCode = "";
	/**
	 * Last default project and task received; saveProjTaskCache copies it into the fields and the
	 * preferences.
	 */
	private OverTimeProjTaskModel projTask;
	private int pickedYear, pickedMonth, pickedDay;

	/**
	 * Parsed detail of an existing document. setData and loadDetailFields read it.
	 */
	private ProjectOutsourcingInfoBean detailBean;

	/**
	 * Reply handling runs on the thread that created the activity, so network callbacks post here
	 * instead of touching views. The error cases read a FailureMsgBean or a String from msg.obj; a
	 * bad cast or null is caught and printed.
	 */
	private Handler messageHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// A reply that arrives after the screen started closing is dropped before any dialog
    		// is shown.
    		if (isFinishing()) {
                return;
            }

            // Every reply ends the wait, so the progress dialog is dismissed before the code is
            // examined.
            dismissDialog();

            switch(msg.what) {
			// Only the first entry is read, for its request id and any failure list. An empty list
			// throws, and the catch prints it.
			case 1175:
				List<OverTimeDocListModel> dataList = ((List<OverTimeDocListModel>) msg.obj);
				try {
					requestId = dataList.get(0).getReqid();
					FailureMsgBean failureMsg = dataList.get(0).getBean();
					if (failureMsg != null) {
						DialogHelper.getInstance().showFailureDialog(ProjectOutsourcingInfoActivity.this,failureMsg.getList(), null, false, true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1280:
				try {
					String content = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
            // Category list: opens the category picker with the current cateCode. The chosen
            // TypeBean comes back under request code 1365.
            case 1625:
				Object typeData = msg.obj;
				if (typeData != null) {
					List<TypeBean> typeBeanList = (List<TypeBean>) typeData;
					Log.i("GRT", "lsit:"+typeBeanList.toString());
					Intent intent = new Intent(ProjectOutsourcingInfoActivity.this, SelectOutTypeActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("catecode",cateCode);
					bundle.putSerializable("data", (Serializable) typeBeanList);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1365);
				}
            	break;
			case 1029:
				try {
					if (msg.obj != null) {
						String content = (String) msg.obj;
						DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
            case 1568:
            	try {
					if (msg.obj != null) {
						String content = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	break;
            // Approval trail entries, shown in a dialog.
            case 1028:
            	Object data = msg.obj;
            	if (data != null) {
            		List pwtList = (List) data;
            		DialogHelper.getInstance().showApproveTrail(pwtList, ProjectOutsourcingInfoActivity.this);
				}
                break;

            // After a save, the default project and WBS are refreshed when that feature is on. The
            // list screen is told to reload through sendRefreshBroadcast(), and this screen closes,
            // or goes back through the push-message path.
            case 1539:
            	if(statusChecker.isAutoMode()){
                	statusChecker.cacheProject("11",projId,wbsId);
                }
                if (fromMqtt) {
                	mqttBackBtn(ProjectOutsourcingInfoActivity.this);
                } else {
                	sendRefreshBroadcast();
                    finish();
                }
            	break;
				
			case 1429:
				// Detail reply from loadDetail. The bean's rows become the new baseline and are
				// copied by reference into displayDocs, so editing a shown row also changes the
				// object in originalDocs; later comparisons go by uuid only. A null bean skips
				// setData but still binds the adapter.
				detailBean = (ProjectOutsourcingInfoBean) msg.obj;
				if (detailBean != null) {
					originalDocs = detailBean.getInfoDocList();
					Logger.getLogger(logTag).info("docList=" + originalDocs);
				}
				if (originalDocs != null) {
					displayDocs.clear();
					displayDocs.addAll(originalDocs);
				}
				if (detailBean != null) {
					setData();
				}
				// A new adapter is bound over the same displayDocs list, and the footer listener
				// is set again.
				setupDocAdapter();
				break;
			case 1430:
				try {
					String content = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;


			case 1331:
				try {
					String content = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Sent by onFailure2 for result code "6" with the saved document. In auto mode the
			// default project and WBS are cached, then the screen closes the same way as in 1539.
			case 1157:
				if(statusChecker.isAutoMode()){
                	statusChecker.cacheProject("11",projId,wbsId);
                }
				LoanDocListModel loanModel = (LoanDocListModel) msg.obj;
                if (fromMqtt) {
                	mqttBackBtn(ProjectOutsourcingInfoActivity.this);
                }else {
                	sendRefreshBroadcast();
                	finish();
				}
				
				break;
				
			case 1576:
				try {
					if (msg.obj != null) {
						String content = ((FailureMsgBean) msg.obj).getDesc();
						DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Closes the screen; the list screen is told to reload unless the screen was opened
			// from a push message.
			case 1561:
				if (fromMqtt) {
                	mqttBackBtn(ProjectOutsourcingInfoActivity.this);
				} else {
					sendRefreshBroadcast();
					finish();
				}
				break;

			// Stays open, refreshes the list screen and reloads the detail, so the new status and
			// its buttons come from the server.
			case 1575:
				sendRefreshBroadcast();
				loadDetail();
				break;
				
			case 1540:
				 try {
					 String content = ((FailureMsgBean) msg.obj).getDesc();
					 DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
				 } catch (Exception e) {

				 }
				 break;
				 
			// arg1 carries a string resource id for the message text.
			case 1285:
				try {
					int resString = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(ProjectOutsourcingInfoActivity.this, R.string.error, resString, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).info(e.getMessage());
				}
				break;
			case 905:
				try {
					DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, ResourceCache.getInstance(ProjectOutsourcingInfoActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1346:
				try {
					String content = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The chosen approver is cleared, so a retried submit starts without one.
			case 1158:
				approver = "";
				try {
					String content = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(ProjectOutsourcingInfoActivity.this, R.string.error, content, R.string.ok, null, false);
				} catch (Exception e) {

				}
				break;
				
			// Default project and WBS: shown on screen and stored in the pjoutinfo preferences.
			case 1177:
                OverTimeProjTaskModel overTimeProjTaskModel = (OverTimeProjTaskModel) msg.obj;
                projTask = overTimeProjTaskModel;
                saveProjTaskCache();
                break;
            	
            // Project list: opens the project picker, whose pick returns under projectRequestCode.
            case 1345:
            	List<Project> projectList = (List<Project>) msg.obj;
            	showProjectPicker(projectList);
            	break;

            default:
            	break;
            }
    	}
    };
    
    

	/**
	 * The footer row serves as the add-row button. bindViews adds it before any adapter is set on
	 * the list.
	 */
	private void addFooterView() {
    	footerView = LayoutInflater.from(this).inflate(R.layout.jiaobuju, null);
    	docListView.addFooterView(footerView);
	}
	
	/**
	 * Called for a new document from initFromIntent and after each detail reply. Each call wraps
	 * displayDocs itself, so later changes to that list show after a notify call.
	 */
	private void setupDocAdapter() {
        docAdapter = new MaterialDetailAdapter(this, displayDocs);
        docListView.setAdapter(docAdapter);
        setupFooterClick();
    }

	/**
	 * The category, WBS and notes must be filled first, checked in that order; the first empty one
	 * is outlined in red and stops the click. The resource chooser then opens with project, WBS,
	 * required date and category, and its picks return as the ChooseResActivity broadcast that
	 * oonReceive handles.
	 */
	private void setupFooterClick() {
    	footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(TextUtils.isEmpty(categoryView.getText().toString())){
					categoryView.setBackgroundResource(R.drawable.read_stroke);
					return;
				}
				if(TextUtils.isEmpty(wbsView.getText().toString())){
					wbsView.setBackgroundResource(R.drawable.read_stroke);
					return;
				}
				new EmptyFieldHighlighter().bind(notesEdit, R.drawable.attendanceshapes);
				if(TextUtils.isEmpty(notesEdit.getText().toString())){
					notesEdit.setBackgroundResource(R.drawable.read_stroke);
					return;
				}
				// Debounce: the chooser opens only if more than 1000 ms passed since the last
				// accepted click on any guarded control.
				int clickTime = (int) System.currentTimeMillis();
				if (Math.abs(clickTime - lastClickTime) > 1000) {
					lastClickTime = clickTime;
					Intent intent = new Intent(ProjectOutsourcingInfoActivity.this, ChooseResActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("proj", projId);
					bundle.putString("wbs", wbsId);
					bundle.putString("needdate", needDateView.getText().toString());
					bundle.putString("catecode",cateCode);
					bundle.putString("catedesc",categoryView.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
    }

	/**
	 * Header fields route to onClick. A row tap opens the row detail, and a long press on a row
	 * opens the context menu with delete.
	 */
	private void bindClickListeners() {
        projectView.setOnClickListener(this);
        docDateView.setOnClickListener(this);
        wbsView.setOnClickListener(this);
        needDateView.setOnClickListener(this);
        docListView.setOnItemClickListener(this);
        registerForContextMenu(docListView);
        categoryView.setOnClickListener(this);
    }

	
	/**
	 * Label texts come from ResourceCache's localized strings, not from the layout.
	 */
	private void initResCache() {
    	applyDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.apply_date));
		needDateLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
		notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
		resourceLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.resource));
		unitLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_of_m));
		applyCountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.applyforcount));
		categoryLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.category));
    }
	
	/**
	 * Fills the header from detailBean. Server dates are reformatted into the user's format, and
	 * an empty date leaves the current text. loadDetailFields runs before updateButtonsByStatus
	 * because it sets status (possibly forcing "2") and showFlow, which the buttons depend on; the
	 * attachment layout receives the server status before that override.
	 */
	private void setData(){
		if(!TextUtils.isEmpty(detailBean.getDocdate())){
			docDateView.setText(DateUtil.formatDate(this, detailBean.getDocdate(), dateFormat));
		}
		if(!TextUtils.isEmpty(detailBean.getRequireddate())) {
			needDateView.setText(DateUtil.formatDate(this, detailBean.getRequireddate(), dateFormat));
		}
		wbsView.setText(detailBean.getWbsdesc());
		status = detailBean.getStatus();
		attachLayout.setAttachList(status, detailBean.getAttach());
		projectView.setText(detailBean.getProjdesc());
		notesEdit.setText(detailBean.getDesc());
		categoryView.setText(detailBean.getCatedesc());
		loadDetailFields();
		updateButtonsByStatus();
	}
	

	@Override
	protected void findViewById() {
		// The progress dialog is created before the views, so later requests can show it.
		createProgressDialog(this);
		bindViews();
	}


	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Order matters: the button bar and statusChecker are built before initPrefs, because
		// initFromIntent adds buttons and calls statusChecker. The bar wraps bottomButtonLayout,
		// which must already be bound.
		bottomButtonBar = new BottomButtonBar(ProjectOutsourcingInfoActivity.this, bottomButtonLayout);
		bottomButtonBar.setButtonClickListener(bottomButtonListener);

		statusChecker = new PwtController(ProjectOutsourcingInfoActivity.this);

		projectRequest = new ProjectOutsourcingParser();
		initPrefs();
		showCachedProjWbs();
	}


	@Override
	protected void initTitle(NavBarLayout layout) {
		this.navBarLayout = layout;
		initNavTitle();
	}


	@Override
	protected void Destroy() {}


	@Override
	protected int getLayoutId() {
		return R.layout.projectoutsourcinginfoactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the window is torn down.
		dismissDialog();
		super.onDestroy();
	}

	private void initHomeButton() {
		// The home arrow leaves the same way as the back key: mqttBackBtn for a push-message
		// launch, finish otherwise.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (fromMqtt) {
					mqttBackBtn(ProjectOutsourcingInfoActivity.this);
				} else {
					finish();
				}
			}
		});
	}
	
	private void initNavTitle() {
		navBarLayout.setTitle(R.string.pjout_ap);
		initHomeButton();
	}
	
	/**
	 * Toggles the six header fields. The add-row footer and the bottom bar are shown or hidden
	 * separately in updateButtonsByStatus.
	 */
	private void setFieldsEnabled(boolean enabled) {
        docDateView.setEnabled(enabled);
        projectView.setEnabled(enabled);
        needDateView.setEnabled(enabled);
        notesEdit.setEnabled(enabled);
        wbsView.setEnabled(enabled);
        categoryView.setEnabled(enabled);
    }
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
    	filter.addAction("ChooseResActivity");
		filter.addAction("ResFillinListActivity_Delete");
		filter.addAction("ResFillinListActivity_Updata");
    }

	@Override
	protected void oonReceive(String context, int what, Bundle resultData) {
		if (context.equals("ChooseResActivity")) {
			appendDocs((List<ProjectOutsourcingInfoDocBean>) resultData.getSerializable("ProjectOutsourcingInfoDocBean"));
		} else if (context.equals("ResFillinListActivity_Updata")) {
			updateDocAt((ProjectOutsourcingInfoDocBean) resultData.getSerializable("updatamodel"), resultData.getInt("position"));
		} else if (context.equals("ResFillinListActivity_Delete")) {
			deleteDocAt(resultData.getInt("position"));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				attachLayout.openAttach(this);
			} else if (permissions != null && permissions.length > 0
					&& (permissions[0] == null ? "" : permissions[0]).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
				Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * On save, collectNewDocs sends appended rows that have no uuid as new records.
	 * notifyDataSetInvalidated makes the list rebuild its rows.
	 */
	private void appendDocs(List<ProjectOutsourcingInfoDocBean> docs) {
        displayDocs.addAll(docs);
        docAdapter.notifyDataSetInvalidated();
    }
	
	private void deleteRequest() {
    	// Deletes the whole document by reqid, and the reply goes to messageHandler. UTF-8 is
    	// always supported in Java, so the encoding catch only logs.
    	String server = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String submit_url = server + "/app/opur/delete";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("reqid", requestId);
        pDialog.show();
        projectRequest.material_delete(messageHandler, params, submit_url);
    }
	
	private void loadDefaultProjTask() {
        // Asks the server for the default project and task for type 8. Only the part of the URL
        // before '?' is logged, so the token stays out of the log.
        String server = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String submit_url = server + "/app/comm/getdefprojtask";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&type=" + URLEncoder.encode("8", "utf-8");//type=8
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pDialog.show();
        Logger.getLogger(logTag).info("submit_url=" + submit_url.split("\\?")[0]);
        projectRequest.getMaterialProjWbs(messageHandler, submit_url);
    }
	
	/**
	 * Sends the cancel-submit request for requestId; the reply goes to messageHandler.
	 */
	private void unsubmitRequest() {
    	//取消提交
    	String server = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String submit_url = server + "/app/opur/unsubmit";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("reqid", requestId);
        pDialog.show();
        projectRequest.postApproveResult(messageHandler, params, submit_url);
    }
	
	private void loadDetail() {// 已提交界面直接获取内容
    	// Fetches the document for the logged-in employee and requestId. Only replies with code
    	// "2" are parsed; other codes send no message from here.
    	String server = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String submit_url = server + "/app/opur/finddetail";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
            		+ URLEncoder.encode(empInfo.get("empid"), "utf-8")
                    + "&reqid=" + URLEncoder.encode(requestId, "utf-8") + "&type=0";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Logger.getLogger(logTag).info("我得到的submit_url=" + submit_url.split("\\?")[0]);
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(this, submit_url, 1, true, false, new HaiResponseHandler(){

			@Override
			public void onHaiSuccess(Object response) {
				try {
					if("2".equals(((JSONObject)response).getString("code"))) {
						ProjectOutsourcingInfoBean oit = null;
						List<ProjectOutsourcingInfoDocBean> docList = new ArrayList<ProjectOutsourcingInfoDocBean>();
						JSONArray dataList2 = ((JSONObject)response).getJSONArray("datas");

						// Each entry of datas builds a fresh bean, so with several entries the
						// last bean wins while docList keeps rows from all of them. An empty datas
						// sends a null bean.
						if (dataList2 != null && dataList2.length() > 0) {
							for (int i = 0; i < dataList2.length(); i++) {
								JSONObject dataJson2 = dataList2.getJSONObject(i);
								String reqid = null;
								String desc = null;
								String status = null;
								String docdate = null;
								String requireddate = null;
								String proj = null;
								String projdesc = null;
								String wbs = null;
								String wbsdesc = null;
								String showflow = null;
								String	catecode = null;
								String catedesc = null;
								String tid ;
								String showtransfer ;
								String docemp;
								String empname;

								try{
									reqid = dataJson2.getString("reqid");
									desc = dataJson2.getString("desc");
									status = dataJson2.getString("status");
									docdate = dataJson2.getString("docdate");
									requireddate = dataJson2.getString("requireddate");
									proj = dataJson2.getString("proj");
									projdesc = dataJson2.getString("projdesc");
									wbs = dataJson2.getString("wbs");
									wbsdesc = dataJson2.getString("wbsdesc");
									showflow = dataJson2.getString("showflow");
									catecode = dataJson2.getString("catecode");
									catedesc = dataJson2.getString("catedesc");
								} catch (Exception e) {
									// 读取失败时其余字段保持 null
								}
								// These four use optString, so a missing key gives an empty string
								// instead of aborting.
								tid = dataJson2.optString("tid");
								showtransfer = dataJson2.optString("showtransfer");
								empname = dataJson2.optString("empname");
								docemp = dataJson2.optString("docemp");
								oit = new ProjectOutsourcingInfoBean(reqid, desc,
										status, docdate, requireddate,
										proj, projdesc, wbs, wbsdesc, showflow,catecode,catedesc,
										tid, showtransfer,empname,docemp);
								// getJSONArray throws when details or attach is missing. The outer
								// catch then prints it, and no 1429 message is sent.
								JSONArray dataList3 = dataJson2.getJSONArray("details");
								Logger.getLogger(logTag).info("*************2----************dataList2.length()=" + dataList3.length());

								if (dataList3 != null && dataList3.length() > 0) {
									for (int j = 0; j < dataList3.length(); j++) {
										JSONObject dataJson3 = dataList3.getJSONObject(j);
										String uuid = dataJson3.getString("uuid");
										String requireddate2 = dataJson3.getString("requireddate");
										String rescode = dataJson3.getString("rescode");
										String resdesc = dataJson3.getString("resdesc");
										String useqty = dataJson3.getString("useqty");
										String uomdesc = dataJson3.getString("uomdesc");
										String notes = dataJson3.getString("notes");
										String useuser = dataJson3.getString("useuser");
										ProjectOutsourcingInfoDocBean infoDoc = new ProjectOutsourcingInfoDocBean(uuid, requireddate2, rescode, resdesc, useqty, uomdesc, notes, useuser);
										Logger.getLogger(logTag).info("*************3----************infoDocBean=" + infoDoc);
										docList.add(infoDoc);
									}
									// The row list is attached only when details has entries; the
									// same condition governs attach below.
									oit.setInfoDocList(docList);
								}
								List<MoreAttachModel> attachlist = new ArrayList<MoreAttachModel>();
								JSONArray dataList4 = dataJson2.getJSONArray("attach");
								if (dataList4 != null && dataList4.length() > 0) {
									for (int k = 0; k < dataList4.length(); k++) {
										MoreAttachModel attachModel = new MoreAttachModel();
										JSONObject dataJson5 = dataList4.getJSONObject(k);
										String attachname = dataJson5.optString("attachname");
										String attachpath = dataJson5.optString("attachpath");
										String attachorgpath = dataJson5.optString("attachorgpath");
										String attachid = dataJson5.optString("attachid");
										String attachformat = dataJson5.optString("attachformat");
										String isnetworklink = dataJson5.optString("isnetworklink");
										String attachsize = dataJson5.optString("attachsize");
										attachModel.setAttachname(attachname);
										attachModel.setAttachpath(attachpath);
										attachModel.setAttachorgpath(attachorgpath);
										attachModel.setAttachid(attachid);
										attachModel.setAttachformat(attachformat);
										attachModel.setIsnetworklink(isnetworklink);
										attachModel.setAttachsize(attachsize);
										attachlist.add(attachModel);
									}
									oit.setAttach(attachlist);
								}

							}

						}
						// The bean goes to messageHandler as 1429 instead of updating views inside
						// this callback.
						Message message = Message.obtain();
						message.what = 1429;
						message.obj = oit;
						messageHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
    }
	
	/**
	 * Shows the default project and WBS. The sign key marks the cache as filled, and
	 * loadOrFetchDefaults then reads the preferences instead of calling the server. commit writes
	 * synchronously.
	 */
	private void saveProjTaskCache() {
		projId = projTask.getProj();
		projDesc = projTask.getProjdesc();
		wbsId = projTask.getWbs();
		wbsDesc = projTask.getWbsdesc();
		projectView.setText(projDesc);
		wbsView.setText(wbsDesc);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pjoutinfo_sign", "have");
		editor.putString("proj", projId);
		editor.putString("projdesc", projDesc);
		editor.putString("wbs", wbsId);
		editor.putString("wbsdesc", wbsDesc);
		editor.commit();
	}
	
/**
 * Recomputes newDocs and removedDocs from originalDocs versus displayDocs. updatedDocs is not
 * rebuilt here; updateDocAt and deleteDocAt maintain it.
 */
private LinkedHashMap<String, String> buildParams() {

        clearDocLists();
        collectNewDocs();
        collectRemovedDocs();
        return buildRequestMap();
    }
	
/**
 * Rebuilds the bottom bar from scratch. Button ids 28, 1, 2 and 4 match the save, submit, delete
 * and unsubmit cases in bottomButtonListener. A status outside "0" to "4" leaves the bar empty but
 * visible, with field states unchanged.
 */
private void updateButtonsByStatus() {
        //Draft:
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        if (status.equals("0") || status.equals("3")) {
            bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
            bottomButtonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
            footerView.setVisibility(View.VISIBLE);
            setFieldsEnabled(true);
            if(!showFlow.equals("0")){
                	setTrailButton(true);
                }else{
                	setTrailButton(false);
                }
        } else if (status.equals("1")) {
            //Pending approval:
            bottomButtonBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
            // The nav bar action is cleared first; setTrailButton below may put the trail button
            // back.
            navBarLayout.setDoneTextView(0, null);
            footerView.setVisibility(View.GONE);
            setFieldsEnabled(false);
            if(!showFlow.equals("0")){
            	setTrailButton(true);
            }else{
            	setTrailButton(false);
            }
        } else if (status.equals("2")) {
	            // Status "2" is read-only: no bottom bar, no add-row footer, locked fields.
	            navBarLayout.setDoneTextView(0, null);
	        footerView.setVisibility(View.GONE);
	        bottomButtonLayout.setVisibility(View.GONE);
	        if(!showFlow.equals("0")){
	        	setTrailButton(true);
	        }else{
	        	setTrailButton(false);
	        }
            setFieldsEnabled(false);
        }else if(status.equals("4")){
        	navBarLayout.setDoneTextView(0, null);
            footerView.setVisibility(View.GONE);
            setFieldsEnabled(false);
            bottomButtonLayout.setVisibility(View.GONE);
            if(!showFlow.equals("0")){
            	setTrailButton(true);
            }else{
            	setTrailButton(false);
            }
        }
    }

	private void clearDocLists() {
        newDocs.clear();
        removedDocs.clear();
    }

	/**
	 * Outlines project and WBS when empty, without stopping the caller.
	 */
	private void highlightEmptyFields() {
		if (TextUtils.isEmpty(projectView.getText().toString())) {
            projectView.setBackgroundResource(R.drawable.read_stroke);
        }
        if (TextUtils.isEmpty(wbsView.getText().toString())) {
            wbsView.setBackgroundResource(R.drawable.read_stroke);
        }
    }

	private void initPrefs() {
        // Loads token, employee id, the pjoutinfo store and the date format before initFromIntent,
        // because loadDetail and the default lookups need them.
        token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        empInfo = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        prefs = getSharedPreferences("pjoutinfo", Context.MODE_MULTI_PROCESS);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");//日期格式
        initFromIntent();
    }
	
	private LinkedHashMap<String, String> buildRequestMap() {
        // LinkedHashMap keeps keys in insertion order. Each list is sent as a JSON string, and an
        // empty list becomes "[]". Example: deleted attachments a1 and a2 give photoid
        // ["a1","a2"].
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        if (action.equals("200")) {
            requestMap.put("nextapp", approver == null ? "" : approver);
        }

        JSONObject formData = buildFormJson();
        JSONArray updatedJson = buildDocJson(updatedDocs);
        JSONArray newJson = buildDocJson(newDocs);
        JSONArray removedJson = buildRemovedJson(removedDocs);

        requestMap.put("formdata", formData.toString());
        requestMap.put("updatedrecord", updatedJson.toString());
        requestMap.put("newrecord", newJson.toString());
        requestMap.put("removedrecord", removedJson.toString());
        List<String> deleteAttachList = attachLayout.getDeleteAttachList();
        JSONArray photoidJson = new JSONArray();
        if (deleteAttachList != null && deleteAttachList.size() > 0) {
            for (int i = 0; i < deleteAttachList.size(); i++) {
                photoidJson.put(deleteAttachList.get(i));
            }
        }
        requestMap.put("photoid", photoidJson.toString());

        return requestMap;
    }
    
/**
 * Collects original rows whose uuid no longer appears in displayDocs. Example: originals A, B, C
 * and shown rows A, C plus one new row give removedDocs [B]. For a new document the step is
 * skipped.
 */
private void collectRemovedDocs() {
        //removed 
        if (!isCreateNew && originalDocs != null && originalDocs.size() > 0) {
            for (ProjectOutsourcingInfoDocBean infoDocBean : originalDocs) {
                for (ProjectOutsourcingInfoDocBean model : displayDocs) {
                    if (infoDocBean.getUuid().equals(model.getUuid())) {
                        docFound = true;
                        break;
                    }
                }
                if (!docFound) {
                	removedDocs.add(infoDocBean);
                } else {
                    docFound = false;
                }
            }
        }
    }

    /**
     * With originals present, only shown rows without a uuid are new. With none, every shown row
     * is sent as new, whatever its uuid.
     */
    private void collectNewDocs() {
        if (originalDocs != null && originalDocs.size() > 0) {
            for (ProjectOutsourcingInfoDocBean infoDocBean : displayDocs) {
                if (TextUtils.isEmpty(infoDocBean.getUuid())) {
                    newDocs.add(infoDocBean);
                }
            }
        } else {
            if (displayDocs.size() > 0) {
            	newDocs.addAll(displayDocs);
            }
        }
    }

    /**
     * Copies ids and flags from detailBean into the fields the rest of the class reads.
     */
    private void loadDetailFields() {
    	wbsId = detailBean.getWbs();
    	projId = detailBean.getProj();
        status = detailBean.getStatus();
        // The owner check applies only when the intent has isPsaNews set. Status "2" then makes
        // updateButtonsByStatus hide the buttons and lock the fields.
        if(this.getIntent()!= null && this.getIntent().getBooleanExtra("isPsaNews", false) && !UserManager.getInstance().isCurrentUser(detailBean.getDocemp())){
            // 根据docemp与登入empid不同来隐藏编辑栏位
            status = "2";
        }
        showFlow = detailBean.getShowflow();
        requestId = detailBean.getReqid();
        cateCode = detailBean.getCatecode();
    }

    /**
     * Dates are read back from the views and normalized out of the display format. proj, wbs and
     * catecode come from the fields, not from the view text.
     */
    private JSONObject buildFormJson() {
        JSONObject formJson = null;
        try {
            formJson = new JSONObject();
            formJson.put("reqid", requestId == null ? "" : requestId);
            formJson.put("docdate", DateUtil.normalizeDate(this, docDateView.getText().toString(), dateFormat));
            formJson.put("desc", notesEdit.getText().toString());
            formJson.put("proj", projId);
            formJson.put("wbs", wbsId);
            formJson.put("requireddate", DateUtil.normalizeDate(this, needDateView.getText().toString(), dateFormat));
            formJson.put("catecode",cateCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return formJson;
    }
    
    /**
     * Both dates start at today: formatted as yyyy-MM-dd, then converted to the user's display
     * format. The local dateFormat shadows the field, hence this.dateFormat.
     */
    private void setCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currDate = dateFormat.format(new Date(System.currentTimeMillis()));
        Logger.getLogger(logTag).info("date=" + currDate.length() + "dateformat=" + this.dateFormat);
        String dateDispFormat = DateUtil.formatDate(this, currDate, this.dateFormat);
        docDateView.setText(dateDispFormat);
        needDateView.setText(dateDispFormat);
    }
    
    /**
     * A new document gets only save and submit, plus today's dates. Its default project comes from
     * statusChecker in auto mode, or else from the preferences or the server. An existing document
     * takes reqid and the push flag from the extras and loads its detail.
     */
    private void initFromIntent() {
    	Bundle bundle = ProjectOutsourcingInfoActivity.this.getIntent().getExtras();
        isCreateNew = bundle.getBoolean("isCreateNew", false);
        if (!isCreateNew) {
            requestId = bundle.getString("reqid", "");
            fromMqtt = bundle.getBoolean("MqttMsg", false);
        }

        if (isCreateNew) {
        	bottomButtonLayout.setVisibility(View.VISIBLE);
        	bottomButtonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        	bottomButtonBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
            setCurrentDate();
            if (statusChecker.isAutoMode()) {
                statusChecker.validateProject("11");
            } else {
                loadOrFetchDefaults();
            }
            setupDocAdapter();
            
        } else {
            loadDetail();
        }
	}
    
    /**
     * Writes ResourceCache's project and WBS into the views with ids tv_material_project and
     * tv_material_wbs. These views are looked up here, apart from those bound in bindViews, and
     * any exception, such as from a null view, is ignored.
     */
    private void showCachedProjWbs() {
        try {
            TextView projectView = (TextView) ProjectOutsourcingInfoActivity.this.findViewById(R.id.tv_material_project);
            projectView.setText(ResourceCache.getInstance(ProjectOutsourcingInfoActivity.this).getProject());
        } catch (Exception e) {
        }

        try {
            TextView wbsView = (TextView) ProjectOutsourcingInfoActivity.this.findViewById(R.id.tv_material_wbs);
            wbsView.setText(ResourceCache.getInstance(ProjectOutsourcingInfoActivity.this).getWbs());
        } catch (Exception e) {
        }
    }

    /**
     * The footer is added before any adapter is set. attachLayout starts with status "0" and no
     * attachments until a detail reply replaces them.
     */
    private void bindViews() {
    	docDateView = (TextView) findViewById(R.id.tv_material_dates);
    	projectView = (TextView) findViewById(R.id.tv_material_projects);
        wbsView = (TextView) findViewById(R.id.tv_material_wbss);
        needDateView = (TextView) findViewById(R.id.tv_need_dates);
        notesEdit = (EditText) findViewById(R.id.expense_bottom_notes);
        docListView = (ListView) findViewById(R.id.lv_date);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        categoryLabel = (TextView) findViewById(R.id.tv_material_type);
        categoryView = (TextView) findViewById(R.id.tv_material_types);
        addFooterView();
        bindClickListeners();
        applyDateLabel = (TextView) findViewById(R.id.tv_material_date);
        needDateLabel = (TextView) findViewById(R.id.tv_need_date);
        resourceLabel = (TextView) findViewById(R.id.tv_materials_m);
        unitLabel = (TextView) findViewById(R.id.tv_material_nuit);
        applyCountLabel = (TextView) findViewById(R.id.tv_applyfor);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        attachLayout.setAttachList("0", (List<MoreAttachModel>) null);
        initResCache();
    }

    /**
     * Save and submit share this path; they differ only in URL and in nextapp, which is added for
     * submit. Checks run in the order project, WBS, category, notes; the first empty field is
     * outlined and ends the attempt.
     */
    private void submitRequest() {
        String url = "";

        if (action.equals("100")) {
            url = "/app/opur/save";
        } else if (action.equals("200")) {
            url = "/app/opur/submitdetail";
        }

        // The request map is built before the required-field checks below, so newDocs and
        // removedDocs are already filled even when a check returns early; buildParams clears them
        // first, so the next attempt does not send them twice.
        LinkedHashMap<String, String> params = buildParams();
        
        //选择项目：
        if(TextUtils.isEmpty(projectView.getText().toString())){
			projectView.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		//选择WBS：
		if(TextUtils.isEmpty(wbsView.getText().toString())){
			wbsView.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		if(TextUtils.isEmpty(categoryView.getText().toString())){
			categoryView.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
        // Only newly added files are uploaded; deleted ones travel as ids in photoid.
        ArrayList<File> addAttachList = attachLayout.getAddAttachList();
        
        if (action.equals("100")) {
        	 highlightEmptyFields();
 			if(TextUtils.isEmpty(projectView.getText().toString())||TextUtils.isEmpty(wbsView.getText().toString())){
 				
 			}else {
 				
 				new EmptyFieldHighlighter().bind(notesEdit, R.drawable.attendanceshapes);
 				if(TextUtils.isEmpty(notesEdit.getText().toString())){
 					notesEdit.setBackgroundResource(R.drawable.read_stroke);
 					return;
 				}
 				// Form params and the new files, under field name "photo", go in one upload call.
 				// The reply is typed as DataModel<LoanDocListModel> and comes back through this
 				// activity's ResponseCallback methods, such as onFailure2.
 				ApiRequestSender apiSender = ApiRequestSender.getInstance();
                RequestBean requestBean = RequestBean.create();
                requestBean.setParams(params);
                requestBean.setTag("POST_SUCCESS");
                apiSender.uploadFiles(url, requestBean, ProjectOutsourcingInfoActivity.this, new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", addAttachList);
			}
        } else if (action.equals("200")) {
        	highlightEmptyFields();
        	if(TextUtils.isEmpty(projectView.getText().toString())||TextUtils.isEmpty(wbsView.getText().toString())){
        		
        	}else {
        		 new EmptyFieldHighlighter().bind(notesEdit, R.drawable.attendanceshapes);
  				if(TextUtils.isEmpty(notesEdit.getText().toString())){
					 notesEdit.setBackgroundResource(R.drawable.read_stroke);
					 return;
				 }
  				ApiRequestSender apiSender = ApiRequestSender.getInstance();
                RequestBean requestBean = RequestBean.create();
                requestBean.setParams(params);
                requestBean.setTag("POST_SUCCESS");
                apiSender.uploadFiles(url, requestBean, ProjectOutsourcingInfoActivity.this, new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "photo", addAttachList);
         		 
        	}
        		 
        }
	}

	/**
	 * Debounced. This activity is the SelectionListener, so the pick arrives in onDateSelected,
	 * which reads the dateTarget that onClick set.
	 */
	private void showSelectDialog(String docdate) {
		int clickTime = (int) System.currentTimeMillis();
		if (Math.abs(clickTime - lastClickTime) > 1000) {
    		lastClickTime = clickTime;
			CalendarDialog calendarDialog = new CalendarDialog(this, this, false);
			calendarDialog.showDate(docdate);
			calendarDialog.show();
		}
	}
	
	/**
	 * When shown, the nav bar action fetches the approval trail for requestId, debounced like the
	 * other buttons; when hidden, the action is cleared.
	 */
	private void setTrailButton(boolean isShow){
    	if (isShow) {
        	navBarLayout.setDoneTextView(R.string.trail_title , new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				int clickTime = (int) System.currentTimeMillis();
    				if (Math.abs(clickTime - lastClickTime) > 1000) {
    					lastClickTime = clickTime;
    					projectRequest.requestTrailData(messageHandler,requestId,ProjectOutsourcingInfoActivity.this);
    				}
    			}
    		});

        } else {
        	navBarLayout.setDoneTextView(0, null);
        }
	}

	/**
	 * Broadcasts "updateProjectOutsourcingActivity" to any receiver registered for that action.
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("updateProjectOutsourcingActivity");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each date field sets dateTarget first, so the picked date lands in the right view.
		case R.id.tv_material_dates:
			dateTarget = "shenqing";
			pickDate(docDateView.getText().toString());
			break;
			
		// Opens project search with UriType "pjOut". The result returns under projectRequestCode
		// to applyProject.
		case R.id.tv_material_projects:
			int clickTime = (int) System.currentTimeMillis();
			if (Math.abs(clickTime - lastClickTime) > 1000) {
				lastClickTime = clickTime;
				Intent intent = new Intent(this, ProjectSearchActivity.class);
	    		intent.putExtra("UriType","pjOut");
				startActivityForResult(intent,projectRequestCode);
			}
			break;
			
		case R.id.tv_material_wbss:
			// A WBS can be picked only after a project; without one, the project field is
			// outlined.
			if(TextUtils.isEmpty(projectView.getText().toString())){
				projectView.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
			int clickTime1 = (int) System.currentTimeMillis();
			if (Math.abs(clickTime1 - lastClickTime) > 1000) {
				lastClickTime = clickTime1;
				FindTaskActvitiy.start(this, FindTaskActvitiy.pjOutType, wbsId, projId, wbsRequestCode);
			}

			break;
			
		case R.id.tv_need_dates:
			dateTarget = "xuyao";
			pickDate(needDateView.getText().toString());
			break;
			
		// A category list needs a project. The reply handling for this request shows the list.
		case R.id.tv_material_types:
			if(TextUtils.isEmpty(projectView.getText().toString())){
				projectView.setBackgroundResource(R.drawable.read_stroke);
				return;
			}
			
			// With a project but no WBS, the project id is used as the WBS and stays in wbsId
			// afterwards. Example: projId P1 with an empty wbsId sends wbs=P1.
			if(!TextUtils.isEmpty(projId) && TextUtils.isEmpty(wbsId)){
				wbsId = projId;
			}
			String submitUrl = UrlBuilder.getInstance().buildUrlWithToken(this,
					"/app/opur/findcategories", "start", pageStart+"", "limit", pageLimit+"",
					"proj", projId, "wbs", wbsId);
			// When the URL cannot be built, nothing is sent and no progress dialog shows.
			if(submitUrl == null){
				return;
			}
			projectRequest.getApproverList(messageHandler, submitUrl);
			pDialog.show();

			break;
			
			default:
				break;
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, through mqttBackBtn after a push-message launch. false is
		// returned for every key, back included.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (fromMqtt) {
				mqttBackBtn(this);
			}else {
				finish();
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Delete is offered for every status except "1" and "2"; menu id 6 is handled in
        // onContextItemSelected.
        if (!(status.equals("1") || status.equals("2"))) {
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // The context menu info gives the long-pressed row's position in the list.
        AdapterView.AdapterContextMenuInfo pos = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int handle = item.getItemId();
        if (handle == 6) {
            deleteDocAt(pos.position);
        }
        return super.onContextItemSelected(item);

    }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The row comes from the list's own adapter, which is the one set with the footer
		// attached.
		ListAdapter adapter = docListView.getAdapter();
		ProjectOutsourcingInfoDocBean item = (ProjectOutsourcingInfoDocBean) adapter.getItem(position);
        Logger.getLogger(logTag).info("position" + position);
        openDetail(item, position);
	}
	
	/**
	 * The position goes along, so an update or delete broadcast carrying "position" can address
	 * the same displayDocs index.
	 */
	private void openDetail(ProjectOutsourcingInfoDocBean infoDocBean, int position) {
        Intent detailIntent = new Intent(this, ProjectOutsourcingDetailActivity.class);
        Bundle parameters = new Bundle();
        parameters.putSerializable("materialdetaillistModel", infoDocBean);
        parameters.putInt("position", position);
        parameters.putString("status", status);
        parameters.putString("proj", projId);
        parameters.putString("wbs", wbsId);
        parameters.putString("catecode", cateCode);
        detailIntent.putExtras(parameters);
        startActivity(detailIntent);
    }
	
	/**
	 * Save is not debounced. Delete asks for confirmation first, and submit and unsubmit are
	 * debounced against lastClickTime.
	 */
	public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			int tag = ((ButtonTag) v.getTag()).getId();
			int clickTime = (int) System.currentTimeMillis();

			switch (tag) {
			case 28://草稿：保存：/app/opur/save
				action = "100";
				submitRequest();
				break;

			case 2://草稿：删除：/app/opur/delete
				clickTime = (int) System.currentTimeMillis();
				if (Math.abs(clickTime - lastClickTime) > 1000) {
					lastClickTime = clickTime;
					DialogHelper.getInstance().showOkCancelDialog(ProjectOutsourcingInfoActivity.this, R.string.overtime_delete_doc, R.string.Message, 0, 0, null, new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									deleteRequest();

								}
							}, false);
				}
				break;

			case 1://草稿：提交：/app/opur/submitdetail
				if (Math.abs(clickTime - lastClickTime) > 1000) {
					lastClickTime = clickTime;
					action = "200";
					submitRequest();
				}
				break;

			case 4://待审批：取消提交：/app/opur/unsubmit
				if (Math.abs(clickTime - lastClickTime) > 1000) {
					lastClickTime = clickTime;
					unsubmitRequest();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * An empty sign key means no cached default, so the server is asked; otherwise the cached
	 * values are used.
	 */
	private void loadOrFetchDefaults() {
        if (prefs.getString("pjoutinfo_sign", "").equals("")) {
            loadDefaultProjTask();
        } else {
            restoreProjWbsFromPrefs();
        }
    }
	/**
	 * Only uuid, requireddate, rescode, useqty, notes and useuser are sent; resdesc and uomdesc
	 * stay local. A row whose put throws is skipped, not the whole array.
	 */
	private JSONArray buildDocJson(List<ProjectOutsourcingInfoDocBean> docList) {
        JSONArray docArray = new JSONArray();
        for (int i = 0; i < docList.size(); i++) {
            try {
                JSONObject docJson = new JSONObject();
                docJson.put("uuid", docList.get(i).getUuid());
                docJson.put("requireddate", docList.get(i).getRequireddate());
                docJson.put("rescode", docList.get(i).getRescode());
                docJson.put("useqty", docList.get(i).getUseqty());
                docJson.put("notes", docList.get(i).getNotes());
                docJson.put("useuser", docList.get(i).getUseuser());
                docArray.put(docJson);
            } catch (Exception e) {
            }
        }

        return docArray;
    }
	
	//从resList中移除item时，判断这个item是否在updateList中，如果在，将它从updateList中移除
	private void unmarkUpdatedDoc(int position) {
        // Reads the row by position, so it must run before the row leaves displayDocs. Rows
        // without a uuid are never added to updatedDocs.
        ProjectOutsourcingInfoDocBean item = displayDocs.get(position);
        if (!TextUtils.isEmpty(item.getUuid()) && updatedDocs.size() > 0) {
            Iterator<ProjectOutsourcingInfoDocBean> itr = updatedDocs.iterator();
            while (itr.hasNext()) {
                ProjectOutsourcingInfoDocBean infoDocBean = itr.next();
                if (item.getUuid().equals(infoDocBean.getUuid())) {
                    // Iterator.remove drops every entry with the same uuid without a
                    // ConcurrentModificationException.
                    itr.remove();
                }
            }
        }
    }
	
	/**
	 * The shown date is normalized first, because the calendar dialog works with that form.
	 */
	private void pickDate(String date) {
		date = DateUtil.normalizeDate(this, date, dateFormat);
		showSelectDialog(date);
	}
	
	/**
	 * DatePicker months are 0-based, so 1 is added. Each part is padded to two digits and joined
	 * as yyyyMMdd; for example, month index 2 and day 7 give "03" and "07". Any failure in
	 * onDatePicked is swallowed.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			pickedYear = year;
			pickedMonth = month;
			pickedDay = day;
			String mYear = String.valueOf(pickedYear);
			String mMonth = padTwoDigits(pickedMonth + 1);
			String mDay = padTwoDigits(pickedDay);
			String datetime = mYear + mMonth + mDay;
			try {
				onDatePicked(datetime);
			} catch (Exception e) {
			}
		}
	};
	
		/**
		 * 5 becomes "05"; 12 stays "12".
		 */
		private String padTwoDigits(int i) {
			return String.format("%02d", i);
		}
		
		private void onDatePicked(String mTargetDateString) {
			// The yyyyMMdd string is parsed as an int only for the log line. A non-numeric string
			// throws, and the caller swallows it.
			int parsedDate = Integer.parseInt(mTargetDateString);
			Logger.getLogger(logTag).info(parsedDate);
			formattedDate = DateUtil.formatByPattern(this, dateFormat, mTargetDateString);
			if(dateTarget.equals("shenqing")){
				docDateView.setText(formattedDate);
			}else if(dateTarget.equals("xuyao")){
				needDateView.setText(formattedDate);
			}
		}

	/**
	 * Each field of the stored row is compared with the edited copy. Only differing fields are
	 * written back, and any difference sets docChanged. When rescode differs, the resource code,
	 * its description and the unit description are copied. updateUpdatedDocs then reads and
	 * resets docChanged.
	 */
	private void updateDocAt(ProjectOutsourcingInfoDocBean infoDocBean, int position) {
		// position must still point at the row the broadcast refers to.
		ProjectOutsourcingInfoDocBean item = displayDocs.get(position);
		// 区分修改过与没修改过的
		if (!item.getRequireddate().equals(infoDocBean.getRequireddate())) {
			docChanged = true;
			// 需求时间
			item.setRequireddate((infoDocBean.getRequireddate()));
		}
		if (!item.getUseqty().equals(infoDocBean.getUseqty())) {
			docChanged = true;
			// 领用数量
			item.setUseqty((infoDocBean.getUseqty()));
		}
		// The stored notes may be null and are then compared as empty; the incoming notes are
		// compared as they are.
		if (!(item.getNotes() == null ? "" : item.getNotes()).equals(infoDocBean.getNotes())) {
			docChanged = true;
			// 事由/备注
			item.setNotes((infoDocBean.getNotes()));
		}
		if (!item.getUseuser().equals(infoDocBean.getUseuser())) {
			docChanged = true;
			// 现场使用者
			item.setUseuser((infoDocBean.getUseuser()));
		}
		if (!item.getRescode().equals(infoDocBean.getRescode())) {
			docChanged = true;
			item.setRescode((infoDocBean.getRescode()));
			item.setResdesc((infoDocBean.getResdesc()));
			item.setUomdesc((infoDocBean.getUomdesc()));
		}

		// Runs after all comparisons because it reads docChanged. It records the incoming copy,
		// not the displayed row.
		updateUpdatedDocs(infoDocBean);

		docAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Cached default project and WBS, both ids and descriptions, from the pjoutinfo store.
	 */
	private void restoreProjWbsFromPrefs() {
        projId = prefs.getString("proj", "");
        projDesc = prefs.getString("projdesc", "");
        wbsId = prefs.getString("wbs", "");
        wbsDesc = prefs.getString("wbsdesc", "");
        projectView.setText(projDesc);
        wbsView.setText(wbsDesc);
    }
	
	/**
	 * Uses projectRequestCode, the same code as project search, so its pick also goes through
	 * applyProject.
	 */
	private void showProjectPicker(List<Project> data) {
		Intent intent = new Intent(this, SelectProjectActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("data", (Serializable) data);
		b.putString("projs", projId);
		intent.putExtras(b);
		startActivityForResult(intent, projectRequestCode);
	}
	
	/**
	 * A removed row needs only its uuid.
	 */
	private JSONArray buildRemovedJson(List<ProjectOutsourcingInfoDocBean> removedDocs) {
        JSONArray removedArray = new JSONArray();
        for (int i = 0; i < removedDocs.size(); i++) {
            try {
                JSONObject docJson = new JSONObject();
                docJson.put("uuid", removedDocs.get(i).getUuid());
                removedArray.put(docJson);
            } catch (Exception e) {
            }
        }

        return removedArray;
    }

	private void deleteDocAt(int position) {
    	// unmarkUpdatedDoc reads displayDocs by position, so it runs before the removal. A removed
    	// original row shows up in removedDocs at the next save through collectRemovedDocs.
    	unmarkUpdatedDoc(position);
        displayDocs.remove(position);
        docAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure2(String str, Object data) {
		// str is the server result code. "0" during a save is handled as a finished save via 1539.
		// "6" carries the saved document, whose reqid is kept before 1157 closes the screen. "2"
		// lists approval groups, and the chosen approver returns under request code 5. Other codes
		// are ignored here.
		if(TextUtils.equals("0", str)){//提交、暂存 请求异常
			if (action.equals("100")) {
				Message message = Message.obtain();
				message.what = 1539;
				messageHandler.sendMessage(message);
			}
		}else if(TextUtils.equals("6", str)){
			List<LoanDocListModel> dataList = ((DataModel<LoanDocListModel>) data).getDatas();
			requestId = dataList.get(0).getReqid();
			Message message = Message.obtain();
			message.what = 1157;
			message.obj = dataList.get(0);
			messageHandler.sendMessage(message);
		}else if(TextUtils.equals("2", str)){
			List<ApproveInfo> dataList = ((DataModel<ApproveInfo>) data).getDatas();
			if (dataList != null && dataList.size() > 0) {
				requestId = dataList.get(0).getReqid();
				List<AppgrousModel> appgroups = dataList.get(0).getAppgroups();
				Intent intent = new Intent(this, SelectApproveActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("data", (Serializable) appgroups);
				intent.putExtras(b);
				startActivityForResult(intent, 5);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any picker return ends the wait, so the progress dialog is dismissed first.
		if(pDialog != null){
			pDialog.dismiss();
		}
		if (requestCode == projectRequestCode) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			Project projectModel = (Project) bundle.getSerializable("project");
			//选择项目:
			applyProject(projectModel);
		}else if (requestCode == wbsRequestCode) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			Wbs wbsModel = (Wbs) bundle.getSerializable("data");
			applyWbs(wbsModel);
		}else if (requestCode == 5) {
        	// Finishes a submit that needed an approver: reqid and nextapp go to /app/opur/submit
        	// with no files, and approver is reset so it is not reused.
        	if (data == null) {
        		return;
        	}
        	Bundle bundle = data.getExtras();
            AppgrousModel approverInfo1 = (AppgrousModel) bundle.getSerializable("approverInfo");
			approver = approverInfo1.getApprover() == null ? "" : approverInfo1.getApprover();

        	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("reqid", requestId);
			params.put("nextapp", approver);

        	ApiRequestSender apiSender = ApiRequestSender.getInstance();
        	RequestBean requestBean = RequestBean.create();
        	requestBean.setParams(params);
        	requestBean.setTag("POST_SUCCESS");
        	apiSender.uploadFiles("/app/opur/submit", requestBean, ProjectOutsourcingInfoActivity.this, new TypeToken<DataModel<LoanDocListModel>>(){}.getType(),
       			 "photo", new ArrayList<File>());
        	approver = "";
		}else if(requestCode == 1365){
			// Category picker result: the code and description are taken, and the red outline is
			// removed.
			if (data == null) {
				return;
			}
			Bundle bundle=data.getExtras();
			if (bundle==null){
				return;
			}
			TypeBean c = (TypeBean) bundle.getSerializable("data");
			cateCode=c.getCatecode();
			categoryView.setText(c.getCatedesc());
			//清空背景色
			categoryView.setBackgroundResource(0);
		}else if (requestCode == 160) {
            // Code 160 carries attachment picks for the attachment layout.
            attachLayout.handleResult(data);
        }

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A project whose description differs from the shown one clears the WBS and every row list.
	 * Example: shown Alpha, picked Beta, rows cleared; Alpha picked again, rows kept. originalDocs
	 * is kept, so the next save lists its rows as removed.
	 */
	private void applyProject(Project projectModel) {
		projDesc = projectModel.getProjdesc();
        projId = projectModel.getProj();
        wbsView.setBackgroundResource(R.color.White);
        projectView.setBackgroundResource(R.color.White);
        if (!projectView.getText().toString().equals(projDesc)) {
        	wbsView.setText("");
        	wbsId = "";
        	newDocs.clear();
    		updatedDocs.clear();
    		removedDocs.clear();
    		displayDocs.clear();
    		docAdapter.notifyDataSetChanged();
		}
        projectView.setText(projDesc);
	}
	
    /**
     * The shown text is the path and description joined by '/', e.g. path P/Q and description R
     * give P/Q/R. Text that differs from what is shown clears all rows, as in applyProject.
     */
    private void applyWbs(Wbs wbsModel) {
        wbsId = wbsModel.getWbs();
        if (TextUtils.isEmpty(wbsModel.getPath())) {
            wbsDesc = wbsModel.getWbsdesc();
        } else {
            wbsDesc = wbsModel.getPath() + "/" + wbsModel.getWbsdesc();
        }
        if (!wbsView.getText().toString().equals(wbsDesc)) {
			newDocs.clear();
			updatedDocs.clear();
			removedDocs.clear();
			displayDocs.clear();
			docAdapter.notifyDataSetChanged();
		}
        wbsView.setText(wbsDesc);
        wbsView.setBackgroundResource(R.color.White);
    }

	//将界面修改过，并且已经保存的docList放入updateList中
	private void updateUpdatedDocs(ProjectOutsourcingInfoDocBean item) {
		// Only saved rows (non-empty uuid) are tracked. An entry with the same uuid is updated
		// field by field; otherwise the row is appended. Both flags end false, so the next call
		// starts clean.
		if (docChanged) {
			if (!TextUtils.isEmpty(item.getUuid())) {
				if (updatedDocs.size() > 0) {
					for (ProjectOutsourcingInfoDocBean infoDocBean : updatedDocs) {
						if (infoDocBean.getUuid().equals(item.getUuid())) {
							updatedFound = true;
							if (!infoDocBean.getRequireddate().equals(item.getRequireddate())) {
								// 如果本次修改，需求时间与上次修改不一致
								infoDocBean.setRequireddate((item.getRequireddate()));
							}
							if (!infoDocBean.getUseqty().equals(item.getUseqty())) {
								// 如果本次修改，领用数量与上次修改不一致
								infoDocBean.setUseqty((item.getUseqty()));
							}
							if (!(infoDocBean.getNotes() == null ? "" : infoDocBean.getNotes()).equals(item.getNotes())) {
								// 如果本次修改，事由/备注与上次修改不一致
								infoDocBean.setNotes((item.getNotes()));
							}
							if (!infoDocBean.getUseuser().equals(item.getUseuser())) {
								// 如果本次修改，现场使用者与上次修改不一致
								infoDocBean.setUseuser((item.getUseuser()));
							}
							if (!infoDocBean.getRescode().equals(item.getRescode())) {
								infoDocBean.setRescode((item.getRescode()));
								infoDocBean.setResdesc((item.getResdesc()));
								infoDocBean.setUomdesc((item.getUomdesc()));
							}
							break;
						}
					}
					if (!updatedFound) {
						updatedDocs.add(item);
					} else {
						updatedFound = false;
					}

				} else {
					updatedDocs.add(item);
				}
				
			}

			docChanged = false;
		}
	}

	@Override
	public void onDateSelected(String source, String selDate, int selStatus) {
		formattedDate = DateUtil.formatDate(this, source, dateFormat);
        if(dateTarget.equals("shenqing")){
			docDateView.setText(formattedDate);
		}else if(dateTarget.equals("xuyao")){
			needDateView.setText(formattedDate);
		}
	}

			/**
			 * Handles auto mode for the default project and WBS; "11" is the type passed in every
			 * call from this class.
			 */
			private PwtController statusChecker;

	@Override
	public void onModelReady(PwtModel model) {
        if(model != null){
	    	projId = model.getProj();
	    	wbsId = model.getWbs();
	    	projectView.setText(model.getProjdesc());
	    	wbsView.setText(model.getWbsdesc());
        }
	}

	@Override
	public void onResult(String action, String data, Object LiveData) {
        if (TextUtils.equals("1",action) || TextUtils.equals("3",action)){
        	finish();
        }
	}
}
