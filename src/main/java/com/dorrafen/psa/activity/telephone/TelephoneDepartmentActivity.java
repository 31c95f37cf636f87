/*
 * Shows a company's department tree, loaded level by level from the server, and lets the user open
 * a person or tick people and then act on the selection. searchDepartments fills currentModels
 * with department rows first and then person rows sorted by pinyin letter. pushLevel and popLevel
 * keep a per-depth stack of the list, title count, filter text and selection in three maps keyed
 * by depth. In check mode, taps and the bottom bar edit selectedModels, and updateTitleButton
 * shows a done button. The done action depends on the beFrom and entryType values read from the
 * intent: it broadcasts, calls the server for team or log updates, or creates a one-to-one or
 * group chat.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.easemodel.HadContractModel;
import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.hyphenate.easemodel.SalesChanceA;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.InviteesAddContactSeedActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.contant.C_Model_ContantMain;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChanceParser;
import com.dorrafen.psa.activity.crm.contract.PickWorkmateActivity;
import com.dorrafen.psa.activity.journal.JournalAttachmentActivity;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.label.LabelDetailActivity;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TelephoneDeptmentBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;
import com.dorrafen.psa.widgets.telephone.SideBar.OnTouchingLetterChangedListener;
import com.tencent.chatuidemo.model.UpDataGroupCountModel;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.chatuidemo.ui.ChatForwardContactActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.chatuidemo.utils.TencentPublicServiceRequestMethod;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按照部门
 *
 */
public class TelephoneDepartmentActivity extends BaseActivity implements TextWatcher, OnClickListener, OnItemClickListener, ResponseCallback {

	/* header */
	private PullableListView listView; // listview
	/**
	 * Pull-down and pull-up are both switched off in findViewById, so this layout never triggers a
	 * reload; data changes only through the search action or by moving between levels.
	 */
	private PullToRefreshLayout refreshLayout;
	private EditText searchEdit; // 查询框
	private LinearLayout clearLayout; // 清除按钮
	private TextView titleView; // 标题
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomBar;

	/* data */
	private TelephoneParseData parseData = new TelephoneParseData();
	/**
	 * Sent as "entity" to finddept; while it is empty, searchDepartments sends no request. It is
	 * set from the intent, from a tapped department, or restored from savedBeans in popLevel.
	 */
	private String entity; // 部门ID
	/**
	 * Read from the intent and passed on to the member screen; when non-empty it sends
	 * createGroupChat down the group-creation path even with a single person selected.
	 */
	private String jianqun;
	/**
	 * When non-empty, one selected person still leads to a group, and buildGroupParams sends it as
	 * busid with bustype 6 if there is no transfer object.
	 */
	private String taskTracking = ""; // 任务追踪进入 发群聊

	/**
	 * Replaced in findViewById by a localized string; the level's count is appended as "(n)" when
	 * known.
	 */
	private String departmentTitle = ""; // 大标题

	// 当前的内容
	private List<SortModel> currentModels;

	/** 3个map，保存每个level的模型 */
	// 保存内容
	private Map<Integer, List<SortModel>> savedSortModels = new HashMap<>();
	// 保存 item的title
	private Map<Integer, TelephoneDeptmentBean> savedBeans = new HashMap<>();
	// 保存已选中的
	private Map<Integer, List<SortModel>> savedSelected = new HashMap<>();

	// level 深度 从0开始
	private int depth = 0;

	/**
	 * People ticked at the current level only; enterDepartment clears it on the way down, and
	 * popLevel replaces it with the copy pushLevel saved for that depth.
	 */
	private List<SortModel> selectedModels = new ArrayList<SortModel>(); // 多选的Model

	/**
	 * Holds the number of department rows at the current level, not people. searchDepartments sets
	 * it before person rows are appended, so 3 subdepartments plus 10 people gives a title ending
	 * "(3)".
	 */
	private String memberCount = "";
	/**
	 * From the "check_show" extra. When true, tapping a person toggles selection and the done
	 * button can appear; when false, tapping a person opens TelephoneListActivity.
	 */
	private boolean checkShow = false;
	/**
	 * searchDepartments returns without a request when this is null.
	 */
	private AsyncHttpController requestManager;//网络请求相关
	/**
	 * Recreated whenever currentModels is replaced; the sidebar listener and the select-all
	 * buttons read it.
	 */
	private ContactSortAdapter adapter;

	/**
	 * IM ids of the selection, rebuilt by updateTitleButton on the path without a "page" extra;
	 * createGroupChat reads only this list, not selectedModels.
	 */
	private List<String> selectedImIds = new ArrayList<>(); //选中的成员的腾讯id
	/**
	 * Set from the transfer object in createGroupChat and sent to the server as "orggroupid".
	 */
	private String orgGroupId = ""; //继续邀请新人时的群id
	/**
	 * Starts from the intent; createGroupChat may overwrite it from the transfer object or build a
	 * default when it is empty.
	 */
	private String groupName = ""; //群名称
	/**
	 * When non-empty, createGroupChat broadcasts a forward of this message instead of opening a
	 * chat.
	 */
	private String forwardMsgId = ""; //转发的腾讯消息
	/**
	 * Set in the group-creation success callback before buildGroupParams reads it as "groupid".
	 */
	private String createdGroupId = ""; //生成的群ID
	/**
	 * Parcelable "discuss_transfer" extra; its runtime type decides the group name, the original
	 * group id and the busid/bustype sent with a new group.
	 */
	private Object transferObject; //转移的对象

	/**
	 * The "beFrom" extra, or "" when absent. An empty value hides the bottom bar. It selects the
	 * branch in getIntentData and, for values without an EntryType, the branch in
	 * doneClickListener.
	 */
	private String beFrom = "";

	/**
	 * Constants spelled like the beFrom values they mirror; "contant_share", "newlabel" and
	 * "findlabel" have no constant, so those entries stay none and are tested through beFrom.
	 */
	enum EntryType {
		none, i_ca, i_pa, j_detail, j_add, j_ait, j_st, j_gd
	}

	/**
	 * Assigned by initEntryType, which must run after getIntentData has set beFrom.
	 */
	private EntryType entryType = EntryType.none;

	/**
	 * Sent as "reqid" by shareLog and publishLog; filled for j_detail and j_add.
	 */
	private String reqId = "";

	/**
	 * 比较器
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * Used by filledData to turn person names into pinyin for their sort letters.
	 */
	private CharacterParser characterParser;//拼音类

