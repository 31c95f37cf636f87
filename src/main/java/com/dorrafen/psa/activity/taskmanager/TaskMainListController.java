/*
 * Loads task and project lists from the task-cooperation endpoints and hands the results to
 * listeners as DataSyncEvent posts on the default EventBus, each tagged with one of the integer
 * message codes below. Each loader URL-encodes the filter, builds a token URL through UrlBuilder
 * and issues a GET through the shared AsyncHttpController. When the reply's code is "2", it parses
 * "datas" into models and posts them with the reply's "total". The mode fields set by setMode
 * choose the endpoint and parsing in loadOneProjTaskList and the code that onError posts. Quit and
 * join go through a confirmation dialog and then a POST whose reply TransferManagerCallback
 * handles, which may in turn call transferManager.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.LayerViewProvider;
import com.dorrafen.psa.tool.PopupBuilder;
import com.dorrafen.psa.tool.PopupHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [加载我的任务list数据]
 */
public class TaskMainListController implements RequestCallback {

	/**
	 * Message codes carried in each DataSyncEvent so subscribers can tell which list a post
	 * belongs to.
	 */
	int msgTaskList = 1280;
	int msgProjList = 1281;
	int msgTypeOneList = 1282;
	int msgTypeTwoList = 1283;
	int msgProjTypeZeroList = 1285;
	int msgProjTypeAllList = 1286;
	int msgWbsList = 1287;
	int msgOneProjList = 1288;

	protected AsyncHttpController httpManager;
	protected Context context;
	/**
	 * The current list type, compared in onError against the three typeCode values to choose the
	 * error message code.
	 */
	protected String type = null;
	protected String typeCodeOne = "1";
	protected String typeCodeTwo = "2";
	protected String typeCodeZero = "0";

	/**
	 * Both flags are set only through setMode. isOneProjTask makes onError post msgOneProjList,
	 * and isWbsView picks the grouped or flat endpoint and parsing in loadOneProjTaskList.
	 */
	protected boolean isOneProjTask = false;
	protected boolean isWbsView = false;

	/**
	 * Relative endpoint paths, set in the constructor and turned into full URLs by
	 * UrlBuilder.buildUrlWithToken.
	 */
	private String findMyTaskListUrl;
	private String quitTaskUrl;
	private String joinTaskUrl;
	private String findTeamProjListUrl;
	private String findOneProjTaskListUrl;
	/**
	 * Created by setupFilterBar and null until then; dismissPopup checks for that.
	 */
	protected PopupHelper popupHelper;
	/**
	 * Employee id of the logged-in user, read once in the constructor and sent in the quit, join
	 * and transfer requests.
	 */
	private String empId;
	private String findOneProjNoWbsTaskListUrl;

