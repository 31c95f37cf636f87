/*
 * An Android screen that shows one project outsourcing request to an approver and lets them
 * approve, reject, transfer it, or move on to the next pending request. When opened for an
 * existing request it fetches the detail JSON, and parseInfo turns it into a
 * ProjectOutsourcingInfoBean that goes through the main-thread handler as message 1429. That
 * message fills the header views, the line list and the attachments, and rebuilds the bottom
 * buttons. Approve and reject post through ProjectOutsourcingParser, and the numbered reply
 * messages come back to the same handler. After a successful action, notifyListUpdated drops the
 * handled entry from nextModels and then shows a "next" button, pages in more entries with
 * loadNextApprove, or finishes. The fields reqId, nextModels, position, total, nextApprover and
 * lastClickTime are shared by all of these steps.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectProjectActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.OverTimeProjTaskModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own view-click, list-item and calendar listener; onClick, onItemClick and
 * onDateSelected below are those callbacks.
 */
public class ApprovePjoutInfoActivity extends BaseActivity implements OnClickListener, OnItemClickListener, CalendarDialog.SelectionListener {

    private String TAG = "ProjectOutsourcingInfoActivity";
    
    /**
     * Session token read once in initData and put into the detail and default-project URLs;
     * submitApprove and submitReject read the token again into a local variable instead.
     */
    private String token = "";
   
    private TextView dateView;
    
    private TextView wbsView;
    private TextView projectView;
    private TextView categoryView;
    private TextView needDateTextView;
    private TextView employeeResView;
    private TextView employeeView;
    private EditText descEdit;
    
    
    private ListView listView;
    private MaterialDetailAdapter adapter;
	private RelativeLayout employeeLayout,dateLayout;
	
    private SharedPreferences prefs;
    
    /**
     * Identifies the request being shown. It is first taken from the intent, then replaced by the
     * server's reqid in fillFromInfo, by the "next" button, or by reply 1175, and it is sent with
     * the detail, trail, approve and reject calls.
     */
    private String reqId = "";
       
    /**
     * Date pattern from the "config" preferences, empty when unset; each DateUtil call that
     * formats or parses a shown date is given it.
     */
    private String dateFormat = "";
    
    /**
     * Decides where a picked date goes: "shenqing" writes to dateView, "xuyao" to
     * needDateTextView, and any other value drops the pick.
     */
    private String dateType = "";
    
    private String selectedDate = "";
    
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    
    /**
     * Request codes 1 and 2 and approverRequestCode 110 tell apart the results handled in
     * onActivityResult.
     */
    private int requestProjectCode = 1;
    
    private int requestWbsCode = 2;
    
    private String projCode = "";
    
    private String cateCode;
    
    private String wbsCode = "";
    
    private String projDesc = "";
    
    private String wbsDesc = "";
    private boolean isCreateNew = false;
    
    /**
     * Request status, "0" until the server reply replaces it; the context menu offers delete only
     * when it is neither "1" nor "2", and the detail screen receives it.
     */
    private String status = "0";
    private String showFlow = "";
    /**
     * Empty on a first approval; set from the approver chooser before approval is submitted again.
     * Every handler message clears it, so one choice applies to one submission only.
     */
    private String nextApprover = "";
    
    private Map<String, String> empInfo;
    
    /**
     * Scratch flags for updateDoc and trackChange; both are reset to false after each use.
     */
    private boolean dataModified = false;
  
    private ProjectOutsourcingInfoBean infoBean;
    
    private boolean duplicateFlag = false;
    private boolean fromMqtt = false;
    
    private ProjectOutsourcingParser request = null;

    private List<ProjectOutsourcingInfoDocBean> docListAll = new ArrayList<ProjectOutsourcingInfoDocBean>();
    private List<ProjectOutsourcingInfoDocBean> docListTemp = new ArrayList<ProjectOutsourcingInfoDocBean>();
    /**
     * Server-side lines (those with a uuid) edited on this screen, each uuid recorded once.
     */
    private List<ProjectOutsourcingInfoDocBean> docListChanged = new ArrayList<ProjectOutsourcingInfoDocBean>();
    private List<ProjectOutsourcingInfoDocBean> docListRemoved = new ArrayList<ProjectOutsourcingInfoDocBean>();
    /**
     * The list the adapter shows; setupAdapter hands this same instance to the adapter, so edits
     * to it appear after a notify call.
     */
    private List<ProjectOutsourcingInfoDocBean> docListDisplay = new ArrayList<ProjectOutsourcingInfoDocBean>();
    
    /**
     * One timestamp shared by the project, WBS, date-picker and approve/reject taps. A tap within
     * 1000 ms of the last accepted tap is ignored; it holds System.currentTimeMillis() cast to
     * int.
     */
    protected int lastClickTime = 0;
    
    private MoreAttachLayoutUtils attachUtils;
    
    private String memo = "";
    
    /**
     * Server base URL, read lazily on the first approve or reject and reused after that.
     */
    private String baseUrl = null;

    private TextView unitView,applyCountView,needDateView,applyDateView;

	private TextView resourceView;

    protected LinearLayout bottomLayout;

	private int approverRequestCode = 110;
    
    private String empName = "";
    
    /**
     * Approver choices from the last approver-list reply, passed to SelectApproverActivity as the
     * "data" extra.
     */
    private List<ApproverInfo> approvers; 
    
