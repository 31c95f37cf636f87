/*
 * Lets the user pick employees from the local phone book, shown as a pinyin-sorted list with a
 * letter side bar and a search box, then hands the picks to whichever flow opened the screen. The
 * "beFrom" extra decides which contacts are loaded, which entries arrive preselected as lurkers,
 * and the InviteMode that doneClickListener dispatches on. Depending on the mode, the selection is
 * broadcast back, posted to the server as a journal share, journal publish or chance team, turned
 * into new group members, passed to label screens, or sent as a contact card. The selection lives
 * in selectedContacts and is mirrored into the SelectionHolder singleton; allContacts is the full
 * list that filtering and select-all work on. Setup must run in order: findViewById builds the
 * views and the DAO, then initDate creates the bottom bar and reads the extras, which loads
 * contacts, resolves the mode, drops the logged-in user, builds the adapter and marks lurkers.
 */
package com.dorrafen.psa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.contant.C_Model_ContantMain;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChanceParser;
import com.dorrafen.psa.activity.journal.JournalAttachmentActivity;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.label.LabelDetailActivity;
import com.dorrafen.psa.activity.label.LabelListActivity;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.activity.telephone.GroupsToolActivity;
import com.dorrafen.psa.activity.telephone.TelephoneDepartmentActivity;
import com.dorrafen.psa.activity.telephone.TelephoneEntityActivity;
import com.dorrafen.psa.adapter.ContactAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;
import com.tencent.chatuidemo.model.UpDataGroupCountModel;
import com.tencent.chatuidemo.utils.TencentChatTool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class InviteesAddContactActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback {

	private SideBar sideBar;
	private TextView dialogText;
	private ListView listView;
	private ClearEditText filterEdit;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * Full pinyin-sorted list of copies built by filledData; the search box always filters this
	 * list, never the subset currently shown, and select-all walks it too.
	 */
	private List<SortModel> allContacts = new ArrayList<SortModel>();// 本地数据库的通讯录信息
	/**
	 * Raw rows from PhoneBookDao before copying; removeSelfFromList edits this list before the
	 * adapter is built from it.
	 */
	private List<SortModel> contacts = new ArrayList<SortModel>();// 本地数据库的通讯录信息

	private ContactAdapter contactAdapter;
	private PinyinComparator pinyinComparator;
	/**
	 * Kept in tap order and handed to every delivery path; the contains checks below keep each
	 * entry in it at most once.
	 */
	private List<SortModel> selectedContacts = new ArrayList<SortModel>();// 用来记录选中的联系人
	/**
	 * Stays true until setupAdapter creates contactAdapter, so side-bar touches cannot reach a
	 * null adapter when there are no contacts.
	 */
	private boolean adapterNotReady = true;
	/**
	 * Entries that arrive already chosen by the caller; they are matched by employee id, flagged
	 * with setLurker, cannot be toggled by a tap and are not added to selectedContacts by
	 * select-all.
	 */
	private List<SortModel> lurkers = new ArrayList<SortModel>();
	private C_Model_ContantMain contactModel;
	private String reqId = "";
	private String parentId = "";
	private String title = "";
	private String content = "";
	private String proj = "";
	protected String service = "";
	protected String wbs;
	protected String reportDate;
	private View headerView;
	/**
	 * Set only by resolveMode; it stays none for beFrom values with no matching constant, and
	 * doneClickListener then falls back to checking beFrom directly.
	 */
	private InviteMode mode = InviteMode.none;

	private String beFrom = "";
	private String typeSign = "";
	private boolean copy = false;
	private String labelType = "";

	/**
	 * Each constant except none matches a beFrom string of the same name, except t_gd, which
	 * matches "TUIKIT_GROUP_INVITEES".
	 */
	enum InviteMode {
		none,
		i_ca,
		i_pa,
		j_detail,//工作日志详情
		j_add,//添加工作日志
		j_ait,//工作日志@某个人
		j_st,//商机团队
		j_gd,//加群
		t_gd,//邀请群聊成员
	}

	private PhoneBookDao contactDataHelper;
	private List<String> transferEmpids;
	private String groupId;
	protected List<SortModel> detailMembers = new ArrayList<SortModel>();
	private JournalParseData journalShareManager;
	protected BottomButtonBar bottomActionBar;
	protected LinearLayout bottomButtonLayout;
	private boolean includeOneself = false;

	/**
	 * Clears the shared selection so a picker opened later does not start with this screen's list.
	 */
	@Override
	protected void Destroy() {
		SelectionHolder.getInstance().clear();
	}

	@Override
	protected void findViewById() {
		// The DAO must exist before initDate runs, because loadContacts queries it.
		contactDataHelper = new PhoneBookDao(this);
		initViews();
		setHeadLayout();
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar_calendar);
		dialogText = (TextView) findViewById(R.id.dialog_calendar);
		sideBar.setTextView(dialogText);
		bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// 该字母首次出现的位置
				if (!adapterNotReady) {
					// Passes the touched letter as a char; -1 means no contact has that sort
					// letter, and the list is left where it is.
					int position = contactAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
					}
				}

			}
		});

		listView = (ListView) findViewById(R.id.country_lvcountry_calendar);
		// The header added in setHeadLayout takes position 0, so onItemClick looks items up
		// through the AdapterView instead of indexing the list.
		listView.setOnItemClickListener(this);
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit_calendar);

		// 根据输入框输入值的改变来过滤搜索
		filterEdit.addTextChangedListener(new TextWatcher() {

			// Filters again on every keystroke, including deletes that empty the box.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void setHeadLayout() {
		// The header row holds the group and label entries; HeadLayoutClickListener handles both.
		headerView = LayoutInflater.from(this).inflate(R.layout.headlayout, null);
		
		setTabLabels(headerView);

		// Added as a ListView header with no data item, so tapping it gives onItemClick a null
		// item, which it ignores.
		listView.addHeaderView(headerView);
		
		HeadLayoutClickListener clickListener = new HeadLayoutClickListener();
		headerView.findViewById(R.id.head_layout_label).setOnClickListener(clickListener);
		headerView.findViewById(R.id.head_layout).setOnClickListener(clickListener);

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Button ids 20 and 21 are the ids actionClickListener switches on for select-all and
		// unselect-all.
		bottomActionBar=new BottomButtonBar(this, bottomButtonLayout);
		bottomActionBar.addButton(R.string.SelectAll,20,0,R.color.White,0);
		bottomActionBar.addButton(R.string.UnselectAll,21,0,R.color.White,0);
		bottomActionBar.setButtonClickListener(actionClickListener);
		createProgressDialog(this);
		// Runs after the bottom bar exists, since some beFrom branches hide bottomButtonLayout and
		// setupAdapter may hide it too.
		readIntentExtras();
		
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		navBarLayout = layout;
		navBarLayout.setTitle(R.string.calendar_select_telephone);
		// The done control starts with no text and no listener; onItemClick sets it once something
		// is selected.
		navBarLayout.setCountDoneTextView(0, "", null);
		navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				// The cancel button sends the same "ADD_SHARE_CANLE_" broadcast as the back key
				// before closing.
				in.setAction("ADD_SHARE_CANLE_");
				sendBroadcast(in);
				finish();
			}
		});
	}

	@Override
	protected boolean registerReceiver() {

		return true;
	}

	private String logTag = "InviteesAddContactActivity";

	/**
	 * 为ListView填充数据
	 *
	 * @param list
	 * @return
	 */
	private List<SortModel> filledData(List<SortModel> list) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for(int i=0; i<list.size(); i++){
			if(mode == InviteMode.j_gd || beFrom.equals("contant_share") || mode == InviteMode.t_gd){//加群或分享
				if("0".equals(list.get(i).getIsprotected()) && !TextUtils.isEmpty(list.get(i).getImid())){
					addList(list, mSortList, i);
				}
			}else{
				addList(list, mSortList, i);
			}
		}

		return mSortList;

	}

	/**
	 * Copies the contact fields one by one and derives the sort letter: a name whose pinyin is
	 * "zhangsan" gets "Z"; a pinyin that begins with a digit, such as "3", fails the A-Z test and
	 * gets "#", as does an empty name.
	 */
	private void addList(List<SortModel> list, List<SortModel> mSortList, int i) {
		SortModel sortModel = new SortModel();
		sortModel.setEmpname(list.get(i).getEmpname());// 名字
		sortModel.setPhotopath(list.get(i).getPhotopath());
		sortModel.setEmployee(list.get(i).getEmployee());
		sortModel.setGender(list.get(i).getGender());
		sortModel.setDepartment(list.get(i).getDepartment());
		sortModel.setPersition(list.get(i).getPersition());
		sortModel.setCompphone(list.get(i).getCompphone());
		sortModel.setPrivatephone(list.get(i).getPrivatephone());
		sortModel.setCompemail(list.get(i).getCompemail());
		sortModel.setPrivateemail(list.get(i).getPrivateemail());
		sortModel.setWebchat(list.get(i).getWebchat());
		sortModel.setHiredate(list.get(i).getHiredate());
		sortModel.setPositivedate(list.get(i).getPositivedate());
		sortModel.setPhotoorgpath(list.get(i).getPhotoorgpath());
		sortModel.setSignature(list.get(i).getSignature());
		sortModel.setImid(list.get(i).getImid());
		sortModel.setEntity(list.get(i).getEntity());
		sortModel.setDeptcode(list.get(i).getDeptcode());
		sortModel.setSuvisor1(list.get(i).getSuvisor1());
		sortModel.setSuvisor2(list.get(i).getSuvisor2());
		sortModel.setIsprotected(list.get(i).getIsprotected());

		// 汉字转换成拼音
		String pinyin = null;
		if (!TextUtils.isEmpty(list.get(i).getEmpname())) {
			pinyin = characterParser.toPinyin(list.get(i).getEmpname());
			// Takes the first character of the pinyin, so it relies on toPinyin returning at least
			// one character for a non-empty name.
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
		mSortList.add(sortModel);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param str
	 */
	private void filterData(String str) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		String filterStr = "";
		StringBuilder builder = new StringBuilder();
		if (str != null) {
			// 大写字母转成小写再匹配
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				if (Character.isUpperCase(ch)) {
					builder.append(Character.toLowerCase(ch));
				} else {
					builder.append(ch);
				}
			}
			filterStr = builder.toString();
		}
		if (TextUtils.isEmpty(filterStr)) {
			// Removing before adding keeps exactly one header, since the header is already present
			// after setHeadLayout.
			listView.removeHeaderView(headerView);
			listView.addHeaderView(headerView);
			// This is the allContacts object itself, so the sort below reorders the master list in
			// place.
			filterDateList = allContacts;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : allContacts) {
				String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
				String phone = sortModel.getCompphone() == null ? "" : sortModel.getCompphone();

                // Private phones are searched only when RegionUtils reports the special region;
                // otherwise an empty string takes part in the prefix test.
                String privatephone = RegionUtils.isSpecialRegion() && sortModel.getPrivatephone() != null ? sortModel.getPrivatephone() : "";
				// 按名字、拼音和电话匹配
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.toPinyin(name).startsWith(filterStr.toString())
						|| characterParser.toPinyin(phone).startsWith(filterStr.toString())
						|| characterParser.toPinyin(privatephone).startsWith(filterStr.toString())
						|| name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))
						) {
					filterDateList.add(sortModel);
				}
			}
			listView.removeHeaderView(headerView);
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// contactAdapter exists only if setupAdapter found contacts, so this return avoids
		// touching a null adapter.
		if (allContacts == null || allContacts.size() == 0) {
			return;
		} else {
			contactAdapter.setSortModels(filterDateList);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns null for the header row, which is why the next check returns early.
		SortModel sortModel = (SortModel) parent.getItemAtPosition(position);
		if (sortModel == null) {
			return;
		}

		boolean isSelected = !sortModel.isSelected();
		boolean isChecked = false;

		if (!isSelected) {// 取消选择
			if (lurkers != null && lurkers.size() > 0) {
				for (int i = 0; i < lurkers.size(); i++) {
					SortModel lurkerModel = lurkers.get(i);
					// Calls equals on the tapped entry's employee id, so that id must be non-null
					// whenever there are lurkers.
					if (sortModel.getEmployee().equals(lurkerModel.getEmployee())) {
						isChecked = true;
						sortModel.setLurker(true);
						break;
					}
				}

				if (isChecked) {
					return;
				}
				// Without lurkers the list check is skipped, and the same steps run in the else
				// branch below.
				sortModel.setSelected(isSelected);

				if (selectedContacts.contains(sortModel)) {
					selectedContacts.remove(sortModel);
				}

			} else {
				sortModel.setSelected(isSelected);
				if (selectedContacts.contains(sortModel)) {
					selectedContacts.remove(sortModel);
				}
			}

		} else { // 选择
			if (lurkers != null && lurkers.size() > 0) {
				Logger.getLogger(logTag).log("persondata.size()>0");
				for (int i = 0; i < lurkers.size(); i++) {
					SortModel lurkerModel = lurkers.get(i);
					if (sortModel.getEmployee().equals(lurkerModel.getEmployee())) {
						isChecked = true;
						sortModel.setLurker(true);
						break;
					}
				}

				if (isChecked) {
					return;
				}
				sortModel.setSelected(isSelected);
				if (!selectedContacts.contains(sortModel)) {
					selectedContacts.add(sortModel);
				}
			} else {
				sortModel.setSelected(isSelected);
				if (!selectedContacts.contains(sortModel)) {
					selectedContacts.add(sortModel);
				}
			}

		}

		// Redraws rows so the check marks follow the new flags.
		contactAdapter.notifyDataSetChanged();
		// 更新数量
		if (selectedContacts.size() > 0) {
			if (beFrom.equals("contant_share")) {
				navBarLayout.setCountDoneTextView(R.string.ca_share, ResourceCache.getInstance(InviteesAddContactActivity.this).getLocalizedString(R.string.ca_share) + "(" + selectedContacts.size() + ")",
						doneClickListener);
			} else {
				navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(InviteesAddContactActivity.this).getLocalizedString(R.string.ok) + "(" + selectedContacts.size() + ")",
						doneClickListener);
			}

		} else {
			// With nothing selected, the done control is reset.
			navBarLayout.setDoneTextView(0, null);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key broadcasts the same cancel action as the title's cancel button before
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent();
			in.setAction("ADD_SHARE_CANLE_");
			sendBroadcast(in);
			finish();
		}
		return false;
	}

	@Override
	protected void oonReceive(String paramString1, int paramInt, Bundle paramBundle) {
		if("select_finish".equals(paramString1) || ACTION_TUIKIT_GROUP_ADD.equals(paramString1)
				|| ACTION_TUIKIT_GROUP_INVITEES.equals(paramString1)){
			finish();
		}else if(paramString1.equals("LabelViewModel")){//只处理工作日志模块有使用标签的地方
			if(mode == InviteMode.j_detail){
				if(paramBundle == null) return;
				// The bundle's "data" entry is expected to be a serialized list of SortModel.
				detailMembers = (List<SortModel>) paramBundle.getSerializable("data");
				selectedContacts.clear();
				if (detailMembers != null && detailMembers.size() > 0) {
					for (SortModel bean:detailMembers) {
						// Members without an employee id are dropped, because the share request
						// sends employee ids only.
						if (!TextUtils.isEmpty(bean.getEmployee())) selectedContacts.add(bean);
					}
				}
				submitLogShare();
			}else if(mode == InviteMode.j_add){
				finish();
			}
		}
	}

	public void sendCommentBroadcast() {
		Intent intent = new Intent();
		intent.setAction("select_finish");
		Bundle bundle = new Bundle();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < selectedContacts.size(); i++) {
			SortModel model = new SortModel();
			model.setEmpname(selectedContacts.get(i).getEmpname());

			if (i < selectedContacts.size()) {
				sb.append("@");
				sb.append(selectedContacts.get(i).getEmpname());
				sb.append(" ");
			}

		}
		bundle.putString("pinglun_name", sb.toString());
		bundle.putString("pinglun_num", "" + selectedContacts.size());

		Log.i("tag", "clickListener2:" + sb.toString());

		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();

	}

	/**
	 * Posts the chance team update to the login URL plus "/app/chance/updateteam", with the
	 * session token as a URL-encoded query parameter. "chance" comes from the static
	 * SalesChanceParser.chanceListName, "remove" is always the empty array "[]", and "add" is the
	 * selected employee ids, for example ["E1","E2"]. The reply is delivered to resultHandler.
	 */
	public void submitChanceTeam() {
		SalesChanceParser chanceParser = new SalesChanceParser();
		String token = CookieTool.getValue(InviteesAddContactActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/chance/updateteam";
		try {
			// utf-8 is always supported, so the catch is not expected to run; if it did, the URL
			// would be sent without the token.
			url = url + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Masks the token value up to the next "&" so it does not reach the log.
		Logger.getLogger(logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		RequestParams params = new RequestParams();
		params.add("chance", SalesChanceParser.chanceListName);

		JSONArray array1 = new JSONArray();
		params.add("remove", array1.toString());

		JSONArray array = new JSONArray();
		for (int i = 0; i < selectedContacts.size(); i++) {
			array.put(selectedContacts.get(i).getEmployee());

		}

		params.add("add", array.toString());

		chanceParser.deleteChance(resultHandler, params, url);
		Log.i("tag", "--------990:");

	}

	/**
	 * Posts the journal share list to "/app/log/share" with the same token handling as
	 * submitChanceTeam. It sends reqid and the selected employee ids as a JSON array, and the
	 * reply reaches resultHandler. It runs from the done button in detail mode and from a label
	 * broadcast.
	 */
	public void submitLogShare() {

		String token = CookieTool.getValue(InviteesAddContactActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/log/share";

		try {
			url = url + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		RequestParams params = new RequestParams();
		params.add("reqid", reqId);

		JSONArray array = new JSONArray();
		for (int i = 0; i < selectedContacts.size(); i++) {
			array.put(selectedContacts.get(i).getEmployee());
		}
		// The static JournalParseData.noShare records whether this share sent an empty list, so
		// other screens can read it.
		if (selectedContacts.size() != 0) {
			JournalParseData.noShare = false;
		} else {
			JournalParseData.noShare = true;
		}

		Log.i("tag", "----------------------result2:" + array);
		params.add("share", array.toString());

		Log.i("tag", "--------9901:" + url.replaceAll("token=[^&]*", "token=***"));
		journalShareManager.postCommand(resultHandler, params, url);

	}

	/**
	 * Builds the journal post as an ordered form map and uploads it with any new attachments to
	 * "/app/log/publish". Results come back through this activity's ResponseCallback methods.
	 */
	public void publishLog() {// 发布工作日志

		// 创建文本更新的集合

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("reqid", reqId);
		params.put("type", "2");

		// When service is "yes", the reply parent is always used. Otherwise the reply parent is
		// used if one is set, and the parent of a new entry is used if not. Both values are static
		// fields of JournalParseData.
		if (service.equals("yes")) {
			params.put("parentid", JournalParseData.replyParentId);// 回复
		} else {
			if (TextUtils.isEmpty(JournalParseData.replyParentId)) {
				params.put("parentid", JournalParseData.parentId);// 新增
			} else {
				params.put("parentid", JournalParseData.replyParentId);// 回复
			}
		}
		params.put("title", title);
		params.put("proj", proj);
		params.put("content", content);
		// An empty wbs takes the project value, and the field itself is changed, so later reads
		// see proj too.
		if(TextUtils.isEmpty(wbs)) wbs = proj;
		params.put("wbs", wbs);
		params.put("reportdate", reportDate);
		JSONArray array = new JSONArray();
		for (int i = 0; i < selectedContacts.size(); i++) {
			array.put(selectedContacts.get(i).getEmployee());
		}
		if (selectedContacts.size() != 0) {
			JournalParseData.noShare = false;
		} else {
			JournalParseData.noShare = true;
		}
		Log.i("tag", "----------------------result:" + array);
		params.put("share", array.toString());
		params.put("wxfile", MoreAttachLayout.getDocempArray());

		// 创建文件更新的集合
		ArrayList<File> addFilesList = new ArrayList<File>();
		List<String> delFilesList = new ArrayList<String>();
		// Attachments come from the static helper on JournalAttachmentActivity; without it, an
		// empty file list is sent.
		if (JournalAttachmentActivity.attachUtils != null) {
			addFilesList = JournalAttachmentActivity.attachUtils.getAddAttachList();
			delFilesList = JournalAttachmentActivity.attachUtils.getDeleteAttachList();
		}
		JSONArray delfileArray = new JSONArray();
		if (delFilesList != null && delFilesList.size() > 0) {
			for (int i = 0; i < delFilesList.size(); i++) {
				delfileArray.put(delFilesList.get(i));
			}
		}
		ApiRequestSender sender = ApiRequestSender.getInstance();
		RequestBean requestBean = RequestBean.create();
		requestBean.setParams(params);
		requestBean.setTag("POST_SUCCESS");

		// The anonymous TypeToken subclass keeps the generic type DataModel<LoanDocListModel> at
		// runtime so Gson can parse the reply. New files are sent under the "photo" field.
		sender.uploadFiles("/app/log/publish", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {
		}.getType(), "photo", addFilesList);

	}

	/**
	 * Runs only from doneClickListener in add mode, right before publishLog, which sends the
	 * rewritten content.
	 */
	public void fixEmbeddedImages() {
		// The reluctant group spans from each base64 image tag to its own "\" alt". Within that
		// span every space becomes "+", and the two tag separators are then turned back. This
		// restores "+" characters in base64 data that arrived as spaces.
		Pattern pattern = Pattern.compile("(\\<img src=\"data:image/jpeg;base64)(.*?)(\\\" alt)");
		Matcher matcher = pattern.matcher(content);
		StringBuffer stringBuffer = new StringBuffer(content.length());
		while (matcher.find()) {
			// quoteReplacement keeps any "$" or "\" in the matched text literal, since
			// appendReplacement would otherwise treat them as group references or escapes.
			matcher.appendReplacement(stringBuffer,
					Matcher.quoteReplacement(matcher.group().replace(" ", "+").replace("img+src", "img src").replace("+alt", " alt")));
		}
		matcher.appendTail(stringBuffer);
		content = stringBuffer.toString();
		Log.i("tag", "hsfdsjfh:" + stringBuffer);

	}

	/**
	 * Stores the selection in SelectionHolder first, then delivers it according to the mode,
	 * falling back to beFrom when the mode is none. In the invite modes the broadcast carries no
	 * selection, so receivers can only read it from SelectionHolder; oonReceive then closes this
	 * screen on that action.
	 */
	public View.OnClickListener doneClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// This bundle is used only on the group path, so that broadcast carries both "data"
			// and "newmembers".
			bundle.putSerializable("data", (Serializable) selectedContacts);

			SelectionHolder.getInstance().setSelectedList(selectedContacts);

			if (mode == InviteMode.i_ca || mode == InviteMode.i_pa) {
				mySendBroadcast("select_finish", 0, null);
			} else if (mode == InviteMode.j_st) {
				submitChanceTeam();
			} else if (mode == InviteMode.j_detail) {
				submitLogShare();
			}else if(mode == InviteMode.j_add){
				fixEmbeddedImages();
				publishLog();
			}else if(mode == InviteMode.j_ait){
				sendCommentBroadcast();
			}else if (mode == InviteMode.j_gd || mode == InviteMode.t_gd) {
				finishWithNewMembers(intent, bundle);
			} else {
				if(beFrom.equals("contant_share")){
					// Sharing needs the contact card read from the intent; without it, the button
					// does nothing.
					if(contactModel==null){
						return ;
					}
					TencentChatTool.getInstance().contactSendMessage(InviteesAddContactActivity.this, contactModel,selectedContacts);
					
				}else if (beFrom.equals("newlabel")) {
					LabelDetailActivity.start(InviteesAddContactActivity.this, "",selectedContacts,"");// 创建标签圈人
					finish();
				}else if(beFrom.equals("findlabel")){
					EventBus.getDefault().post(new ApproveListEvent(selectedContacts, "1004", 0));//返回标签界面处理。
					finish();
				}
			}
		}
	};

	/**
	 * Reads the ActionTag set by BottomButtonBar and switches on ids 20 and 21 from initDate.
	 * Select-all flags every entry in allContacts, even ones hidden by the current filter, but
	 * adds only non-lurkers to selectedContacts. Unselect-all clears the selection and resets the
	 * done control.
	 */
	public BottomButtonBar.ButtonClickListener actionClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			ActionTag actionTag = (ActionTag) view.getTag();
			int tag=actionTag.getId();
			switch (tag) {
				case 20:
					for (int i = 0; i < allContacts.size(); i++) {
						SortModel sortModel = allContacts.get(i);
						sortModel.setSelected(true);

						if (!sortModel.isLurker() && !selectedContacts.contains(sortModel)) {
							selectedContacts.add(sortModel);
						}
					}
					// If every entry is a lurker, the selection stays empty and the done control
					// is left unchanged.
					if (selectedContacts.size() > 0) {
						if (beFrom.equals("contant_share")) {
							navBarLayout.setCountDoneTextView(R.string.ca_share, ResourceCache.getInstance(InviteesAddContactActivity.this).getLocalizedString(R.string.ca_share) + "(" + selectedContacts.size() + ")",
									doneClickListener);
						} else {
							navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(InviteesAddContactActivity.this).getLocalizedString(R.string.ok) + "(" + selectedContacts.size() + ")",
									doneClickListener);
						}

					}

					if (contactAdapter != null) {
						contactAdapter.notifyDataSetChanged();
					}
					break;
				case 21:
					selectedContacts.clear();
					for (int i = 0; i < allContacts.size(); i++) {
						SortModel sortModel = allContacts.get(i);
						sortModel.setSelected(false);
					}
					navBarLayout.setCountDoneTextView(0, "", null);
					if (contactAdapter != null) {
						contactAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}


		}
	};

	/**
	 * Sets the header texts through ResourceCache so they follow the app's own language strings.
	 */
	private void setTabLabels(View view) {
		TextView tv_group = view.findViewById(R.id.tv_group);
		TextView tv_label = view.findViewById(R.id.tv_label);
		tv_group.setText(ResourceCache.getInstance(InviteesAddContactActivity.this).getLocalizedString(R.string.group));
		tv_label.setText(ResourceCache.getInstance(InviteesAddContactActivity.this).getLocalizedString(R.string.Contacts_Tag));
	}

	/**
	 * Turns the selection into new-member records and skips entries missing an employee id or an
	 * IM id: three picks, one without an IM id, give two records under "newmembers". It then
	 * broadcasts "select_finish" and closes.
	 */
	private void finishWithNewMembers(Intent intent, Bundle bundle) {
		// 给群增员
		List<UpDataGroupCountModel> upDataGroupCountModelList = new ArrayList<>();
		for (SortModel info : selectedContacts) {
			if (info != null && !TextUtils.isEmpty(info.getEmployee()) && !TextUtils.isEmpty(info.getImid())) {
				UpDataGroupCountModel memberModel = new UpDataGroupCountModel();
				memberModel.setEmpid(info.getEmployee());
				memberModel.setImid(info.getImid());
				upDataGroupCountModelList.add(memberModel);
			}
		}
		intent.setAction("select_finish");
		bundle.putSerializable("newmembers", (Serializable) upDataGroupCountModelList);
		intent.putExtras(bundle);
		this.sendBroadcast(intent);
		this.finish();
	}

	@Override
	public void onResult(String tag, String result, Object obj) {

	}

	@Override
	public void onFailure2(String code, Object obj) {
		if (ModuleConfig.isLoggedIn) {
			ModuleConfig.isLoggedIn = false;
			DialogHelper.getInstance().dismissDialog();
		}
		if(TextUtils.equals("0", code)){
			Message msg = Message.obtain();
			msg.what = 1429;
			resultHandler.sendMessage(msg);
		}

	}

	/**
	 * The label row opens LabelListActivity with labelType and beFrom. The group row sets page 6
	 * and opens GroupsToolActivity, and the shared extras below are added to that intent.
	 */
	protected class HeadLayoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int page = 0;
			if (v.getId() == R.id.head_layout_label) {
				LabelListActivity.start(InviteesAddContactActivity.this, labelType, beFrom);
			}else if(v.getId() == R.id.head_layout){
				page = 6 ;
			}

			if (page != 0) {
				Intent intent = null;
				if (page == 6) {
					intent = new Intent(InviteesAddContactActivity.this, GroupsToolActivity.class);//群组
					intent.putExtra("page", 6);
					if(contactModel!=null){
						intent.putExtra("contactmodel",contactModel);
					}
				}else {
					if (page == 3) {
						intent = new Intent(InviteesAddContactActivity.this, InviteesAddContactSeedActivity.class);
						intent.putExtra("page", 3);
					}else if (page == 5) {
						intent = new Intent(InviteesAddContactActivity.this, TelephoneEntityActivity.class);//公司列表Activity
						intent.putExtra("page", 5);
					}else if (page == 4) {//部门
						String entity = CookieTool.getValue(InviteesAddContactActivity.this, CookieTool.EntityKeys.entityKey, CookieTool.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
						intent = new Intent(InviteesAddContactActivity.this, TelephoneDepartmentActivity.class);//部门Activity
						intent.putExtra("page", 4);
						intent.putExtra("entity", entity);
					}else if (page == 1) {
						intent = new Intent(InviteesAddContactActivity.this, InviteesAddContactSeedActivity.class);
						intent.putExtra("page", 1);
					} else if (page == 2) {
						intent = new Intent(InviteesAddContactActivity.this, InviteesAddContactSeedActivity.class);
						intent.putExtra("page", 2);
					}
			}
				// Every opened picker gets the full journal context plus beFrom, so it can finish
				// the same flow on its own.
				intent.putExtra("isIncludeOneself", includeOneself);
				intent.putExtra("beFrom",beFrom);
				intent.putStringArrayListExtra("transferEmpids", (ArrayList<String>) transferEmpids);
				intent.putExtra("reqid",reqId);
				intent.putExtra("parentid",parentId);
				intent.putExtra("title",title);
				intent.putExtra("content",content);
				intent.putExtra("proj",proj);
				intent.putExtra("service",service);
				intent.putExtra("wbs",wbs);
				intent.putExtra("reportdate",reportDate);
				intent.putExtra("copy",copy);
				// Lurkers go out both as the "data" extra and through SelectionHolder, replacing
				// whatever selection the holder had.
				intent.putExtra("data", (Serializable) lurkers);
				SelectionHolder.getInstance().setSelectedList(lurkers);
				intent.putExtra("check_show", true);
				if (!TextUtils.isEmpty(groupId)) {
					intent.putExtra("groupId", groupId);
				}
				if(contactModel!=null){
					intent.putExtra("contactmodel",contactModel);
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * Ignores messages once the activity is finishing, so no dialog opens on a closing window;
	 * otherwise the progress dialog is closed first for every code.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (InviteesAddContactActivity.this.isFinishing()) {
				return;
			} else {
				dismissDialog();
				String errorDescription = "";
				switch (msg.what) {
				case 1429:
					// Closes only the journal flows, then clears the static reply parent so the
					// next post starts fresh.
					finishIfJournalFlow();
					JournalParseData.replyParentId = "";
					break;
				case 1430:
					try {
						JournalParseData.replyParentId = "";
						// With no message text, the reply parent is still cleared but no dialog is
						// shown.
						if (msg.obj == null) {
							break;
						} else {
							errorDescription = (String) msg.obj;
						}
						DialogHelper.getInstance().showListDialog(InviteesAddContactActivity.this, R.string.error, errorDescription, 0, null, false);
					} catch (Exception e) {
					}
					break;

				case 1536:
					// This code carries a FailureMsgBean, whose description is shown.
					errorDescription = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(InviteesAddContactActivity.this, R.string.error, errorDescription, R.string.ok, null, false);
					break;


				case 1537:

						// Broadcasts "select_finish" so the calling screens close too, then closes
						// this one.
						mySendBroadcast("select_finish", 0, null);

						finish();

					break;
				case 1105:
					if (msg == null) {
						break;
					}
					if (msg.obj != null) {
						errorDescription = (String) msg.obj;
					}
					DialogHelper.getInstance().showListDialog(InviteesAddContactActivity.this, R.string.error, errorDescription, R.string.ok, new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}, false);
					break;
				case 1625:
					// Marks the share as non-empty before closing a journal flow.
					JournalParseData.noShare = false;
					finishIfJournalFlow();
					break;
				case 1285:// 发生异常
					// arg1 carries the error code handed to the loading dialog.
					int ExceptionCode = msg.arg1;
					try {
						DialogHelper.getInstance().showLoadingDialog(InviteesAddContactActivity.this, R.string.error, ExceptionCode, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(logTag).log(e.getMessage());
					}
					break;
				case 905:// 程序异常
					try {
						DialogHelper.getInstance().showListDialog(InviteesAddContactActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);

					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * Acts only when beFrom is "j_add" or "j_detail"; in any other flow, nothing happens and the
	 * screen stays open. Its broadcast also reaches oonReceive here.
	 */
	public void finishIfJournalFlow() {
		Intent intent = new Intent();
		if(beFrom.equals("j_add") || beFrom.equals("j_detail")){
			intent.setAction("select_finish");
			sendBroadcast(intent);
			finish();
		}
	}

	/**
	 * Needs bottomButtonLayout and headerView from findViewById, since some branches hide them.
	 * Each beFrom branch sets where lurkers come from and which labelType the label screen gets.
	 * After that, resolveMode, removeSelfFromList, setupAdapter and markLurkers must run in this
	 * order.
	 */
	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			includeOneself = intent.getBooleanExtra("isIncludeOneself", false);
			String from = null;
			from = intent.getStringExtra("beFrom");
			beFrom = from == null ? "" : intent.getStringExtra("beFrom");
			typeSign = intent.getStringExtra("type_sign") == null ? "" : intent.getStringExtra("type_sign");
			// Must follow reading beFrom and typeSign, because loadContacts chooses its query from
			// them.
			contacts = loadContacts();

			if (beFrom.equals("-")) {
				transferEmpids = intent.getStringArrayListExtra("empids");
			}else if (beFrom.equals("j_detail")) {
				reqId = getIntent().getStringExtra("reqid");
				journalShareManager = JournalParseData.getInstance();
				lurkers = new ArrayList<SortModel>();
				labelType = "1";
			} else if (beFrom.equals("j_add")) {
				labelType = "1";
				parentId = getIntent().getStringExtra("parentid") == null ? "" : getIntent().getStringExtra("parentid");
				title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
				proj = getIntent().getStringExtra("proj") == null ? "" : getIntent().getStringExtra("proj");
				content = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
				reqId = getIntent().getStringExtra("reqid") == null ? "" : getIntent().getStringExtra("reqid");
				service = getIntent().getStringExtra("service") == null ? "" : getIntent().getStringExtra("service");
				wbs = getIntent().getStringExtra("wbs")==null?"":intent.getStringExtra("wbs");
				reportDate = getIntent().getStringExtra("reportdate")!=null?intent.getStringExtra("reportdate"):"";
				copy = getIntent().getBooleanExtra("copy", false);
				journalShareManager = JournalParseData.getInstance();
				lurkers = new ArrayList<SortModel>();
			} else if (beFrom.equals("j_ait")) {
				lurkers = new ArrayList<SortModel>();
				labelType = "1";
			} else if (beFrom.equals("j_gd")) {
				groupId = !TextUtils.isEmpty(intent.getStringExtra("groupId")) ? intent.getStringExtra("groupId")
						: "";
				lurkers = new ArrayList<SortModel>();
				List list = (List) intent.getSerializableExtra("groupIdlist");
				if (list != null) {
					lurkers.addAll(list);
				}
			}else if (beFrom.equals("TUIKIT_GROUP_INVITEES")) {
				groupId = !TextUtils.isEmpty(intent.getStringExtra("groupId")) ? intent.getStringExtra("groupId")
						: "";
				lurkers = new ArrayList<SortModel>();
				List list = (List) intent.getSerializableExtra("groupIdlist");
				if (list != null) {
					lurkers.addAll(list);
				}
				labelType = "1";
			} else if (beFrom.equals("j_st")) {
				// Preselected entries for the chance team and invite flows come from
				// SelectionHolder.
				lurkers = SelectionHolder.getInstance().getSelectedList();
			} else if (beFrom.equals("i_ca") || beFrom.equals("i_pa")) {
				labelType = "1";
				lurkers = SelectionHolder.getInstance().getSelectedList();
			}else if (beFrom.equals("contant_share")) {
				lurkers = new ArrayList<SortModel>();
				bottomButtonLayout.setVisibility(View.GONE);
				contactModel = (C_Model_ContantMain) getIntent().getSerializableExtra("contactmodel");
				// Without a contact card, the method returns here, so no mode is set, no adapter
				// is built and the list stays empty.
				if(contactModel==null){
					return ;
				}
			} else if(beFrom.equals("newlabel") || beFrom.equals("findlabel")){
				List<SortModel> list = SelectionHolder.getInstance().getSelectedList();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						SortModel bean = list.get(i);
						if (!TextUtils.isEmpty(bean.getEmployee())) {
							lurkers.add(bean);
						}
					}
				}
				// Label flows hide the label row in the header.
				headerView.findViewById(R.id.head_layout_label).setVisibility(View.GONE);
			}else {
				// Any other beFrom takes its preselected entries from the caller's "data" extra.
				readSerializedData();
			}

			resolveMode();
		}

		// Unless the caller asks to include the user, the logged-in employee is removed before
		// copying.
		if (!includeOneself) {
			removeSelfFromList();
		}

		setupAdapter();
		markLurkers();
	}

	/**
	 * 按beFrom 判断模式
	 */
	private void resolveMode() {
		if (beFrom.equals("i_ca"))
			mode = InviteMode.i_ca;
		else if (beFrom.equals("j_detail"))//工作日志详情
			mode = InviteMode.j_detail;
		else if (beFrom.equals("i_pa"))
			mode = InviteMode.i_pa;
		else if (beFrom.equals("j_add"))//添加工作日志
			mode = InviteMode.j_add;
		else if (beFrom.equals("j_ait"))//工作日志@某个人
			mode = InviteMode.j_ait;
		else if (beFrom.equals("j_st")) //商机团队
			mode = InviteMode.j_st;
		else if (beFrom.equals("j_gd"))//加群
			mode = InviteMode.j_gd;
		else if (beFrom.equals("TUIKIT_GROUP_INVITEES"))//邀请群聊成员
			mode = InviteMode.t_gd;
	}

	private static final String ACTION_TUIKIT_GROUP_ADD = "ACTION_TUIKIT_GROUP_ADD";
	private static final String ACTION_TUIKIT_GROUP_INVITEES = "ACTION_TUIKIT_GROUP_INVITEES";

	/**
	 * These are the actions oonReceive reacts to.
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("select_finish");
		intentFilter.addAction(ACTION_TUIKIT_GROUP_ADD);
		intentFilter.addAction(ACTION_TUIKIT_GROUP_INVITEES);
		intentFilter.addAction("LabelViewModel");
	}

	/**
	 * With no contacts, it hides the bottom bar and side bar and returns, leaving contactAdapter
	 * null and adapterNotReady true.
	 */
	private void setupAdapter() {
		if (contacts == null || contacts.size() == 0) {
			bottomButtonLayout.setVisibility(View.GONE);
			sideBar.setVisibility(View.INVISIBLE);
			return;
		}
		allContacts = filledData(contacts);
		Collections.sort(allContacts, pinyinComparator);
		// The adapter gets the lurker list as well, alongside allContacts.
		contactAdapter = new ContactAdapter(InviteesAddContactActivity.this, allContacts, lurkers);
		adapterNotReady = false ;
		listView.setAdapter(contactAdapter);
	}

	/**
	 * Reads the logged-in employee id and removes the first row that matches; breaking right away
	 * also avoids index shifts after the removal. The id must be non-null, since equals is called
	 * on it.
	 */
	private void removeSelfFromList() {
		String loginempid = CookieTool.getValues(InviteesAddContactActivity.this,
				CookieTool.WorkTimeKeys.loginTime,
				new String[]{CookieTool.SessionKeys.empId}).get("empid");

		for (int i = 0; i < contacts.size(); i++) {
			if (loginempid.equals(contacts.get(i).getEmployee())) {
				contacts.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns an empty list when the company display setting is empty or "0", so setupAdapter
	 * hides the controls. Journal flows load every row; all other flows load only the rows
	 * returned by queryByAuthority.
	 */
	private List<SortModel> loadContacts() {
		List<SortModel> list = new ArrayList<SortModel>();
		String isExternalMail = CookieTool.getValue(InviteesAddContactActivity.this, ModuleCodes.displaySettingSp, ModuleCodes.companyCode, Context.MODE_MULTI_PROCESS);

		if (TextUtils.isEmpty(isExternalMail) || "0".equals(isExternalMail)) return list;

		if (beFrom.equals("j_add") || beFrom.equals("j_detail") || TextUtils.equals(typeSign,"journal"))
			list = contactDataHelper.queryAll();
		else
			list = contactDataHelper.queryByAuthority(this);
		return list;
	}

	private void readSerializedData() {
		// May leave lurkers null when the caller sends no "data"; markLurkers and onItemClick
		// check for null.
		lurkers = (List<SortModel>) this.getIntent().getSerializableExtra("data");
	}

	/**
	 * Flags the first contact in allContacts whose employee id equals each lurker's id. Lurkers
	 * with no id, or whose contact was filtered out or removed as the user, flag nothing. Cost
	 * grows with lurkers times contacts.
	 */
	private void markLurkers() {
		if (lurkers != null && lurkers.size() > 0) {

			for (int i = 0; i < lurkers.size(); i++) {
				SortModel lurkerModel = lurkers.get(i);

				for (int j = 0; j < allContacts.size(); j++) {
					SortModel contactModel = allContacts.get(j);
					if (lurkerModel != null && contactModel != null
							&& lurkerModel.getEmployee() != null
							&& lurkerModel.getEmployee().equals(contactModel.getEmployee())) {
						contactModel.setLurker(true);
						break;
					}
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.invitees_addcontact_layout;
	}

}
