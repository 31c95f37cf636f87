/*
 * Shows a searchable contact list that is backed by a local database and refreshed from a server.
 * onCreateView loads the cached rows through the DAO into contactList. It then either requests the
 * server list, when the network is up, or reads local rows on a background thread. Server replies
 * arrive at uiHandler, which merges them into contactList and saves them on a worker thread;
 * showData then re-reads the ordered rows into totalList, which the adapter displays. loadMode
 * picks an incremental fetch (1) or a full reload (2). Broadcasts from other screens trigger
 * deletes, merges and reloads, and call and SMS actions also post a trace record to the server.
 */
package com.dorrafen.psa.activity.contant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dao.contact.ContactDao;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Serves as its own listener for dialog buttons, row clicks, long presses, adapter row actions
 * (onContactAction) and pull-to-refresh.
 */
public class ContactListFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ContactActionListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Tag passed to Logger for every debug line in this class.
	 */
	private String logTag = "C_Fragment_ContantMainUpdate";
	
	/** Bean List*/
	protected List<C_Model_ContantMain> dataList;
	/**
	 * Backing list shared with the adapter: showData refills it from the database in stored order,
	 * and filterList searches within it.
	 */
	protected List<C_Model_ContantMain> totalList;
	
	/**Adapter*/
	protected ContactMainAdapter2 adapter;
	
	/**
	 * Built in initProgressDialog, both from onCreateView and lazily from setUserVisibleHint when
	 * it is still null.
	 */
	protected TimerDialog loadingDialog;
	
	/** 数据库 */
	protected ContactDao contactDbHelper;
	/**
	 * Network loader; every request made through it is given uiHandler, so its results come back
	 * as handler messages.
	 */
	protected ContantDataLoader contactHttpClient;
	protected ProgressDialog2 docDescDialog = null;
	protected Context context;
	// *********** UI 控件
	protected EditText docDescEditText;
	protected EditText searchEditText;

	protected Button okButton;
	protected Button cancelButton;
	protected SwipeRefreshLayout refreshLayout;
	protected ListView listView;
	/**
	 * Mobile numbers of totalList, rebuilt by showData and mergeIntoList and sent out by
	 * broadcastPhoneNumbers.
	 */
	protected ArrayList<String> phoneNumbers = new ArrayList<String>();
	/** 刪除权限 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;

	/** 加载模式 1增量更新 2全部重新加载*/
	protected int loadMode = 1;
	/**
	 * 操作的数据信息
	 */
	protected int sqlStatus = 1;

	/**
	 * Set by a long press and read by context menu items 6 and 7; cleared once uiHandler case 1561
	 * runs.
	 */
	protected C_Model_ContantMain selectedContact;

	private CharacterParser pinyinConverter;
	private PinyinComparator contactComparator;
	protected String smsContent;
	private String permissionType;
	protected String selectedPhone;
	protected boolean hasPoi;
	protected boolean dataLoaded;
	protected boolean loadingVisible;
	/**
	 * Delete and share items are added to the context menu only while this is 0.
	 */
	protected int menuMode = 0;
	/**
	 * Contact targeted by the delete request and by addTrace; set by context item 6 and by
	 * onContactAction.
	 */
	protected String selectedContactId = "";
	/**
	 * Working copy read from the DAO; mergeIntoList updates it with server rows and saves it back.
	 */
	List<C_Model_ContantMain> contactList = null;
	/**
	 * Value of the "from" argument, passed to DAO queries and the detail screen; onCreateView
	 * defaults it to "0", but onHiddenChanged defaults it to "".
	 */
	private String sourceFrom;

	public ContactListFragment2() {
		super();
		DialogHelper.getInstance();
		this.dataList = new ArrayList<>();
		this.totalList = new ArrayList<>();
		this.sourceFrom = "0";
		this.dataLoaded = false;
		this.loadingVisible = false;
		this.hasPoi = false;
		this.menuMode = 0;
	}

	/**
	 * Queries the database off the main thread, then posts the result back through uiHandler. An
	 * empty or null result falls back to a server fetch; otherwise showData runs, and it queries
	 * the database again itself.
	 */
	private void loadLocalData() {
		new Thread() {
			@Override
			public void run() {
				final List<C_Model_ContantMain> loaded = ContactListFragment2.this.contactDbHelper.queryContactsOrdered(ContactListFragment2.this.sourceFrom);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						ContactListFragment2.this.dataList = loaded;
						if (loaded == null || loaded.size() == 0) {
							fetchListFromServer();
						} else {
							ContactListFragment2.this.showData();
						}
					}
				});
			}
		}.start();
	}
	/**
	 * 创建
	 */
	private void initProgressDialog() {
		// Must exist before any loadingDialog.show() call; onCreateView creates it before the
		// first fetch.
		loadingDialog = new TimerDialog(context, R.layout.progress_dialog);
		loadingDialog.setTitleResId(R.string.loading);
		loadingDialog.setProgressBarId(R.id.progress);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Checks isShowing so it can be called from every result path, even when the dialog was never
	 * shown.
	 */
	private synchronized void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private synchronized void dismissDocDescDialog() {
		if (docDescDialog != null && docDescDialog.isShowing()) {
			docDescDialog.dismiss();
		}
	}

	// 广播接收器
	BroadcastReceiver contactReceiver = new BroadcastReceiver() {
		// Each action below matches one registered in registerContactReceiver. Returns taken for a
		// null bundle also skip the search reset further down.
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.getLogger(logTag).debug("ContantShowReceiver==" + intent.getAction());
			/** 收到广播后的操作 */
			String action = intent.getAction();
			final Bundle bundle = intent.getExtras();
			if (action.equals("savecontact_fragemnt")) {
				if (bundle == null)
					return;
				// Bundle.getInt yields 0 when the key is missing, which takes the full-reload
				// branch, as does any value other than 2.
				sqlStatus = bundle.getInt("sql_status");
				if (sqlStatus == 2) {
					loadMode = 1;
					fetchListFromServer();
				} else {
					loadMode = 2;// update 跟新
					// Clearing the local copy and the table makes the fetch rebuild everything;
					// fetchListFromServer sends the 1900-01-01 date because loadMode is 2.
					contactList.clear();// 清除最新一次展示的数据
					contactDbHelper.deleteAllContacts();
					dataLoaded = false;
					loadingVisible = true;
					try {
						loadingDialog.show();
					} catch (Exception e) {
					}
					fetchListFromServer();
				}
			} else if (action.equals("updatepage")) {
				adapter.refresh();
				// Posted so the scroll runs after the adapter refresh has been handled.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(0);
					}
				});
			} else if (action.equals("deletecontact_fragment")) {
				if (bundle == null) {
					return;
				}
				// A missing id becomes "", which matches no stored contactid.
				String conID = bundle.getString("contactid") == null ? "" : bundle.getString("contactid");
				int sqlState = bundle.getInt("sql_status");
				boolean updateDirector = false;
				try {
					updateDirector = bundle.getBoolean("update_director");
				} catch (Exception e) {
				}
				// Local removal happens only for sql_status 2. The list is disabled until showData
				// re-enables it.
				if (sqlState == 2) {
					listView.setEnabled(false);
					contactDbHelper.deleteContact(conID);

					// Iterates over a copy because removing from contactList while iterating it
					// directly would throw ConcurrentModificationException.
					List<C_Model_ContantMain> cache = new ArrayList<C_Model_ContantMain>();
					cache.addAll(contactList);
					for (C_Model_ContantMain model : cache) {
						if (model.getContactid().equals(conID)) {
							contactList.remove(model);
						}
					}
				}
				// A changed director needs fresh server data; otherwise the list is redrawn from
				// the database.
				if (updateDirector) {
					fetchListFromServer();
				} else {
					showData();
				}
			} else if (action.equals("mergecontact_fragment")) {

				if (bundle == null) {
					return;
				}
				// Removes the row stored under "contactid", then fills blank fields of the row for
				// the passed contact's own id and writes that row back.
				C_Model_ContantMain contantMain = (C_Model_ContantMain) bundle.getSerializable("contant");
				if (contantMain == null) {
					return;
				}
				String cotactid = bundle.getString("contactid") == null ? "" : bundle.getString("contactid");
				contactDbHelper.deleteContact(cotactid);
				C_Model_ContantMain  con = mergeContactDetails(contantMain);
				contactDbHelper.updateContact(con);
				showData();
			} else if (action.equals("mainshow_update")) {
				// Same full reload as the save branch: clear the list and table, show the dialog,
				// fetch everything.
				loadMode = 2;
				contactList.clear();
				contactDbHelper.deleteAllContacts();
				dataLoaded = false;
				loadingVisible = true;
				try {
					loadingDialog.show();
				} catch (Exception e) {
				}
				fetchListFromServer();
			} else if (action.equals("poi")){
				if (bundle == null)
					return;
				hasPoi = bundle.getBoolean("poi");
			}
			// Runs for every action that reaches here. Setting "" fires searchWatcher, so
			// filterList shows all of totalList again.
			searchEditText.setText("");//清理输入框里面的值
			// Only RESULT_OK is handled. There the trace (type "3", message text) is posted if the
			// OK button armed smsSentPending, and the flag is then cleared; other result codes
			// leave the flag set.
			if (intent.getAction().equals("lab.sodino.sms.send")) {
				Logger.getLogger(logTag).debug("发送短信==Intent.ACTION_SENDTO");
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						dismissDocDescDialog();
						if (smsSentPending) {
							addTrace("3", smsContent);
							Logger.getLogger(logTag).debug("发送短信==3短信");
						}
						smsSentPending = false;
						break;
				}
			}
		}
	};

	
	/**
	 * On Android 13+ the receiver is registered as not exported, so only this app can deliver to
	 * it. onDestroyView unregisters it, so each onCreateView must pair with one onDestroyView.
	 */
	private void registerContactReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("savecontact_fragemnt");
		filter.addAction("deletecontact_fragment");
		filter.addAction("mergecontact_fragment");
		filter.addAction("lab.sodino.sms.send");
		filter.addAction("poi");
		filter.addAction("mainshow_update");
		filter.addAction("updatepage");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.getActivity().registerReceiver(contactReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getActivity().registerReceiver(contactReceiver, filter);
		}
	}

	/**
	 * An empty local cache forces a full load (mode 2); otherwise only changes are fetched (mode
	 * 1). For example, 0 cached rows gives lstupdate=1900-01-01.
	 */
	private void loadWithNetworkCheck() {
		if (contactList == null || contactList.size() == 0) {
			loadMode = 2;
			Logger.getLogger(logTag).debug("yesnetwork==sql_oprate=else=");
		} else {
			loadMode = 1;
			Logger.getLogger(logTag).debug("yesnetwork==sql_oprate=if=");
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}
		fetchListFromServer();
	}

	/**
	 * Sets the localized hint for the search edit text.
	 */
	public void updateSearchHint() {
		// Builds the search hint from five localized labels joined by "/", e.g.
		// "Name/Phone/Company/Track/Charge".
		ResourceCache resourceCache = ResourceCache.getInstance(context);
		String customerName = resourceCache.getLocalizedString(R.string.customer_name);
		String customerPhone = resourceCache.getLocalizedString(R.string.customer_phone);
		String companyName = resourceCache.getLocalizedString(R.string.company);
		String trackInfo = resourceCache.getLocalizedString(R.string.contant_track);
		String chargePerson = resourceCache.getLocalizedString(R.string.contant_charge);
		String searchHint = customerName + "/" + customerPhone + "/" + companyName + "/" + trackInfo + "/" + chargePerson;
		searchEditText.setHint(searchHint);

		String sendMsgMenu = resourceCache.getLocalizedString(R.string.contant_sendmsg);
		String describeMsgMenu = resourceCache.getLocalizedString(R.string.contant_desmsg);
	}

	public void deleteSelectedContact() {
		// URL is the stored login base URL plus the delete path. The reply is delivered to
		// uiHandler, which shows the result or removes the contact locally.
		final String url_deletecontact = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/cont/deletecontact";
		String encoderedToken = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		final RequestParams requestParams = new RequestParams();
		String submit_url = url_deletecontact;
		try {
			// If UTF-8 encoding throws, neither the token nor the contactid parameter is added and
			// the bare URL is posted.
			encoderedToken = URLEncoder.encode(encoderedToken, "utf-8");
			submit_url = submit_url + "?"+ "token" + "=" + encoderedToken;
			requestParams.add("contactid",selectedContactId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).debug("我得到的submit_url="+url_deletecontact);
		Logger.getLogger(logTag).debug("requestParams=="+requestParams);
		try {
			loadingDialog.show();
		} catch (Exception e){

		}

		contactHttpClient.postForStatusAlt(uiHandler, requestParams, submit_url);
	}

	/**
	 * setPackage keeps the "daoruphone" broadcast inside this app; the numbers travel as the
	 * "phone" string list.
	 */
	public void broadcastPhoneNumbers() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setAction("daoruphone");
		intent.setPackage(this.context.getPackageName());
		bundle.putStringArrayList("phone", phoneNumbers);
		intent.putExtras(bundle);
		this.context.sendBroadcast(intent);
	}

	// ************** UI 控件事件

	public void bindListeners() {
		// Also creates pinyinConverter and contactComparator, which filterList needs; it must run
		// before any search text changes.
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		searchEditText.addTextChangedListener(searchWatcher);

		pinyinConverter = CharacterParser.getInstance(); // 汉字转换成拼音
		contactComparator = new PinyinComparator();// 根据拼音来排列ListView里面的数据类
	}

	/**
	 * Matches each server row to a local row by contactid and copies its fields. Rows with no
	 * match are collected in newlist and appended. Example: local [A,B] and server [B',C] give
	 * [A,B',C]. The list is then saved on a worker thread.
	 */
	public void mergeIntoList() {
		List<C_Model_ContantMain> newlist = new ArrayList<C_Model_ContantMain>();
		// An empty local copy needs no matching, so all server rows are taken as they are.
		if (contactList == null || contactList.size() == 0) {
			contactList.addAll(totalList);
		} else {
			for (int i = 0; i < totalList.size(); i++) {
				C_Model_ContantMain model1 = totalList.get(i);
				for (int j = 0; j < contactList.size(); j++) {
					C_Model_ContantMain model2 = contactList.get(j);
					if (contactList.get(j).getContactid().equals(totalList.get(i).getContactid())) {
						model2.setContactid(model1.getContactid());
						model2.setContactname(model1.getContactname());
						model2.setMobilephone(model1.getMobilephone());
						model2.setTelephone(model1.getTelephone());
						model2.setCompname(model1.getCompname());
						model2.setLstupdate(model1.getLstupdate());
						model2.setDirectorname(model1.getDirectorname());
						model2.setEmail(model1.getEmail());
						model2.setNotes(model1.getNotes());
						model2.setFrom(model1.getFrom());
						break;
					} else {
						// A row counts as new only after it was compared with the last local entry
						// without a match.
						if (j == contactList.size() - 1)
							newlist.add(model1);// 本地数据中没有此联系人，加入新列表
					}
				}
			}
			// Appending after the scan keeps contactList's size fixed while the inner loop runs.
			if (newlist.size() != 0)
				contactList.addAll(newlist);
		}
		phoneNumbers.clear();
		if (totalList.size() > 0) {
			for (C_Model_ContantMain model : totalList) {
				phoneNumbers.add(model.getMobilephone());
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// A full reload wipes the table first, so rows the server no longer returns
					// are not kept.
					if (loadMode == 2) {
						contactDbHelper.deleteAllContacts();
					}
					// Only a true result from saveContacts posts 200, which makes uiHandler call
					// showData.
					if (contactDbHelper.saveContacts(contactList)) {
						uiHandler.sendEmptyMessage(200);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Redraws from the database rather than memory: totalList is refilled in query order, phone
	 * numbers are rebuilt and rebroadcast, and the adapter is rebound. Any exception triggers a
	 * new server fetch instead.
	 */
	public void showData() {
		listView.setEnabled(true);
		try {
			totalList.clear();
			totalList.addAll(contactDbHelper.queryContactsOrdered(sourceFrom));
			phoneNumbers.clear();
			if (totalList.size() > 0) {
				for (C_Model_ContantMain model : totalList) {
					phoneNumbers.add(model.getMobilephone());
				}
			}
			Logger.getLogger(logTag).debug("showData==totalList==" + totalList.size());
			// The same list is given for both arguments because nothing is filtered at this point.
			adapter.updateData(totalList, totalList);
			adapter.notifyDataSetChanged();
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					listView.smoothScrollToPosition(0);
				}
			});
			dismissProgressDialog();
			broadcastPhoneNumbers();
			// Resets to incremental so the next fetch only asks for changes.
			loadMode = 1;
		} catch (Exception e) {
			// 出错时重新从服务器获取
			fetchListFromServer();
		}
	}

	/**
	 * Builds the SMS text dialog, with this fragment handling OK and Cancel. The soft keyboard is
	 * requested from a Timer 100 ms later, after docDescDialog.show() has run.
	 */
	public void showSmsDialog() {
		final View inflate = View.inflate(context, R.layout.dialog_contant, null);
		docDescDialog = new ProgressDialog2(context);
		docDescDialog.setContentView(inflate);

		docDescEditText = (EditText) inflate.findViewById(R.id.write_docdes);
		docDescEditText.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.contant_desmsg));

		okButton = (Button) inflate.findViewById(R.id.btn_docdescOk);
		cancelButton = (Button) inflate.findViewById(R.id.btn_docdescCancle);
		TextView titleLabel = (TextView) inflate.findViewById(R.id.show_title);
		titleLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.contant_sendmsg));

		okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
		cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		docDescDialog.setCanceledOnTouchOutside(false);

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) docDescEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(docDescEditText, 0);
			}

		}, 100);
		docDescDialog.show();
	}

	@Override
	public void onAttach(Activity activity) {
		// Keeps the first Activity it sees; a later attach does not replace it.
		if(context == null){
			context = activity;
		}
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_docdescOk:
			if (TextUtils.isEmpty(docDescEditText.getText().toString())) {
				new EmptyFieldHighlighter().bind(docDescEditText, 0);
				docDescEditText.setBackgroundResource(R.drawable.read_stroke);
			} else {
				smsContent = docDescEditText.getText().toString();
				Logger.getLogger(logTag).debug("btn_docdescOk==发送短信==" + smsContent);
				smsSentPending = true;
				contactHttpClient.sendSms(context, selectedPhone, smsContent);
				dismissDocDescDialog();
			}
			break;
		case R.id.btn_docdescCancle:
			dismissDocDescDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 6:
			selectedContactId = selectedContact.getContactid();
			confirmDeleteContact();
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			break;
		case 7:
			Intent intent = new Intent(context, InviteesAddContactActivity.class);
			intent.putExtra("beFrom", "contant_share");// 代表来自见客户分享界面
			intent.putExtra("contactmodel", selectedContact);
			context.startActivity(intent);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	){
		// The order matters: the receiver and the progress dialog must exist before any load; the
		// DAO and the adapter must exist before loading, because uiHandler's showData uses both.
		View view = inflater.inflate(R.layout.contant_main_layout, null);

		registerContactReceiver();

		initProgressDialog();

		searchEditText = (EditText)view.findViewById(R.id.et_search);
		listView = (ListView)view.findViewById(R.id.approve_lv_slv_ht);
		View nameListView = view.findViewById(R.id.nameListView);
		nameListView.setVisibility(View.GONE);
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.id_swipe_ly);
		refreshLayout.setOnRefreshListener(this);
		bindListeners();

		updateSearchHint();

		Bundle bundle = getArguments();
		if (bundle != null){
			// Missing "from" means "0".
			String from = bundle.getString("from") == null ? "0" : bundle.getString("from");
			this.sourceFrom = from;
		}

		//本地数据
		contactDbHelper = new ContactDao(context);//查询数据
		contactList = contactDbHelper.queryContacts(sourceFrom);
		// 网络请求对象
		contactHttpClient = new ContantDataLoader();

		initAdapter();
		// 根据网络请求
		try {
			// Exceptions from either load path are swallowed here, so the view is still returned.
			if ((DialogHelper.isNetworkAvailable(context))) {
				loadWithNetworkCheck();
			} else {
				// 没有网络连接的时候
				loadLocalData();
			}

		} catch (Exception e) {
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Undoes registerContactReceiver from onCreateView.
		dismissProgressDialog();
		this.getActivity().unregisterReceiver(contactReceiver);
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			Bundle bundle = getArguments();
			if (bundle != null){
				String from = bundle.getString("from") == null ? "" : bundle.getString("from");
				this.sourceFrom = from;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (contactHttpClient.isIntervalElapsed()) {
			C_Model_ContantMain model = (C_Model_ContantMain) listView.getAdapter().getItem(i);
			C_Activity_ContantShow.start(context, model.getContactid(), null, null, model.getDirectorname(), sourceFrom);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		selectedContact = (C_Model_ContantMain) listView.getAdapter().getItem(i);

			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu contextMenu, View view,
												ContextMenu.ContextMenuInfo contextMenuInfo) {
					if (menuMode == 0) {
						contextMenu.add(0, 6, 0, ResourceCache.getInstance(context)
								.getLocalizedString(R.string.delete));
						contextMenu.add(0, 7, 0, ResourceCache.getInstance(context)
								.getLocalizedString(R.string.ca_share));
					}
				}
			});

		return false;
	}

	@Override
	public void onRefresh() {
		searchEditText.setText("");
		loadMode = 2;
		contactList.clear();
		contactDbHelper.deleteAllContacts();
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}
		fetchListFromServer();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {

		switch (requestCode) {
			case 100:  //权限请求码
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if ("5".equals(permissionType)) {
						addTrace("5", selectedPhone);
						CommonUtils.callPhone(context, selectedPhone);
					} else if ("3".equals(permissionType)) {
						showSmsDialog();
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permission, grantResults);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("fragmenttest", "C_Fragment_ContantMainUpdate==");
		// Re-creates the progress dialog when the page becomes visible and it does not exist yet.
		if (isVisibleToUser) {
			if (loadingDialog == null) {
				initProgressDialog();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 根据 from 字段重载联系人数据
	 */
	public void reloadByFrom(String from) {
		// The old list is cleared, then replaced by the rows for the new "from" value. The fetch
		// keeps whatever loadMode is current.
		contactList.clear();
		contactList = contactDbHelper.queryContacts(from);
		this.sourceFrom = from;
		fetchListFromServer();
	}


	public void fetchListFromServer() {
		// Incremental fetches send the stored "contantTime" value with sqlStatus 2. An empty value
		// or loadMode 2 sends 1900-01-01 with sqlStatus 1 instead. The date is appended without
		// URL encoding.
		String lstUpdate = CommonUtils.getEmployeeValue("contantTime");
		sqlStatus = 2;
		if ((TextUtils.isEmpty(lstUpdate)) || loadMode == 2) {
			sqlStatus = 1;
			lstUpdate = "1900-01-01";
		}
		final String url_contant = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/cont/findlist";
		String encoderedToken = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String submit_url = url_contant;
		try {
			encoderedToken = URLEncoder.encode(encoderedToken, "utf-8");
			submit_url = submit_url + "?" + "token" + "=" + encoderedToken +"&"+ "lstupdate" + "=" + lstUpdate;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).debug("我得到的submit_url="+url_contant);
		contactHttpClient.getContactList(uiHandler, submit_url);
	}

	public void initAdapter(){
		LookupCache lookupCache = LookupCache.getInstance(context);
	    lookupCache.getLookupList("CMPERSONSTAGE");
		privilegeMode = CrmPrivilegeCache.getInstance(context).getDeleteMode();
		// The adapter shares totalList and is given the delete privilege mode; setListener routes
		// row actions to onContactAction.
		adapter = new ContactMainAdapter2(context, totalList, privilegeMode);
		listView.setAdapter(adapter);
		adapter.setListener(this);
	}

	public void confirmDeleteContact() {
		View.OnClickListener cancelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelectedContact();
			}
		};
		// The listener passed to showOkCancelDialog runs deleteSelectedContact.
		DialogHelper.getInstance().showOkCancelDialog(context, R.string.customer_deletecontact, R.string.Message, 0, 0, null, cancelClickListener, false);
	}

	/**
	 * 合并联系人详细信息
	 *
	 * @param contactMain
	 */
	public C_Model_ContantMain mergeContactDetails(C_Model_ContantMain contactMain) {
		// Fills only the blank fields of the stored row from the incoming contact. Mobile, email
		// and company also count as blank when they equal their localized label; telephone is
		// checked only for empty. Example: stored mobile "" and incoming "138" give "138".
		C_Model_ContantMain entity = contactDbHelper.findContact(contactMain.getContactid());
		if (TextUtils.isEmpty(entity.getMobilephone())
				|| ResourceCache.getInstance(context).getLocalizedString(R.string.customer_phone).equals(entity.getMobilephone())) {
			entity.setMobilephone(contactMain.getMobilephone());
		}
		if (TextUtils.isEmpty(entity.getTelephone())) {
			entity.setTelephone(contactMain.getTelephone());
		}
		if (TextUtils.isEmpty(entity.getEmail())
				|| ResourceCache.getInstance(context).getLocalizedString(R.string.contant_email).equals(entity.getEmail())) {
			entity.setEmail(contactMain.getEmail());
		}
		if (TextUtils.isEmpty(entity.getCompname())
				|| ResourceCache.getInstance(context).getLocalizedString(R.string.company).equals(entity.getCompname())) {
			entity.setCompname(contactMain.getCompname());
		}
		return entity;
	}

	/**
	 * Posts one trace for selectedContactId: the id is wrapped in a one-element JSON array (e.g.
	 * ["c1"]) and sent with the given type and notes.
	 */
	public void addTrace(String type, String notes) {
		final String url_add_trace = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/cont/addtrace";
		String encoderedToken = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		final RequestParams requestParams = new RequestParams();
		String submit_url = url_add_trace;
		JSONArray array = new JSONArray();
		for(int i = 0;i<1;i++){
			String contactid = selectedContactId;
			array.put(contactid);
		}
		try {
			encoderedToken = URLEncoder.encode(encoderedToken, "utf-8");
			submit_url = submit_url + "?"+ "token" + "=" + encoderedToken;
			requestParams.add("contactid",array.toString());
			requestParams.add("type",type);
			requestParams.add("notes",notes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).debug("我得到的submit_url="+url_add_trace);
		Logger.getLogger(logTag).debug("requestParams=="+requestParams);
		contactHttpClient.postForSuccessStatus(uiHandler, requestParams, submit_url);
	}

	/**
	 * Lowercases the query, then keeps each contact at most once when the query matches its name,
	 * mobile, company, notes or director name. Results are sorted by PinyinComparator before
	 * reaching the adapter.
	 */
	private void filterList(String wk) {
		List<C_Model_ContantMain> filterData = new ArrayList<C_Model_ContantMain>();

		StringBuilder sb = new StringBuilder();
		if (wk != null) {
			for (int i = 0; i < wk.length(); i++) {
				char ch = wk.charAt(i);
				if (Character.isUpperCase(ch)) {
					sb.append(Character.toLowerCase(ch));
				}
				else {
					sb.append(ch);
				}
			}
			wk = sb.toString();
		}

		if (TextUtils.isEmpty(wk)) {
			// filterData then points at totalList itself, so the sort below reorders totalList in
			// place.
			filterData = totalList;
		} else {
			filterData.clear();
			// name and compname must not be null here; mobilephone, notes and directorname are
			// checked for empty first.
			for (C_Model_ContantMain sortModel : totalList) {
				String directorname = sortModel.getDirectorname();
				String name = sortModel.getContactname();
				String mobilephone = sortModel.getMobilephone();
				String compname = sortModel.getCompname();
				String notes = sortModel.getNotes();
				boolean nonMatch = true;
				// 根据拼音过滤
				// 不区分大小写
				if ((name.indexOf(wk.toString()) != -1) || (pinyinConverter.toPinyin(name).startsWith(wk.toString()))
						|| name.toLowerCase(Locale.CHINESE).contains(
								wk.toString().toLowerCase(Locale.CHINESE))) {
					filterData.add(sortModel);
					nonMatch = false;
				}
				// nonMatch stops later fields from adding the same contact twice.
				if (nonMatch && !TextUtils.isEmpty(mobilephone) && (mobilephone.indexOf(wk.toString()) != -1)) {
					filterData.add(sortModel);
					nonMatch = false;
				}
				if (nonMatch && (compname.indexOf(wk.toString()) != -1)) {
					filterData.add(sortModel);
					nonMatch = false;
				}
				if (nonMatch && !TextUtils.isEmpty(notes) && notes.indexOf(wk.toString()) != -1) {
					filterData.add(sortModel);
					nonMatch = false;
				}
				if (nonMatch && (!TextUtils.isEmpty(directorname)) && directorname.indexOf(wk.toString()) != -1) {
					filterData.add(sortModel);
				}
			}
		}
		Logger.getLogger(logTag).debug("filterData==");

		Collections.sort(filterData, contactComparator);
		// With an empty totalList the adapter is left unchanged.
		if ((totalList != null) && (totalList.size() != 0)) {
			adapter.updateData(filterData, totalList);
			Logger.getLogger(logTag).debug("filterData==2");
		}
	}

	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Filters on every edit, including the setText("") resets made elsewhere, which
			// restore the full list.
			filterList(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onContactAction(C_Model_ContantMain contactMain, String type) {
		// Called from the adapter. The phone, id and type are saved first so that
		// onRequestPermissionsResult can finish the action after a permission prompt.
		selectedPhone = contactMain.getMobilephone();
		selectedContactId = contactMain.getContactid();
		permissionType = type;
		if ("5".equals(type)) {
			if (checkPermission(android.Manifest.permission.CALL_PHONE)){
				addTrace(type, selectedPhone);
				CommonUtils.callPhone(context, selectedPhone);
			}
		} else if ("3".equals(type)) {
			if (checkPermission(android.Manifest.permission.SEND_SMS)){
				showSmsDialog();
			}
		}
	}

	/**
	 * Below API 23 permissions are granted at install, so this returns true. Otherwise a missing
	 * permission is requested with code 100 and false is returned, postponing the action.
	 */
	public boolean checkPermission(String permissionName) {
		List<String> mPermissionList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前系统的SDK版本是否大于等于23
			if (context.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissionName);
			}
			if (mPermissionList.size() == 0) {//权限都已授予
				return true;
			} else {
				requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 100);
				return false;
			}
		}
		return true;
	}

	/**
	 * Armed by the OK button and consumed by the SMS-send branch of contactReceiver.
	 */
	protected boolean smsSentPending = false;

	/**
	 * Created with no Looper argument, so messages run on the thread that constructed the
	 * fragment. Results from the loader and from mergeIntoList's worker thread land here.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1561: { // 删除联系人成功
					dismissProgressDialog();
					selectedContact = null;
					contactDbHelper.deleteContact(selectedContactId);
					// Walks backwards so removing an entry does not shift the entries still to be
					// checked.
					for (int i = contactList.size() - 1; i >= 0; i--) {
						if (contactList.get(i).getContactid().equals(selectedContactId)) {
							contactList.remove(i);
						}
					}
					showData();
					searchEditText.setText("");
					break;
				}
				case 1429: { // 获取联系人列表成功
					refreshLayout.setRefreshing(false);
					if (msg.obj != null) {
						dataList = (List<C_Model_ContantMain>) msg.obj;
						// An empty reply redraws from the database, after wiping it first on a
						// full reload.
						if (dataList != null && dataList.size() != 0) {
							totalList.clear();
							totalList.addAll(dataList);
						}else {
							dismissProgressDialog();
							if (loadMode == 2){//update操作
								contactDbHelper.deleteAllContacts();
							}
							showData();
							break;
						}
						if (totalList == null || totalList.size() == 0) {
							listView.setEnabled(true);
							dismissProgressDialog();
							if (loadMode == 2){//update操作
								contactDbHelper.deleteAllContacts();
							}
							showData();
						} else {
							// A non-empty reply always ends here; the merge saves the rows and
							// then posts 200.
							mergeIntoList();
						}
					}
					break;
				}
				// A failed fetch still shows whatever the database holds.
				case 1432: { // 获取联系人列表失败
					refreshLayout.setRefreshing(false);
					dismissProgressDialog();
					showData();
					break;
				}
				case 100: {
					// Replaces the table with dataList on the handler's thread.
					contactDbHelper.deleteAllContacts();
					boolean isInsertDatasOk = contactDbHelper.saveContacts(dataList);
					Logger.getLogger(logTag).debug("C_Activity_ContantMain==" + "isInsertDatasOk==" + isInsertDatasOk);
				}
					break;
				// Sent by mergeIntoList once saving succeeded.
				case 200: { // 本地保存完成
					showData();
					break;
				}
				case 905: {
					dismissProgressDialog();
					refreshLayout.setRefreshing(false);
					try {
						DialogHelper.getInstance().showListDialog(context,R.string.error,ResourceCache.getInstance(context)
								.getLocalizedString(R.string.systen_exception),R.string.ok,null,false);
					} catch (Exception e) {
					}
					break;
				}
				case 1285: {
					dismissProgressDialog();
					refreshLayout.setRefreshing(false);
					try {
						int state = msg.arg1;
						// arg1 is passed straight to showLoadingDialog as its state value.
						DialogHelper.getInstance().showLoadingDialog(context,R.string.error,state,R.string.ok);
					} catch (Exception e) {
					}
					break;
				}

				case 1430: {
					dismissProgressDialog();
					try {
						// A bad cast or missing description is only logged; no dialog is shown
						// then.
						FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
						String desc_msg = failureMsgBean.getDesc();
						DialogHelper.getInstance().showListDialog(context, R.string.error, desc_msg, R.string.ok, null, false);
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



}
