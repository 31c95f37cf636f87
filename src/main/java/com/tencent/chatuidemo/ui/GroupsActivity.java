/*
 * Lists the groups the signed-in user belongs to. A tapped group either opens its chat or, in
 * check_show mode, has its members turned into phone-book contacts and passed to
 * TelephoneMemberActivity. onCreate reads the launch extras and requests the group list. It
 * converts each entry to a ContactItemBean and posts 10002 to the handler, which runs setData to
 * wire up search, clearing and item taps. The handler is also passed to IMparseData; its 100 case
 * takes a String[] of member ids and forwards the matching contacts with the original extras.
 */
package com.tencent.chatuidemo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.HadContractModel;
import com.hyphenate.easemodel.K_Model_LieBiaoDetail;
import com.hyphenate.easemodel.SalesChanceA;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.telephone.TelephoneMemberActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.IMparseData;
import com.tencent.chatuidemo.adapters.GroupAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends BaseActivity {

	public static final String TAG = "GroupsActivity";
	/**
	 * Full group list from the server. Search builds separate filtered lists, so this list stays
	 * whole and is reused whenever the query is cleared.
	 */
	protected List<ContactItemBean> grouplist = new ArrayList<ContactItemBean>();
	private ListView groupListView;
	private EditText query;
	private SwipeRefreshLayout swipeRefreshLayout;
	private InputMethodManager inputMethodManager;
	private GroupAdapter groupAdapter;
	public static GroupsActivity instance;
	private PhoneBookDao dao;
	private LinearLayout over_add;
	/**
	 * Stays "" unless the intent carries extras, in which case it takes the extra of the same
	 * name.
	 */
	private String forward_msg_id = "";

	/**
	 * When true, a tap fetches the group's members instead of opening chat, unless
	 * telephone_special equals "telephone_special"; it also hides over_add.
	 */
	private boolean check_show;
	/**
	 * Parcelable read from "discuss_transfer" and forwarded to the member screen only when it is
	 * one of the three types checked in getModelFromMembers.
	 */
	private Object object;
	private String groupName = "";
	private boolean isTaskTracking;
	private TextView tv_name;
	private String telephone_special;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_fragment_groups);
		dao = new PhoneBookDao(this);

		// Runs before any view or callback reads the mode flags.
		getIntentData();

		instance = this;
		inputMethodManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		groupListView = (ListView) findViewById(R.id.list);
		over_add = (LinearLayout) findViewById(R.id.over_add);
		tv_name = (TextView) findViewById(R.id.tv_name);
		query = (EditText) findViewById(R.id.query);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(
				R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light
		);
		swipeRefreshLayout.setRefreshing(false);
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
			@Override
			public void onError(int code, String desc) {
				TUIKitLog.e(TAG, "getGroupList err code = " + code + ", desc = " + desc);
			}

			@Override
			public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
				TUIKitLog.i(TAG, "getFriendGroups success");
				// An empty result returns before grouplist is cleared or an adapter is set, so
				// setData is not run from this callback.
				if (timGroupBaseInfos.size() == 0) {
					TUIKitLog.i(TAG, "getFriendGroups success but no data");
					return;
				}
				grouplist.clear();
				for (TIMGroupBaseInfo info : timGroupBaseInfos) {
					ContactItemBean item = new ContactItemBean();
					grouplist.add(item.covertTIMGroupBaseInfo(info));
				}
				// The adapter is set before 10002 is posted, so the item click listener wired in
				// setData can read groupAdapter.
				groupAdapter = new GroupAdapter(GroupsActivity.this, grouplist);
				groupListView.setAdapter(groupAdapter);
				handler.sendEmptyMessage(10002);
			}
		});
	}

	private void getIntentData() {
		if (getIntent().getExtras() != null) {
			check_show = getIntent().getExtras().getBoolean("check_show");
			isTaskTracking = getIntent().getExtras().getBoolean("isTaskTracking");
			object = getIntent().getExtras().getParcelable("discuss_transfer");
			telephone_special = getIntent().getExtras().getString("telephone_special");
			forward_msg_id = getIntent().getStringExtra("forward_msg_id");
			// A missing groupName becomes "", so a non-null string is forwarded later.
			groupName = getIntent().getStringExtra("groupName")==null?"": getIntent().getStringExtra("groupName");
		}
	}

	public void back(View v) {
		finish();
	}
	/**
	 * Created during construction without a Looper argument, so handleMessage runs on the looper
	 * of the creating thread. Every case first stops the refresh indicator.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
				case 10000:
					groupAdapter = new GroupAdapter(GroupsActivity.this, grouplist);
					groupListView.setAdapter(groupAdapter);
					swipeRefreshLayout.setRefreshing(false);
					query.getText().clear();
					break;

				case 10002:
					setData();
					break;

				// Expects msg.obj to be a String[] of member IM ids; a null obj leaves this screen
				// open.
				case 100:
					if (msg.obj != null) {
						String[] memberGroup = (String[]) msg.obj;
						getModelFromMembers(memberGroup);
					}
					break;

			// Shows the FailureMsgBean description in a dialog and keeps the screen open.
			case 1074:
					if (msg.obj != null) {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;

						DialogHelper.getInstance().showListDialog(GroupsActivity.this, R.string.error, bean.getDesc(), R.string.ok, null, false);
					}
				break;
			}
		}
	};

	/**
	 * 根据群组成员获取成员对象集合
	 * @param members
	 */
	private void getModelFromMembers(String[] members){
		ArrayList<SortModel> sortModels = new ArrayList<>();
		SortModel sortModel = null;
		// Blank ids are skipped, and the others are looked up in order. Example: ["a", "", "b"]
		// gives two lookups, for a and b, in that order.
		for (int i = 0; i < members.length; i++) {
			if (!TextUtils.isEmpty(members[i])) {
				sortModel = dao.queryByImid(members[i]);
				sortModels.add(sortModel);
			}
		}

		Bundle b = new Bundle();
		b.putSerializable("list_sortModel", sortModels);
		// Any other object, or null, leaves discuss_transfer out of the bundle.
		if (object instanceof HadContractModel) {
			b.putParcelable("discuss_transfer", (HadContractModel) object);
		} else if (object instanceof SalesChanceA) {
			b.putParcelable("discuss_transfer", (SalesChanceA) object);
		} else if (object instanceof K_Model_LieBiaoDetail) {
			b.putParcelable("discuss_transfer", (K_Model_LieBiaoDetail) object);
		}
		b.putInt("type", 11);
		b.putBoolean("check_show", check_show);
		b.putBoolean("isTaskTracking", isTaskTracking);
		b.putString("forward_msg_id", forward_msg_id);
		b.putString("groupName", groupName);
		// Passes the looked-up contacts and all the original mode extras to the member screen,
		// then closes this list.
		startActivity(new Intent(GroupsActivity.this, TelephoneMemberActivity.class).putExtras(b));
		finish();
	}

	/**
	 * Called from the handler once the group list has loaded. It localises the hint and title,
	 * wires live filtering, the clear button and item taps, and hides the keyboard when the list
	 * is touched.
	 */
	private void setData() {
		query.setHint(ResourceCache.getInstance(GroupsActivity.this).getLocalizedString(R.string.proj_search));
		final ImageButton clearSearch = (ImageButton) findViewById(R.id.search_clear);
		//编辑框输入监听
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text shows a new adapter over a fresh filter_list of groups whose
				// remark contains the text, matched case-sensitively. Example: "Sales" matches the
				// remark "Sales East" but not "sales team". grouplist itself is never changed.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					List<ContactItemBean> filter_list = new ArrayList<>();
					// When grouplist is empty, the current adapter is left in place and only the
					// clear button shows.
					if (grouplist != null && grouplist.size() > 0) {
						for (ContactItemBean item : grouplist) {
							if (!TextUtils.isEmpty(item.getRemark()) && item.getRemark().contains(s.toString())) {
								filter_list.add(item);
							}
						}
						groupAdapter = new GroupAdapter(GroupsActivity.this, filter_list);
						groupListView.setAdapter(groupAdapter);
					}
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
					groupAdapter = new GroupAdapter(GroupsActivity.this, grouplist);
					groupListView.setAdapter(groupAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//清空编辑框
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher's empty branch, which hides the clear
				// button.
				query.getText().clear();
				groupAdapter = new GroupAdapter(GroupsActivity.this, grouplist);
				groupListView.setAdapter(groupAdapter);
			}
		});
		tv_name.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.group));
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from groupAdapter rather than grouplist, so position matches the filtered
				// list on screen.
				ContactItemBean item = groupAdapter.getItem(position);
				String groupId = item.getId();
				if(check_show && !"telephone_special".equals(telephone_special)){
					// The screen stays open here; the handler's 100 case later forwards the
					// members and finishes it.
					IMparseData.getInstance().getGroupInformation(handler,groupId,GroupsActivity.this);
					return;
				}else{
					ChatInfo chatInfo = new ChatInfo();
					chatInfo.setType(TIMConversationType.Group);
					// The chat name defaults to the group id and is replaced by the remark when
					// one is set.
					String chatName = item.getId();
					if (!TextUtils.isEmpty(item.getRemark())) {
						chatName = item.getRemark();
					} else if (!TextUtils.isEmpty(item.getRemark())) {
						chatName = item.getRemark();
					}
					chatInfo.setChatName(chatName);
					chatInfo.setId(item.getId());
					startActivity(new Intent(GroupsActivity.this, ChatActivity.class)
							.putExtra("chatInfo", chatInfo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					// Closes the forward-contact screen if its static reference is set, along with
					// this one.
					if (null != ChatForwardContactActivity.chatforwardcontactactivity) {
						ChatForwardContactActivity.chatforwardcontactactivity.finish();
					}
					IMparseData.getInstance().accessGroup(handler,groupId,GroupsActivity.this);
					finish();
				}
			}
		});
		groupListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Hides the keyboard on any list touch unless the window's soft input mode
						// is the hidden state. Returning false lets the list still scroll and take
						// clicks.
						if (GroupsActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
							if (GroupsActivity.this.getCurrentFocus() != null) {
								inputMethodManager.hideSoftInputFromWindow(GroupsActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
						return false;
					}
				});
		// In member-picking mode, over_add is hidden.
		if(check_show)
			over_add.setVisibility(View.INVISIBLE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void oonReceive(String broadCastAction, int flag, Bundle extras) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void initTitle(NavBarLayout navigateBar) {

	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initDate(Bundle bundle) {

	}

	@Override
	protected void Destroy() {

	}
}