	/**
	 * Passed with the employee ids to findPartPersonMessage when person rows are built.
	 * loadSharedModels assigns the "data" extra directly, so this can be null when that extra is
	 * absent.
	 */
	private List<SortModel> sharedModels = new ArrayList<>();
	/**
	 * Handed to sideBar.setTextView in findViewById.
	 */
	private TextView letterDialog;
	/**
	 * Visible only when the shown level contains person rows.
	 */
	private SideBar sideBar;
	/**
	 * This and the next five fields are filled only for beFrom j_add and sent by publishLog;
	 * content is first rewritten by fixBase64Images.
	 */
	private String title = ""; //日志标题
	private String content = ""; //内容
	private String proj = ""; //项目id
	protected String wbs;
	protected String reportDate; //报告日期
	/**
	 * "yes" makes publishLog always send JournalParseData.currentTitle as parentid.
	 */
	protected String service = ""; //续办状态
	/**
	 * Needed by the contant_share done action, which does nothing while it is null.
	 */
	private C_Model_ContantMain contactModel;
	/**
	 * Set only for j_detail and j_add; shareLog posts through it.
	 */
	private JournalParseData journalManager;

	@Override
	protected int getLayoutId() {
		return R.layout.department_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * Closes the progress dialog so it does not outlive the activity.
	 */
	@Override
	protected void Destroy() {
		dismissDialog();
	}

	@Override
	protected void findViewById() {
		listView = (PullableListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		searchEdit = (EditText) findViewById(R.id.selectcontract_edit);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		clearLayout = (LinearLayout) findViewById(R.id.linear_contentClear);
		titleView = (TextView) findViewById(R.id.tv_title);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		letterDialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// With both directions disabled, the refresh gestures do nothing.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setIscanPullUp(false);

		// Needs the views above to be bound first, since it attaches listeners to them.
		setListener();

		departmentTitle = ResourceCache.getInstance(this).getLocalizedString(R.string.customer_bumen);

		sideBar.setTextView(letterDialog);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// The sidebar passes a letter string; its first char is looked up, and -1 (no row
				// for that letter) leaves the list where it is.
				int position = adapter.getPositionForSection(s.charAt(0));

				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// Button ids 20 and 21 are the tag ids that selectAllListener switches on.
		bottomBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomBar.addButton(R.string.SelectAll, 20, 0, R.color.White, 0);
		bottomBar.addButton(R.string.UnselectAll, 21, 0, R.color.White, 0);
		bottomBar.setButtonClickListener(selectAllListener);

		characterParser = CharacterParser.getInstance();//拼音类
		pinyinComparator = new PinyinComparator();//比较

		requestManager = AsyncHttpController.getInstance(this);
		// Order matters: getIntentData sets beFrom and entity, initEntryType maps beFrom to
		// entryType, and only then is the top level loaded with an empty filter.
		getIntentData();
		initEntryType();
		searchDepartments("");
	}

	@Override
	protected void oonReceive(String action, int taskid, Bundle bundle) {
		// The action string includes a trailing space and must match setBroadcaseFilter and the
		// broadcast in createGroupChat exactly. Both actions simply close this screen, including
		// when this screen sent them.
		if ("need_finish ".equals(action)) {
			finish();
		} else if ("select_finish".equals(action)) {
			finish();
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		// The progress dialog is created here so that later requests can call pDialog.show().
		createProgressDialog(this);
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.the_group);
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			String company = bundle.getString("company") == null ? "" : bundle.getString("company");
			// Only the exact value "company" switches the nav bar to the company title.
			if ("company".equals(company)) {
				navBarLayout.setTitle(R.string.the_com);
			}
		}
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home arrow behaves like the back key: it goes up one level or closes the
				// screen at the top.
				popLevel();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.linear_contentClear) {
			// Clearing the text does not reload the list; a new search needs the keyboard search
			// action.
			clearLayout.setVisibility(View.INVISIBLE);
			searchEdit.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button is shown exactly when the search box holds text.
		if (TextUtils.isEmpty(s))
			clearLayout.setVisibility(View.INVISIBLE);
		else
			clearLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the tapped row from the list's own adapter.
		ContactSortAdapter adapter = (ContactSortAdapter) listView.getAdapter();
		SortModel model = adapter.getItem(position);
		if (model == null) return;
		// Rows with no dept and no deptname are people; any other row is a department.
		if (TextUtils.isEmpty(model.getDept()) && TextUtils.isEmpty(model.getDeptname())) {
			// 查询到人员进入下个页面
			if (!checkShow) {
				Intent intent = new Intent(this, TelephoneListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SortModel", model);
				bundle.putString("share", "");
				intent.putExtras(bundle);
				startActivity(intent); 
			} else {
				// Lurker rows ignore taps in check mode, so they can never enter selectedModels
				// this way.
				if (!model.isLurker()) { // 不是保密的 可勾选
					if (model.isSelected()) {
						model.setSelected(false);
						if (selectedModels != null && selectedModels.size() > 0) {
							// Removal relies on SortModel equality; the model's selected flag is
							// already cleared either way.
							if (selectedModels.contains(model))
								selectedModels.remove(model);
						}
					} else {
						model.setSelected(true);
						if (selectedModels != null) {
							selectedModels.add(model);
						}
					}

					// Redraws the check marks and updates the done button's count.
					this.adapter.refresh();
					updateTitleButton();
				}
			}
		} else {
			// 检查是否可以下钻
			String hasChild = model.getHaschild();
			// Only "1" drills down in place. pushLevel must run before enterDepartment, because
			// enterDepartment clears the selection and search text that pushLevel saves.
			if (!TextUtils.isEmpty(hasChild) && "1".equals(hasChild)) {
				pushLevel();
				enterDepartment(model);
			} else {
				// A leaf department opens the next screen with this activity's own intent, so
				// every original extra (beFrom, page, data and others) goes along with the added
				// dept fields and type 7.
				Intent intent = getIntent();
				if (intent == null) {
					intent = new Intent(this, TelephoneMemberActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("dept", model.getDept());
					bundle.putString("deptname", model.getDeptname());
					bundle.putString("jianqun", jianqun);
					bundle.putString("isTaskTracking", taskTracking);
					bundle.putInt("type", 7);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Bundle bundle = intent.getExtras();
					if (bundle == null) {
						bundle = new Bundle();
					}
					bundle.putString("dept", model.getDept());
					bundle.putString("deptname", model.getDeptname());
					bundle.putString("jianqun", jianqun);
					bundle.putString("isTaskTracking", taskTracking);
					bundle.putInt("type", 7);
					intent.putExtras(bundle);
					// Any "page" extra other than -1 sends the user to
					// InviteesAddContactSeedActivity with page forced to 1.
					if (intent.getIntExtra("page", -1) != -1) {
						intent.putExtra("page", 1);
						intent.setClass(this, InviteesAddContactSeedActivity.class);
					} else {
						intent.setClass(this, TelephoneMemberActivity.class);
					}
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes up one level; at depth 0, popLevel finishes the activity.
			popLevel();
		}
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Same trailing-space action string as the one tested in oonReceive.
		filter.addAction("need_finish ");
		filter.addAction("select_finish");
	}

	private void setListener() {
		searchEdit.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		clearLayout.setOnClickListener(this);

		// The list is searched only when the keyboard search action fires, not as the user types.
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:// 搜索按钮
						searchDepartments("" + searchEdit.getText().toString().trim());
						break;
					default:
						break;
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}

	private void initEntryType() {
		// Any beFrom not listed here leaves entryType as none.
		if (beFrom.equals("i_ca")) {
			entryType = EntryType.i_ca;
		} else if (beFrom.equals("j_detail")) {
			entryType = EntryType.j_detail;
		} else if (beFrom.equals("i_pa")) {
			entryType = EntryType.i_pa;
		} else if (beFrom.equals("j_add")) {
			entryType = EntryType.j_add;
		} else if (beFrom.equals("j_ait")) {
			entryType = EntryType.j_ait;
		} else if (beFrom.equals("j_st")) {
			entryType = EntryType.j_st;
		} else if (beFrom.equals("j_gd")) {
			entryType = EntryType.j_gd;
		}
	}

	/**
	 * 保存状态，并进入下一层
	 */
	private void pushLevel() {
		// Empty or null lists are not stored for this depth.
		if (currentModels != null && currentModels.size() > 0) {
			savedSortModels.put(depth, currentModels);
		}
		// Records the count, department id and filter text so popLevel can restore the title,
		// entity and search box.
		TelephoneDeptmentBean bean = new TelephoneDeptmentBean();
		bean.setCounts(memberCount);
		bean.setDeptId(entity);
		bean.setFilterContent(searchEdit.getText().toString().trim());
		savedBeans.put(depth, bean);

		// A copy is saved because enterDepartment clears selectedModels right after this.
		List<SortModel> tempList = new ArrayList<SortModel>();
		for (int i = 0; i < selectedModels.size(); i++) {
			tempList.add(selectedModels.get(i));
		}
		savedSelected.put(depth, tempList);

		// The depth moves only after everything has been stored under the old depth.
		depth += 1;
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			//进入方式
			Bundle bundle = intent.getExtras();
			// With no extras, the method returns before beFrom is read, so beFrom stays "" and the
			// bottom bar keeps the visibility set in findViewById.
			if (bundle != null) {
				checkShow = bundle.getBoolean("check_show");
				entity = bundle.getString("entity");
				jianqun = bundle.getString("jianqun");
				// Defaults to "" so that later TextUtils checks and buildGroupParams see an empty
				// value rather than null.
				taskTracking = bundle.getString("isTaskTracking", "");
				transferObject = bundle.getParcelable("discuss_transfer");
				groupName = bundle.getString("groupName");
				forwardMsgId = bundle.getString("forward_msg_id");
			} else {
				return;
			}
			//添加分享相关的
			beFrom = intent.getStringExtra("beFrom") == null ? "" : intent.getStringExtra("beFrom");
			if (TextUtils.isEmpty(beFrom)) {
				bottomButtonLayout.setVisibility(View.GONE);
			}
			// For j_detail, the preselected people come from SelectionHolder, with null turned
			// into an empty list.
			if (beFrom.equals("j_detail")) {
				//日志相关
				reqId = getIntent().getStringExtra("reqid");
				journalManager = JournalParseData.getInstance();
				sharedModels = SelectionHolder.getInstance().getSelectedList();
				if (sharedModels == null) {
					sharedModels = new ArrayList<>();
				}
			} else if (beFrom.equals("j_add")) {
				title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
				reportDate = getIntent().getStringExtra("reportdate") == null ? "" : getIntent().getStringExtra("reportdate");
				proj = getIntent().getStringExtra("proj") == null ? "" : getIntent().getStringExtra("proj");
				content = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
				reqId = getIntent().getStringExtra("reqid") == null ? "" : getIntent().getStringExtra("reqid");
				service = getIntent().getStringExtra("service") == null ? "" : getIntent().getStringExtra("service");
				wbs = getIntent().getStringExtra("wbs") == null ? "" : getIntent().getStringExtra("wbs");
				getIntent().getBooleanExtra("copy", false);
				journalManager = JournalParseData.getInstance();
				if (sharedModels == null) {
					sharedModels = new ArrayList<>();
				}
			} else if (beFrom.equals("j_ait")) {
				// For j_ait, sharedModels starts empty.
				sharedModels = new ArrayList<>();
			} else if (beFrom.equals("j_gd")) {
				sharedModels = new ArrayList<>();
				List<SortModel> modelList = (List<SortModel>) intent.getSerializableExtra("data");
				if (modelList != null) {
					sharedModels.addAll(modelList);
				}
			} else if (beFrom.equals("i_pa") || beFrom.equals("j_st") || beFrom.equals("i_ca")) {
				sharedModels = SelectionHolder.getInstance().getSelectedList();
				loadSharedModels();
			} else if (beFrom.equals("contant_share")) {
				loadSharedModels();
				bottomButtonLayout.setVisibility(View.GONE);
				contactModel = (C_Model_ContantMain) getIntent().getSerializableExtra("contactmodel");
				if (contactModel == null) {
					return;
				}
			} else {
				loadSharedModels();
			}
		}
	}

	private void loadSharedModels() {
		sharedModels = (List<SortModel>) getIntent().getSerializableExtra("data");
	}

	private void popLevel() {
		// The current level's selection is dropped before the saved one for the level above is
		// restored.
		selectedModels.clear();
		selectedImIds.clear();

		// Going from depth 0 to -1 means the user left the top level, so the activity finishes.
		depth -= 1;
		if (depth > -1) {

			// Reset first so that a missing bean leaves entity empty rather than pointing at the
			// child department.
			entity = "";

			/** 处理title */
			TelephoneDeptmentBean bean = savedBeans.get(depth);
			if (bean != null) {
				memberCount = bean.getCounts() == null ? "" : bean.getCounts();
				entity = bean.getDeptId() == null ? "" : bean.getDeptId();
				// Only restores the text; no request is sent, and the saved list is shown as it
				// was.
				searchEdit.setText(bean.getFilterContent() == null ? "" : bean.getFilterContent());
			} else {
				searchEdit.setText("");
			}
			currentModels = savedSortModels.get(depth);
			// Shows the sidebar, and in check mode the bottom bar, as soon as one person row
			// exists; enterDepartment hid both on the way down.
			if (currentModels != null && currentModels.size() > 0) {
				for (int i = 0; i < currentModels.size(); i++) {
					SortModel model = currentModels.get(i);
					if (TextUtils.isEmpty(model.getDept()) && TextUtils.isEmpty(model.getDeptname())) {
						sideBar.setVisibility(View.VISIBLE);
						if (!beFrom.equals("contant_share")) {
							if (checkShow) {
								bottomButtonLayout.setVisibility(View.VISIBLE);
							}
						}
						break;
					}
				}
			}

			// The list saved by pushLevel becomes the live selection. The rows' selected flags
			// were not reset on the way down, so flags and list agree.
			selectedModels = savedSelected.get(depth);

			if (TextUtils.isEmpty(memberCount)) {
				titleView.setText(departmentTitle);
			} else {
				titleView.setText(departmentTitle + "(" + memberCount + ")");
			}

			updateTitleButton();

			// A new adapter is built over the restored rows; no network call is made when going
			// back.
			adapter = new ContactSortAdapter(this, currentModels, checkShow);
			listView.setAdapter(adapter);
		} else {
			finish();
		}
	}

	/**
	 * 更新按钮
	 */
	private void updateTitleButton() {
		// A done button appears only in check mode with at least one person selected; with 3
		// selected its text is the localized "ok" followed by "(3)". With a "page" extra it runs
		// doneClickListener; otherwise it creates a chat.
		if (checkShow) {
			if (selectedModels != null && selectedModels.size() > 0) {
				Intent intent = getIntent();
				if (intent != null && intent.getIntExtra("page", -1) != -1) {
					if (beFrom.equals("contant_share")) {
						navBarLayout.setCountDoneTextView(R.string.ca_share, ResourceCache.getInstance(TelephoneDepartmentActivity.this).getLocalizedString(R.string.ca_share) + "(" + selectedModels.size() + ")", doneClickListener);
					} else {
						navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(TelephoneDepartmentActivity.this).getLocalizedString(R.string.ok) + "(" + selectedModels.size() + ")", doneClickListener);
					}
				} else {
					// selectedImIds is rebuilt from the current selection on every call.
					// It is also cleared in popLevel and enterDepartment.
					String okStr = ResourceCache.getInstance(TelephoneDepartmentActivity.this).getLocalizedString(R.string.ok) + "(" + selectedModels.size() + ")";
					selectedImIds.clear();
					for (int i = 0; i < selectedModels.size(); i++) {
						selectedImIds.add(selectedModels.get(i).getImid());
					}
					navBarLayout.setCountDoneTextView(R.string.ok, okStr, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							createGroupChat();
						}
					});
				}
			} else {
				navBarLayout.setCountDoneTextView(0, null, null);
			}
		} else {
			navBarLayout.setCountDoneTextView(0, null, null);
		}
	}

	public void sendCommentResult() {
		Intent intent = new Intent();
		intent.setAction("select_finish");
		Bundle bundle = new Bundle();
		StringBuffer sb = new StringBuffer();
		// Builds "@name" entries joined by "#": selecting Li and Wang yields "@Li#@Wang" with
		// pinglun_num "2".
		for (int i = 0; i < selectedModels.size(); i++) {
			SortModel model = new SortModel();
			model.setEmpname(selectedModels.get(i).getEmpname());
			if (i < selectedModels.size() - 1) {
				sb.append("@");
				sb.append(selectedModels.get(i).getEmpname());
				sb.append("#");
			} else {
				sb.append("@");
				sb.append(selectedModels.get(i).getEmpname());
			}
		}
		// list中组装成string

		bundle.putString("pinglun_name", sb.toString());
		bundle.putString("pinglun_num", selectedModels.size() + "");
		intent.putExtras(bundle);
		// This screen also listens for "select_finish", and it finishes here directly as well.
		sendBroadcast(intent);
		finish();
	}

	/**
	 * 进入子权限
	 */
	private void enterDepartment(SortModel model) {
		// Resets selection and level UI before loading the child; a null dept id becomes "", in
		// which case searchDepartments sends nothing and the old list stays.
		selectedModels.clear();
		selectedImIds.clear();
		navBarLayout.setCountDoneTextView(0, null, null);
		bottomButtonLayout.setVisibility(View.GONE);
		sideBar.setVisibility(View.GONE);
		clearLayout.setVisibility(View.INVISIBLE);
		searchEdit.getText().clear();
		entity = model.getDept() == null ? "" : model.getDept();
		searchDepartments("");
	}

	/**
	 * 更新团队成员
	 */
	public void updateTeam() {
		// Posts to /app/chance/updateteam with the token in the query: "chance" from
		// SalesChanceParser.chanceListName, an empty "remove" array and the selected employee ids
		// as "add". The reply arrives through messageHandler.
		SalesChanceParser parser = new SalesChanceParser();
		String tokenStr = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS); //取得用户TOKEN
		String loginUrl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS); //取得用户接口地址
		String chanceUrl = loginUrl + "/app/chance/updateteam";
		try {
			// UTF-8 is always supported, so the catch branch does not run in practice; if it did,
			// the URL would carry no token.
			String csrfTokenFinal = URLEncoder.encode(tokenStr, "utf-8");
			chanceUrl = chanceUrl + "?token=" + csrfTokenFinal; //唯一参数
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Every message that reaches messageHandler dismisses this dialog.
		pDialog.show();
		RequestParams params = new RequestParams();
		// 传输数据
		params.add("chance", SalesChanceParser.chanceListName);
		JSONArray array = new JSONArray();
		params.add("remove", array.toString());
		JSONArray array2 = new JSONArray();
		for (int i = 0; i < selectedModels.size(); i++) {
			// 人员ID号
			array2.put(selectedModels.get(i).getEmployee());
		}
		params.add("add", array2.toString());
		parser.deleteChance(messageHandler, params, chanceUrl);
		Log.i("tag", "--------990:");
	}

