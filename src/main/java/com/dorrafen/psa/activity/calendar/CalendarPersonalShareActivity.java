/*
 * Lets the user edit who a personal calendar is shared with, then sends the difference to the
 * server. The current share list is fetched first. When the handler gets it, a background thread
 * matches it against the local phone book and posts the matching contacts back for the grid.
 * Deletions and additions arrive as broadcasts; each one updates the shown list and the pending
 * delete and add lists, and decides whether the done button appears. Submitting sends only removed
 * people who were on the server and added people who were not, while a snapshot taken at load time
 * decides whether Cancel or Back asks for confirmation.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.activity.label.GbLengthLimiter;
import com.dorrafen.psa.calendar.CalendarPersonalShareAdapter;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarPersonalSharemodel;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CalendarPersonalShareActivity extends BaseActivity {

	private GridView gridView;

	private LinearLayout vacancy;

	private PhoneBookDao loader;

	private CalendarPersonalShareAdapter shareAdapter;

	private String logTag = "CalendarPersonalShareActivity";

	/** 服务器上已共享的人 */
	private List<CalendarPersonalSharemodel> companylis = new ArrayList<CalendarPersonalSharemodel>();

	/** 本地通讯录数据 */
	private List<SortModel> list = new ArrayList<SortModel>();

	/** 界面展示的list */
	private List<SortModel> checkBoxedList = new ArrayList<SortModel>();

	/** 删除的人 */
	private List<SortModel> deletelis = new ArrayList<SortModel>();

	/** 增加的人 */
	private List<SortModel> addlist = new ArrayList<SortModel>();

	/** 本次选择的人 */
	private List<SortModel> selectedList = new ArrayList<SortModel>();

	/** 初始展示的人 */
	private List<SortModel> inflist1 = new ArrayList<SortModel>();

	/**
	 * Both network calls go through this parser, which replies to mHandler with the message codes
	 * handled there.
	 */
	private Calendar_ParseData parserdata = new Calendar_ParseData();

	private ApproveAttendanceParseData attendParseData = new ApproveAttendanceParseData();

	/**
	 * boolminus and booldele are always set together and passed to the adapter to switch the grid
	 * into or out of delete mode.
	 */
	private boolean boolminus = false;

	private boolean booldele = false;

	private boolean booladd = false;

	/**
	 * Reset only in onDeleteItem, so each delete check starts from false.
	 */
	private boolean boolfinish = false;

	private boolean boolcancel = false;

	/**
	 * Label carried by the select_finish broadcast; when it equals GbLengthLimiter.TAG the
	 * selection is submitted at once.
	 */
	private String finishstr = "";

	/**
	 * Created in a field initializer on the main thread, so messages from the parser and from
	 * PhoneBookLoader are handled on the main thread.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the user has left, so a finishing activity ignores them.
			if (CalendarPersonalShareActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// arg1 carries the string resource id used as the error text.
			case 1285:
				CalendarPersonalShareActivity.this.dismissDialog();
				try {
					int id = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(CalendarPersonalShareActivity.this,
							R.string.error, id, R.string.ok);
				} catch (Exception ex) {
					Logger.getLogger(logTag).debug(ex.getMessage());
				}
				break;
			// The progress dialog stays up here and is dismissed only when the phone book match
			// (222222) arrives.
			case 1411:
				companylis = (List<CalendarPersonalSharemodel>) msg.obj;
				Logger.getLogger(logTag).debug("界面展示:" + companylis);
				loadPhoneBook();
				break;
			// A null obj only dismisses the dialog; otherwise the server's description is shown.
			case 1412: {
				CalendarPersonalShareActivity.this.dismissDialog();
				try {
					if (null != msg.obj) {
						FailureMsgBean failuremsgbean = (FailureMsgBean) msg.obj;
						String text = failuremsgbean.getDesc();
						DialogHelper.getInstance().showListDialog(CalendarPersonalShareActivity.this,
								R.string.error, text, R.string.ok, null, false);
					}
				} catch (Exception ex) {
				}
				break;
			}
			// The share update succeeded, so the screen closes.
			case 1413:
				finish();
				break;
			case 1414: {
				CalendarPersonalShareActivity.this.dismissDialog();
				try {
					if (null != msg.obj) {
						FailureMsgBean failuremsgbean = (FailureMsgBean) msg.obj;
						String text = failuremsgbean.getDesc();
						DialogHelper.getInstance().showListDialog(CalendarPersonalShareActivity.this,
								R.string.error, text, R.string.ok, null, false);
					}
				} catch (Exception ex) {
				}
				break;
			}
			// The adapter is first created here, so shareAdapter is null until this message
			// arrives.
			case 222222:
				CalendarPersonalShareActivity.this.dismissDialog();
				checkBoxedList = (List<SortModel>) msg.obj;// 得到界面展示的list
				Logger.getLogger(logTag).debug("子线程:" + checkBoxedList);
				shareAdapter = new CalendarPersonalShareAdapter(CalendarPersonalShareActivity.this,
						checkBoxedList, boolminus, booldele);
				gridView.setAdapter(shareAdapter);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 方法说明: 取消时判断界面是否有改动
	 */
	private void cancelShare() {
		// A size difference alone means a change. With equal sizes, each initial contact is looked
		// up by employee, and one that reaches the last index unmatched sets boolcancel. Example:
		// initial [A,B], shown [B,C]: A is not found, so the dialog is shown.
		if (inflist1.size() != checkBoxedList.size()) {
			confirmCancelDialog();
		} else {
			for (int i = 0; i < inflist1.size(); i++) {
				for (int j = 0; j < checkBoxedList.size(); j++) {
					if (inflist1.get(i).getEmployee().equals(checkBoxedList.get(j).getEmployee())) {
						break;
					}
					if (j == checkBoxedList.size() - 1) {
						boolcancel = true;
					}
				}
			}
			if (!boolcancel) {
				finish();
			} else {
				confirmCancelDialog();
			}
		}
	}

	private void setupTitle() {
		navBarLayout.setTitle(R.string.ca_share);
		navBarLayout.setDoneTextView(0, null);
		navBarLayout.setHomeText(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelShare();
			}
		});
	}

	private void loadPhoneBook() {
		// PhoneBookLoader is used only as the Runnable of a new Thread, so its run executes off
		// the main thread.
		new Thread(new PhoneBookLoader()).start();
	}

	@Override
	protected void findViewById() {
		// The DAO must exist before PhoneBookLoader runs queryAll.
		loader = new PhoneBookDao(this);// 实例化数据库工具类
		bindViews();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// 显示进度框
		createProgressDialog(this);
		// createProgressDialog must come first, because loadShareDetail calls pDialog.show().
		loadShareDetail();
	}

	@Override
	protected void initTitle(NavBarLayout navbarlayout) {
		this.navBarLayout = navbarlayout;
		setupTitle();
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	// 键盘上返回键的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like Cancel and consumed here. Other keys return false and go on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelShare();
			return true;
		}
		return false;
	}

	@Override
	protected void oonReceive(String action, int flag, Bundle bundle) {
		// The action strings must match those registered in setBroadcaseFilter.
		if (action.equals("SHOW_ALL_MINUS")) {
			showAllMinus();
		} else if (action.equals("SHOW_ALL_DELETE")) {// 删除某一项
			onDeleteItem(bundle);
		} else if (action.equals("select_finish")) {
			// The shared SelectionHolder is read before selectFinish merges its list.
			selectedList = SelectionHolder.getInstance().getSelectedList();
			finishstr = bundle.getString("label", "");
			selectFinish();
		} else if (action.equals("show_jia_jian")) {
			hideMinus();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mIntentFilter) {
		mIntentFilter.addAction("SHOW_ALL_MINUS");
		mIntentFilter.addAction("SHOW_ALL_DELETE");
		mIntentFilter.addAction("select_finish");
		mIntentFilter.addAction("show_jia_jian");
	}

	private void showAllMinus() {
		boolminus = true;
		booldele = true;
		// Done appears when the count differs from the server list, or when both pending lists are
		// non-empty. A swap keeps the count: server [A], delete A, add B gives equal sizes but
		// non-empty lists.
		if (checkBoxedList.size() != companylis.size()) {// 如果我界面有增加的人
			showDoneButton();
		} else if (deletelis.size() != 0 && addlist.size() != 0) {
			showDoneButton();
		} else {
			navBarLayout.setDoneTextView(0, null);
		}
		shareAdapter.updateData(checkBoxedList, boolminus, booldele);
	}

	// 删除后判断界面与服务器数据是否不同
	private void checkDeleteChanged() {
		// Any shown employee missing from the server list, or fewer shown than on the server,
		// counts as a change. Example: server [A,B], B deleted, shown [A]: 2 > 1 takes the last
		// branch and shows Done.
		if (companylis.size() == 0 && checkBoxedList.size() > 0) {
			boolfinish = true;
		} else if (companylis.size() <= checkBoxedList.size()) {
			for (int i = 0; i < checkBoxedList.size(); i++) {
				for (int j = 0; j < companylis.size(); j++) {
					if (checkBoxedList.get(i).getEmployee().equals(companylis.get(j).getEmployee())) {
						break;
					}
					if (j == companylis.size() - 1) {
						boolfinish = true;
					}
				}
				if (boolfinish) {
					break;
				}
			}
		} else {
			boolfinish = true;
		}
		if (boolfinish) {
			showDoneButton();
		} else {
			navBarLayout.setDoneTextView(0, null);
		}
	}

	// 把选择的人加入界面，并从删除列表中移除
	private void mergeSelected() {
		// Re-selecting someone deleted in this session cancels that pending removal; only the
		// first matching deletion per selected contact is dropped.
		addlist.addAll(selectedList);
		for (int i = 0; i < selectedList.size(); i++) {
			for (int j = 0; j < deletelis.size(); j++) {
				if (selectedList.get(i).getEmployee().equals(deletelis.get(j).getEmployee())) {
					deletelis.remove(deletelis.get(j));
					break;
				}
			}
		}
		for (int i = 0; i < selectedList.size(); i++) {
			checkBoxedList.add(selectedList.get(i));
		}
	}

	// 增加后判断是否需要显示完成按钮
	private void checkAddChanged() {
		// booladd is set as soon as a selected employee differs from some server entry. With an
		// empty server list it is set even if nothing was selected.
		if (companylis.size() > 0) {
			for (int i = 0; i < selectedList.size(); i++) {
				for (int j = 0; j < companylis.size(); j++) {
					if (!selectedList.get(i).getEmployee().equals(companylis.get(j).getEmployee())) {
						booladd = true;
						break;
					}
				}
				if (booladd) {
					break;
				}
			}
		} else {
			booladd = true;
		}
		if (booladd) {
			showDoneButton();
		} else {
			navBarLayout.setDoneTextView(0, null);
		}
	}

	private void hideMinus() {
		boolminus = false;
		booldele = false;
		shareAdapter.updateData(checkBoxedList, false, false);
	}

	private void selectFinish() {
		mergeSelected();
		checkAddChanged();
		boolminus = false;
		booldele = false;
		// The grid gets a new adapter over the merged list, in normal (non-delete) mode.
		shareAdapter = new CalendarPersonalShareAdapter(this, checkBoxedList, boolminus, booldele);
		gridView.setAdapter(shareAdapter);
		if (GbLengthLimiter.TAG.equals(finishstr)) {
			// Cleared before submitting, so a later selection without the label does not submit
			// again.
			finishstr = "";
			clickfinish();
		}
	}

	// 提交服务器
	private void clickfinish() {
		String submit_url, working, token;
		// 获取地址
		working = CookieTool.SessionKeys.loginUrl;
		// The base URL comes from the stored login URL. If encoding the token throws, the request
		// goes out without the token query.
		submit_url = CookieTool.getValue(this, working, working, Context.MODE_MULTI_PROCESS)
				+ "/app/ca/updateshare";

		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);

		working = CookieTool.WorkTimeKeys.loginTime;
		Map<String, String> map = CookieTool.getValues(this, working,
				new String[] { CookieTool.SessionKeys.empId });

		try {
			submit_url += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		RequestParams params = new RequestParams();
		// The stored employee id is read under the key "empid".
		params.put("docemp", map.get("empid"));

		JSONArray del_numbers1 = new JSONArray();
		JSONArray numbers1 = new JSONArray();

		// Only deleted people who were on the server go into remove. Example: server [A,B],
		// deleted [A,D] gives ["A"]; D was never shared.
		if (deletelis.size() > 0 && companylis.size() > 0) {// 如果删除数组有内容，并且原定的数据不为0
			for (int i = 0; i < deletelis.size(); i++) {
				for (int j = 0; j < companylis.size(); j++) {
					// 点击删除数据一一比较，看其是否为原数据，不是则不加。
					if (deletelis.get(i).getEmployee().equals(companylis.get(j).getEmployee())) {
						del_numbers1.put(deletelis.get(i).getEmployee());
						break;
					}
				}
			}
		}

		// 增加的人中只提交服务器上没有的
		if (addlist.size() > 0 && companylis.size() > 0) {
			for (int i = 0; i < addlist.size(); i++) {
				for (int j = 0; j < companylis.size(); j++) {
					if (addlist.get(i).getEmployee().equals(companylis.get(j).getEmployee())) {
						break;
					}
					if (j == companylis.size() - 1) {
						numbers1.put(addlist.get(i).getEmployee());
					}
				}
			}
		} else if (companylis.size() == 0) {
			for (int i = 0; i < addlist.size(); i++) {
				numbers1.put(addlist.get(i).getEmployee());
			}
		}

		// Both arrays are sent as JSON strings, even when empty.
		params.put("add", numbers1.toString());
		Logger.getLogger(logTag).debug("我添加的人为=" + numbers1.toString());
		params.put("remove", del_numbers1.toString());
		Logger.getLogger(logTag).debug("我删除的人为=" + del_numbers1.toString());
		Logger.getLogger(logTag).debug("我得到的submit_url=" + submit_url + "params=" + params);
		pDialog.show();
		// The outcome returns as 1413 (close) or 1414 (error dialog).
		parserdata.calendarPersonShareDelete(mHandler, params, submit_url);
	}

	/** 显示完成按钮 */
	private void showDoneButton() {
		navBarLayout.setDoneTextView(R.string.ca_done, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickfinish();
			}
		});
	}

	/**
	 * 方法说明: 返回取消
	 * **/
	private void confirmCancelDialog() {
		// Confirming finishes without submitting, dropping all pending changes.
		DialogHelper.getInstance().showOkCancelDialog(this,
				R.string.calendar_click_canle, R.string.Message, 0, 0, null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CalendarPersonalShareActivity.this.finish();
					}
				}, false);
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.calendar_personalshare_gridview);
		vacancy = (LinearLayout) findViewById(R.id.ll_bottom_blank);
		// 点击空白处退出删除状态
		vacancy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolminus = false;
				booldele = false;
				// The adapter is null until the phone book match arrives.
				if (checkBoxedList != null && shareAdapter != null) {
					shareAdapter.updateData(checkBoxedList, boolminus, booldele);
				}
			}
		});
	}

	private void loadShareDetail() {
		String url, token, working;
		// 获取地址
		working = CookieTool.SessionKeys.loginUrl;
		url = CookieTool.getValue(this, working, working, Context.MODE_MULTI_PROCESS) + "/app/ca/findshare";

		token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);

		Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
				new String[] { CookieTool.SessionKeys.empId });

		try {
			// The token and employee id are URL-encoded; if encoding throws, the base URL is
			// requested with no query.
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp="
					+ URLEncoder.encode(map.get("empid"), "utf-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		pDialog.show();
		Logger.getLogger(logTag).debug("我得到的submit_url11=" + url);
		parserdata.getCalendarPersonalShare(mHandler, url);
	}

	private void removeItem(int position) {
		// The entry is recorded before removal, because both steps read it by position. A person
		// added earlier in this session is also dropped from addlist, so the add submission leaves
		// them out.
		deletelis.add(checkBoxedList.get(position));
		if (addlist.size() > 0) {
			for (int i = 0; i < addlist.size(); i++) {
				if (addlist.get(i).getEmployee().equals(checkBoxedList.get(position).getEmployee())) {
					addlist.remove(addlist.get(i));
				}
			}
		}
		checkBoxedList.remove(position);
	}

	private void onDeleteItem(Bundle bundle) {
		boolminus = true;
		booldele = true;
		boolfinish = false;
		// The position comes from the SHOW_ALL_DELETE broadcast bundle.
		removeItem(bundle.getInt("POSITION", 100000));
		checkDeleteChanged();
		shareAdapter = new CalendarPersonalShareAdapter(this, checkBoxedList, boolminus, booldele);
		gridView.setAdapter(shareAdapter);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.calendarpersonalshareactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		// Returning true lets this screen receive the delete and selection broadcasts.
		return true;
	}

	/** 读取本地通讯录，找出已共享的人 */
	class PhoneBookLoader extends Thread {

		@Override
		public void run() {
			// Runs off the main thread. Phone book order decides display order, and the break adds
			// each contact at most once. inflist1 becomes the snapshot that cancelShare compares
			// against.
			list = loader.queryAll();// 获取本地数据库数据
			if (null != companylis && companylis.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < companylis.size(); j++) {
						if (companylis.get(j).getEmployee().equals(list.get(i).getEmployee())) {
							checkBoxedList.add(list.get(i));
							inflist1.add(list.get(i));
							break;
						}
					}
				}
			}
			// The result goes back through the handler, so the adapter is built on the main
			// thread.
			Message msg = Message.obtain();
			msg.what = 222222;
			msg.obj = checkBoxedList;
			mHandler.sendMessage(msg);
			super.run();
		}
	}

}