	public TaskMainListController(Context context, String type) {
		this.context = context;
		this.type = type;
		findMyTaskListUrl = "/app/taskcoop/findmytasklist";
		quitTaskUrl = "/app/taskcoop/quittask";
		joinTaskUrl = "/app/taskcoop/jointask";
		findTeamProjListUrl = "/app/taskcoop/findteamprojlist";
		findOneProjTaskListUrl = "/app/taskcoop/findoneprojtasklist";
		findOneProjNoWbsTaskListUrl = "/app/taskcoop/findoneprojnowbstasklist";
		
		// Reads the stored session value in the loginTime group and takes the "empid" entry from
		// the returned map. Because it is read only here, the controller keeps this id for its
		// whole life.
		empId = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId}).get("empid");
		Log.i("tag",  "TaskMainListController=="+ empId);
		
		
	}
	
	/**
	 * Call this before a load whose outcome depends on mode. loadOneProjTaskList reads isWbsView,
	 * and onError reads isOneProjTask and type.
	 */
	public void setMode(String type, boolean isOneProjTask, boolean isWbsView) {
		this.type = type;
		this.isOneProjTask = isOneProjTask;
		this.isWbsView = isWbsView;
	}

	@Override
	public void onError(Object results) {
		Log.i("tag",  "isOneProjTask=="+ isOneProjTask);
		Log.i("tag",  "isOneProjTask==2=="+ type);
		
		// Single-project mode takes priority over type, so in that mode no list-type code is
		// posted.
		if(isOneProjTask){
			EventBus.getDefault().post(new DataSyncEvent(null, msgOneProjList, 0));
			return;
		}
		
		// Each error post carries null data and a total of 0; a type matching none of the three
		// codes posts nothing.
		if (type == typeCodeOne) {
			EventBus.getDefault().post(new DataSyncEvent(null, msgTypeOneList, 0));
		} else if (type == typeCodeTwo) {
			EventBus.getDefault().post(new DataSyncEvent(null, msgTypeTwoList, 0));
		} else if(type == typeCodeZero){
			EventBus.getDefault().post(new DataSyncEvent(null, msgProjTypeAllList, 0));
		}
		
	}

	// 获取存储的排序方式
	public String getSortBy() {
		// Stored sort field, with "2" when nothing is saved; it is read fresh on every call, so a
		// changed preference applies to the next load.
		SharedPreferences sp = context.getSharedPreferences("projsortcatch", Context.MODE_MULTI_PROCESS);
		return sp.getString("select", "2");
	}

	// 获取存储的排序类型
	public String getSortType() {
		// Stored sort direction, with "0" when nothing is saved; loadProjectList inverts it before
		// sending.
		SharedPreferences sp = context.getSharedPreferences("projsortbycatch", Context.MODE_MULTI_PROCESS);
		return sp.getString("select", "0");
	}

	// 加载我参与的项目
	public void loadProjectList(int start, int limit, final String type, String filter) {
		// Both sort settings travel as query parameters, so the server does the ordering rather
		// than this client.
		String sortBy = getSortBy();
		String sortType = getSortType();
		// 存储值为0时传1，其余均传0
		String sortType1 = "0";
		if("0".equals(sortType)) {
			sortType1 = "1";
		}
		// 关键字筛选的汉字编码
		String filterEncoder = null;
		try {
			// filter must not be null; an empty string encodes to an empty value, and for example
			// "a b" becomes "a+b".
			filterEncoder = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UrlBuilder builder = UrlBuilder.getInstance();
		String url = builder.buildUrlWithToken(context, findTeamProjListUrl, "start", "" + start, "limit", "" + limit,
				"filter", filterEncoder, "type", type, "sortby", sortBy, "sorttype", sortType1);

		// An empty URL from the builder ends the call with no request and no event.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		httpManager = AsyncHttpController.getInstance(context);
		// Registers this controller, as a RequestCallback, with the shared manager before the GET
		// is issued.
		httpManager.setSessionListener(this);
		httpManager.get(context, url, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object result) {
						try {
							// Only code "2" is treated as a list reply; any other code posts
							// nothing.
							String code = ((JSONObject) result).getString("code");
							if ("2".equals(code)) {
								// total arrives as a string field and is parsed to an int for the
								// event; it is the server's count, not the size of this page.
								int total = Integer.parseInt(((JSONObject) result).optString("total"));
								JSONArray jsonArray = ((JSONObject) result).getJSONArray("datas");
								if (jsonArray != null && jsonArray.length() > 0) {
									// fastjson maps the raw array onto TaskCoordinationModel, and
									// the result is copied into a fresh ArrayList.
									List<TaskCoordinationModel> projList = new ArrayList<TaskCoordinationModel>(
											JSON.parseArray(jsonArray.toString(), TaskCoordinationModel.class));
									// The final parameter type, captured by this handler, selects
									// the code, not the field. "0" posts msgProjTypeZeroList, "1"
									// posts msgProjList, and other types post nothing.
									if ("0".equals(type)) {
										Log.i("tag", "getDataFromService==proj==ok3");
										
										EventBus.getDefault().post(
												new DataSyncEvent(projList, msgProjTypeZeroList, total));
									} else if ("1".equals(type)) {
										Log.i("tag", "getDataFromService==proj==ok4");
										EventBus.getDefault()
												.post(new DataSyncEvent(projList, msgProjList, total));
									}
								} else {
									// An empty page posts null data with the total. Type "0" uses
									// msgTaskList here and type "1" uses msgProjList.
									if ("0".equals(type)) {
										EventBus.getDefault()
												.post(new DataSyncEvent(null, msgTaskList, total));
									} else if ("1".equals(type)) {
										EventBus.getDefault().post(new DataSyncEvent(null, msgProjList, total));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
	}

	// 退出或加入项目
	public void requestQuitOrJoinTask(String type, final String uuid, final String list) {
		// Quit and join share the uuid parameter but send empid in different forms.
		RequestParams requestParams = new RequestParams();
		String url = null;
		// Quit sends empid as a one-element JSON array string, e.g. id 123 becomes ["123"], while
		// join sends the bare id.
		if("0".equals(type)) {// 退出
			url = UrlBuilder.getInstance().buildUrlWithToken(context, quitTaskUrl);
			JSONArray ja = new JSONArray();
			ja.put(empId);
			requestParams.add("empid", ja.toString());
			
			
		} else if("1".equals(type) || "2".equals(type)) {// 加入
			url = UrlBuilder.getInstance().buildUrlWithToken(context, joinTaskUrl);
			requestParams.add("empid", empId);
		}
		requestParams.add("uuid", uuid);
		httpManager = AsyncHttpController.getInstance(context);
		Log.i("tag",  "requestParams=="+ requestParams);
		// TransferManagerCallback receives list, to choose the refresh broadcast, and type, to
		// decide whether to offer a manager transfer after a join.
		httpManager.post(context, url, requestParams, 1, true, false,
				new TransferManagerCallback(this, list, type, uuid));
	}

	// 加载我的任务列表
	public void loadTaskList(int start, int limit, String filter) {
		// 关键字筛选的汉字编码
		String filterEncoder = null;
		try {
			filterEncoder = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UrlBuilder builder = UrlBuilder.getInstance();
		// Unlike loadProjectList, this request sends no type or sort parameters.
		String url = builder.buildUrlWithToken(context, findMyTaskListUrl, "start", "" + start, "limit", "" + limit,
				"filter", filterEncoder);

		if (TextUtils.isEmpty(url)) {
			return;
		}
		httpManager = AsyncHttpController.getInstance(context);
		httpManager.setSessionListener(this);
		httpManager.get(context, url, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object result) {
						try {
							String code = ((JSONObject) result).getString("code");
							if ("2".equals(code)) {
								Log.i("tag", "getDataFromService==ok");
								int total = Integer.parseInt(((JSONObject) result).optString("total"));
								JSONArray jsonArray = ((JSONObject) result).getJSONArray("datas");
								if (jsonArray != null && jsonArray.length() > 0) {
									Log.i("tag", "getDataFromService==ok1");
									List<TaskCoordinationModel> projList = new ArrayList<TaskCoordinationModel>(
											JSON.parseArray(jsonArray.toString(), TaskCoordinationModel.class));
									// Each task gets an allowChat flag derived from its member
									// count and the user's team membership before the list is
									// posted.
									for (TaskCoordinationModel taskPro : projList) {
										Log.i("tag",  "TaskCoordinationModel=="+ taskPro.getTask());
										// membercount arrives as text; an empty value counts as 0.
										int membercount ;
										if(TextUtils.isEmpty(taskPro.getMembercount())){
											membercount = 0;
										}else{
											membercount = Integer.parseInt(taskPro.getMembercount());
										}
										// Chat is allowed only when someone besides the user is in
										// the task. With 0 members it is off and with 2 or more it
										// is on. With exactly 1 member it is off if that member is
										// the user (inteam "1"), so membercount "1" with inteam
										// "0" gives true.
										if(membercount == 0){
											taskPro.setAllowChat(false);
											Log.i("tag",  "TaskCoordinationModel==2");
										}else if(membercount >1){
											taskPro.setAllowChat(true);
											Log.i("tag",  "TaskCoordinationModel==3");
										}else if(membercount == 1 && taskPro.getInteam().equals("1")){
											taskPro.setAllowChat(false);
											Log.i("tag",  "TaskCoordinationModel==4");
										}else{
											taskPro.setAllowChat(true);
											Log.i("tag",  "TaskCoordinationModel==5");
										}
									}
									Log.i("tag", "getDataFromService==ok2");
									// Posted only after every model's flag is set, so subscribers
									// never see an unset allowChat.
									EventBus.getDefault().post(new DataSyncEvent(projList, msgTaskList, total));
									
								} else {
									// An empty page still posts msgTaskList, with null data and
									// the server's total.
									EventBus.getDefault().post(new DataSyncEvent(null, msgTaskList, total));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
	}

	// 加载单个项目任务列表
	public void loadOneProjTaskList(int start, int limit, String type, String filter, final String filter_type, final String projid) {
		// 关键字筛选的汉字编码
		String filterEncoder = null;
		// Same filter encoding as the other loaders; filter must not be null.
		try {
			filterEncoder = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = null;
		// isWbsView picks between the grouped endpoint and the no-WBS endpoint; both take
		// identical query parameters.
		if(isWbsView) {
			UrlBuilder builder = UrlBuilder.getInstance();
			url = builder.buildUrlWithToken(context, findOneProjTaskListUrl, "start", "" + start, "limit", "" + limit,
					"filter", filterEncoder, "type", type, "proj", projid);
		} else {
			UrlBuilder builder = UrlBuilder.getInstance();
			url = builder.buildUrlWithToken(context, findOneProjNoWbsTaskListUrl, "start", "" + start, "limit", "" + limit,
					"filter", filterEncoder, "type", type, "proj", projid);
		}

		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		httpManager = AsyncHttpController.getInstance(context);
		httpManager.setSessionListener(this);
		httpManager.get(context, url, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object result) {
						try {
							String code = ((JSONObject) result).getString("code");
							if ("2".equals(code)) {
								int total = Integer.parseInt(((JSONObject) result).optString("total"));
								JSONArray jsonArray = ((JSONObject) result).getJSONArray("datas");
								
								// An empty result posts msgWbsList with null data and total 0,
								// whatever total the reply gave.
								if (jsonArray == null || jsonArray.length() <= 0) {
									EventBus.getDefault().post(new DataSyncEvent(null, msgWbsList, 0));
									Log.i("tag", "getChildView==post3==3");
									return;
								}
								
								List<OneProjTaskListModel> projList = new ArrayList<OneProjTaskListModel>();
								// The LinkedHashMap keeps groups in the order the server sent
								// them. Both branches post it, so subscribers always get a map
								// from group key to task list.
								LinkedHashMap<String, List<OneProjTaskListModel>> groupmap = new LinkedHashMap<String, List<OneProjTaskListModel>>();
								
								// isWbsView is read again when the reply arrives, so it must stay
								// unchanged between request and reply or the parsing will not
								// match the endpoint used.
								if(isWbsView) {
									// Each element is a WBS group holding wbspath, wbs and a
									// "task" array. A missing task array throws JSONException,
									// which stops parsing and posts no event.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										String wbspath = json.optString("wbspath");
										String wbs = json.optString("wbs");
										OneProjTaskListModel model = new OneProjTaskListModel();
										model.setWbspath(wbspath);
										model.setWbs(wbs);
										model.setShowChild(true);
										ArrayList<OneProjTaskListModel> childlist = new ArrayList<OneProjTaskListModel>();
										JSONArray taskjsons = json.getJSONArray("task");
										
										for (int j = 0; j < taskjsons.length(); j++) {
											
											OneProjTaskListModel childTaskModel = new OneProjTaskListModel();
											JSONObject taskjson = taskjsons.getJSONObject(j);
											// optString yields an empty string for any absent
											// field, so every child model is fully populated even
											// from sparse JSON.
											String task = taskjson.optString("task");
											String taskdesc = taskjson.optString("taskdesc");
											String status = taskjson.optString("status");
											String managerid = taskjson.optString("managerid");
											String manager = taskjson.optString("manager");
											String sdate = taskjson.optString("sdate");
											String edate = taskjson.optString("edate");
											String days = taskjson.optString("days");
											String role = taskjson.optString("role");
											String timesheetcount = taskjson.optString("timesheetcount");
											String trendscount = taskjson.optString("trendscount");
											String membercount = taskjson.optString("membercount");
											String logcount = taskjson.optString("logcount");
											String progress = taskjson.optString("progress");
											String groupid = taskjson.optString("groupid");
											String inteam = taskjson.optString("inteam");
											String empstatus = taskjson.optString("empstatus");
											String realsdate = taskjson.optString("realsdate");
											String realedate = taskjson.optString("realedate");
											String achievementscount = taskjson.optString("achievementscount");
											String isevacuate = taskjson.optString("isevacuate");
												
											childTaskModel.setTask(task);
											childTaskModel.setTaskdesc(taskdesc);
											childTaskModel.setStatus(status);
											childTaskModel.setManagerid(managerid);
											childTaskModel.setManager(manager);
											childTaskModel.setSdate(sdate);
											childTaskModel.setEdate(edate);
											childTaskModel.setDays(days);
											childTaskModel.setRole(role);
											childTaskModel.setTimesheetcount(timesheetcount);
											childTaskModel.setTrendscount(trendscount);
											childTaskModel.setMembercount(membercount);
											childTaskModel.setLogcount(logcount);
											childTaskModel.setProgress(progress);
											childTaskModel.setGroupid(groupid);
											childTaskModel.setInteam(inteam);
											childTaskModel.setEmpstatus(empstatus);
											childTaskModel.setRealsdate(realsdate);
											childTaskModel.setRealedate(realedate);
											childTaskModel.setShowChild(true);
											// Each child carries its group's wbspath and wbs, so a
											// task alone can show which group it came from.
											childTaskModel.setWbspath(wbspath);
											childTaskModel.setWbs(wbs);
											childTaskModel.setAchievementscount(achievementscount);
											childTaskModel.setIsevacuate(isevacuate);
											childlist.add(childTaskModel);
										}
										// Groups are keyed by wbs. If two groups share a wbs, only
										// the later group's tasks remain, kept at the earlier
										// group's position in the map.
										groupmap.put(wbs, childlist);
									}
									EventBus.getDefault().post(new DataSyncEvent(groupmap, msgWbsList, total));
									Log.i("tag", "getChildView==post3==1");
								} else {
									// Without WBS, each array element is itself a task, and all
									// tasks go into one group under the key "notitle".
									for (int i = 0; i < jsonArray.length(); i++) {
										OneProjTaskListModel taskModel = new OneProjTaskListModel();
										taskModel.setShowChild(true);
										taskModel.setWbs("notitle");
										
										OneProjTaskListModel childTaskModel = new OneProjTaskListModel();
										JSONObject taskjson = jsonArray.getJSONObject(i);
										String task = taskjson.optString("task");
										String taskdesc = taskjson.optString("taskdesc");
										String status = taskjson.optString("status");
										String managerid = taskjson.optString("managerid");
										String manager = taskjson.optString("manager");
										String sdate = taskjson.optString("sdate");
										String edate = taskjson.optString("edate");
										String days = taskjson.optString("days");
										String role = taskjson.optString("role");
										String timesheetcount = taskjson.optString("timesheetcount");
										String trendscount = taskjson.optString("trendscount");
										String membercount = taskjson.optString("membercount");
										String logcount = taskjson.optString("logcount");
										String progress = taskjson.optString("progress");
										String groupid = taskjson.optString("groupid");
										String inteam = taskjson.optString("inteam");
										String empstatus = taskjson.optString("empstatus");
										String realsdate = taskjson.optString("realsdate");
										String realedate = taskjson.optString("realedate");
										String achievementscount = taskjson.optString("achievementscount");
										String isevacuate = taskjson.optString("isevacuate");
											
										childTaskModel.setTask(task);
										childTaskModel.setTaskdesc(taskdesc);
										childTaskModel.setStatus(status);
										childTaskModel.setManagerid(managerid);
										childTaskModel.setManager(manager);
										childTaskModel.setSdate(sdate);
										childTaskModel.setEdate(edate);
										childTaskModel.setDays(days);
										childTaskModel.setRole(role);
										childTaskModel.setTimesheetcount(timesheetcount);
										childTaskModel.setTrendscount(trendscount);
										childTaskModel.setMembercount(membercount);
										childTaskModel.setLogcount(logcount);
										childTaskModel.setProgress(progress);
										childTaskModel.setGroupid(groupid);
										childTaskModel.setInteam(inteam);
										childTaskModel.setEmpstatus(empstatus);
										childTaskModel.setRealsdate(realsdate);
										childTaskModel.setRealedate(realedate);
										childTaskModel.setShowChild(true);
										childTaskModel.setWbspath("notitle");
										childTaskModel.setAchievementscount(achievementscount);
										childTaskModel.setIsevacuate(isevacuate);
											
										projList.add(childTaskModel);
									}
									// The single "notitle" group gives subscribers the same map
									// shape as the grouped branch.
									groupmap.put("notitle", projList);
									EventBus.getDefault().post(new DataSyncEvent(groupmap, msgWbsList, total));
									Log.i("tag", "getChildView==post3==2");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
	}

	//对话框
	public void showQuitOrJoinDialog(final String type, final String uuid, final String list){
		// Type "0" asks to confirm a quit. Every other type asks to confirm a join and passes its
		// own type through, so only "1" or "2" reach a request URL.
		if("0".equals(type)) {// 退出
			DialogHelper.getInstance().showOkCancelDialog(context, R.string.surequittask, R.string.Message, 0, 0, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The request is sent only from the dialog's confirm listener, never
							// directly.
							requestQuitOrJoinTask("0", uuid, list);
						}
					}, false);
			
		} else {// 加入
			DialogHelper.getInstance().showOkCancelDialog(context, R.string.areusurejoin, R.string.Message, 0, 0, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							requestQuitOrJoinTask(type, uuid, list);
						}
					}, false);
		}
	}
	
	//弹框popwindow设置
	public void setupFilterBar(NavBarLayout mNavigationBar){
		// Uses the last ImageView among the action bar's children as the popup anchor; if there is
		// no action bar or ImageView, the anchor stays null.
		LinearLayout action = (LinearLayout) mNavigationBar.findViewById(R.id.layout_nav_bar_action);
		ImageView ivSet = null;
		if (action != null) {
			for (int i = 0; i < action.getChildCount(); i++) {
				View view = action.getChildAt(i);
				if (view instanceof ImageView) {
					ivSet = (ImageView) view;
				}
			}
		}
		View mRoot = LayoutInflater.from(context).inflate(R.layout.taskmanagermainactivity_layout, null);
		FrameLayout container = (FrameLayout) mRoot.findViewById(R.id.main_content);
		container.removeAllViews();
		PopupBuilder popBuilder = new PopupBuilder();
		popBuilder.setAnchor(ivSet);// 设置一个锚点
		popBuilder.setWidth(180);// 设置一个宽
		popBuilder.setHeight(60);
		popBuilder.setMargin(6);// 设置窗口与屏幕边距
		popBuilder.setFocusable(false);
		popBuilder.setOutsideTouchable(true);
		// The popup's content view is built from the setcondition string.
		LayerViewProvider viewlayer = new LayerViewProvider(context, R.string.setcondition);
		popBuilder.setViewProvider(viewlayer);
		popupHelper = popBuilder.build();
		popupHelper.setAnimationEnabled(true);
		// context must be a TaskManagerMainActivity, since it is cast to one to receive popup
		// callbacks; any other context throws ClassCastException here.
		popupHelper.setCallback((TaskManagerMainActivity)context);
	}
	
	/**
	 * Does nothing until setupFilterBar has built the popup.
	 */
	public void dismissPopup(){
		Log.i("tag", "GUIED_DISMISS==");
		if(null != popupHelper){
			popupHelper.dismiss();
		}
	}

	//移交管理者功能
	public void transferManager(final String uuid, final String list) {
		// Posts a transfer that names the logged-in employee as "to", with "from" and "notes"
		// empty and ischangemanager "0".
		RequestParams requestParams = new RequestParams();
		requestParams.add("uuid", uuid);
		requestParams.add("notes", "");
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/taskcoop/transfermanager");
		requestParams.add("from", "");
		requestParams.add("to", empId);
		requestParams.add("ischangemanager", "0");
		
		Log.i("tag",  "requestParams=="+ requestParams);
		
		// Without a context no request is made and no broadcast can be sent.
		if(context == null){
			return;
		}
		httpManager = AsyncHttpController.getInstance(context);
		httpManager.post(context, url, requestParams, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object result) {
						try {
							String code = ((JSONObject) result).getString("code");
							// Success here is code "0", not "2" as in the list loads.
							if ("0".equals(code)) {
								Intent intent = new Intent();
								// list "0" broadcasts the "TaskMainListController" action and any
								// other value broadcasts "TaskMainListController_TEAM", the same
								// choice TransferManagerCallback makes.
								if("0".equals(list)){
									intent.setAction("TaskMainListController");
								}else{
									intent.setAction("TaskMainListController_TEAM");
								}
								context.sendBroadcast(intent);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHaiSuccessOther(Object result) {
					}
				});
	}
}