	/**
	 * 分享日志
	 */
	public void shareLog() {
		String tokenStr = CookieTool.getValue(TelephoneDepartmentActivity.this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS); //取得用户TOKEN
		String loginUrl = CookieTool.getValue(TelephoneDepartmentActivity.this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS); //取得用户接口地址
		String writeurl = loginUrl + "/app/log/share";
		try {
			String csrfTokenFinal = URLEncoder.encode(tokenStr, "utf-8");
			writeurl = writeurl + "?token=" + csrfTokenFinal; //唯一参数
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pDialog.show();
		RequestParams params = new RequestParams();
		// The share request carries reqid and a JSON array of employee ids.
		params.add("reqid", reqId);
		// 传输数据
		JSONArray array = new JSONArray();
		for (int i = 0; i < selectedModels.size(); i++) {
			// 人员ID号
			array.put(selectedModels.get(i).getEmployee());
		}
		// The flag is true only when nobody is selected; message 1625 sets it back to false.
		if (selectedModels.size() == 0) {
			JournalParseData.isLoading = true;
		} else {
			JournalParseData.isLoading = false;
		}
		Log.i("tag", "----------------------result2:" + array);
		params.add("share", array.toString());
		Log.i("tag", "--------9901:" + loginUrl + "/app/log/share");
		// journalManager is non-null here only because this path is reached for j_detail, where
		// getIntentData sets it.
		journalManager.postCommand(messageHandler, params, writeurl);
	}

	/**
	 * 发布日志
	 */
	public void publishLog() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Fields go in insertion order since a LinkedHashMap is used.
		params.put("reqid", reqId);
		params.put("type", "2");
		// parentid choice: service "yes" always uses currentTitle. Otherwise currentReqId is used
		// only when currentTitle is empty; for example, service "no", currentTitle "" and
		// currentReqId "R1" send "R1".
		if(service.equals("yes")){
			params.put("parentid", JournalParseData.currentTitle);
		}else{
			if(TextUtils.isEmpty(JournalParseData.currentTitle)){
				params.put("parentid", JournalParseData.currentReqId);
			}else{
				params.put("parentid", JournalParseData.currentTitle);
			}
		}
		params.put("title", title);
		params.put("proj", proj);
		params.put("content", content);
		// An empty wbs falls back to the project id, and the field itself is updated.
		if (TextUtils.isEmpty(wbs)) {
			wbs = proj;
		}
		params.put("wbs", wbs);
		params.put("reportdate", reportDate);
		// 传输数据
		JSONArray array = new JSONArray();
		for (int i = 0; i < selectedModels.size(); i++) {
			// 人员ID号
			array.put(selectedModels.get(i).getEmployee());
		}
		if (selectedModels.size() == 0) {
			JournalParseData.isLoading = true;
		} else {
			JournalParseData.isLoading = false;
		}
		Log.i("tag", "----------------------result:" + array);
		params.put("share", array.toString());
		ArrayList<File> addList = new ArrayList<File>();
		List<String> deleteList = new ArrayList<String>();
		// Attachment lists come from a static shared with JournalAttachmentActivity; when it is
		// null, no files are added.
		if (JournalAttachmentActivity.attachUtils != null) {
			addList = JournalAttachmentActivity.attachUtils.getAddAttachList(); // 新增的文件
			deleteList = JournalAttachmentActivity.attachUtils.getDeleteAttachList();
		}
		JSONArray ss = new JSONArray();
		if (deleteList != null && deleteList.size() > 0) {
			for (int i = 0; i < deleteList.size(); i++) {
				ss.put(deleteList.get(i));
			}
		}
		// Files upload under the form name "photo". Replies come back through this activity's
		// ResponseCallback methods, where onFailure2 with code "0" leads to message 1429.
		ApiRequestSender sender = ApiRequestSender.getInstance();
		RequestBean bean = RequestBean.create();
		bean.setParams(params);
		bean.setTag("POST_SUCCESS");
		sender.uploadFiles("/app/log/publish", bean, this, new TypeToken<DataModel<LoanDocListModel>>() {
		}.getType(), "photo", addList);
	}

