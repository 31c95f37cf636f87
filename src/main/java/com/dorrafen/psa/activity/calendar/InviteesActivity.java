/*
 * Shows and edits a grid of chosen employees for several flows, picked by the "type" extra:
 * journal sharing, contract team, attendance location (own or project), customer invitation and
 * plain people picking. initData reads the extras and either fills the grid from SelectionHolder
 * or starts a server fetch. Fetched ids reach the handler as message 1235, ContactLoaderThread
 * matches them against the local phone book, and message 105 rebuilds the grid. Broadcasts from
 * the adapter and picker screens add and remove people, updating selectedList, addedEmployees and
 * removedList and showing a done button. submitSelection then posts the difference against the
 * starting list in shareModels, or broadcasts the result.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.crm.customer.DataHelper;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.label.GbLengthLimiter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarPersonalSharemodel;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.calendar.CalendarShareAdapter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议邀请
 */
public class InviteesActivity extends BaseActivity {

	/**
	 * Tag passed to Logger for every log line this screen writes.
	 */
	private String logTag = "InviteesActivity";

	/** 布局相关 **/
	private GridView gridView;

	/** 变量定义 **/
	private List<CalendarPersonalSharemodel> shareModels = new ArrayList<CalendarPersonalSharemodel>();
	/**
	 * Full phone-book employee list, filled from employeeStore by ContactLoaderThread or
	 * loadEmployees.
	 */
	private List<SortModel> employees = new ArrayList<SortModel>();
	/**
	 * The list the grid shows and that submissions send; it is reassigned to the SelectionHolder
	 * list or to matchedEmployees, so it may be the same object as those.
	 */
	private List<SortModel> selectedList = new ArrayList<SortModel>();
	/**
	 * Entries removed in this session, later filtered against shareModels to build the "remove"
	 * array.
	 */
	private List<SortModel> removedList = new ArrayList<>();
	/**
	 * Phone-book DAO created in findViewById; read by loadEmployees and ContactLoaderThread.
	 */
	private PhoneBookDao employeeStore;

	/**
	 * Passed to each new CalendarShareAdapter; true while the grid is in minus/delete mode.
	 */
	private boolean showMinus = false;
	private boolean showDelete = false;
	// GridView适配器
	private CalendarShareAdapter adapter;

	{
		new ApproveAttendanceParseData();
	}

	/**
	 * Latest batch handed over by the picker, merged by mergeAdded.
	 */
	private List<SortModel> addedList = new ArrayList<SortModel>();
	/**
	 * All additions made in this session; removeAt drops an entry again when the same employee is
	 * removed, so an add followed by a remove cancels out.
	 */
	private List<SortModel> addedEmployees = new ArrayList<SortModel>();
	private boolean hasNewEmployees = false;
	/**
	 * Result of checkChanges; onDeleteShare resets it first so each deletion is judged afresh.
	 */
	private boolean hasRemoved = false;

	/**
	 * False for a journal opened with immutable other than "0"; controls whether the adapter shows
	 * the owner.
	 */
	private boolean editable = true;
	private String reqId;
	/**
	 * Performs the journal share fetch and update and reports back through handler.
	 */
	private JournalParseData shareRequester = new JournalParseData();
	/**
	 * Employee ids from the server, kept until ContactLoaderThread matches them against the phone
	 * book.
	 */
	private List<SortModel> requestedList = new ArrayList<SortModel>();
	/**
	 * Filled by ContactLoaderThread on its own thread, then adopted as selectedList by message
	 * 105.
	 */
	private List<SortModel> matchedEmployees = new ArrayList<SortModel>();
	/**
	 * Journal "immutable" extra: "0" keeps the list editable, "1" also disables selection on each
	 * entry in message 105.
	 */
	private String immutableFlag;
	protected View overlayView;
	protected String reqId2 = "";
	protected String projId = "";
	protected String inviteType = "";
	protected String fragmentType = "";
	/**
	 * When true the adapter always shows the owner; onDeleteShare sets it to hasRemoved.
	 */
	protected boolean allowSelect = true;
	protected String labelFilter = "";
	protected String contractId = "";//合同登记id
	/**
	 * Copy of the "type" extra that every branch on this screen tests.
	 */
	protected String listType = "";
	/**
	 * "0" makes the contract-team grid read-only and blocks overlay taps; attendance flows set it
	 * to pick which URL loadTcEmployees uses.
	 */
	protected String editor = "1";
	protected boolean dirty = false;//添加 删除 有操作时为true 操作结束后为false

	@Override
	protected void findViewById() {
		// Creates the phone-book DAO, the progress dialog and the views; initData uses gridView,
		// so bindViews must have run before it.
		employeeStore = new PhoneBookDao(this);
		createProgressDialog(this);
		bindViews();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.invitees_layout;
	}