    /**
     * Created on the main thread, so every reply from ProjectOutsourcingParser and parseInfo is
     * handled here on that thread, and views can be touched directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	// Replies that arrive after the activity has started finishing are ignored, so no
        	// dialog is shown on a closing window.
        	if (isFinishing()) {
				return;
			}
        	// Clearing on each message means a chosen next approver is never reused for a later
        	// submit.
        	nextApprover = "";
            dismissDialog();
            switch (msg.what) {
                case 905:
                    dismissDialog();
                    // Error replies clear the temporary line lists before showing the
                    // system-exception text.
                    clearLists();
                    try {
                        DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                ResourceCache.getInstance(ApprovePjoutInfoActivity.this).getLocalizedString(R.string.systen_exception),
                                    R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1285:
                    clearLists();
                    try {
                        // msg.arg1 is forwarded unchanged as the count argument of
                        // showLoadingDialog.
                        int count = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ApprovePjoutInfoActivity.this, R.string.error, count, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).log(e.getMessage());
                    }
                    break;
                case 1177:
                    // Stores the model in taskModel before applyProjectSelection, which reads
                    // project and WBS from that field.
                    OverTimeProjTaskModel project = (OverTimeProjTaskModel) msg.obj;
                    taskModel = project;
                    applyProjectSelection();
                    break;
                case 1345:
                    List<Project > projectList = (List<Project>) msg.obj;
                    openProjectChooser(projectList);
                    break;

                case 1280:
                    try {
                        // This case and the three after it share one body: show the
                        // FailureMsgBean's desc in an error dialog. A null or wrong obj throws
                        // inside the try and nothing is shown.
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1331:
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1346:
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1348:
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1157:
                    OverTimeDocListModel docListModel = (OverTimeDocListModel) msg.obj;
                    // A push-message entry returns through mqttBackBtn; otherwise the list screens
                    // are refreshed and this screen closes.
                    if (fromMqtt) {
                        mqttBackBtn(ApprovePjoutInfoActivity.this);
                    }else {
                    	notifyListUpdated();
                    	finish();
                    }
                    break;
                case 1158:
                	nextApprover = "";
                	clearLists();
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1175:
                	clearLists();
                	List<OverTimeDocListModel> docModels = (List<OverTimeDocListModel>) msg.obj;
                    try {
                        // Takes the reqid and error text from the first element only; an empty
                        // list throws into the empty catch, so no dialog appears and reqId is
                        // unchanged.
                        reqId = docModels.get(0).getReqid();
                        String desc = docModels.get(0).getBean().getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1028:
                    if (msg.obj != null) {
                        // The approval-trail list is passed as-is to showApproveTrail; a null obj
                        // shows nothing.
                        List appHistories = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(appHistories, ApprovePjoutInfoActivity.this);

                    }

                    break;
                case 1029:
                    dismissDialog();
                    try {
                        if (msg.obj != null) {
                            // This reply carries a plain String message rather than a
                            // FailureMsgBean.
                            String bean = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                                    bean, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                    //查询审批员返回结果
                case 1128:
                	clearLists();
            		if (msg.obj != null) {
            			approvers = (List<ApproverInfo>) msg.obj;
            			Intent intent = new Intent(ApprovePjoutInfoActivity.this, SelectApproverActivity.class);
            			Bundle bundle = new Bundle();
            			bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
            			intent.putExtras(bundle);
            			startActivityForResult(intent, 5);

            		}
                    break;
                    
                case 1625:
                	// Unlike 1157, this path does not call finish: notifyListUpdated goes on to
                	// updateButtons(false), which picks the next entry, pages more in, or closes.
                	dismissDialog();
                	if(fromMqtt){
                		mqttBackBtn(ApprovePjoutInfoActivity.this);
                	}else{
                    	notifyListUpdated();
                	}
                	break;
            	case 1632:
            		dismissDialog();
            		try {
            			FailureMsgBean bean = (FailureMsgBean) msg.obj;
            			String desc = bean.getDesc();
            			DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
            					desc, R.string.ok, null, false);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            		break;
                    
                case 1606://获取下一级审批列表
                	dismissDialog();
                	if (msg.obj != null) {
                		// Opens the approver chooser with approverRequestCode; its result in
                		// onActivityResult sets nextApprover and calls submitApprove again.
                		approvers = (List<ApproverInfo>) msg.obj;
                		Intent intent = new Intent(ApprovePjoutInfoActivity.this, SelectApproverActivity.class);
                		Bundle bundle = new Bundle();
                		bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
                		intent.putExtras(bundle);
                		startActivityForResult(intent, approverRequestCode);
                		
                	}
                	break;
            	
            	case 1617:
            		// Clears the approver a second time before the list refresh, same as the
            		// handler's opening line.
            		nextApprover = "";
            		dismissDialog();
            		if(fromMqtt){
            			mqttBackBtn(ApprovePjoutInfoActivity.this);
            		}else{
            			notifyListUpdated();
            		}
            		break;
            	case 1618:
            		dismissDialog();
            		try {
            			FailureMsgBean bean = (FailureMsgBean) msg.obj;
            			String desc = bean.getDesc();
            			DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
            					desc, R.string.ok, null, false);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            		break;
                    
                case 1429:
                	// infoBean may be null when the response had no "datas". In that case nothing
                	// is shown.
                	infoBean = (ProjectOutsourcingInfoBean) msg.obj;
                     if (infoBean == null) {
                    	 break;
                     }
                     // May be null when the detail had no "details" lines; docListDisplay is then
                     // left empty.
                     docListAll = infoBean.getInfoDocList();
                     Logger.getLogger(TAG).log("docList=" + docListAll);
                     docListDisplay.clear();
                     if (docListAll != null) {
                    	 // docListDisplay is cleared first. When "next" loads another request,
                    	 // only its lines are shown.
                    	 docListDisplay.addAll(docListAll);
                     }
                     // setData must run before setupAdapter is replaced, because setData rebuilds
                     // the buttons from the new bean while setupAdapter only swaps the list.
                     setData();
                     setupAdapter();
                     break;
            	case 1430:
            		try {
            			FailureMsgBean bean = (FailureMsgBean) msg.obj;
            			String desc = bean.getDesc();
            			DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
            					desc, R.string.ok, null, false);
            		} catch (Exception e) {
            		}
            		break;
            	case 1539:
            		// Same completion handling as 1157: leave through mqttBackBtn, or refresh and
            		// close.
            		if(fromMqtt){
            			mqttBackBtn(ApprovePjoutInfoActivity.this);
            		}else{
            			notifyListUpdated();
            			finish();
            		}
            		break;
            	case 1540:
                		// Temporary lists are cleared before the reject-style error text is shown.
                		clearLists();
                		try {
                			FailureMsgBean beanFaild = (FailureMsgBean) msg.obj;
                			String desc = beanFaild.getDesc();
                			DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
                					desc, R.string.ok, null, false);
                		} catch (Exception e) {
                		}
                		break;
            		
            	case 1561:
            		// Same completion handling as 1539.
            		if(fromMqtt){
            			mqttBackBtn(ApprovePjoutInfoActivity.this);
            		}else{
            			notifyListUpdated();
            			finish();
            		}
            		break;
            	case 1568:
            		try {
            			// A null obj is skipped explicitly here instead of relying on the catch.
            			if (msg.obj != null) {
            				FailureMsgBean bean = (FailureMsgBean) msg.obj;
            				String desc = bean.getDesc();
            				DialogHelper.getInstance().showListDialog(ApprovePjoutInfoActivity.this, R.string.error,
            						desc, R.string.ok, null, false);
            			}
            		} catch (Exception e) {
            		}
            		break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the "APPROVE_ALL_LIST" broadcast and the "update_ApprovePjoutActivity" action so other
     * screens can reload, then updateButtons(false) moves this screen past the handled request.
     */
    private void notifyListUpdated() {
    		mySendBroadcast("APPROVE_ALL_LIST", 0, null);

        Intent intent = new Intent();
        intent.setAction("update_ApprovePjoutActivity");
        sendBroadcast(intent);
        updateButtons(false);
    }
    
