/*
 * Lets the user pick people from the locally stored phone book and posts the picks to the server
 * as shares. Contacts are read from PhoneBookDao on a worker thread, then on the main thread they
 * get sort letters and lurker flags from filledData, are sorted and are bound to a
 * ContactSortAdapter2. The search box filters the same list and the side bar jumps to letter
 * groups. Server replies come back as messageHandler messages; message 1288 broadcasts "share",
 * which this activity also receives to resync contacts. selectedIds and lurkerMap are passed to
 * each new adapter and changed by select-all and unselect-all.
 */
package com.dorrafen.psa.activity.telephone;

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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.model.parsedata.TelephoneAsyncParseData;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class Telephone_shareActivity extends BaseActivity {

	private ListView listView;

	private TextView sectionHintView;

	/**
	 * allModels is what the adapter shows and what filtering scans; fetchedModels is the latest
	 * list loaded from the database.
	 */
	private List<SortModel> allModels = new ArrayList<SortModel>();
	private List<SortModel> fetchedModels = new ArrayList<SortModel>();

	private SideBar sideBar;

	private CharacterParser pinyinHelper;

	private ContactSortAdapter2 contactAdapter;

	private ClearEditText filterEdit;

	private PinyinComparator sortComparator;

	private List<String> selectedIds = new ArrayList<String>();
	/**
	 * Stays true until an adapter is bound, so side-bar touches are ignored while contactAdapter
	 * may still be null.
	 */
	private boolean loading = true;

	private PhoneBookDao telephoneDao;
	private List<SortModel> selectedList;
	private List<SortModel> receivedList;

	/**
	 * Maps employee to true when that person came in the intent's list; such people are skipped by
	 * select-all and unselect-all.
	 */
	private Map<Object,Boolean> lurkerMap;

	private Handler messageHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// Drops messages that arrive once the activity is finishing, so views and the database
			// are not touched.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Posted two seconds after a failed insert in saveThenShow; it clears the table
				// and inserts fetchedModels.
				case 0:
					telephoneDao.deleteAll();
					telephoneDao.insertList(fetchedModels);
					break;
				//电话本好友通信录
				case 1091:
					dismissDialog();
					// The message carries the contact list received from the server; saveThenShow
					// stores it and redraws from the database.
					receivedList = (List<SortModel>) msg.obj;
					saveThenShow();
					break;
				case 1288:
					//更新日历共享
					Intent intent = new Intent();
					intent.setAction("share");
					sendBroadcast(intent);
					finish();
					break;
				case 1092:
					dismissDialog();
					reloadContacts();
					break;
				case 1285:
					dismissDialog();
					reloadContacts();
					break;
			}
		}
	};

	/**
	 * getIntentData must run before initAdapterFromDb, because filledData reads selectedList.
	 * Button ids 20 and 21 are the ones matched in buttonClickListener.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomButtonBar = new BottomButtonBar(this, bottomBar);
		bottomButtonBar.addButton(R.string.SelectAll, 20, 0, R.color.White, 0);
		bottomButtonBar.addButton(R.string.UnselectAll, 21, 0, R.color.White, 0);
		bottomButtonBar.setButtonClickListener(buttonClickListener);
		getIntentData();
		telephoneDao = new PhoneBookDao(this);
		lurkerMap = new HashMap<>();
		initAdapterFromDb();
	}

	@Override
	protected void initTitle(NavBarLayout mTitleLayout) {
		mTitleLayout.setTitle(R.string.calendar_select_telephone);
		mTitleLayout.setHomeAsUp(this);
		mTitleLayout.setDoneTextView(R.string.done, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitShare();
			}
		});
		createProgressDialog(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.telephonefragment_item;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViewById() {

		initViews();
		initResCache();
	}

	private void initResCache() {
		ResourceCache resCache = ResourceCache.getInstance(this);
		filterEdit.setHint(resCache.getLocalizedString(R.string.journal_sourch));
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * The "share" broadcast, including the one sent for message 1288, starts a fresh contact sync.
	 */
	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		if ("share".equals(action)) {
			syncCommunication();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("share");
	}

	private void initViews() {
		// 实例化汉字转拼音类
		pinyinHelper = CharacterParser.getInstance();

		sortComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sectionHintView = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(sectionHintView);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (!loading) {
					// The char widens to its code, matching the key used by the adapter; -1 means
					// no person has that letter, so the list does not move.
					int position = contactAdapter.getPositionForSection(s.charAt(0));
					if (position != -1)
						listView.setSelection(position);
				}
			}
		});

		listView = (ListView) findViewById(R.id.country_lvcountry);

		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Upper-case letters in the filter are lowered first, for example "AB" becomes "ab". A person
	 * matches if the raw name contains the filter, if the pinyin of the name, company phone or
	 * (only in a special region) private phone starts with it, or if the lower-cased name contains
	 * it.
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		StringBuilder pureLower = new StringBuilder();
		if( filterStr != null ){
			for (int i = 0; i < filterStr.length(); i++) {
				char c = filterStr.charAt(i);
				if (Character.isUpperCase(c))
					pureLower.append(Character.toLowerCase(c));
				else
					pureLower.append(c);
			}
			filterStr = pureLower.toString();
		}

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter shows the full list; this is allModels itself, so the sort below
			// reorders allModels in place.
			filterDateList = allModels;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : allModels) {
				String enname = sortModel.getEmpname()==null?"":sortModel.getEmpname();
				String phoneStr = sortModel.getCompphone()==null?"":sortModel.getCompphone();
				String privateStr="";
				if(RegionUtils.isSpecialRegion()){
					privateStr = sortModel.getPrivatephone()==null?"":sortModel.getPrivatephone();
				}

				if (enname.indexOf(filterStr.toString()) != -1
						|| pinyinHelper.toPinyin(enname).startsWith(filterStr.toString())
						|| pinyinHelper.toPinyin(phoneStr).startsWith(filterStr.toString())
						|| pinyinHelper.toPinyin(privateStr).startsWith(filterStr.toString())
						|| enname.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))
						) {
					filterDateList.add(sortModel);
				}
			}
		}

		Collections.sort(filterDateList, sortComparator);
		// allModels starts as an empty list and the adapter is only created after a load, so this
		// guard keeps setItems from running before any contacts are shown.
		if( allModels != null && allModels.size() != 0 ){
			contactAdapter.setItems(filterDateList);
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			selectedList = (List<SortModel>) bundle.getSerializable("list");
		}
	}
	/**
	 * 提交共享的人员列表
	 *
	 */
	private void submitShare(){
		TelephoneParseData login = new TelephoneParseData();
		Map<String, String> logins = CookieTool.getValues(this, SessionKeys.login,
				new String[]{SessionKeys.token,SessionKeys.docEmp});

		String url = UrlBuilder.getInstance().buildUrlWithToken(this,
				"/app/comm/updateshare",
				"token", logins.get(SessionKeys.token));

		RequestParams params = null;
		params = new RequestParams();
        JSONArray remove = new JSONArray();
        JSONArray add = new JSONArray();
        for (int i=0;i<selectedIds.size();i++) {
            add.put(selectedIds.get(i));
            Log.i("GRT","result:"+selectedIds.toString());
        }

        params.put("add",add.toString());
		params.put("remove",remove.toString());
        login.postUpdateShare(messageHandler,url,params);
	}

	private void syncCommunication() {
		String key = SessionKeys.loginUrl;
		Map<String, String> logins = CookieTool.getValues(this, SessionKeys.login,
				new String[]{SessionKeys.token,SessionKeys.docEmp});

		// The base URL comes from stored login data; the path, URL-encoded token and a fixed
		// lstupdate value are appended. If encoding fails, the request goes to the bare base URL.
		String baseUrl = CookieTool.getValue(this, key, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		try {
			baseUrl += "/app/comm/communication?token=" + URLEncoder.encode(logins.get("token"), "utf-8") + "&lstupdate=1900-01-01";
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TelephoneAsyncParseData.getInstance().getTelephoneMessage(messageHandler, baseUrl);
	}

	/**
	 * 1、为通信录数据设置排序首字母
	 * 2、标记传入列表中的人员
	 *
	 * @param dateList 源数据
	 */
	private List<SortModel> filledData(List<SortModel> dateList) {
		for (int i = 0; i < dateList.size(); i++) {
			SortModel sortModel = dateList.get(i);
			lurkerMap.put(sortModel.getEmployee(),false);

			// 汉字转换成拼音
			String empname = sortModel.getEmpname();

			if( TextUtils.isEmpty(empname) ){
				sortModel.setSortLetters("#");
				continue;
			}

			String pinyin = pinyinHelper.toPinyin(empname);
			String sortLetters = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortLetters.matches("[A-Z]")) {
				sortModel.setSortLetters(sortLetters.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
		}
		for (int i = 0; i < selectedList.size(); i++) {
			SortModel sortModel = selectedList.get(i);
			lurkerMap.put(sortModel.getEmployee(),true);
		}
		return dateList;

	}

	/**
	 * The database read runs off the main thread; the result is posted back so that lists and
	 * views are only changed on the main thread. An empty or null result leaves no adapter and
	 * keeps loading true.
	 */
	private void initAdapterFromDb() {

		new Thread() {
			public void run() {
				final List<SortModel> temp = loadSortModels();

				messageHandler.post(new Runnable() {
					public void run() {
						fetchedModels = temp;
						if( fetchedModels != null && fetchedModels.size() != 0 ){
							fetchedModels = filledData(fetchedModels);
							allModels = fetchedModels;
							Collections.sort(allModels, sortComparator);
							contactAdapter = new ContactSortAdapter2(Telephone_shareActivity.this, allModels,selectedIds,lurkerMap);

							loading = false;
							listView.setAdapter(contactAdapter);
						}
					}
				});

			}
		}.start();

	}

	private void reloadContacts() {
		new Thread() {
			public void run() {
				final List<SortModel> temp = loadSortModels();
				messageHandler.post(new Runnable() {
					public void run() {
						fetchedModels = temp;
						// With no contacts, the side bar and button bar are hidden instead of
						// binding an empty adapter.
						if( fetchedModels == null || fetchedModels.equals("") || fetchedModels.size() == 0 ){
							sideBar.setVisibility(View.INVISIBLE);
							bottomBar.setVisibility(View.GONE);
						}else {
							fetchedModels = filledData(fetchedModels);
							allModels = fetchedModels;
							Collections.sort(allModels, sortComparator);
							contactAdapter = new ContactSortAdapter2(Telephone_shareActivity.this, allModels,selectedIds,lurkerMap);
							loading = false;
							listView.setAdapter(contactAdapter);
							bottomBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Returns null when the stored company code is empty or "0"; every caller checks for null
	 * before use.
	 */
	private List<SortModel> loadSortModels() {
		String key = ModuleCodes.displaySettingSp;
		String node = ModuleCodes.companyCode;
		String jobCode = CookieTool.getValue(this, key, node, Context.MODE_MULTI_PROCESS);
		if (TextUtils.isEmpty(jobCode) || "0".equals(jobCode))
			return null;
		return telephoneDao.queryByAuthority(this);
	}

	/**
	 * The table is replaced on a worker thread. On success, the list is reloaded and rebound on
	 * the main thread, with null treated as empty. On failure, the table is cleared and message 0
	 * is scheduled after 2000 ms.
	 */
	private void saveThenShow() {
		new Thread() {
			public void run() {
				System.currentTimeMillis();
				telephoneDao.deleteAll();

				boolean saved = telephoneDao.insertList(receivedList);

				if (saved) {
					messageHandler.post(new Runnable() {
						@Override
						public void run() {
							fetchedModels = loadSortModels();
							if (fetchedModels == null) fetchedModels = new ArrayList<SortModel>();
							fetchedModels = filledData(fetchedModels);
							allModels = fetchedModels;
							Collections.sort(allModels, sortComparator);
							contactAdapter = new ContactSortAdapter2(Telephone_shareActivity.this, allModels,selectedIds,lurkerMap);
							loading = false;
							listView.setAdapter(contactAdapter);
							if ( allModels.size() == 0 ) {
								bottomBar.setVisibility(View.VISIBLE);
							}
						}
					});
				} else {
					telephoneDao.deleteAll();
					// 保存失败时延迟重试
					messageHandler.sendEmptyMessageDelayed(0, 2000);
				}
			}
		}.start();
	}
	protected LinearLayout bottomBar;
	protected BottomButtonBar bottomButtonBar;
	public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			// The tag's id is the one given to addButton in initDate; 20 selects all and 21
			// unselects all.
			int id = ((ActionTag)view.getTag()).getId();
			switch(id){
				case 20:
					setAllSelected("all");
					break;
				case 21:
					setAllSelected("unall");
					break;
			}
		}
	};

	/**
	 * 全选或者全不选
	 */
	protected void setAllSelected(String seltype) {
		// Lurkers are skipped, so people from the intent keep their state. The contains checks
		// stop selectedIds from gaining duplicates, which submitShare would otherwise post twice.
		// The lookup assumes every employee was put into lurkerMap by filledData.
		if (allModels != null && allModels.size() > 0) {
			for (SortModel m : allModels) {
				if( lurkerMap.get(m.getEmployee()) ){
					continue;
				}

				switch(seltype){
					case "all":
						if (!m.isSelected()) {
							m.setSelected(true);
							if (!selectedIds.contains(m.getEmployee())) {
								selectedIds.add(m.getEmployee());
							}
						}
						break;
					case "unall":
						if (m.isSelected()) {
							m.setSelected(false);
							if (selectedIds.contains(m.getEmployee())) {
								selectedIds.remove(m.getEmployee());
							}
						}
						break;
				}

			}
			contactAdapter.notifyDataSetChanged();
		}
	}
}