	@Override
	protected void initDate(Bundle paramBundle) {
		// Recreates the progress dialog and then reads the extras, which may start a fetch that
		// shows pDialog.
		createProgressDialog(InviteesActivity.this);
		initData();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initTitle(NavBarLayout navBar) {
		// Stored before setupNavBar because showDoneButton and the diff checks later call
		// navBarLayout.
		navBarLayout = navBar;
		setupNavBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The else binds to the inner if, so only Back acts: it asks for confirmation when an
		// attendance-location list has unsaved changes and closes otherwise. Every key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (dirty && "attendacelocation".equals(listType)) {
				DialogHelper.getInstance().showOkCancelDialog(InviteesActivity.this, R.string.calendar_click_canle, R.string.Message, 0, 0, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, false);
			} else {
				finish();
			}
		return false;
	}

	@Override
	protected void oonReceive(String action, int state, Bundle bundle) {
		//针对删除minus操作的广播, 主要用来显示所有选择的employee并且添加删除按钮
		if (action.equals("SHOW_ALL_MINUS_")) {
			refreshShowAll();
		}
		//针对删除删除操作, 具体用来删除某个employee
		else if (action.equals("SHOW_ALL_DELETE_")) {
			onDeleteShare(bundle);
		}
		//接收要求添加的人的广播
		else if (action.equals("add_share_success_")) {
			// The picker sends its chosen employees as a serializable list under "data".
			addedList = (List<SortModel>) bundle.getSerializable("data");
			applyAdded();
		}
		//用户点击取消操作
		else if(action.equals("ADD_SHARE_CANLE_")) {
			// Cancel only rebuilds the adapter; the lists stay as they were.
			adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
			if (allowSelect) {
				adapter.setShowOwner(true);
			} else {
				adapter.setShowOwner(editable);
			}
			adapter.setSignType(listType);
			gridView.setAdapter(adapter);
		}
		//用户点击完成添加操作
		else if(action.equals("select_finish")) {
			allowSelect = true;
			// On finish the picker leaves its result in SelectionHolder; a "label" extra equal to
			// GbLengthLimiter.TAG makes applyAdded submit at once.
			addedList = SelectionHolder.getInstance().getSelectedList();
			labelFilter = bundle.getString("label","");
			// A null selection leaves the grid and lists untouched.
			if (addedList == null) {
				return;
			}
			for (SortModel sort : addedList) {
				// Makes each newly chosen entry selectable in the grid.
				sort.setEnadleSelected(true);
			}
			applyAdded();
			Logger.getLogger(logTag).log("addList=" + addedList.size());
		}
		else if(action.equals("show_jia_jian_")){
			resetAdapter();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// These six actions must match the branches in oonReceive.
		filter.addAction("SHOW_ALL_MINUS_");
		filter.addAction("SHOW_ALL_DELETE_");
		filter.addAction("add_share_success_");
		filter.addAction("ADD_SHARE_CANLE_");
		filter.addAction("select_finish");
		filter.addAction("show_jia_jian_");
	}

	/**
	 * 返回的判断删减后的数据集合是否与原先的大小一致
	 */
	private void refreshShowAll() {
		// Enters minus/delete mode and decides whether the done button is shown. Sizes that differ
		// from the baseline show it. With equal sizes it is hidden unless both removedList and
		// addedEmployees hold entries: starting with 3, removing 1 and adding 1 gives 3 and 3 with
		// both lists non-empty, so done stays shown.
		showMinus = true;
		showDelete = true;
		if (selectedList.size() != shareModels.size()) {
			showDoneButton();
		} else {
			if (removedList.size() ==0 || addedEmployees.size() == 0) {
				dirty = false;
				navBarLayout.setDoneTextView(0, null);
			} else {
				showDoneButton();
			}
		}
		adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
		adapter.setShowOwner(editable);
		adapter.setSignType(listType);
		gridView.setAdapter(adapter);
	}

	private void checkChanges() {
		// Decides whether the selection differs from the baseline in shareModels. An empty
		// baseline with people selected counts as changed, and a baseline larger than the
		// selection means someone was removed. Otherwise each selected employee is searched for,
		// and reaching the last baseline index without a match marks a change. Example: baseline
		// [A], selection [A,C] gives hasRemoved true because C is not found at j=0.
		if (shareModels.size() == 0 && selectedList.size() > 0) {
			hasRemoved = true;
		} else if (shareModels.size() <= selectedList.size()) {
			b: for (int i = 0; i < selectedList.size(); i++) {
				for (int j = 0; j < shareModels.size(); j++) {
					if (selectedList.get(i).getEmployee().equals(shareModels.get(j).getEmployee())) {
						break;
					} else if (j == shareModels.size() - 1) {
						hasRemoved = true;
					}
				}
				if (hasRemoved) {
					break b;
				}
			}
		} else {
			hasRemoved = true;
		}

		// With no change the done button is removed and dirty cleared, so Back closes without
		// asking.
		if (hasRemoved) {
			showDoneButton();
		} else {
			dirty = false;
			navBarLayout.setDoneTextView(0, null);
		}
	}

	private void mergeAdded() {
		// Records the batch in addedEmployees, cancels the first pending removal of each re-added
		// employee, then appends the batch to the grid list.
		addedEmployees.addAll(addedList);
		for (int i = 0; i < addedList.size(); i++) {
			for (int j = 0; j < removedList.size(); j++) {
				if (addedList.get(i).getEmployee().equals(removedList.get(j).getEmployee())) {
					// The break after this removal keeps the index j from moving past the shrunken
					// list.
					removedList.remove(removedList.get(j));
					break;
				}
			}
		}
		for (int i = 0; i < addedList.size(); i++) {
			selectedList.add(addedList.get(i));
		}
	}

	private void checkRemoved() {
		// Sets hasNewEmployees when the baseline is empty or when the scan of the added batch
		// against shareModels sets it, then shows or hides the done button to match.
		if (shareModels.size() > 0) {
			b: for (int i = 0; i < addedList.size(); i++) {
				for (int j = 0; j < shareModels.size(); j++) {
					if (addedList.get(i).getEmployee().equals(shareModels.get(j).getEmployee())) {

					} else {
						hasNewEmployees = true;
						break b;
					}
				}
			}
		} else {
			hasNewEmployees = true;
		}
		if (hasNewEmployees) {
			showDoneButton();
		} else {
			dirty = false;
			navBarLayout.setDoneTextView(0, null);
		}
	}

	private void bindViews() {
		// Binds the grid and the overlay view whose tap leaves minus/delete mode.
		gridView = (GridView) findViewById(R.id.calendar_personalshare_gridview);
		overlayView = findViewById(R.id.view);
		overlayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contract teams leave delete mode only when editor is "1"; project attendance
				// lists never do; every other type always does.
				if (TextUtils.equals("contract_team", listType)) {
					if (TextUtils.equals("1", editor))
						resetAdapter();
				} else
					if (!TextUtils.equals("attendacelocation_proj", listType))
						resetAdapter();
			}
		});
	}

	private void onEmptyLoad() {

	}

	private void loadTeams() {
		// Loads the contract team from /app/contract/findteams using contractId.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/contract/findteams", "contractid",//合同登记id
				contractId);
		AsyncHttpController httpCtrl = AsyncHttpController.getInstance(this);
		httpCtrl.get(this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object obj) {

				try {
					String code = ((JSONObject) obj).getString("code");
					// Only code "2" is handled: each entry's "empid" becomes a bare SortModel and
					// the list goes to handler as message 1235, which starts ContactLoaderThread.
					// Any other code or a parse exception leaves the grid unchanged.
					if ("2".equals(code)) {
						List<SortModel> list = new ArrayList<>();
						JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							SortModel sortModel = new SortModel();
							sortModel.setEmployee(jsonArray.getJSONObject(i).optString("empid"));
							list.add(sortModel);
						}
						Message message = Message.obtain();
						message.obj = list;
						message.what = 1235;
						handler.sendMessage(message);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onHaiSuccessOther(Object object) {

			}
		});
	}

	private void submitSelection() {

		// Picks the submit path from the "type" extra; without extras nothing happens.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Journal, customer invitation, contract team and attendance location each post to the
			// server; the other types broadcast the selection and close.
			if (bundle.getString("type").equals("journal")) {
				updateShare();
			} else if (bundle.getString("type").equals("CustomerInviteed")) {
				submitInvite();
			} else if (bundle.getString("type").equals("contract_team")) {
				updateTeams();
			} else if (bundle.getString("type").equals("attendacelocation")) {
				submitAssigned();
			} else if (bundle.getString("type").equals("select_people") || bundle.getString("type").equals("CustomerInviteed")) {
				// Stores the selection in SelectionHolder and broadcasts the ids under "selectid"
				// with action "wancheng_".
				SelectionHolder.getInstance().setSelectedList(selectedList);
				ArrayList<String> list = new ArrayList<String>();
				for (SortModel sort : selectedList) {
					list.add(sort.getEmployee());
				}
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("wancheng_");
				Bundle mbundle = new Bundle();
				mbundle.putStringArrayList("selectid", list);
				broadcastIntent.putExtras(mbundle);
				sendBroadcast(broadcastIntent);
				finish();
			} else {
				Intent broadcastIntent = new Intent();
				Bundle mbundle = new Bundle();
				// Other types broadcast the whole SortModel list, serialized, under
				// "beiyaoqingren" with the same action.
				mbundle.putSerializable("beiyaoqingren", (Serializable) selectedList);
				broadcastIntent.putExtras(mbundle);
				broadcastIntent.setAction("wancheng_");
				sendBroadcast(broadcastIntent);
				finish();
			}
		}
	}
	private void broadcastFragmentResult() {
		Intent broadcastIntent = new Intent();
		// Maps fragmentType to the broadcast action of the screen that opened this one; for
		// example "3" gives CustomerThisWeekFragment_d. A value not listed leaves the action
		// unset.
		if (fragmentType.equals("2")) {
			broadcastIntent.setAction("CustomerLastWeekFragment_d");
		} else if (fragmentType.equals("3")) {
			broadcastIntent.setAction("CustomerThisWeekFragment_d");
		} else if (fragmentType.equals("4")) {
			broadcastIntent.setAction("CustomerNextWeekFragment_d");
		} else if (fragmentType.equals("6")) {
			broadcastIntent.setAction("CustomerDetailCommFragment_d");
		} else if (fragmentType.equals("1")) {
			broadcastIntent.setAction("ChanceDetailCommFragment_d");
		} else if (fragmentType.equals("7")) {
			broadcastIntent.setAction("customerUnfinishOrderActivity_d");
		}
		ArrayList<String> list = new ArrayList<String>();
		for (SortModel sort : selectedList) {
			list.add(sort.getEmployee());
		}
		// The selection is both stored in SelectionHolder and sent as an id list under "selectid".
		SelectionHolder.getInstance().setSelectedList(selectedList);
		Bundle ybundle = new Bundle();
		ybundle.putStringArrayList("selectid", list);
		broadcastIntent.putExtras(ybundle);
		sendBroadcast(broadcastIntent);
	}

	private void setupNavBar() {
		Intent intent = getIntent();
		if (intent != null) {

			// A missing "type" extra is treated as the empty string, which falls through to the
			// invitees title and the Cancel button.
			String type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
			if ("journal".equals(type)) {
				navBarLayout.setTitle(R.string.ca_share);
			} else if("contract_team".equals(type)) {
				navBarLayout.setTitle(R.string.team);
			} else  if("attendacelocation".equals(type) || TextUtils.equals("attendacelocation_proj", type)){
				navBarLayout.setTitle(R.string.TC_RestrictedEmp);
			} else {
				navBarLayout.setTitle(R.string.invitees);
			}

			if("contract_team".equals(type)) {
				navBarLayout.setHomeAsUp(this);
			} else if("attendacelocation".equals(type)) {
				// The attendance-location arrow asks for confirmation while dirty is set, like the
				// Back key.
				navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (dirty) {
							DialogHelper.getInstance().showOkCancelDialog(InviteesActivity.this, R.string.calendar_click_canle, R.string.Message, 0, 0, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}, false);
						} else
							finish();
					}
				});
			} else {
				navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}

		} else {
			navBarLayout.setTitle(R.string.invitees);
			// With no intent the done button is cleared and only Cancel is offered.
			navBarLayout.setDoneTextView(0, null);
			navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}


	}

	/**
	 * Created on the main thread, so background callbacks and ContactLoaderThread reach the UI
	 * through it.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages arriving after finish() are dropped so no dialog or adapter is built on a
			// closing screen.
			if (isFinishing())
				return;
			switch (msg.what) {
				case 105:

					// Each branch adopts matchedEmployees as the grid list and copies every id
					// into shareModels, making the loaded list the baseline that later diffs use.
					if (TextUtils.equals("contract_team", listType)) {
						selectedList.clear();
						selectedList = matchedEmployees;
						for (int i = 0; i < selectedList.size(); i++) {
							CalendarPersonalSharemodel share = new CalendarPersonalSharemodel();
							share.setEmployee(selectedList.get(i).getEmployee());
							shareModels.add(share);
						}
						adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
						adapter.setShowOwner(editable);
						adapter.setSignType(listType);
						// Editor "0" makes the contract-team grid read-only.
						if(TextUtils.equals("0",editor)) {
							adapter.setReadOnly(true);
						}else {
							adapter.setReadOnly(false);
						}
						gridView.setAdapter(adapter);
					} else if (TextUtils.equals("attendacelocation", listType)) {
						selectedList.clear();
						selectedList = matchedEmployees;
						for (int i = 0; i < selectedList.size(); i++) {
							CalendarPersonalSharemodel share = new CalendarPersonalSharemodel();
							share.setEmployee(selectedList.get(i).getEmployee());
							shareModels.add(share);
						}
						adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
						adapter.setIncludeOneself(true);
						adapter.setShowOwner(true);
						adapter.setSignType(listType);
						adapter.setReadOnly(false);
						gridView.setAdapter(adapter);
					} else if (TextUtils.equals("attendacelocation_proj", listType)) {
						selectedList.clear();
						selectedList = matchedEmployees;
						for (int i = 0; i < selectedList.size(); i++) {
							CalendarPersonalSharemodel share = new CalendarPersonalSharemodel();
							share.setEmployee(selectedList.get(i).getEmployee());
							shareModels.add(share);
						}
						// Project attendance lists pass false for delete and set read-only, so
						// they can only be viewed.
						adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, false);

						adapter.setIncludeOneself(false);
						adapter.setShowOwner(false);
						adapter.setSignType(listType);
						adapter.setReadOnly(true);
						gridView.setAdapter(adapter);
					} else {
						selectedList.clear();
						selectedList = matchedEmployees;
						// A locked journal ("1") disables selection on each entry; an editable one
						// ("0") enables it.
						if ("1".equals(immutableFlag)) {
							for (SortModel sort : selectedList) {
								sort.setEnadleSelected(false);
							}
						} else if ("0".equals(immutableFlag)) {
							for (SortModel sort : selectedList) {
								sort.setEnadleSelected(true);
							}
						}
						for (int i = 0; i < selectedList.size(); i++) {
							CalendarPersonalSharemodel share = new CalendarPersonalSharemodel();
							share.setEmployee(selectedList.get(i).getEmployee());
							shareModels.add(share);
						}
						adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
						adapter.setShowOwner(editable);
						adapter.setSignType(listType);
						gridView.setAdapter(adapter);
					}
					break;
				// Closes the screen after dismissing the progress dialog.
				case 123:
					dismissDialog();
					finish();
					break;
				case 905:
					dismissDialog();
					try {
						// Shows the generic system-exception text in an error dialog.
						DialogHelper.getInstance().showListDialog(InviteesActivity.this, R.string.error, ResourceCache.getInstance(InviteesActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1285:
					dismissDialog();
					try {
						// arg1 carries the string resource id of the error to show.
						int msgId = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(InviteesActivity.this, R.string.error, msgId, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(logTag).log(e.getMessage());
					}
					break;
				case 1366:
					dismissDialog();
					try {
						// The failure bean's description is shown as the error text; a wrong
						// object type is caught and ignored.
						FailureMsgBean fault = (FailureMsgBean) msg.obj;
						String message = fault.getDesc();
						DialogHelper.getInstance().showListDialog(InviteesActivity.this, R.string.error, message, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1430:
					try {
						FailureMsgBean fault = (FailureMsgBean) msg.obj;
						String message = fault.getDesc();
						DialogHelper.getInstance().showListDialog(InviteesActivity.this, R.string.error, message, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1433:
				// Both codes carry an id list; a null payload leaves the grid unchanged, otherwise
				// matching runs on ContactLoaderThread.
				case 1235:
					dismissDialog();
					if (msg.obj != null) {
						requestedList = (List<SortModel>) msg.obj;
						new ContactLoaderThread().start();
						Log.i("tag", "8989REQUEST_DATA_CODE3:" + String.valueOf(requestedList));
					}
					break;
				case 1561:
					dismissDialog();
					// Broadcasts the selection to the calling customer screen and closes.
					broadcastFragmentResult();
					finish();
					break;
				case 1568:
					dismissDialog();
					try {
						FailureMsgBean fault = (FailureMsgBean) msg.obj;
						String message = fault.getDesc();
						DialogHelper.getInstance().showListDialog(InviteesActivity.this, R.string.error, message, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1625:
					sendSelectOver();
					break;
				case 1091:
					dismissDialog();
					// A null list falls back to a synchronous phone-book query.
					employees = (List<SortModel>) msg.obj;
					if (employees == null) {
						loadEmployees();
					} else {
						onEmptyLoad();
					}
					break;
				case 1092:
					Logger.getLogger(logTag).log("laizghele");
					dismissDialog();
					try {
						FailureMsgBean fault = (FailureMsgBean) msg.obj;
						String message = fault.getDesc();
						DialogHelper.getInstance().showListDialog(InviteesActivity.this, R.string.error, message, R.string.ok, null, false);
					} catch (Exception e) {
					}

					break;
				case 1234:
					dismissDialog();
					// Asks for confirmation and closes only when the user confirms.
					DialogHelper.getInstance().showOkCancelDialog(InviteesActivity.this, R.string.calendar_click_canle, R.string.Message, 0, 0, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}, false);
					break;
			}
		}
	};

	public void loadShare() {
		// Builds the findshare URL from the stored login URL, the URL-encoded token and reqId. If
		// encoding fails the query string is left off. pDialog is shown before shareRequester
		// reports back through handler.
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS) + "/app/log/findshare";
		try {
			url = url + "?" + "token=" + java.net.URLEncoder.encode(token, "utf-8") + "&reqid=" + reqId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 日志中隐藏token
		Logger.getLogger(logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		shareRequester.fetchEmployeeList(handler, url);
	}

	public void submitAssigned(){
		// Posts the whole selection to /app/tc/assignedemp as a JSON array of ids with uuid
		// reqId2; an empty selection posts "[]". The screen closes only on code "0".
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/assignedemp");
		JSONArray arr = new JSONArray();
		if (selectedList.size() > 0) {
			if (selectedList.size() > 0) {// 当所选的人员不为空时才能保存
				for (SortModel sortModel : selectedList) {
					arr.put(sortModel.getEmployee());
				}
			}
		}
		RequestParams params = new RequestParams();
		params.add("uuid", reqId2);
		params.add("empids", arr.toString());
		AsyncHttpController httpCtrl = AsyncHttpController.getInstance(this);
		httpCtrl.post(this, url, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					String code = ((JSONObject)obj).getString("code");
					if ("0".equals(code)) {
						InviteesActivity.this.finish();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onHaiSuccessOther(Object object) {

			}
		});
	}

	public void updateTeams(){
		// Sends only the changes for contractId. "remove" holds removed ids that were in the
		// baseline; "add" holds added ids missing from it, or all of them when the baseline is
		// empty. Example: baseline [A,B], removed [B], added [D] posts remove ["B"] and add ["D"].
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/contract/updateteams");
		RequestParams params = new RequestParams();
		params.add("contractid", contractId);
		JSONArray arr = new JSONArray();
		JSONArray arr3 = new JSONArray();
		if (removedList.size() > 0 && shareModels.size() > 0) {
			b: for (int i = 0; i < removedList.size(); i++) {
				for (int j = 0; j < shareModels.size(); j++) {
					if (removedList.get(i).getEmployee().equals(shareModels.get(j).getEmployee())) {
						arr.put(removedList.get(i).getEmployee());
						break;
					}
				}
			}
		}

		if (addedEmployees.size() > 0 && shareModels.size() > 0) {
			b: for (int i = 0; i < addedEmployees.size(); i++) {
				for (int j = 0; j < shareModels.size(); j++) {
					if (addedEmployees.get(i).getEmployee().equals(shareModels.get(j).getEmployee())) {

						break;
					} else if (j == shareModels.size() - 1) {
						// Reaching the last baseline index without a match means the employee is
						// new.
						arr3.put(addedEmployees.get(i).getEmployee());
					}
				}
			}
		} else {
			if (shareModels.size() == 0) {
				for (int i = 0; i < addedEmployees.size(); i++) {
					arr3.put(addedEmployees.get(i).getEmployee());
				}
			}
		}
		if (selectedList.size() == 0) {
			// The static JournalParseData.isLoading flag is set true when the selection ends up
			// empty and false otherwise.
			JournalParseData.isLoading = true;
		} else {
			JournalParseData.isLoading = false;
		}

		Logger.getLogger(logTag).log("我添加的人为=" + arr3.toString());
		Logger.getLogger(logTag).log("我删除的人为=" + arr.toString());
		params.add("add", arr3.toString());
		params.add("remove", arr.toString());


		AsyncHttpController httpCtrl = AsyncHttpController.getInstance(this);
		httpCtrl.post(this, url, params, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					String code = ((JSONObject)obj).getString("code");
					if ("0".equals(code)) {
						// The screen closes only when the server answers code "0".
						InviteesActivity.this.finish();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onHaiSuccessOther(Object object) {

			}
		});
	}
	public void updateShare() {

		// Journal version of the same diff, posted to /app/log/updateshare with reqId through
		// shareRequester, which reports back through handler.
		List<CalendarPersonalSharemodel> list2 = new ArrayList<CalendarPersonalSharemodel>();
		List<CalendarPersonalSharemodel> list1 = new ArrayList<CalendarPersonalSharemodel>();
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url1 = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS);
		String url = url1 + "/app/log/updateshare";
		try {

			// The token is URL-encoded; on failure the URL keeps no query string.
			url = url + "?" + "token=" + java.net.URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 日志中隐藏token
		Logger.getLogger(logTag).log("来到....." + url.replaceAll("token=[^&]*", "token=***"));
		pDialog.show();
		RequestParams params = new RequestParams();
		params.add("reqid", reqId);
		JSONArray arr = new JSONArray();
		JSONArray arr3 = new JSONArray();
		if (removedList.size() > 0 && shareModels.size() > 0) {
			b: for (int i = 0; i < removedList.size(); i++) {
				for (int j = 0; j < shareModels.size(); j++) {
					if (removedList.get(i).getEmployee().equals(shareModels.get(j).getEmployee())) {
						arr.put(removedList.get(i).getEmployee());
						break;
					}
				}
			}
		}

		// Same rule as updateTeams: added ids absent from shareModels, or all added ids when the
		// baseline is empty.
		if (addedEmployees.size() > 0 && shareModels.size() > 0) {
			b: for (int i = 0; i < addedEmployees.size(); i++) {
				for (int j = 0; j < shareModels.size(); j++) {
					if (addedEmployees.get(i).getEmployee().equals(shareModels.get(j).getEmployee())) {

						break;
					} else if (j == shareModels.size() - 1) {
						arr3.put(addedEmployees.get(i).getEmployee());
					}
				}
			}
		} else {
			if (shareModels.size() == 0) {
				for (int i = 0; i < addedEmployees.size(); i++) {
					arr3.put(addedEmployees.get(i).getEmployee());
				}
			}
		}
		if (selectedList.size() == 0) {
			JournalParseData.isLoading = true;
		} else {
			JournalParseData.isLoading = false;
		}

		Logger.getLogger(logTag).log("我添加的人为=" + arr3.toString());
		Logger.getLogger(logTag).log("我删除的人为=" + arr.toString());
		Log.i("tag", "0909090909:" + params);
		params.add("add", arr3.toString());
		params.add("remove", arr.toString());
		shareRequester.postStatus(handler, params, url);

	}

	public void sendSelectOver() {
		// Broadcasts "select_over" with no payload and closes.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("select_over");
		sendBroadcast(broadcastIntent);
		finish();
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			// Reads "type" into listType and sets up the flow; some types show a local list at
			// once, others start a fetch.
			listType = b.getString("type");
			if (b.getString("type").equals("select_people")) {
				String people = b.getString("people");
				// "nobody" starts with an empty grid; "some_people" takes the SelectionHolder list
				// as both the selection and the baseline.
				if (people.equals("nobody")) {
					adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
					adapter.setShowOwner(editable);
					adapter.setSignType(listType);
					gridView.setAdapter(adapter);
				} else if (people.equals("some_people")) {
					selectedList = SelectionHolder.getInstance().getSelectedList();
					for (int i = 0; i < selectedList.size(); i++) {
						CalendarPersonalSharemodel share = new CalendarPersonalSharemodel();
						share.setEmployee(selectedList.get(i).getEmployee());
						shareModels.add(share);
					}

					adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
					adapter.setShowOwner(editable);
					adapter.setSignType(listType);
					gridView.setAdapter(adapter);

				}
			} else if (b.getString("type").equals("journal")) {
				reqId = b.getString("reqid");
				immutableFlag = b.getString("immutable");
				// Only immutable "0" keeps the journal editable; any other value, null included,
				// locks it.
				if ("0".equals(immutableFlag)) {
					editable = true;
					allowSelect = true;
				} else {
					allowSelect = false;
					editable = false;
				}
				loadShare();
			} else if (b.getString("type").equals("contract_team")) {
				contractId = b.getString("contractid");
				editor = b.getString("editor");
				// editor comes from the extras here, so the grid's read-only state and overlay
				// taps follow it.
				loadTeams();
			} else if (b.getString("type").equals("attendacelocation")) {
				reqId2 = b.getString("reqid");
				// Own attendance lists use editor "0" and project lists "1", which makes
				// loadTcEmployees pick the project URL.
				editor = "0";
				loadTcEmployees(editor);
			} else if (b.getString("type").equals("attendacelocation_proj")) {
				reqId2 = b.getString("reqid");
				projId = b.getString("proj");
				editor = "1";
				loadTcEmployees(editor);
			} else if (b.getString("type").equals("CustomerInviteed")) {
				reqId2 = b.getString("reqid", "");
				inviteType = b.getString("type_iv", "");
				fragmentType = b.getString("fragmentType", "");
				String people = b.getString("no");
				// "1" starts with an empty grid and "2" loads the SelectionHolder list as the
				// baseline.
				if (people.equals("1")) {
					adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
					adapter.setShowOwner(editable);
					adapter.setSignType(listType);
					gridView.setAdapter(adapter);
				} else if (people.equals("2")) {
					selectedList = SelectionHolder.getInstance().getSelectedList();
					for (int i = 0; i < selectedList.size(); i++) {
						CalendarPersonalSharemodel share = new CalendarPersonalSharemodel();
						share.setEmployee(selectedList.get(i).getEmployee());
						shareModels.add(share);
					}

					adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
					adapter.setShowOwner(editable);
					adapter.setSignType(listType);
					gridView.setAdapter(adapter);

				}
			}
		}
	}

	private void loadTcEmployees(String editor) {
		// Loads attendance assignees by reqId2; with editor "1" the project URL also passes
		// projId.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/findtcassignedemp", "uuid", reqId2);
		if (TextUtils.equals("1", editor)) {
			url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/findtcassignedempproj", "uuid", reqId2, "proj", projId);
		}
		AsyncHttpController httpCtrl = AsyncHttpController.getInstance(this);
		httpCtrl.get(this, url, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object obj) {
				try {
					String code = ((JSONObject) obj).getString("code");
					// Like loadTeams, only code "2" turns the "empid" entries into a list sent as
					// message 1235.
					if ("2".equals(code)) {
						List<SortModel> list = new ArrayList<>();
						JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							SortModel sortModel = new SortModel();
							sortModel.setEmployee(jsonArray.getJSONObject(i).optString("empid"));
							list.add(sortModel);
						}
						Message message = Message.obtain();
						message.obj = list;
						message.what = 1235;
						handler.sendMessage(message);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onHaiSuccessOther(Object object) {

			}

		});
	}

	private void onDeleteShare(Bundle bundle) {

		// 删除后显示
		showMinus = true;
		// Enters delete mode and clears hasRemoved so checkChanges judges this deletion alone.
		showDelete = true;
		hasRemoved = false;
		// The index comes from the "POSITION" extra.
		removeAt(bundle.getInt("POSITION", 100000));
		checkChanges();
		adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
		adapter.setShowOwner(editable);
		// The subtract button is hidden once the list differs from the baseline, and allowSelect
		// follows the same result.
		adapter.setShowSubtract(!hasRemoved);
		adapter.setSignType(listType);
		allowSelect = hasRemoved;
		gridView.setAdapter(adapter);
	}

	/**
	 * 加载员工数据
	 */
	private void loadEmployees() {
		// Synchronous phone-book query used when message 1091 carried no list.
		employees = employeeStore.queryAll();
		if (employees == null) {
		}
	}

	/**
	 * 删除后的分享列表
	 */
	private void removeAt(int position) {
		// Records the entry as removed and drops every matching entry from addedEmployees, so
		// adding and then removing the same person leaves no net change.
		removedList.add(selectedList.get(position));
		if (addedEmployees.size() > 0) {
			for (int j = 0; j < addedEmployees.size(); j++) {
				if (addedEmployees.get(j).getEmployee().equals(selectedList.get(position).getEmployee())) {
					addedEmployees.remove(addedEmployees.get(j));
				}
			}
		}
		selectedList.remove(position);
	}

	private void submitInvite() {
		// Posts every selected id as "invitees" with reqid and type to /app/comm/invate;
		// DataHelper reports the result through handler.
		DataHelper parser = DataHelper.getInstance();
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS);
		url = url + "/app/comm/invate";
		try {
			url = url + "?" + "token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < selectedList.size(); i++) {
			jsonArray.put(selectedList.get(i).getEmployee());
		}

		params.add("invitees", jsonArray.toString());
		params.add("reqid", reqId2);
		params.add("type", inviteType);

		// 日志中隐藏token
		Logger.getLogger(logTag).log("submit_url=" + url.replaceAll("token=[^&]*", "token=***") + "params=" + params);
		pDialog.show();
		parser.submitCustomerAction(handler, url, params);
	}

	private void resetAdapter(){
		// Leaves minus/delete mode; the owner is always shown while allowSelect is true.
		showMinus = false;
		showDelete = false;
		adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
		if (allowSelect) {
			adapter.setShowOwner(true);
		} else {
			adapter.setShowOwner(editable);
		}
		adapter.setSignType(listType);
		gridView.setAdapter(adapter);
	}
	private void applyAdded() {
		// Merge first so checkRemoved and the new adapter see the updated selection.
		mergeAdded();
		checkRemoved();
		showMinus = false;
		showDelete = false;
		adapter = new CalendarShareAdapter(InviteesActivity.this, selectedList, showMinus, showDelete);
		adapter.setSignType(listType);
		gridView.setAdapter(adapter);
		// When the picker sent the GbLengthLimiter tag, the filter is cleared first so a later
		// applyAdded does not submit again, then the selection is submitted at once.
		if (GbLengthLimiter.TAG.equals(labelFilter)) {
			labelFilter = "";
			submitSelection();
		}
	}

	private void showDoneButton() {
		// dirty is what makes Back and the attendance home arrow ask for confirmation.
		dirty = true;
		navBarLayout.setDoneTextView(R.string.ca_done, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitSelection();
			}
		});
	}

	/**
	 * Runs off the main thread: queries the phone book, keeps each employee whose id appears in
	 * requestedList and posts matchedEmployees as message 105. Phone-book order is kept, so phone
	 * book [A,B,C] with requested [C,A] gives [A,C]. A null query result posts nothing.
	 */
	class ContactLoaderThread extends Thread {
		@Override
		public void run() {
			matchedEmployees.clear();
			employees = employeeStore.queryAll();
			if (employees != null) {
				for (int i = 0; i < employees.size(); i++) {
					for (int j = 0; j < requestedList.size(); j++) {
						if (employees.get(i).getEmployee().equals(requestedList.get(j).getEmployee())) {
							matchedEmployees.add(employees.get(i));
						}
					}
				}
				Log.i("tag", "-------00123:" + matchedEmployees.size());
				android.os.Message msg = android.os.Message.obtain();
				msg.what = 105;
				msg.obj = matchedEmployees;
				handler.sendMessage(msg);
			}
			super.run();
		}
	}
}