	//起始,总数,条数
	protected int position = 0;
	protected int total = 0;
	protected int startIndex = 0;
	protected int pageLimit = 10;
	protected List<ApprovePjoutBean> nextModels = new ArrayList<>();
	/**
	 * tid and showTransfer come from the detail bean. "0" in tid hides approve/reject, and "0" in
	 * showTransfer hides transfer.
	 */
	protected String tid = "";
	protected String showTransfer = "";
    //设置底部按钮
    protected BottomButtonBar buttonBar;
    
    public ApprovePjoutInfoActivity() {
	}

	/**
	 * Fills the static labels with localized text from ResourceCache; bindViews calls it last, so
	 * all these views are already bound.
	 */
	private void initResCache() {
    	employeeResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Employee));
    	applyDateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.apply_date));
    	needDateView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
    	descEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
    	
		resourceView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.resource));
		unitView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.unit_of_m));
		applyCountView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.applyforcount));
    	categoryView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.category));
	}

    /**
     * Empty dates are skipped, so a date view keeps its previous text, which matters when "next"
     * loads another request into the same screen. Dates are reformatted with the user's
     * dateFormat.
     */
    private void setData() {
        if (!TextUtils.isEmpty(infoBean.getDocdate())) {
            dateView.setText(DateUtil.formatDate(this, infoBean.getDocdate(), dateFormat));
        } 
        if (!TextUtils.isEmpty(infoBean.getRequireddate())) {
        	needDateTextView.setText(DateUtil.formatDate(this, infoBean.getRequireddate(), dateFormat));
        }
        // A null employee name is shown as an empty string and kept in empName.
        empName = infoBean.getEmpname()==null?"":infoBean.getEmpname();
        employeeView.setText(empName);
        wbsView.setText(infoBean.getWbsdesc());
        projectView.setText(infoBean.getProjdesc());
        descEdit.setText(infoBean.getDesc());
        
        categoryView.setText(infoBean.getCatedesc());
        //图片上传
        attachUtils.setAttachList("2", infoBean.getAttach());
        // Identifiers must be copied before updateBottomButtons, whose trail button uses reqId and
        // whose visibility rule reads showFlow.
        fillFromInfo();
        updateBottomButtons();
        
    }

    @Override
    protected void findViewById() {
    	// The progress dialog is created here because later steps, such as loadDefaultProject,
    	// call pDialog.show() on it.
    	createProgressDialog(this);
        bindViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // The button bar and parser are created before initData because readIntent may start
        // requests at once, and their replies rebuild buttons through buttonBar. bottomLayout must
        // already be bound by findViewById.
        buttonBar = new BottomButtonBar(this, bottomLayout);
        buttonBar.setButtonClickListener(buttonListener);
        request = new ProjectOutsourcingParser();
        new AttachmentOpener(this);
        initData();
        initProjectText();
        // All header fields are disabled, so the screen is read-only for the approver.
        setFieldsEnabled(false);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
    	this.navBarLayout = navBarLayout;
    	initTitle2();
    }
    


    @Override
    protected void Destroy() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch returns early when data is null (chooser cancelled) before super is called.
        if (requestCode == requestProjectCode) {
        	if(data == null)return;
            Project project = (Project) data.getExtras().getSerializable("project");
            onProjectChosen(project);
        } else if (requestCode == requestWbsCode) {
        	if(data == null)return;
            Wbs wbs = (Wbs) data.getExtras().getSerializable("data");
            onWbsChosen(wbs);
        }else if(requestCode == approverRequestCode){
        	if(data == null)return;
        	 Bundle bundle = data.getExtras();
        	 // The chosen approver is stored and approval is submitted again with it as "nextapp".
        	 ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
        	 nextApprover = approverInfo.getApprover();
        	submitApprove();
        	
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projectoutsourcinginfoactivity_layout;
    }

    /**
     * Reads the session token and empid, the "pjoutinfo" preferences used to remember the last
     * project, and the date format, and only then readIntent, which may start network calls that
     * need them.
     */
    private void initData() {
        token = CookieTool.getValue(this, SessionKeys.login,
                SessionKeys.token, Context.MODE_MULTI_PROCESS);
        empInfo = CookieTool.getValues(this, WorkTimeKeys.loginTime,
                new String[] { SessionKeys.empId });
        prefs = getSharedPreferences("pjoutinfo", Context.MODE_MULTI_PROCESS);
        SharedPreferences sharedPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPrefs.getString("dateformat", "");
        readIntent();
    }
    
    // 隐藏地址中的 token 后再写入日志
    private static String maskToken(String url) {
        // Hides the token value up to the next '&', e.g. "x?token=abc&y=1" becomes
        // "x?token=***&y=1"; null stays null.
        return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
    }
    
    /**
     * Fetches one page of pending outsourcing requests for the signed-in employee, starting at
     * startIndex with pageLimit rows, and appends them to nextModels.
     */
    private void loadNextApprove(){
        String approver = CookieTool.getValue(ApprovePjoutInfoActivity.this, WorkTimeKeys.loginTime,
                SessionKeys.empId, Context.MODE_MULTI_PROCESS);
        String url = CookieTool.getValue(ApprovePjoutInfoActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> TokenInfo = CookieTool.getValues(ApprovePjoutInfoActivity.this, SessionKeys.login,
                new String[]{SessionKeys.token, SessionKeys.docEmp});
        try {
            // If utf-8 encoding fails, url becomes null and that null is handed to the HTTP
            // controller.
            url = url + "/app/tdl/opurapps?"
                    + "token="
                    + URLEncoder.encode(TokenInfo.get("token"), "utf-8")
                    + "&approver=" + URLEncoder.encode(approver, "utf-8")
                    +"&start=" + startIndex + "&limit=" + pageLimit;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = null;
        }
        Logger.getLogger(TAG).log(maskToken(url));
        
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.get(ApprovePjoutInfoActivity.this, url, 1, true, false, new HaiResponseHandler() {

                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            // A missing or non-numeric "total" leaves the previous total in place.
                            String totalcount = ((JSONObject) obj).getString("total");
                            total = Integer.parseInt(totalcount);

                        } catch (Exception e) {
                        }
                        try {
							String system_code = ((JSONObject) obj).getString("code");
							if ("2".equals(system_code)) {
							JSONArray jsonDatas = ((JSONObject) obj).getJSONArray("datas");
							// New rows are appended rather than replacing nextModels, because
							// updateButtons set startIndex to the current size before calling
							// here.
							if (jsonDatas != null && jsonDatas.length() > 0) {
								int dataLength = jsonDatas.length();
								for (int i = 0; i < dataLength; i++) {
									JSONObject jsonData = jsonDatas.getJSONObject(i);
									String reqid = jsonData.getString("reqid");
									String desc = jsonData.getString("desc");
									String projdesc = jsonData.getString("projdesc");
									String empname = jsonData.getString("empname");
									String date = jsonData.getString("date");
									ApprovePjoutBean model = new ApprovePjoutBean(reqid, desc, projdesc, empname, date);
									nextModels.add(model);
								} 
								// If the current index is still past the list, or its reqid is
								// empty, no button is added and the bottom bar stays as it was.
								if(position >= nextModels.size())return;
								if(TextUtils.isEmpty(nextModels.get(position).getReqid()))return;
								bottomLayout.removeAllViews();
								bottomLayout.setVisibility(View.VISIBLE);
								// Tag 7 is the "next" action in buttonListener.
								buttonBar.addButton(R.string.approve_next,7, 0, R.color.White, 0);
							}else {
								// An empty page means nothing is left to approve, so the screen
								// closes.
								ApprovePjoutInfoActivity.this.finish();
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }
 // 加载申请详情
    private void loadDetail(){
    	// Requests the full detail of reqId for the signed-in employee; a failed encode leaves url
    	// as the bare base address.
    	String url = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
    	try {
    		url = url + "/app/opur/finddetail?" + "token="
    				+ URLEncoder.encode(token, "utf-8") + "&docemp="
    				+  URLEncoder.encode(empInfo.get("empid"), "utf-8")+ "&reqid="
    				+  URLEncoder.encode(reqId, "utf-8")
    				+ "&type=1";
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	Logger.getLogger(TAG).log("我得到的submit_url=" + maskToken(url));
    	asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
    	asyncAndroidHttpUtil.get(this, url, 1, true, false,
    			new HaiResponseHandler() {

    		@Override
    		public void onHaiSuccess(Object obj) {
    			try {
    				String system_code = ((JSONObject) obj).getString("code");
    				// Code "2" on the normal path and code "3" on the other-success path both
    				// carry a detail body and go to parseInfo; other codes are ignored.
    				if ("2".equals(system_code)) {

    					parseInfo(obj);
    				}

    			} catch (JSONException e) {
    				e.printStackTrace();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}

    		@Override
    		public void onHaiSuccessOther(Object obj) {
    			try {
    				String system_code = ((JSONObject) obj).getString("code");
    				if ("3".equals(system_code)) {
    					parseInfo(obj);

    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
    /**
     * Copies the identifiers from infoBean into fields used later by openDetail, the trail button
     * and submit. reqId takes the server's value from here on.
     */
    private void fillFromInfo() {
        wbsCode = infoBean.getWbs();
        projCode = infoBean.getProj();
        status = infoBean.getStatus();
        showFlow = infoBean.getShowflow();
        reqId = infoBean.getReqid();
        infoBean.getDesc();
        cateCode = infoBean.getCatecode();
    }
    
    private void setToday() {
        // Today is formatted first as yyyy-MM-dd and then reformatted to the user's dateFormat;
        // both the apply date and the need date start on today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        Logger.getLogger(TAG).log("date=" + today.length() + "dateformat=" +dateFormat);
        String date = DateUtil.formatDate(ApprovePjoutInfoActivity.this, today, dateFormat);
        dateView.setText(date);
        needDateTextView.setText(date);
    }
    
    /**
     * The "NextModel" list, position and total are read only for non-push entries; push entries
     * keep the initial empty nextModels and leave through mqttBackBtn.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            isCreateNew = bundle.getBoolean("isCreateNew", false);
            if(!isCreateNew){
            	reqId = bundle.getString("reqid", "");
            	fromMqtt = bundle.getBoolean("MqttMsg", false);
            	empName = bundle.getString("docemp", "");
            	if(!fromMqtt){
            		nextModels = (List<ApprovePjoutBean>) bundle.getSerializable("NextModel");
            		position = bundle.getInt("position", 0);
            		total = bundle.getInt("total", 0);
            		employeeView.setText(empName);
            	}
            }
        }
        // A new request starts from today's date and a remembered or default project with an empty
        // list; an existing one loads from the server.
        if (isCreateNew) {
            setToday();
            initProjectSelection();
            setupAdapter();
        } else {
            loadDetail();
        }
    }

    /**
     * Each label is set in its own try, so a failure on one leaves the other unaffected and the
     * layout's default text in place.
     */
    private void initProjectText() {
        try {
        	 TextView proj = (TextView) findViewById(R.id.tv_material_project);
            proj.setText(ResourceCache.getInstance(this).getProject());
        } catch (Exception e) {
        }
        try {
        	TextView wbs = (TextView) findViewById(R.id.tv_material_wbs);
            wbs.setText(ResourceCache.getInstance(this).getWbs());
        } catch (Exception e) {
        }
    }

    private void bindViews() {
        dateView = (TextView) findViewById(R.id.tv_material_dates);
        projectView = (TextView) findViewById(R.id.tv_material_projects);
        wbsView = (TextView) findViewById(R.id.tv_material_wbss);
        needDateTextView = (TextView) findViewById(R.id.tv_need_dates);
        descEdit = (EditText) findViewById(R.id.expense_bottom_notes);
        listView = (ListView) findViewById(R.id.lv_date);
        employeeResView = (TextView) findViewById(R.id.tv_pjout_employee_res);
        employeeView = (TextView) findViewById(R.id.tv_pjout_employee);
        employeeLayout = (RelativeLayout) findViewById(R.id.rll_pjout_employee);
    	dateLayout = (RelativeLayout) findViewById(R.id.rll_material_date);
	    // Employee and apply-date rows start hidden.
	    employeeLayout.setVisibility(View.GONE);
	    dateLayout.setVisibility(View.GONE);

	    attachUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
	    // The attachment view starts with no attachments; setData supplies the real list once the
	    // detail arrives.
	    attachUtils.setAttachList("0", (List<MoreAttachModel>) null);
	    bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
	    categoryView = (TextView) findViewById(R.id.tv_material_types);
	    listView.setOnItemClickListener(this);
	    
		applyDateView = (TextView) findViewById(R.id.tv_material_date);
		needDateView = (TextView) findViewById(R.id.tv_need_date);
		resourceView = (TextView) findViewById(R.id.tv_materials_m);
		unitView = (TextView) findViewById(R.id.tv_material_nuit);
		applyCountView = (TextView) findViewById(R.id.tv_applyfor);
		initResCache();
    
    }
    

    @Override
    public void onClick(View view) {
        // The project and WBS taps both use the shared 1000 ms guard. The WBS search gets the
        // current project code so it can offer that project's tasks.
        int id = view.getId();
        switch (id) {
            case R.id.tv_material_projects:
                int current = (int) System.currentTimeMillis();
                if (Math.abs(current - lastClickTime) > 1000) {
                    lastClickTime = current;
                    Intent it =new Intent(this, ProjectSearchActivity.class);
                    it.putExtra("UriType", "pjOut");
                    startActivityForResult(it,requestProjectCode);
                }
                break;
            case R.id.tv_material_wbss:
                int time = (int) System.currentTimeMillis();
                if (Math.abs(time - lastClickTime) > 1000) {
                    lastClickTime = time;
                    FindTaskActvitiy.start(this, FindTaskActvitiy.pjOutType, wbsCode,projCode,requestWbsCode);
                }
                break;
            case R.id.tv_need_dates:
            	// dateType is set before the picker opens because onDateSelected reads it to
            	// choose the target view.
            	dateType = "xuyao";
                showDatePicker(needDateTextView.getText().toString());
                break;
            case R.id.tv_material_dates:
            	dateType = "shenqing";
                showDatePicker(dateView.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a compact year-month-day string: monthOfYear is zero-based, so 1 is added, and month
     * and day are padded to two digits, e.g. monthOfYear 0 and dayOfMonth 7 append "01" and "07".
     */
    DatePickerDialog.OnDateSetListener listener2 = new DatePickerDialog.OnDateSetListener() {
        
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            pickYear = year;
            pickMonth = monthOfYear;
            pickDay = dayOfMonth;
            String dateSelected = String.valueOf(pickYear) + padTwoDigits(pickMonth + 1)+ padTwoDigits(pickDay);
            
            // Exceptions from onDateChosen, such as a non-numeric string in its parseInt log call,
            // are swallowed and the views stay unchanged.
            try {
                onDateChosen(dateSelected);
            } catch(Exception e) {
            }
        
        }
    };

    private String padTwoDigits(int month) {
        // Pads to two digits: 3 becomes "03", 12 stays "12".
        return String.format("%02d", month);
    }

    private void initProjectSelection() {
        // With no saved "pjoutinfo_sign", the default project and WBS are fetched from the server;
        // otherwise the last saved choice is restored from preferences.
        if (prefs.getString("pjoutinfo_sign", "").equals("")) {
            loadDefaultProject();
        } else {
            restoreProject();
        }
    }
    
    private OverTimeProjTaskModel taskModel;
    private void applyProjectSelection() {
    	projCode = taskModel.getProj();
        projDesc = taskModel.getProjdesc();
        wbsCode = taskModel.getWbs();
        wbsDesc = taskModel.getWbsdesc();
        projectView.setText(projDesc);
        wbsView.setText(wbsDesc);
        // Saving with the "have" marker makes the next new request restore this project and WBS
        // locally instead of asking the server.
        Editor editor = prefs.edit();
        editor.putString("pjoutinfo_sign", "have");
        editor.putString("proj", projCode);
        editor.putString("projdesc", projDesc);
        editor.putString("wbs", wbsCode);
        editor.putString("wbsdesc", wbsDesc);
        editor.commit();
	}

	private void loadDefaultProject() {
        String url = CookieTool.getValue(ApprovePjoutInfoActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        try {
            // Asks the server for the default project and task with type "8"; the progress dialog
            // shown here is dismissed by the handler when a reply message arrives.
            url = url + "/app/comm/getdefprojtask?"
                    + "token="
                    + URLEncoder.encode(token, "utf-8") + "&type=" + URLEncoder.encode("8", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        pDialog.show();
        Logger.getLogger(TAG).log("submit_url=" + maskToken(url));
        request.getMaterialProjWbs(handler, url);

    }
	private void updateBottomButtons() {
		// Null tid and showTransfer become empty strings, which count as not "0" in updateButtons.
		tid = infoBean.getTid()==null?"":infoBean.getTid();
		showTransfer = infoBean.getShowtransfer()!=null?infoBean.getShowtransfer():"";
		updateButtons(true);
		// When both tid and showFlow are "0", the bottom bar is hidden even after
		// updateButtons(true) has run.
		if("0".equals(tid)&&"0".equals(showFlow)){
			bottomLayout.removeAllViews();
			bottomLayout.setVisibility(View.GONE);
		}
		// A showFlow of "0" removes the trail button from the navigation bar; any other value
		// shows it and fetches the trail for reqId on tap.
		if("0".equals(showFlow)){
			navBarLayout.setDoneTextView(0, null);
		}else{
			navBarLayout.setDoneTextView(R.string.trail_title, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					request.requestTrailData(handler, reqId,ApprovePjoutInfoActivity.this);
				}
			});
		}
	}

    private void onWbsChosen(Wbs wbs) {
        wbsCode = wbs.getWbs();
        // The shown WBS text includes its path when there is one, e.g. path "A" and name "B" give
        // "A/B".
        if (TextUtils.isEmpty(wbs.getPath())) {
            wbsDesc = wbs.getWbsdesc();
        } else {
            wbsDesc = wbs.getPath() + "/" + wbs.getWbsdesc();
        }
        wbsView.setText(wbsDesc);
        wbsView.setBackgroundResource(R.color.White);
    }

    private void onProjectChosen(Project project) {
        projDesc = project.getProjdesc();
        projCode = project.getProj();
        
        wbsView.setBackgroundResource(R.color.White);
        projectView.setBackgroundResource(R.color.White);
        
        // 不同project下不允许存在相同WBS, 判断是加载新的project/wbs
        if (!projectView.getText().toString().equals(projDesc)) {
            wbsView.setText("");
            wbsCode = "";
        }
        projectView.setText(projDesc);
    }

    private void setupAdapter() {
        // A new adapter is created over the same docListDisplay instance each time a detail loads.
        adapter = new MaterialDetailAdapter(this, docListDisplay);
        listView.setAdapter(adapter);
    }
    
    private void setFieldsEnabled(boolean enabled) {
    	dateView.setEnabled(enabled);
        projectView.setEnabled(enabled);
        needDateTextView.setEnabled(enabled);
        descEdit.setEnabled(enabled);
        wbsView.setEnabled(enabled);
        categoryView.setEnabled(enabled);
    }
    
    private void onDateChosen(String dateStr) {
        // parseInt on the compact string is only for logging, but it throws when the string is not
        // all digits.
        Logger.getLogger(TAG).log(Integer.parseInt(dateStr));
        selectedDate = DateUtil.formatByPattern(this, dateFormat, dateStr);
        if (dateType.equals("shenqing")) {
            dateView.setText(selectedDate);
        } else if (dateType.equals("xuyao")) {
            needDateTextView.setText(selectedDate);
        }
    }
    
    private void showDatePicker(String dateString) {
		// An empty field starts the calendar on today; otherwise the shown text is turned back
		// into the form the calendar expects using dateFormat.
		if (TextUtils.isEmpty(dateString)) {
			dateString = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(System.currentTimeMillis()));
		}
		dateString = DateUtil.normalizeDate(ApprovePjoutInfoActivity.this,
				dateString, dateFormat);
		showDatePickerDialog(dateString);
	}
    
    private void showDatePickerDialog(String defaultDate) {
		// Uses the same 1000 ms guard as the other taps, so a quick double tap opens only one
		// calendar.
		int currentTime = (int) System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTime) > 1000) {
			lastClickTime = currentTime;
			CalendarDialog calendarDialog = new CalendarDialog(this, this, false);
			calendarDialog.showDate(defaultDate);
			calendarDialog.show();
		}
	}

    @Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The bean is read from the adapter at the tapped index, which matches docListDisplay.
		ProjectOutsourcingInfoDocBean bean = (ProjectOutsourcingInfoDocBean) listView
				.getAdapter().getItem(position);
		Logger.getLogger(TAG).log("position" + position);
		openDetail(bean, position);
	}

    /**
     * The detail screen gets the line, its index and the request's status, project, WBS and
     * category; the index is what comes back in the update and delete broadcasts.
     */
    private void openDetail(ProjectOutsourcingInfoDocBean bean, int position) {   
        Intent intent = new Intent(ApprovePjoutInfoActivity.this, ApprovePjoutDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("materialdetaillistModel", bean);
        bundle.putInt("position", position);
        bundle.putString("status", status);
        bundle.putString("proj", projCode);
        bundle.putString("wbs", wbsCode);
        bundle.putString("catecode", cateCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDateSelected(String date, String tag, int code) {
        
        // Converts the calendar's date to compact form, then to the user's format, and routes it
        // by dateType like onDateChosen.
        String dateval = DateUtil.toCompactDate(this, date);
        String datestr = DateUtil.formatByPattern(this, dateFormat, dateval);
        selectedDate = datestr;
        if (dateType.equals("shenqing")) {
            dateView.setText(selectedDate);
        } else if (dateType.equals("xuyao")) {
            needDateTextView.setText(selectedDate);
        }
    }
    
    
    private void openProjectChooser(List<Project> projects) {
        Intent intent = new Intent(this, SelectProjectActivity.class);
        Bundle bundle = new Bundle();
        // Passes the server's project list and the current project code to the picker; its result
        // arrives in onActivityResult under requestProjectCode.
        bundle.putSerializable("data", (Serializable) projects);
        bundle.putString("projs", projCode);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestProjectCode);
    }
    
    private void restoreProject() {
        // Restores the values saved by applyProjectSelection; missing keys give empty strings.
        projCode = prefs.getString("proj", "");
        projDesc = prefs.getString("projdesc", "");
        wbsCode = prefs.getString("wbs", "");
        wbsDesc = prefs.getString("wbsdesc", "");
        projectView.setText(projDesc);
        wbsView.setText(wbsDesc);
    }
    
    private void initTitle2() {
        navBarLayout.setTitle(R.string.pjout_ap);
        navBarLayout.setHomeAsUp(this);
        initNavHome();
    }
    private void initNavHome() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The home arrow behaves like the back key: push entries go through mqttBackBtn,
            	// others simply finish.
            	if(fromMqtt){
            		mqttBackBtn(ApprovePjoutInfoActivity.this);
            	}else{
            		finish();
            	}
            }
        });
    }

    /**
     * Builds a ProjectOutsourcingInfoBean from "datas". When the array has several entries, the
     * last one wins for the header, while infoDocs collects the detail lines from all of them into
     * one list.
     */
    private void parseInfo(Object obj) {
        try {
            ProjectOutsourcingInfoBean infoBean = null;
            List<ProjectOutsourcingInfoDocBean> infoDocs = new ArrayList<ProjectOutsourcingInfoDocBean>();
            JSONArray jsonDatas = ((JSONObject) obj).getJSONArray("datas");
            if (jsonDatas != null && jsonDatas.length() > 0) {
                int dataLength = jsonDatas.length();
                for (int i = 0; i < dataLength; i++) {
                    JSONObject jsonData = jsonDatas.getJSONObject(i);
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
                    String catecode = null;
                    String catedesc = null;
                    // tid, showTransfer, empname and docemp use optString, so a missing key gives
                    // "" instead of aborting the header.
                    String tid = "";
                    String showTransfer = "";
                    
                    String empname = "";
                    String docemp = "";
                    
                    // 依次读取，某个字段读取失败时其后的字段保持为 null
                    try {
                    	reqid = jsonData.getString("reqid");
                    	desc = jsonData.getString("desc");
                    	status = jsonData.getString("status");
                    	docdate = jsonData.getString("docdate");
                    	requireddate = jsonData.getString("requireddate");
                    	proj = jsonData.getString("proj");
                    	projdesc = jsonData.getString("projdesc");
                    	wbs = jsonData.getString("wbs");
                    	wbsdesc = jsonData.getString("wbsdesc");
                    	showflow = jsonData.getString("showflow");
                    	catecode = jsonData.getString("catecode");
                    	catedesc= jsonData.getString("catedesc");
                    } catch (Exception e) {
                    }
                    try {
                    	tid= jsonData.optString("tid");
                    	showTransfer = jsonData.optString("showtransfer");
                    	empname = jsonData.optString("empname");
                    	docemp = jsonData.optString("docemp");
                    } catch (Exception e) {
                    }
                    infoBean = new ProjectOutsourcingInfoBean(reqid,desc,status,docdate,requireddate,proj,projdesc,wbs,wbsdesc,showflow,catecode,catedesc,tid,showTransfer,empname,docemp);
                    // getJSONArray throws when "details" or "attach" is absent; the outer catch
                    // then swallows it, no 1429 message is sent, and the screen stays unchanged.
                    JSONArray detailDatas = jsonData.getJSONArray("details");
                    if (detailDatas != null && detailDatas.length() > 0) {
                        int dataLength2 = detailDatas.length();
                        for (int j = 0; j < dataLength2; j++) {
                            JSONObject jsonData2 = detailDatas.getJSONObject(j);
                            String uuid = jsonData2.getString("uuid");
                            String requireddate2 = jsonData2.getString("requireddate");
                            String rescode = jsonData2.getString("rescode");
                            String resdesc = jsonData2.getString("resdesc");
                            String useqty = jsonData2.getString("useqty");
                            String useuomdesc = jsonData2.getString("uomdesc");
                            String notes = jsonData2.getString("notes");
                            String useuser = jsonData2.getString("useuser");
                            ProjectOutsourcingInfoDocBean infoDoc = new ProjectOutsourcingInfoDocBean(uuid, requireddate2, rescode, resdesc, useqty, useuomdesc, notes, useuser);
                            Logger.getLogger(TAG).log("*************3----************infoDocBean=" + infoDoc);
                            infoDocs.add(infoDoc);
                        }
                        // The doc list is set only when there are lines, so a request without
                        // lines keeps a null list on the bean.
                        infoBean.setInfoDocList(infoDocs);
                    }
                    
                    //图片
                    List<MoreAttachModel> moreAttachList = new ArrayList<MoreAttachModel>();
                    JSONArray moreAttachDatas = jsonData.getJSONArray("attach");
                    if (moreAttachDatas != null && moreAttachDatas.length() > 0) {
                        int dataLength2 = moreAttachDatas.length();
                        for (int j = 0; j < dataLength2; j++) {
                        	MoreAttachModel moreAttachModel = new MoreAttachModel();
                            JSONObject moreAttachJSONData = moreAttachDatas.getJSONObject(j);
                            String attachname = moreAttachJSONData.optString("attachname");
                            String attachpath = moreAttachJSONData.optString("attachpath");
                            String attachorgpath = moreAttachJSONData.optString("attachorgpath");
                            String attachid = moreAttachJSONData.optString("attachid");
                            String attachformat = moreAttachJSONData.optString("attachformat");
                            String isnetworklink = moreAttachJSONData.optString("isnetworklink");
                            String attachsize = moreAttachJSONData.optString("attachsize");
                            moreAttachModel.setAttachname(attachname);
                            moreAttachModel.setAttachpath(attachpath);
                            moreAttachModel.setAttachorgpath(attachorgpath);
                            moreAttachModel.setAttachid(attachid);
                            moreAttachModel.setAttachformat(attachformat);
                            moreAttachModel.setIsnetworklink(isnetworklink);
                            moreAttachModel.setAttachsize(attachsize);
                            
                            moreAttachList.add(moreAttachModel);
                            
                        }
                        infoBean.setAttach(moreAttachList);
                    }
                    }
            }
            // The result goes through the handler so the views are updated in handleMessage on the
            // main thread; infoBean is null when "datas" was empty.
            Message message = Message.obtain();
            message.what = 1429;
            message.obj = infoBean;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void oonReceive(String action, int state, Bundle bundle) {
        // "position" in these broadcasts is an index into docListDisplay, as sent by the detail
        // screen through openDetail.
        if (action.equals("ChooseResActivity")) {
        	addDocs((List<ProjectOutsourcingInfoDocBean>) bundle.getSerializable("ProjectOutsourcingInfoDocBean"));
        } else if (action.equals("ResFillinListActivity_Updata")) {
            updateDoc((ProjectOutsourcingInfoDocBean) bundle.getSerializable("updatamodel"), bundle.getInt("position"));
        } else if (action.equals("ResFillinListActivity_Delete")) {
            deleteDoc(bundle.getInt("position"));
        }else if(TransferActivity.ACTION_TRANSFER_DONE.equals(action)){
        	// A finished transfer is handled like a completed approval: leave, or refresh and move
        	// on.
        	if(fromMqtt){
        		mqttBackBtn(ApprovePjoutInfoActivity.this);
        	}else{
            	notifyListUpdated();
        	}
        }
    }
    
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // These are exactly the actions that oonReceive handles.
        intentFilter.addAction("ChooseResActivity");
        intentFilter.addAction("ResFillinListActivity_Delete");
        intentFilter.addAction("ResFillinListActivity_Updata");
        intentFilter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }
    
    /**
     * Appends the chosen lines and invalidates the adapter; setupAdapter must have run first.
     */
    private void addDocs(List<ProjectOutsourcingInfoDocBean> docList) {
        docListDisplay.addAll(docList);
        adapter.notifyDataSetInvalidated();
    }
    
    private void updateDoc(ProjectOutsourcingInfoDocBean docBean, int position) {
        // Only fields that differ are copied onto the shown line, and each difference sets
        // dataModified; a resource change also copies its description and unit.
        ProjectOutsourcingInfoDocBean originalDoc = docListDisplay.get(position);
        if (!originalDoc.getRequireddate().equals(docBean.getRequireddate())) {
            dataModified = true;
            docListDisplay.get(position).setRequireddate(docBean.getRequireddate());
        }
        if (!originalDoc.getUseqty().equals(docBean.getUseqty())) {
            dataModified = true;
            docListDisplay.get(position).setUseqty(docBean.getUseqty());
        }
        if (!originalDoc.getNotes().equals(docBean.getNotes())) {
            dataModified = true;
            docListDisplay.get(position).setNotes(docBean.getNotes());
        }
        if (!originalDoc.getUseuser().equals(docBean.getUseuser())) {
            dataModified = true;
            docListDisplay.get(position).setUseuser(docBean.getUseuser());
        }
        if (!originalDoc.getRescode().equals(docBean.getRescode())) {
            dataModified = true;
            docListDisplay.get(position).setRescode(docBean.getRescode());
            docListDisplay.get(position).setResdesc(docBean.getResdesc());
            docListDisplay.get(position).setUomdesc(docBean.getUomdesc());
        }
        // trackChange runs after the compare so it sees whether anything changed.
        trackChange(docBean);
        adapter.notifyDataSetChanged();
    }
    
    private void deleteDoc(int position) {
        // Pending edits must be dropped before the line is removed, because removeDocFromPending
        // reads docListDisplay at the same index.
        removeDocFromPending(position);
        docListDisplay.remove(position);
        adapter.notifyDataSetChanged();
    }
    
    private void trackChange(ProjectOutsourcingInfoDocBean bean) {
        // Records the edited bean at most once per uuid; if that uuid is already in
        // docListChanged, the earlier entry is kept and the new bean is not added. Lines with an
        // empty uuid are not tracked.
        if (dataModified) {
            if (!TextUtils.isEmpty(bean.getUuid())) {
                if (docListChanged.size() > 0) {
                    for (ProjectOutsourcingInfoDocBean docBean : docListChanged) {
                        if (docBean.getUuid().equals(bean.getUuid())) {
                            duplicateFlag = true;
                            break;
                        }
                    }
                    if (!duplicateFlag) {
                        docListChanged.add(bean);
                    } else {
                        duplicateFlag = false;
                    }
                } else {
                    docListChanged.add(bean);
                }
            }
            dataModified = false;
        }
    }
    
    private void removeDocFromPending(int position) {
        ProjectOutsourcingInfoDocBean removedBean = docListDisplay.get(position);
        if (!TextUtils.isEmpty(removedBean.getUuid())) {
            if (docListChanged.size() > 0) {
                // Removes through the iterator so the list can be changed while it is walked;
                // every entry with the same uuid is dropped.
                Iterator<ProjectOutsourcingInfoDocBean> iterator = docListChanged.iterator();
                while (iterator.hasNext()) {
                    ProjectOutsourcingInfoDocBean docBean = iterator.next();
                    if (removedBean.getUuid().equals(docBean.getUuid())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void clearLists() {
        docListTemp.clear();
        docListRemoved.clear();
    }
    
    /** 更新底部按钮*/
    private void updateButtons(boolean isOrigin){
    	bottomLayout.removeAllViews();
		bottomLayout.setVisibility(View.VISIBLE);
    	if(isOrigin){
			if(!"0".equals(tid)){
				buttonBar.addButton(R.string.to_approve,5, 0, R.color.White, 0);
				buttonBar.addButton(R.string.to_Reject,6, 0, R.color.White, 0);
				if(!"0".equals(showTransfer)){
					buttonBar.addButton(R.string.transfer,8, 0, R.color.White, 0);
				}
			}else{
				bottomLayout.setVisibility(View.GONE);
			}
		}else{
			// The first two buttons carry tags 5 and 6 and the transfer button tag 8, all read in
			// buttonListener.
			nextApprover = "";
			if(nextModels == null){
				// With no list to step through, finish is posted to the main looper so it runs
				// after the current message or click has returned.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ApprovePjoutInfoActivity.this.finish();
					}
				});
				return;
			}
			// position is not advanced: removing the handled entry shifts the following one into
			// the same index.
			if(nextModels.size()>position) {
				nextModels.remove(position);
				total = total - 1;
			}
			// Example: with 3 entries, total 5 and position 2, removal leaves 2 entries and total
			// 4; since 2 >= 2 and 2 < 4, the next page starts at 2. With 3 entries and total 3,
			// removal leaves 2 and 2, so the screen closes.
			if(position >= nextModels.size() && nextModels.size() < total){
				startIndex = nextModels.size();
				loadNextApprove();
			}else if(position >= nextModels.size() && nextModels.size() >= total){
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ApprovePjoutInfoActivity.this.finish();
					}
				});
			}else if(position < nextModels.size()){
				buttonBar.addButton(R.string.approve_next,7, 0, R.color.White, 0);
			}
		}
    }
    
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			// Each bar button carries an ActionTag whose id is the action number given to
			// addButton.
			final ActionTag actionTag = (ActionTag) v.getTag();
			final int tag = actionTag.getId();
			switch (tag) {
			case 5:
				int current = (int) System.currentTimeMillis();
				if (Math.abs(current - lastClickTime) > 1000) {
					lastClickTime = current;
					final DialogHelper dialogHelper = DialogHelper.getInstance();// 审批同意弹框
					dialogHelper.showCommentDialog(ApprovePjoutInfoActivity.this, null, null, null, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The typed comment is stored in memo before submitApprove,
									// which sends it as "memo".
									memo = dialogHelper.getInputText();
									//审批同意
									submitApprove();// 将审批意见发送到服务器
									dialogHelper.dismissDialog();
								}
							}, true, true);
				}
				
				break;
			case 6:// 审批拒绝
				// Reject uses the same comment dialog and the same shared tap guard as approve.
				int currenTime = (int) System.currentTimeMillis();
				if (Math.abs(currenTime - lastClickTime) > 1000) {
					lastClickTime = currenTime;
					final DialogHelper dialogHelper = DialogHelper.getInstance();
					dialogHelper.showCommentDialog(ApprovePjoutInfoActivity.this, null, null, null, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									memo = dialogHelper.getInputText();
									submitReject();// 将审批意见发送到服务器
									dialogHelper.dismissDialog();
								}
							}, true, true);
					
				}
				break;
				case 8://转交
    				// Transfer passes tid to the name chooser; completion comes back as the
    				// transfer-done broadcast in oonReceive.
    				TransferChooseNameActivity.start(ApprovePjoutInfoActivity.this, tid, "");
					break;
				case 7://查看下一条
					// Loads the entry now at position; its detail reply rebuilds the approve and
					// reject buttons through setData.
					if(nextModels == null)return;
					if(position < nextModels.size()){
						if(TextUtils.isEmpty(nextModels.get(position).getReqid()))return;
						reqId = nextModels.get(position).getReqid();
						empName = nextModels.get(position).getEmpname();
						employeeView.setText(empName);
						loadDetail();
					}
			};
		}

    };
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo adapterContextMenuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
			int position = adapterContextMenuInfo.position;
			int itemId = item.getItemId();
			switch (itemId) {
			// Menu item id 6 is the delete entry added in onCreateContextMenu.
			case 6:
				deleteDoc(position);
				break;
			}
		return super.onContextItemSelected(item);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// Delete is offered only while status is neither "1" nor "2".
		if (!status.equals("1") && !status.equals("2")) {
			menu.add(0, 6, 2,ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through mqttBackBtn for push entries; the method returns false for every key,
		// including a back press it has handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromMqtt) {
				mqttBackBtn(this);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is closed before the activity goes away, so it is not left attached
		// to a destroyed window.
		dismissDialog();
		super.onDestroy();
	}
    
    private void submitApprove() {
    	pDialog.show();
    	if (baseUrl == null) {
            baseUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        // Posts reqid, memo and nextapp. nextapp is empty on a first approval and holds the chosen
        // approver when resubmitted from onActivityResult.
        String submit_url = baseUrl + "/app/tdl/appopur";
        String token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        
        RequestParams requesCodetParams = new RequestParams();
        requesCodetParams.put("token", token);
        requesCodetParams.put("memo", memo);
        requesCodetParams.put("reqid", reqId);
        requesCodetParams.add("nextapp", nextApprover);
		request.postDocList(handler, requesCodetParams, submit_url);

    }
    private void submitReject(){
    	pDialog.show();
    	if (baseUrl == null) {
            baseUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        }
        String submit_url = baseUrl + "/app/tdl/rejopur";
        String token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        
        RequestParams requesCodetParams = new RequestParams();
        JSONArray jsonArray=new JSONArray();
        requesCodetParams.put("token", token);
        requesCodetParams.put("memo", memo);
		// The single reqId is sent as a JSON array string, e.g. reqId "abc" gives reqids ["abc"].
		jsonArray.put(reqId);
		requesCodetParams.put("reqids", jsonArray.toString());
		request.parseRejectPost(handler, requesCodetParams, submit_url);

    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 100 opens the attachment once permission is granted; a refused
		// storage-write permission shows a hint toast instead.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				attachUtils.openAttach(ApprovePjoutInfoActivity.this);
			}else if (permissions != null && permissions.length > 0) {
				String permission = "";
				if (permissions[0] != null) {
					permission = permissions[0];
				}
				if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
					Toast.makeText(ApprovePjoutInfoActivity.this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
