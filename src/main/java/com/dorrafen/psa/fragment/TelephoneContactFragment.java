/*
 * Contacts screen: loads contacts from the local PhoneBookDao, filtered by an authority setting,
 * and when none are found it fetches them from the server and stores the result. Background
 * threads run the DAO queries and post back through the handler, which also receives the server
 * result codes from TelephoneAsyncParseData. Each load assigns index letters, sorts by pinyin and
 * installs a new SortedContactAdapter; the side bar then jumps to a letter and the search box
 * filters sortedContacts. A broadcast receiver, registered in onCreateView and unregistered in
 * onDestroyView, refreshes labels or reloads.
 */
package com.dorrafen.psa.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.hyphenate.easemodel.TelephoneLabelModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.label.LabelListActivity;
import com.dorrafen.psa.activity.telephone.TelephoneMemberActivity;
import com.dorrafen.psa.adapter.telephone.SortedContactAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.parsedata.TelephoneAsyncParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;
import com.tencent.chatuidemo.ui.TencentGroupListActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TelephoneContactFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private String logTag = "FragmentTelephoneContact";
	private TextView dialogText;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser pinyinHelper;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private ListView listView;
	private EditText filterEdit;
	/**
	 * Shown only while the search box has text.
	 */
	protected LinearLayout clearLayout;// 清空
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Full sorted list the search filters from. It is replaced by each load and is also the list
	 * passed to the adapter.
	 */
	private List<SortModel> sortedContacts = new ArrayList<SortModel>();
	private SortedContactAdapter adapter;
	/**
	 * 首次进来加载数据---没有则不显示-----下拉刷新
	 */
	private List<SortModel> localContacts = new ArrayList<SortModel>();
	/**
	 * Holds the raw server list until saveRemoteContacts replaces it with the entries whose status
	 * is 1 or 2.
	 */
	private List<SortModel> remoteContacts = new ArrayList<SortModel>();
	/**
	 * Stays true until an adapter has been installed, which keeps the side bar from touching a
	 * null adapter.
	 */
	private boolean isFirstLoad = true;
	private PhoneBookDao contactDao;
	public TimerDialog progressDialog;
	private Context context = null;
	private String selectedType="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// With a network, loadContacts falls back to the server when the database is empty;
		// without one, only the database is read.
		View view = inflater.inflate(R.layout.telephonefragment_item, container, false);
		registerLabelReceiver();
		contactDao = new PhoneBookDao(context);
		initViews(view);
		initProgressDialog();
		if (DialogHelper.isNetworkAvailable(context)) {
			loadContacts();
		} else {
			loadLocalContacts();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Stops any pull-to-refresh spinner that is still running when the fragment goes away.
		refreshLayout.setRefreshing(false);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerLabelReceiver in onCreateView.
		if (null != labelReceiver && getActivity() != null)
			getActivity().unregisterReceiver(labelReceiver);
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		fetchCommunication();
	}

	/**
	 * 下拉刷新获取最新数据
	 */
	private void fetchCommunication() {
		// For a server S and a token "a+b", the request becomes S +
		// "/app/comm/communication?token=a%2Bb&lstupdate=1900-01-01". The fixed date asks for the
		// full list. If encoding throws, url stays as the bare server value. The result comes back
		// to the handler.
		String server = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> info = CookieTool.getValues(context,
				CookieTool.SessionKeys.login, new String[]{
						CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp});
		String url = server;
		String lstupdate = "1900-01-01";
		try {
			url = server + "/app/comm/communication?"
					+ "token="
					+ URLEncoder.encode(info.get("token"), "utf-8")
					+ "&lstupdate=" + lstupdate;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("lstupdate=" + lstupdate);
		// 日志中不输出token
		Logger.getLogger(logTag).log("url=" + url.replaceFirst("token=[^&]*", "token=***"));
		TelephoneAsyncParseData.getInstance().getTelephoneMessage(handler, url);
	}

	/**
	 * Returns null when the companyCode setting is empty or "0", so callers must handle null as
	 * well as an empty list. It is called from background threads and, after a save, from the
	 * handler.
	 */
	private List<SortModel> queryLocalContacts() {
		String isAuth = CookieTool.getValue(context,
				ModuleCodes.displaySettingSp, ModuleCodes.companyCode, Context.MODE_MULTI_PROCESS);
		if (TextUtils.isEmpty(isAuth) || ("0".equals(isAuth))) {
			// 什么权限也没分配则直接什么都不显示

		} else {
			// 通过权限筛选显示数据
			return contactDao.queryByAuthority(context);
		}
		return null;
	}

	/**
	 * Message codes: 0 rewrites the database from localContacts, 1091 carries the server list in
	 * obj, and 1092 and 1285 stop the spinners and reload from the database.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after the fragment has left its activity.
			if (getActivity() == null){
				return;
			}
			switch (msg.what) {
				case 0:
					// Reached only through the delayed retry that saveRemoteContacts sends after a
					// failed insert.
					contactDao.deleteAll();
					boolean isInsertDatasOk = contactDao.insertList(localContacts);
					Logger.getLogger(logTag).log("FragmentTelephoneContact-isInsertDatasOk=" + isInsertDatasOk);
					break;
				case 1285:
					dismissProgress();
					refreshLayout.setRefreshing(false);
					loadLocalContacts();
					break;
				case 1091:// 获取最新成功
					dismissProgress();
					refreshLayout.setRefreshing(false);
					// Unchecked cast: the parser is expected to send a List of SortModel with this
					// code.
					remoteContacts = (List<SortModel>) msg.obj;
					saveRemoteContacts();
					break;
				case 1092:
					dismissProgress();
					refreshLayout.setRefreshing(false);
					loadLocalContacts();
					break;
				default:
					break;
			}
		}

	};
	BroadcastReceiver labelReceiver = new BroadcastReceiver() {
		// 接收标签变更的广播
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			// Every in-memory contact with the given employee id gets the label fields of the
			// stored record. The current search text is then applied again, so the list shows the
			// new labels without the search being cleared.
			if ("LabelPersonDetailActivity".equals(action)) {  //标签里修改人员标签
				String employee = intent.getStringExtra("empid");
				SortModel p = contactDao.queryByEmployee(employee);
				for (SortModel s : sortedContacts) {
					if (employee.equals(s.getEmployee())) {
						s.setLabel(p.getLabel());
						s.setListLabel(p.getListLabel());
					}
				}
				filterContacts(filterEdit.getText().toString());
			} else if ("LabelDetailActivity".equals(action)) { // 标签名字改变
				// A renamed label can affect many contacts, so everything is reloaded.
				loadContacts();
			}

		}
	};

	private void registerLabelReceiver() {
		if (getActivity() != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("LabelPersonDetailActivity"); //标签里修改人员标签
			filter.addAction("LabelDetailActivity");
			getActivity().registerReceiver(labelReceiver, filter);
		}
	}

	private View headerView;

	private void addHeaderButtons() {
		// The header is inflated once and kept in a field so that the search and the reloads can
		// remove and re-add the same view.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.headlayout, null);
		applyLocalizedText(headerView);
		listView.addHeaderView(headerView);
		HeadClickListener listener = new HeadClickListener();
		headerView.findViewById(R.id.head_layout_label).setOnClickListener(listener); //标签
		headerView.findViewById(R.id.head_layout).setOnClickListener(listener);// 群组
		headerView.findViewById(R.id.head_layout7).setOnClickListener(listener);


	}

	protected class HeadClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Routes the three header rows: labels, groups, and the member list in share mode.
			switch (arg0.getId()) {
				case R.id.head_layout_label:// 标签
					LabelListActivity.start(getActivity(), "", "");
					break;
				case R.id.head_layout: // 群
					startActivity(new Intent(getActivity(), TencentGroupListActivity.class));
					break;
				case R.id.head_layout7:
					openMemberActivity(13);
					break;
			}
		}
	}

	/**
	 * Queries the database off the main thread and applies the result through the handler. With no
	 * local contacts it shows the dialog and fetches from the server; otherwise it sorts them and
	 * installs a fresh adapter.
	 */
	private void loadContacts() {

		new Thread() {
			@Override
			public void run() {
				final List<SortModel> loadedContacts = queryLocalContacts();
				handler.post(new Runnable() {
					@Override
					public void run() {
						localContacts = loadedContacts;
						if (localContacts == null || localContacts.size() == 0) {
							progressDialog.show();
							fetchCommunication();
						} else {
							List<SortModel> contacts = assignSortLetters(localContacts);
							sortedContacts = contacts;
							Collections.sort(sortedContacts, pinyinComparator);
							adapter = new SortedContactAdapter(context, sortedContacts);
							isFirstLoad = false;
							listView.setAdapter(adapter);
						}
					}
				});
			}
		}.start();

	}

	/**
	 * Keeps the entries with status 1 or 2 for remoteContacts, but writes the whole server list to
	 * the database. After a successful write it rebuilds the screen from a new authority-filtered
	 * query. When the write fails it clears the table and sends message 0 two seconds later.
	 */
	private void saveRemoteContacts() {

		new Thread() {
			@Override
			public void run() {
				final List<SortModel> contactsList = new ArrayList<SortModel>();
				if (null != remoteContacts && remoteContacts.size() > 0) {
					// 过滤数据,只保留status为1或2的
					for (int i = 0; i < remoteContacts.size(); ++i) {
						SortModel temp = remoteContacts.get(i);
						if (temp.getStatus().equals("1")
								|| temp.getStatus().equals("2")) {
							contactsList.add(temp);
						}
						long time3 = System.currentTimeMillis();
						Logger.getLogger(logTag).log("time=" + time3);
					}

				}
				long time3 = System.currentTimeMillis();
				Logger.getLogger(logTag).log("time=" + time3);
				contactDao.deleteAll();
				// Inserts the unfiltered server list, not contactsList.
				boolean isOk = contactDao.insertList(remoteContacts);
				Logger.getLogger(logTag).log("isOk=" + isOk);
				if (isOk) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listView.removeHeaderView(headerView); //不删除会多出两个headview
							listView.addHeaderView(headerView);
							// Resets the shared TelePhoneUtils instance so that it reads the data
							// just stored.
							TelePhoneUtils.getIntance().clear();
							TelePhoneUtils.getIntance().init();
							remoteContacts = contactsList;
							// The display comes from this re-query, not from the server list, so
							// the authority filter still applies; null becomes an empty list.
							localContacts = queryLocalContacts();
							if (localContacts == null) {
								localContacts = new ArrayList<SortModel>();
							}
							List<SortModel> contacts = assignSortLetters(localContacts);
							sortedContacts = contacts;
							Collections.sort(sortedContacts, pinyinComparator);
							adapter = new SortedContactAdapter(context, sortedContacts);
							isFirstLoad = false;
							listView.setAdapter(adapter);
						}
					});
				} else {
					// Empties the table again before the delayed retry.
					contactDao.deleteAll();
					handler.sendEmptyMessageDelayed(0, 2000);
				}
			}

		}.start();
	}


	/**
	 * filterEdit is looked up before addHeaderButtons runs, because applyLocalizedText sets its
	 * hint.
	 */
	private void initViews(View view) {
		// 实例化汉字转拼音类
		pinyinHelper = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialogText = (TextView) view.findViewById(R.id.dialog);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		refreshLayout.setOnRefreshListener(this);
		sideBar.setTextView(dialogText);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (!isFirstLoad) {
					// Finds the first row for the touched letter; -1 means no contact sits under
					// that letter.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			}
		});

		listView = (ListView) view.findViewById(R.id.country_lvcountry);

		filterEdit = (EditText) view.findViewById(R.id.filter_edit);
		clearLayout = (LinearLayout) view.findViewById(R.id.ll_imgClear);
		clearLayout.setOnClickListener(this);
		addHeaderButtons();


		// 根据输入框输入值的改变来过滤搜索
		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterContacts(s.toString());
				if (TextUtils.isEmpty(s.toString())) {
					clearLayout.setVisibility(View.INVISIBLE);
				} else {
					clearLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_imgClear://清空输入
				// Clearing the text fires onTextChanged, which restores the full list through
				// filterContacts.
				filterEdit.getText().clear();
				clearLayout.setVisibility(View.INVISIBLE);
				filterEdit.setText("");
				break;
			default:
				break;
		}
	}

	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}


	private synchronized void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Type 13 adds the "share_em" flag; any other type sends an empty string under that key. The
	 * member screen opens with check_show set to false.
	 */
	protected void openMemberActivity(int type) {
		Bundle bundle = new Bundle();
		if (type == 13) {
			selectedType = "share_em";
		} else {
			selectedType = "";
		}
		bundle.putBoolean("check_show", false);
		bundle.putInt("type", type);
		bundle.putString("share_em", selectedType);
		startActivity(new Intent(getActivity(), TelephoneMemberActivity.class).putExtras(bundle));
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterContacts(String keyWords) {
		// Uppercase letters are lowered one at a time, so "ZhAng" becomes "zhang". Only contacts
		// with status 1 or 2 can match. The checks run in order: name, then work phone, then
		// private phone (only in the special region), then labels. The first hit sets searchType
		// to "0" to "3" on the shared model. Results hide the header.
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		/* * 得到输入源 ,替换大写用 */
		if (null != keyWords) {
			String tags = "";
			StringBuilder stringBuilderTags = new StringBuilder();
			for (int i = 0; i < keyWords.length(); ++i) {
				if (Character.isUpperCase(keyWords.charAt(i))) {
					tags = ("" + keyWords.charAt(i)).toLowerCase();
					stringBuilderTags.append(tags);
				} else {
					tags = "" + keyWords.charAt(i);
					stringBuilderTags.append(tags);
				}
			}
			keyWords = stringBuilderTags.toString();
		}

		if (TextUtils.isEmpty(keyWords)) {
			listView.removeHeaderView(headerView);
			listView.addHeaderView(headerView);
			for (SortModel sortModel : sortedContacts) {
				sortModel.setSearchType("");
			}
			// An empty search sorts and returns sortedContacts itself, not a copy.
			filterDateList = sortedContacts;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : sortedContacts) {

				if (TextUtils.equals("1", sortModel.getStatus())
						|| TextUtils.equals("2", sortModel.getStatus())) {

					String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();

					String phone1 = sortModel.getCompphone() == null ? "" : sortModel.getCompphone();
					String phone2 = (RegionUtils.isSpecialRegion() && sortModel.getPrivatephone() != null) ? sortModel.getPrivatephone() : "";

					// Matches if the name contains the keyword, or its pinyin starts with it, or
					// it contains the keyword ignoring case. For example, "li" matches a name
					// whose pinyin is "lisi".
					if (name.indexOf(keyWords.toString()) != -1
							|| pinyinHelper.toPinyin(name).startsWith(keyWords.toString())
							|| name.toLowerCase(Locale.CHINESE).contains(keyWords.toLowerCase(Locale.CHINESE))) { //匹配中文改变

						sortModel.setSearchType("0"); //表示匹配的为姓名
						filterDateList.add(sortModel);

						// 匹配工作电话
					} else if (pinyinHelper.toPinyin(phone1).startsWith(keyWords.toString())) {
						sortModel.setSearchType("1"); //表示匹配的工作电话
						filterDateList.add(sortModel);

						// 匹配私人电话
					} else if (pinyinHelper.toPinyin(phone2).startsWith(keyWords.toString())) {
						sortModel.setSearchType("2"); //表示匹配为私人电话
						filterDateList.add(sortModel);

						// 匹配私人标签  --- 匹配多个标签
					} else {
						List<TelephoneLabelModel> models = sortModel.getListLabel();
						StringBuilder stringBuilder = new StringBuilder();
						if (models != null && models.size() > 0) {
							for (TelephoneLabelModel m : models) {
								// Every matching label name is joined with no separator: the
								// labels "Sales" and "Sales Lead" with the keyword "sal" give
								// "SalesSales Lead".
								if (m.getName().contains(keyWords) || m.getName().toLowerCase(Locale.CHINESE).contains(keyWords.toLowerCase(Locale.CHINESE))) {
									stringBuilder.append(m.getName());
								}
							}
						}
						if (!TextUtils.isEmpty(stringBuilder.toString())) {
							sortModel.setOnlyOneLabelName(stringBuilder.toString());
							sortModel.setSearchType("3"); //表示的是标签
							filterDateList.add(sortModel);
						}
					}
				}
			}
			listView.removeHeaderView(headerView);
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Before any load, sortedContacts is the initial empty list and adapter is still null.
		if (null != sortedContacts && sortedContacts.size() != 0)
			adapter.updateData(filterDateList);
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> assignSortLetters(List<SortModel> contacts) {
		for (int i = 0; i < contacts.size(); ++i) {

			SortModel sortModel = contacts.get(i);
			String name = sortModel.getEmpname();
			if (!TextUtils.isEmpty(name)) {
				// 汉字转换成拼音
				String pinyin = pinyinHelper.toPinyin(name);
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
		return contacts;
	}

	/**
	 * Same as loadContacts but never contacts the server. When nothing is found it hides the side
	 * bar and leaves the list as it was.
	 */
	private void loadLocalContacts() {
		new Thread() {
			@Override
			public void run() {
				final List<SortModel> loadedContacts = queryLocalContacts();
				handler.post(new Runnable() {
					@Override
					public void run() {
						localContacts = loadedContacts;
						if (null == localContacts || localContacts.equals("") || localContacts.size() == 0) {
							sideBar.setVisibility(View.INVISIBLE);
							return;
						} else {
							List<SortModel> contacts = assignSortLetters(localContacts);
							sortedContacts = contacts;
							Collections.sort(sortedContacts, pinyinComparator);
							adapter = new SortedContactAdapter(context, sortedContacts);
							isFirstLoad = false;
							listView.setAdapter(adapter);
						}
					}
				});
			}
		}.start();

	}

	/**
	 * Fills the header labels and the search hint from ResourceCache. The hint joins three strings
	 * with "/".
	 */
	private void applyLocalizedText(View headerView) {
		TextView tv_group = (TextView) headerView.findViewById(R.id.tv_group);
		TextView tv_black = (TextView) headerView.findViewById(R.id.tv_black);
		TextView tv_label=(TextView) headerView.findViewById(R.id.tv_label);

		ResourceCache resouceCache = ResourceCache.getInstance(getActivity());
		tv_group.setText(resouceCache.getLocalizedString(R.string.group));
		filterEdit.setHint(resouceCache.getLocalizedString(R.string.customer_name) + "/" + resouceCache.getLocalizedString(R.string.customer_dianhua) + "/" + resouceCache.getLocalizedString(R.string.Contacts_Tag));
		tv_black.setText(resouceCache.getLocalizedString(R.string.share_employee));
		tv_label.setText(resouceCache.getLocalizedString(R.string.Contacts_Tag));
	}

}
