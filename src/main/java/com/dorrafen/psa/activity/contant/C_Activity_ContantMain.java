/*
 * Shows the contacts list with a search box, pull-to-refresh and a letter index bar, either as a
 * browse list (status 0) that opens a contact's detail screen or as a picker that returns the
 * chosen contact to the caller. initDate opens the local ContactDao store and, in picker mode,
 * reads stored contacts on a worker thread, falling back to a server request when none are stored.
 * Server replies arrive as messages on uiHandler: non-empty lists are merged into pendingContacts
 * by contact id and written back to the store, and empty ones reload the stored data. Each load
 * path refills allContacts, gives each contact an uppercase sort letter from the pinyin of its
 * name, sorts, and rebuilds letterPositions so the index bar can jump to the first row of a
 * letter.
 */
package com.dorrafen.psa.activity.contant;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dao.contact.ContactDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class C_Activity_ContantMain extends BaseActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {
   
	protected String logTag = "Contant_Activity_Main";
	protected EditText searchEdit;
	protected ListView listView;
	protected MyLetterListView letterListView;
	private SwipeRefreshLayout swipeLayout;// 下啦刷新

	protected ContactMainAdapter contactAdapter;
	protected ReferrerAdapter sectionAdapter;
	protected ContantDataLoader contactLoader;
	protected ContactDao contactDao;
	protected C_Model_ContantMain selectedContact;

	// 存储存在的汉语拼音首字母和与之对应的列表位置
	protected String[] sectionArray;
	/**
	 * Mobile numbers are collected in load order, before allContacts is sorted, so an index here
	 * need not match the same index in the sorted list.
	 */
	protected ArrayList<String> phoneList = new ArrayList<String>();
	protected List<String> sectionLetters = new ArrayList<String>();
	protected List<String> sectionTitles = new ArrayList<String>();
	/**
	 * Latest list received from the server or read from the store; message 100 writes this list to
	 * the store.
	 */
	protected List<C_Model_ContantMain> loadedContacts = new ArrayList<C_Model_ContantMain>();
	/**
	 * One list object that is cleared and refilled in place; the adapters are built with it in
	 * initAdapters and are told to redraw after each refill.
	 */
	protected List<C_Model_ContantMain> allContacts = new ArrayList<C_Model_ContantMain>();
	/**
	 * Maps a sort letter to the index of that letter's first contact in sorted allContacts, for
	 * the index bar.
	 */
	protected HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;

	protected String selectedId = "";
	/**
	 * 1 by default; onRefresh sets 2, which makes requestContacts ask from 1900-01-01 and makes an
	 * empty server reply clear the store.
	 */
	protected int loadMode = 1;
	/**
	 * Taken from the "status" extra; 0 uses ContactMainAdapter (browse), any other value uses
	 * ReferrerAdapter (picker).
	 */
	protected int viewStatus = 0;
	protected String contactFilter = "";
	/**
	 * A status equal to this value shows the contactPerson title and returns the telephone instead
	 * of the mobile number.
	 */
	protected int recommendMode = 6;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Stored contacts read in initDate that server results are merged into; onRefresh empties it
	 * so the next reply is taken as is.
	 */
	List<C_Model_ContantMain> pendingContacts = null;

	/**
	 * Created with the no-argument Handler, so it runs on the thread that builds the activity;
	 * loader results and the worker-thread post in loadLocalDataAsync both arrive here.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the screen starts closing are dropped, so no dialog is
			// shown and no view is touched.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1429: // contact list received from the server
				swipeLayout.setRefreshing(false);
				if (msg.obj != null) {
					// msg.obj is cast without a check and must be a list of C_Model_ContantMain.
					loadedContacts = (List<C_Model_ContantMain>) msg.obj;
					if (loadedContacts != null && loadedContacts.size() != 0) {
						//如果数据为空 则return
						allContacts.clear();
						// allContacts is the incoming set that mergeContacts reads.
						allContacts.addAll(loadedContacts);
						if (allContacts == null || allContacts.size() == 0) {
							dismissDialog();
							if(loadMode==2) {
								contactDao.clearAll();
							}
							loadLocalData();
							return;
						}
						mergeContacts();
					} else {
						// An empty reply during a refresh (loadMode 2) empties the store before
						// the list is reloaded from it.
						dismissDialog();
						if(loadMode==2) {
							contactDao.clearAll();
						}
						loadLocalData();
					}
				}
				break;
			case 1430: // request failed with a message
				dismissDialog();
				try {
					FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
					String errorMsg = msgBean.getDesc();
					DialogHelper.getInstance().showListDialog(C_Activity_ContantMain.this, R.string.error, errorMsg,
							R.string.ok, null, false);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;
			case 1285: // request failed with an error code
				dismissDialog();
				try {
					// arg1 is passed on as the message argument of the dialog.
					int ErrorMsg = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(C_Activity_ContantMain.this, R.string.error, ErrorMsg, R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 905: // connection failure
				dismissDialog();
				try {
					DialogHelper.getInstance().showListDialog(C_Activity_ContantMain.this, R.string.error, ResourceCache.getInstance(C_Activity_ContantMain.this).getLocalizedString(R.string.systen_exception),
							R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1539:
				// Forwarded as a "refresh_track" broadcast with status 0.
				mySendBroadcast("refresh_track", 0, null);
				break;
			case 1561: // contact deleted
				dismissDialog();
				selectedContact = null;
				// After removing the record, the list is rebuilt from the store; clearing the
				// search text fires searchWatcher, which re-runs filterData with an empty query.
				contactDao.deleteContact(contactFilter); // 传递需要删除的id
				loadLocalData();
				searchEdit.setText("");
				break;
			case 1432:
				// Stops the refresh spinner and shows whatever is stored.
				swipeLayout.setRefreshing(false);
				dismissDialog();
				loadLocalData();
				break;
				case 100: // store the loaded contacts locally
					// Replaces the whole stored set with loadedContacts and logs whether
					// saveContacts reported success.
					contactDao.clearAll();
					boolean isInsertDatasOk = contactDao.saveContacts(loadedContacts);
					Logger.getLogger(logTag).log("C_Activity_ContantMain=="+"isInsertDatasOk=="+isInsertDatasOk);
					break;	
			default:
				break;
			}
		}
	};
	/**
	 * Orders only by sort letter; ties compare equal, and since Collections.sort is stable, equal
	 * letters keep their earlier order. '#' and '&' sort before 'A' in string order.
	 */
	Comparator contactComparator = new Comparator<C_Model_ContantMain>() {
		public int compare(C_Model_ContantMain contact1, C_Model_ContantMain contact2) {
			String paContact1 = contact1.getSortLetters();
			String paContact2 = contact2.getSortLetters();
			int flag = paContact1.compareTo(paContact2);
			if (flag == 0) {
				return paContact1.compareTo(paContact2);
			} else {
				return flag;
			}
		}
	};

	/**
	 * Each change to the search text re-filters the list through filterData.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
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
	};

	public C_Activity_ContantMain() {
		super();
		DialogHelper.getInstance();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.contant_main_layout;
	}

	/**
	 * @Description: 获取联系人姓与名的首字母
	 */
	private String toSortLetter(String text) {

		// Returns "&" for exactly "-", "#" for blank text or a non-letter first character,
		// otherwise the first letter in upper case; callers pass the pinyin of a contact name, so
		// "zhang san" gives "Z" and "123" gives "#".
		if (text.equals("-"))
			return "&";
		if (text == null) {
			return "#";
		}
		if (text.trim().length() == 0) {
			return "#";
		}
		String tempS = text.trim().substring(0, 1);
		char firstChar = tempS.charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		// The pattern accepts only ASCII letters, so accented letters and digits fall through to
		// "#".
		if (pattern.matcher(firstChar + "").matches()) {
			return (firstChar + "").toUpperCase();
		} else {
			return "#";
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Lower-cases the query, then keeps each contact whose name contains it, whose pinyin
		// starts with it, whose lower-case name contains it, or whose mobile, director or company
		// contains it; the else-if chain adds a contact at most once. Example: "Li" becomes "li"
		// before matching.
		List<C_Model_ContantMain> paFilterDateList = new ArrayList<C_Model_ContantMain>();
		StringBuilder sb = new StringBuilder();
		if (filterStr != null) {
			for (int i = 0; i < filterStr.length(); i++) {
				char myChar = filterStr.charAt(i);
				if (Character.isUpperCase(myChar)) {
					sb.append(Character.toLowerCase(myChar));
				} else {
					sb.append(myChar);
				}
			}
			filterStr = sb.toString();
		}
		if (TextUtils.isEmpty(filterStr)) {
			// With an empty query the list is allContacts itself, so the sort below reorders
			// allContacts in place with pinyinComparator.
			paFilterDateList = allContacts;
		} else {
			paFilterDateList.clear();
			for (C_Model_ContantMain sortModel : allContacts) {
				String name = sortModel.getContactname();
				String mobilephone = sortModel.getMobilephone();
				String directorName = sortModel.getDirectorname();
				String compname = sortModel.getCompname();
				// Name and company must be non-null here; only mobile and director are checked for
				// emptiness.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.toPinyin(name).startsWith(filterStr.toString())
						|| name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
					paFilterDateList.add(sortModel);
				} else if (!TextUtils.isEmpty(mobilephone) && mobilephone.indexOf(filterStr.toString()) != -1) {
					paFilterDateList.add(sortModel);
				} else if (!(TextUtils.isEmpty(directorName)) && directorName.indexOf(filterStr.toString()) != -1) {
					paFilterDateList.add(sortModel);
				} else if (compname.indexOf(filterStr.toString()) != -1) {
					paFilterDateList.add(sortModel);
				}
			}
		}
		Logger.getLogger(logTag).log("filterData==" );
		// 根据a-z进行排序
		Collections.sort(paFilterDateList, pinyinComparator);
		// Nothing is pushed to the adapters while allContacts is empty, so typing then leaves the
		// screen unchanged.
		if (allContacts != null && allContacts.size() != 0) {
			if (viewStatus == 0) {
				contactAdapter.setContacts(paFilterDateList, allContacts);
				Logger.getLogger(logTag).log("filterData==2" );
			} else {
				sectionAdapter.updateData(paFilterDateList, allContacts);
				Logger.getLogger(logTag).log("filterData==3" );

			}
		}
	}

	private void loadLocalDataAsync() {
		// The store is read off the main thread; the result is posted back through uiHandler so
		// views are only touched on the main thread.
		new Thread() {
			@Override
			public void run() {
				final List<C_Model_ContantMain> datas = contactDao.queryContacts("100");
				Logger.getLogger(logTag).log("datas="+datas.size());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// this would run in the main UI Thread and can update
						// the UI
						loadedContacts = datas;
						// When stored rows exist loadLocalData queries the store again; when none
						// exist the list is fetched from the server.
						if (datas != null && datas.size() != 0) {
							loadLocalData();
						} else {
							requestContacts();
						}
					}
				});
			}
		}.start();
	}

	public void requestContacts() {
		// Builds the stored base URL plus "/app/cont/findlist?token=<encoded>&lstupdate=<date>",
		// where the date is the stored "contantTime" value, or 1900-01-01 when it is missing or
		// during a refresh; the reply is delivered to uiHandler.
		String lstupdate = CommonUtils.getEmployeeValue("contantTime");
		if (TextUtils.isEmpty(lstupdate) || loadMode == 2)
			lstupdate = "1900-01-01";
		String session = CookieTool.SessionKeys.loginUrl;
		String submit_url = CookieTool.getValue(this, session, session, Context.MODE_MULTI_PROCESS);
		submit_url += "/app/cont/findlist";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		try {
			// Only the token is URL-encoded as UTF-8; if encoding throws, the URL is sent without
			// query parameters.
			submit_url += "?token=" + URLEncoder.encode(token, "utf-8") + "&lstupdate=" + lstupdate;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The token value is replaced by *** in the logged URL.
		Logger.getLogger(logTag).log("我得到的submit_url=" + submit_url.replaceAll("token=[^&]*", "token=***"));
		contactLoader.getContactList(uiHandler, submit_url);
	}

	public void initAdapters() {
		// Needs listView to be already looked up; the adapter chosen here fixes which adapter
		// every later update uses.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getDeleteMode();
		Intent intent = getIntent();
		if (intent == null)
			return;
		viewStatus = intent.getIntExtra("status", 0);
		if (viewStatus == 0) {
			contactAdapter = new ContactMainAdapter(C_Activity_ContantMain.this, allContacts, privilegeMode);
			listView.setAdapter(contactAdapter);
		} else {
			sectionAdapter = new ReferrerAdapter(this, allContacts);
			listView.setAdapter(sectionAdapter);
			// A missing "selectedid" becomes "" so updateSelection can call equals on it.
			selectedId = intent.getStringExtra("selectedid") == null ? "" : intent.getStringExtra("selectedid");
		}
	}

	public void setHints() {
		searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_search));
		String send = ResourceCache.getInstance(this).getLocalizedString(R.string.contant_sendmsg);
		String sendDes = ResourceCache.getInstance(this).getLocalizedString(R.string.contant_desmsg);
	}

	@Override
	protected void findViewById() {

		searchEdit = (EditText) this.findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);

		letterListView = (MyLetterListView) findViewById(R.id.nameListView);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		swipeLayout.setOnRefreshListener(this);
		setupListeners();
		setHints();
	}

	/**
	 * Walks sorted allContacts and records the first index of each run of equal letters. Example:
	 * letters [#, A, A, B] give positions {#:0, A:1, B:3}, sectionLetters [#, A, B] and
	 * sectionArray [#, A, null, B]. allContacts must be sorted by letter first.
	 */
	public void buildSections() {
		sectionLetters.clear();
		sectionArray = new String[allContacts.size()];
		for (int i = 0; i < allContacts.size(); i++) {
			String currentStr = allContacts.get(i).getSortLetters();
			String previewStr = (i - 1) >= 0 ? allContacts.get(i - 1).getSortLetters() : "";
			if (!previewStr.equals(currentStr)) {
				String name = allContacts.get(i).getSortLetters();
				letterPositions.put(name, i);
				sectionArray[i] = name;
				sectionLetters.add(name);
			}
		}
	}

	public void setupListeners() {
		listView.setOnItemClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		letterListView.attach(this);

		letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				// Letters with no contacts have no entry and are ignored.
				if (letterPositions.get(letter) != null) {
					int position = letterPositions.get(letter);
					listView.setSelection(position);
					Logger.getLogger(logTag).log("onTouchingLetterChanged==position=="+position);

				}
			}

		});

	}

	/**
	 * For each incoming contact in allContacts, finds the pendingContacts entry with the same id
	 * and copies its fields onto it; contacts with no match are appended after the loop.
	 * allContacts then becomes the merged list, gets sort letters and company text, is sorted and
	 * indexed, and the store is rewritten.
	 */
	public void mergeContacts() {
		dismissDialog();
		List<C_Model_ContantMain> resetLists = new ArrayList<C_Model_ContantMain>();
		// With no stored base, the incoming list is taken as it is.
		if (pendingContacts == null || pendingContacts.size() == 0) {
			pendingContacts.addAll(allContacts);
		} else {
			for (int i = 0; i < allContacts.size(); i++) {
				C_Model_ContantMain con = allContacts.get(i);
				for (int j = 0; j < pendingContacts.size(); j++) {
					C_Model_ContantMain m = pendingContacts.get(j);
					if (!pendingContacts.get(j).getContactid().equals(allContacts.get(i).getContactid())) {
						// An incoming contact is queued only when the last stored entry also fails
						// to match. Example: stored ids [a, b], incoming c is checked against a,
						// then b at j == 1, and is added.
						if (j == pendingContacts.size() - 1) {
							resetLists.add(con);
						}
						continue;
					}
					// Sort letters and display values of the copied entry are recomputed below.
					m.setContactid(con.getContactid());
					m.setContactname(con.getContactname());
					m.setMobilephone(con.getMobilephone());
					m.setTelephone(con.getTelephone());
					m.setCompname(con.getCompname());
					m.setLstupdate(con.getLstupdate());
					m.setDirectorname(con.getDirectorname());
					m.setEmail(con.getEmail());
					m.setNotes(con.getNotes());
					m.setFrom(con.getFrom());
					break;
				}
			}
			if (resetLists.size() != 0) {
				pendingContacts.addAll(resetLists);
			}
		}
		allContacts.clear();
		allContacts.addAll(pendingContacts);
		phoneList.clear();
		if (allContacts.size() > 0) {
			for (C_Model_ContantMain con : allContacts) {
				String pinyin = characterParser.toPinyin(con.getContactname());
				String sortString = toSortLetter(pinyin);
				con.setSortLetters(sortString);
				phoneList.add(con.getMobilephone());
				// An empty company is shown as the localized placeholder; the raw field is left
				// unchanged.
				if (TextUtils.isEmpty(con.getCompname())) {
					con.setCompnameValue(ResourceCache.getInstance(this).getLocalizedString(R.string.company));
				} else {
					con.setCompnameValue(con.getCompname());
				}
			}
		}
		Collections.sort(allContacts, contactComparator);
		buildSections();
		buildSectionList();
		if (viewStatus == 0) {
			contactAdapter.notifyDataSetChanged();
		} else {
			updateSelection();
			sectionAdapter.notifyDataSetChanged();
		}
		Logger.getLogger(logTag).log("C_Activity_ContantMain=="+pendingContacts.size());
		// Replaces the whole stored set with the merged list on a worker thread.
		new Thread() {
			@Override
			public void run() {
				contactDao.clearAll();
				contactDao.saveContacts(pendingContacts);

			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {

		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		createProgressDialog(this);
		contactDao = new ContactDao(this);
		pendingContacts = contactDao.queryContacts("100");
		contactLoader = new ContantDataLoader();
		initAdapters();

		if (viewStatus != 0) {
			navBarLayout.setDoneTextView(0, null);
			navBarLayout.setTitle(R.string.contant_recommend);
			loadLocalDataAsync();
			// The recommend status overrides the title set just above.
			if (viewStatus == recommendMode) {
				navBarLayout.setTitle(R.string.contactPerson);
			}
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBar) {
		navBarLayout = navBar;
		navBarLayout.setTitle(R.string.contacts);
		navBarLayout.setHomeAsUp(this);
	}

	/**
	 * Marks only contacts whose id equals selectedId; with an empty selectedId none match unless
	 * an id is empty.
	 */
	public void updateSelection() {
		for (C_Model_ContantMain con : allContacts) {
			if (selectedId.equals(con.getContactid())) {
				con.setSelected(true);
			} else {
				con.setSelected(false);
			}
		}
	}

	/**
	 * Copies sectionLetters without duplicates, keeping their order.
	 */
	public void buildSectionList() {
		sectionTitles.clear();
		for (String title : sectionLetters) {
			if (!sectionTitles.contains(title)) {
				sectionTitles.add(title);
			}
		}
	}

	/**
	 * Rebuilds the list from the store; unlike mergeContacts it also sets the mobile display text,
	 * with a localized placeholder when the number is empty.
	 */
	public void loadLocalData() {
		allContacts.clear();
		allContacts.addAll(contactDao.queryContacts("100"));
		phoneList.clear();
		if (allContacts.size() > 0) {
			for (C_Model_ContantMain con : allContacts) {
				String pinyin = characterParser.toPinyin(con.getContactname());
				String sortString = toSortLetter(pinyin);
				con.setSortLetters(sortString);
				Logger.getLogger(logTag).log("showData==pinyin=="+con.getMobilephone());

				phoneList.add(con.getMobilephone());
				if (TextUtils.isEmpty(con.getMobilephone()))
					con.setMobilephoneValue(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_phone));
				else
					con.setMobilephoneValue(con.getMobilephone());
				if (TextUtils.isEmpty(con.getCompname())) {
					con.setCompnameValue(ResourceCache.getInstance(this).getLocalizedString(R.string.company));
				} else {
					con.setCompnameValue(con.getCompname());
				}
			}
		}
		Logger.getLogger(logTag).log("showData==totalList==" + allContacts.size());

		Collections.sort(allContacts, contactComparator);
		buildSections();
		buildSectionList();
		if (viewStatus == 0) {
			contactAdapter.notifyDataSetChanged();
		} else {
			updateSelection();
			sectionAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void oonReceive(String action, int status, Bundle bundle) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns early when contactLoader.isIntervalElapsed() is false. The row is read from the
		// adapter, so it reflects the current filter.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		if (!contactLoader.isIntervalElapsed())
			return;
		C_Model_ContantMain contact = (C_Model_ContantMain) listView.getAdapter().getItem(position);
		if (viewStatus == 0) {
			C_Activity_ContantShow.start(this, contact.getContactid(), null, null, contact.getDirectorname(), "100");
		} else {
			// In picker mode the tapped row is selected and other rows are unselected, then the
			// name, id and a phone number are returned with RESULT_OK and the screen closes.
			if (!contact.isSelected()) {
				sectionAdapter.selectItem(position);
			}
			for (int i = 0; i < allContacts.size(); i++) {
				C_Model_ContantMain con = allContacts.get(i);
				if (i != position) {
					con.setSelected(false);
				}
			}
			sectionAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", contact.getContactname());
			bundle.putString("id", contact.getContactid());
			String mbilePone = contact.getMobilephone();
			if (viewStatus == recommendMode) {
				bundle.putString("phone", contact.getTelephone());
			} else {
				bundle.putString("phone", mbilePone);
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void onRefresh() {
		// A refresh empties the merge base and the store, then asks the server for the full list
		// from 1900-01-01.
		loadMode = 2;
		pendingContacts.clear();
		contactDao.clearAll();
		pDialog.show();
		requestContacts();
	}

	/**
	 * Sends the contact under "contant", the status under "sql_status" and the id under
	 * "contactid" as a broadcast whose action is the given receiver name.
	 */
	public static void sendContactBroadcast(Context context, String receiver, int status, C_Model_ContantMain person, String id) {
		Intent intent = new Intent();
		intent.setAction(receiver);
		Bundle b = new Bundle();
		b.putSerializable("contant", person);
		b.putInt("sql_status", status);
		b.putString("contactid", id);
		intent.putExtras(b);
		context.sendBroadcast(intent);
	}

}