	/**
	 * 将content中BASE64格式的图片还原
	 */
	public void fixBase64Images() {
		// This matches from each img tag through to its own "\" alt", because ".*?" is
		// reluctant. Spaces inside the match become "+", and then the two tag spaces around it are
		// put back.
		Pattern pattern = Pattern.compile("(\\<img src=\"data:image/jpeg;base64)(.*?)(\\\" alt)");
		Matcher matcher = pattern.matcher(content);
		// The buffer is sized to the original content, since replacements keep the length.
		StringBuffer buffer = new StringBuffer(content.length());
		while (matcher.find()) {
			// quoteReplacement keeps any "$" or "\" in the match literal for appendReplacement.
			// Example: <img src="data:image/jpeg;base64,ab cd" alt becomes <img+src=...,ab+cd"+alt
			// and is then restored to <img src=...,ab+cd" alt.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(matcher.group().replace(" ", "+").replace("img+src", "img src").replace("+alt", " alt")));
		}
		matcher.appendTail(buffer);

		// publishLog sends this rewritten content, so the call order in doneClickListener matters.
		content = buffer.toString();
		Log.i("tag", "hsfdsjfh:" + buffer);
	}

	public void finishWithSelection() {
		Intent intent = new Intent();
		// Only the two journal entries close the screen here; for others the screen stays open.
		if (beFrom.equals("j_add") || beFrom.equals("j_detail")) {
			intent.setAction("select_finish");
			sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * 选择完成按钮回调
	 */
	public View.OnClickListener doneClickListener = new View.OnClickListener() {
		// The selection is stored in SelectionHolder before branching, so callers that read the
		// holder see it. The "data" intent built here is used only by the j_gd branch.
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) selectedModels);
			intent.putExtras(bundle);
			SelectionHolder.getInstance().setSelectedList(selectedModels);
			// For these entries the result is handed back through SelectionHolder plus a
			// "select_finish" broadcast, which other screens listening for it receive and this one
			// also reacts to.
			if (entryType == EntryType.i_ca || entryType == EntryType.i_pa) {
				mySendBroadcast("select_finish", 0, null);
				finish();
			} else if (entryType == EntryType.j_st) {
				// The server replies through messageHandler, which decides whether the screen
				// closes.
				updateTeam();
			} else if (entryType == EntryType.j_detail) {
				shareLog();
			} else if (entryType == EntryType.j_add) {
				// fixBase64Images must run first because publishLog sends the content field it
				// rewrites.
				fixBase64Images();
				publishLog();
			} else if (entryType == EntryType.j_ait) {
				sendCommentResult();
			} else if (entryType == EntryType.j_gd) {
				returnNewMembers(intent);
			} else if (beFrom.equals("contant_share")) {
				if (contactModel == null) {
					return;
				}
				TencentChatTool.getInstance().contactSendMessage(TelephoneDepartmentActivity.this, contactModel, selectedModels);
			} else if(beFrom.equals("newlabel")){
				mySendBroadcast("select_finish", 0, null);
				LabelDetailActivity.start(TelephoneDepartmentActivity.this, "", selectedModels, "");
				finish();
			} else if(beFrom.equals("findlabel")){
				mySendBroadcast("select_finish", 0, null);
				// The numbers passed to the event are used as they stand.
				EventBus.getDefault().post(new ApproveListEvent(selectedModels,"1004",0));
				finish();
			}
		}
	};

	/**
	 * Created while the activity is constructed, so it runs on the main thread and can touch views
	 * and dialogs. Codes not listed below only dismiss the dialog.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies arriving after finish are dropped, so no dialog is shown on a closing
			// window.
			if (isFinishing()) {
				return;
			}
			dismissDialog();
			switch (msg.what) {
				// Resets the loading flag and closes the screen for journal entries.
				case 1625:
					JournalParseData.isLoading = false;
					finishWithSelection();
					break;
				case 1105:
					// The error text is msg.obj, or empty when none is given; the OK button does
					// nothing beyond closing.
					String message = "";
					if (msg != null) {
						if (msg.obj != null) {
							message = (String) msg.obj;
						}
						DialogHelper.getInstance().showListDialog(TelephoneDepartmentActivity.this, R.string.error, message, R.string.ok, new OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						}, false);
					}
					break;
				case 1285:
					try {
						// arg1 is passed as the message id of the loading dialog; any exception is
						// swallowed.
						int id = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(TelephoneDepartmentActivity.this, R.string.error, id, R.string.ok);
					} catch (Exception e) {
					}
					break;
				case 1536:
					// This code requires msg.obj to be a FailureMsgBean.
					String desc = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(TelephoneDepartmentActivity.this, R.string.error, desc, R.string.ok, null, false);
					break;
				case 1537:
					// Tells listeners the selection is done and closes this screen.
					mySendBroadcast("select_finish", 0, null);
					finish();
					break;
				case 905:
					try {
						DialogHelper.getInstance().showListDialog(TelephoneDepartmentActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1429:
					// Clears the shared journal title so it does not carry into the next log, then
					// closes for journal entries.
					JournalParseData.currentTitle = "";
					finishWithSelection();
					break;
				case 1430:
					// Also clears the title, but stays open and shows the error text when one is
					// given.
					JournalParseData.currentTitle = "";
					try {
						if (msg.obj != null) {
							String error = (String) msg.obj;
							DialogHelper.getInstance().showListDialog(TelephoneDepartmentActivity.this, R.string.error, error, 0, null, false);
						}
					} catch (Exception e) {
					}
					break;
			}
		}
	};

	@Override
	public void onResult(String method, String url, Object data) {
	}

	@Override
	public void onFailure2(String code, Object data) {
		// Only code "0" is acted on; it goes through the handler so the work runs on the main
		// thread and the dialog is dismissed. Other codes are ignored.
		if (TextUtils.equals("0", code)) {
			Message msg = Message.obtain();
			msg.what = 1429;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * 跳转到创建群
	 */
	protected void createGroupChat() {
		// A transfer object overrides orgGroupId and groupName from its own fields and is passed
		// on as "discuss_transfer"; the SalesChanceA accessors are used as they stand.
		Intent intent = new Intent();
		if (transferObject != null) {
			if (transferObject instanceof HadContractModel) {
				HadContractModel model = (HadContractModel) transferObject;
				intent.putExtra("discuss_transfer", (HadContractModel) transferObject);
				orgGroupId = model.getGrpImId();
				groupName = model.getDesc();
			} else if (transferObject instanceof SalesChanceA) {
				SalesChanceA model = (SalesChanceA) transferObject;
				intent.putExtra("discuss_transfer", (SalesChanceA) transferObject);
				orgGroupId = model.i();
				groupName = model.c();
			} else if (transferObject instanceof K_Model_LieBiaoDetail) {
				K_Model_LieBiaoDetail model = (K_Model_LieBiaoDetail) transferObject;
				intent.putExtra("discuss_transfer", (K_Model_LieBiaoDetail) transferObject);
				orgGroupId = model.getGrpImId();
				groupName = model.getNotes();
			}
		}
		//没有加入过群，不是任务列表进入,直接进入聊天
		if (selectedImIds.size() == 1 && TextUtils.isEmpty(jianqun) && TextUtils.isEmpty(taskTracking)) {
			// Forwarding broadcasts the message for a one-to-one target and closes the picker
			// screens through their static instances; otherwise any open ChatActivity is closed
			// before a new one opens.
			if (!TextUtils.isEmpty(forwardMsgId)) {
				intent.setAction("FORWORD_MESSGAE_BROADCAST");
				intent.putExtra("forward_msg_id", forwardMsgId);
				intent.putExtra("identify", selectedImIds.get(0));
				intent.putExtra("type", TencentChatTool.CHATFORWARD_C2C);
				sendBroadcast(intent);
				if (PickWorkmateActivity.pickWorkmateActivity != null) {
					PickWorkmateActivity.pickWorkmateActivity.finish();
				}
				if (ChatForwardContactActivity.chatforwardcontactactivity != null) {
					ChatForwardContactActivity.chatforwardcontactactivity.finish();
				}
			} else {
				if (ChatActivity.instance != null) {
					ChatActivity.instance.finish();
				}
				//直接跟那个人聊天
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.setType(TIMConversationType.C2C);
				chatInfo.setId(selectedImIds.get(0));
				// The chat name is the IM id itself.
				chatInfo.setChatName(selectedImIds.get(0));// 跟群名称没有处理。
				intent.setClass(TelephoneDepartmentActivity.this, ChatActivity.class);
				intent.putExtra("chatInfo", chatInfo);
				// NEW_TASK lets the chat start independently of this screen, which finishes right
				// after.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
		} else if (selectedImIds.size() > 1 || !TextUtils.isEmpty(jianqun) || (selectedImIds.size() == 1 && !TextUtils.isEmpty(taskTracking))) {
			// 创建群，自定义群名称
			// 设置显示框显示默认名称
			if (pDialog != null) {
				pDialog.setTitleResId(R.string.Is_to_create_a_group_chat);
				pDialog.show();
			}
			// Default name: the first selected person's name, a comma, the stored username and
			// "...", for example "Li,Wang...". A null name concatenates as "null", which is then
			// stripped.
			if (TextUtils.isEmpty(groupName)) {
				// The loop bound is 1, so only the first selected id is used.
				for (int i = 0; i < 1; i++) {
					groupName = groupName + TelePhoneUtils.getIntance().getPersonName(selectedImIds.get(i)) + ",";
				}
				SharedPreferences prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
				String user = prefs.getString("username", "");
				groupName = groupName + user + "...";
				if (groupName.contains("null")) {
					groupName = groupName.replace("null", "");
				}
			}
			if (!TextUtils.isEmpty(groupName)) {
				// Names of 12 or more characters are cut to their first 10; an 11-character name
				// is kept. Spaces are removed after that.
				if (groupName.length() > 11) {
					groupName = groupName.substring(0, 10);
				}
				groupName = groupName.replaceAll(" ", "");
			}
			ArrayList<GroupMemberInfo> memberInfoList = new ArrayList<>();
			GroupMemberInfo g = new GroupMemberInfo();
			// The logged-in user goes first in the member list, followed by each selected id.
			g.setAccount(TIMManager.getInstance().getLoginUser());
			memberInfoList.add(0, g);
			for (String selecstedImId : selectedImIds) {
				GroupMemberInfo member = new GroupMemberInfo();
				member.setAccount(selecstedImId);
				memberInfoList.add(member);
			}
			final GroupInfo info = new GroupInfo();
			info.setChatName(groupName);
			info.setGroupName(groupName);
			info.setMemberDetails(memberInfoList);
			info.setGroupType("Private");
			info.setJoinType(-2);
			GroupChatManagerKit.createGroupChat(ResourceCache.getInstance(this).getLocalizedString(R.string.build_group_of_notice), info, new IUIKitCallBack() {
				@Override
				public void onError(String module, final int errCode, final String errMsg) {
					// The error is shown on the main looper, since Toasts and the dialog need the
					// UI thread; code 80001 gets its own message.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							if (errCode == 80001) {
								Toast.makeText(TelephoneDepartmentActivity.this, getString(R.string.create_group_fail_because_wording), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(TelephoneDepartmentActivity.this, getString(R.string.create_group_fail), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				@Override
				public void onSuccess(final Object data) {
					try {
						dismissDialog();
					} catch (Exception e) {
					}
					// Stored before buildGroupParams runs, because that method reads the field for
					// "groupid".
					createdGroupId = data.toString();
					// Registers the new group with the server using a fixed description text.
					RequestParams params = buildGroupParams(groupName, "暂无群描述", selectedImIds, orgGroupId);
					TencentPublicServiceRequestMethod.getInstance().creatGroupMethod(params,TelephoneDepartmentActivity.this);
					if (!TextUtils.isEmpty(forwardMsgId)) {
						Intent intent = new Intent();
						intent.setAction("FORWORD_MESSGAE_BROADCAST");
						intent.putExtra("forward_msg_id", forwardMsgId);
						intent.putExtra("identify", createdGroupId);
						intent.putExtra("type", TencentChatTool.CHATFORWARD_GROUP);
						sendBroadcast(intent);
						if (ChatForwardContactActivity.chatforwardcontactactivity != null) {
							ChatForwardContactActivity.chatforwardcontactactivity.finish();
						}
					} else {
						if (ChatActivity.instance != null) {
							ChatActivity.instance.finish();
						}
						ChatInfo chatInfo = new ChatInfo();
						chatInfo.setType(TIMConversationType.Group);
						chatInfo.setId(data.toString());
						chatInfo.setChatName(info.getGroupName());
						Intent intent = new Intent(TelephoneDepartmentActivity.this, ChatActivity.class);
						intent.putExtra("chatInfo", chatInfo);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						Intent intent1 = new Intent();
						// The trailing-space action lets screens that registered it, this one
						// included, close once the group chat is open; the new group id travels as
						// "groupId".
						intent1.setAction("need_finish ");
						Bundle bundle = new Bundle();
						bundle.putString("groupId", data.toString());
						intent1.putExtras(bundle);
						sendBroadcast(intent1);
					}
					finish();
				}
			});
		}
	}

	/**
	 * Members are the selected ids with the login user appended last. bustype follows the transfer
	 * type: HadContractModel 3, SalesChanceA 1, K_Model_LieBiaoDetail 4 or 5, taskTracking 6, and
	 * 0 with busid "" otherwise. The orgGroupId parameter hides the field, so assigning it here
	 * leaves the field unchanged.
	 */
	private RequestParams buildGroupParams(String groupName, String diffDis, List<String> members, String orgGroupId) {
		RequestParams params = new RequestParams();
		// 群名
		params.put("name", groupName);
		// 群描述
		params.put("comment", diffDis);

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < members.size(); i++) {
			jsonArray.put(members.get(i));
		}
		jsonArray.put(TIMManager.getInstance().getLoginUser());
		params.put("members", jsonArray.toString());
		params.put("groupid", createdGroupId);
		if (transferObject instanceof HadContractModel) {
			params.put("busid", ((HadContractModel) transferObject).getId());
			params.put("bustype", 3);
			orgGroupId = "";
			if (!TextUtils.isEmpty(((HadContractModel) transferObject).getGrpImId())) {
				orgGroupId = ((HadContractModel) transferObject).getGrpImId();
			}
		} else if (transferObject instanceof SalesChanceA) {
			params.put("busid", ((SalesChanceA) transferObject).b());
			params.put("bustype", 1);
			orgGroupId = "";
			if (!TextUtils.isEmpty(((SalesChanceA) transferObject).j())) {
				orgGroupId = ((SalesChanceA) transferObject).j();
			}
		} else if (transferObject instanceof K_Model_LieBiaoDetail) {
			params.put("busid", ((K_Model_LieBiaoDetail) transferObject).getReqId());
			// When getFlag() is "3", the busid put just above is replaced with getInvoiceCode() and
			// bustype 5 is used. Otherwise it is getReqId() with bustype 4.
			if ("3".equals(((K_Model_LieBiaoDetail) transferObject).getFlag())) {
				params.put("busid", ((K_Model_LieBiaoDetail) transferObject).getInvoiceCode());
				params.put("bustype", 5);
			} else {
				params.put("busid", ((K_Model_LieBiaoDetail) transferObject).getReqId());
				params.put("bustype", 4);
			}
			orgGroupId = "";
			if (!TextUtils.isEmpty(((K_Model_LieBiaoDetail) transferObject).getGrpImId())) {
				orgGroupId = ((K_Model_LieBiaoDetail) transferObject).getGrpImId();
			}
		} else {
			// Without a transfer object, a non-empty taskTracking becomes the business id.
			if (!TextUtils.isEmpty(taskTracking)) {
				params.put("busid", taskTracking);
				params.put("bustype", 6);
			} else {
				params.put("busid", "");
				params.put("bustype", 0);
			}
		}
		// This sends the local value: the transfer object's group id, or "" when it has none.
		params.put("orggroupid", orgGroupId);
		return params;
	}

	/**
	 * 通知群详情提示刷新
	 */
	private void returnNewMembers(Intent intent) {
		// Only people with both an IM id and an employee id are returned; the rest are dropped.
		// The list goes out in a "select_finish" broadcast that also still carries the "data"
		// extra.
		ArrayList<UpDataGroupCountModel> upDataGroupCountModels = new ArrayList<UpDataGroupCountModel>();
		for (SortModel sortModel : selectedModels) {
			if (sortModel != null && !TextUtils.isEmpty(sortModel.getImid()) && !TextUtils.isEmpty(sortModel.getEmployee())) {
				UpDataGroupCountModel upDataGroupCountModel = new UpDataGroupCountModel();
				upDataGroupCountModel.setEmpid(sortModel.getEmployee());
				upDataGroupCountModel.setImid(sortModel.getImid());
				upDataGroupCountModels.add(upDataGroupCountModel);
			}
		}
		Bundle bundle = new Bundle();
		intent.setAction("select_finish");
		bundle.putSerializable("newmembers", upDataGroupCountModels);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
	}



	private List<SortModel> filledData(List<SortModel> list) {
		for (int i = 0; i < list.size(); i++) {
			SortModel sortModel = list.get(i);
			// Department rows get no sort letter; only person rows are given one.
			if (TextUtils.isEmpty(sortModel.getDept()) && TextUtils.isEmpty(sortModel.getDeptname())) {//只处理人员
				String name = sortModel.getEmpname();
				if (!TextUtils.isEmpty(name)) {
					// 汉字转换成拼音
					String pinyin = characterParser.toPinyin(name);
					// The letter is the first pinyin char, upper-cased. If toPinyin returns
					// "zhangsan", the letter is "Z"; a pinyin starting with a digit gives "#", as
					// does an empty name.
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel.setSortLetters("#");
					}
				} else {
					sortModel.setSortLetters("#");
				}
			}
		}
		return list;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void searchDepartments(String filterStr) {
		// If encoding fails, filter stays null and goes into the params as null.
		String filter = null;
		try {
			filter = URLEncoder.encode(filterStr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// With no department id there is nothing to ask for, and the list is left as it is.
		if (!TextUtils.isEmpty(entity)) {
			String params[] = new String[] { "filter", filter, "entity", entity };
			// An empty URL from the builder also cancels the request.
			String url = UrlBuilder.getInstance().buildUrlWithToken(TelephoneDepartmentActivity.this, "/app/comm/finddept", params);
			if (TextUtils.isEmpty(url)) {
				return;
			}

			if (requestManager == null) {
				return;
			}

			requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {
				@Override
				public void onHaiSuccess(Object jsonObj) {
					try {
						// Only code "2" rebuilds the adapter; any other code leaves the displayed
						// list unchanged.
						String result = ((JSONObject) jsonObj).getString("code");

						currentModels = new ArrayList<SortModel>();
						List<String> ids = new ArrayList<String>();
						if ("2".equals(result)) {
							JSONArray jArray = ((JSONObject) jsonObj).getJSONArray("datas");
							if (jArray == null || jArray.length() == 0) {
							} else {
								// Only the first element of "datas" is read: its "dept" array
								// gives department rows and its "employees" array gives employee
								// ids.
								JSONObject jObjectDepartment = jArray.getJSONObject(0);
								JSONArray jArrayDetp = jObjectDepartment.getJSONArray("dept");
								if (jArrayDetp != null) {
									if (jArrayDetp.length() != 0) {
										for (int i = 0; i < jArrayDetp.length(); i++) {
											JSONObject jObjectDetp = jArrayDetp.getJSONObject(i);
											String dept = jObjectDetp.optString("dept");
											String deptName = jObjectDetp.optString("deptname"); // 部门名称
											String haschild = jObjectDetp.optString("haschild");
											SortModel sortModelTmp = new SortModel();
											sortModelTmp.setDept(dept);
											sortModelTmp.setDeptname(deptName);
											sortModelTmp.setHaschild(haschild);
											currentModels.add(sortModelTmp);
										}
									}
								}
								// 数据个数
								if (currentModels != null && currentModels.size() > 0) {
									// The count is taken before people are added, so it counts
									// departments only.
									memberCount = currentModels.size() + "";
									titleView.setText(departmentTitle + "(" + memberCount + ")");
								} else {
									titleView.setText(departmentTitle);
								}
								JSONArray jArrayEmp = jObjectDepartment.getJSONArray("employees");
								if (jArrayEmp != null) {
									if (jArrayEmp.length() != 0) {
										for (int i = 0; i < jArrayEmp.length(); i++) {
											JSONObject jObjectEmp = jArrayEmp.getJSONObject(i);
											String empid = jObjectEmp.optString("empid");
											ids.add(empid);
										}
									}
								}
								if (ids.size() > 0) {
									sideBar.setVisibility(View.VISIBLE);
									if(!beFrom.equals("contant_share")){
										if (checkShow) {
											bottomButtonLayout.setVisibility(View.VISIBLE);
										}
									}
									// Turns the employee ids into person rows, with sharedModels
									// passed along.
									List<SortModel> personForSort = TelePhoneUtils.getIntance().findPartPersonMessage(ids, sharedModels);
									List<SortModel> exceptSortList = new ArrayList<>();
									if (getIntent() != null) {
										int page = getIntent().getIntExtra("page", -1);
										// The filter applies without a "page" extra, or for j_gd
										// or contant_share. In check mode it drops people whose
										// isprotected is not "0" or who have no IM id; isprotected
										// "1" is dropped, while "0" with an IM id is kept.
										if (page == -1 || entryType == EntryType.j_gd || beFrom.equals("contant_share")) {
											for (int i = 0; i < personForSort.size(); i++) {
												if (checkShow && (!"0".equals(personForSort.get(i).getIsprotected()) || TextUtils.isEmpty(personForSort.get(i).getImid()))) {
													exceptSortList.add(personForSort.get(i));
												}
											}
										}
									}
									if (exceptSortList.size() > 0) {
										for (int i = 0; i < exceptSortList.size(); i++) {
											for (int j = 0; j < personForSort.size(); j++) {
												// Matches by employee id and removes only the first
												// matching row.
												if (exceptSortList.get(i).getEmployee().equals(personForSort.get(j).getEmployee())) {
													personForSort.remove(j);
													break;
												}
											}
										}
										exceptSortList.clear();
									}
									for (int i = 0; i < personForSort.size(); i++) {
										// The logged-in user is removed from the list, first match
										// only, so nobody can pick themselves.
										if (UserManager.getInstance().getEmployeeId().equals(personForSort.get(i).getEmployee())) {
											personForSort.remove(i);
											break;
										}
									}
									filledData(personForSort);
									// 根据a-z进行排序源数据
									Collections.sort(personForSort, pinyinComparator);
									// People are appended after the department rows, so
									// departments always come first.
									currentModels.addAll(personForSort);
								} else {
									sideBar.setVisibility(View.GONE); 
								}
							}
							adapter = new ContactSortAdapter(TelephoneDepartmentActivity.this, currentModels, checkShow);
							listView.setAdapter(adapter);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onHaiSuccessOther(Object jsonObj) {
				}
			});
		}

	}

	/**
	 * 全选
	 */
	public BottomButtonBar.ButtonClickListener selectAllListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {

			// The tag id is the one given in addButton: 20 selects all, 21 clears.
			ActionTag tag = (ActionTag) v.getTag();
			switch (tag.getId()) {
				//全选
				case 20:
					// Only this case checks for a null list.
					if (currentModels == null) {
						break;
					}
					for (int i = 0; i < currentModels.size(); i++) {
						SortModel model = currentModels.get(i);
						if (!TextUtils.isEmpty(model.getDept()) || !TextUtils.isEmpty(model.getDeptname())) {
						} else {
							// Select-all skips lurkers and department rows, and contains()
							// prevents duplicate entries.
							if (!model.isLurker()) {
								model.setSelected(true);
								if (!selectedModels.contains(model)) {
									selectedModels.add(model);
								}
							}
						}
					}
					adapter.refresh();
					updateTitleButton();
					break;
				//全不选
				case 21:
					// Clearing empties the list and unsets the flag on every person row, lurkers
					// included.
					selectedModels.clear();
					for (int i = 0; i < currentModels.size(); i++) {
						SortModel model = currentModels.get(i);
						if (!TextUtils.isEmpty(model.getDept()) || !TextUtils.isEmpty(model.getDeptname())) {
						} else {
							model.setSelected(false);
						}
					}
					adapter.refresh();
					updateTitleButton();
					break;
			}
		}
	};

}
