package com.dorrafen.psa.activity.journal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class JournalCompanyFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener{
	private String logTag = JournalCompanyFragment.class.getSimpleName();
	private Context context;
	private	ListView listView;
	private JournalCompanyAdapter adapter;
	public TimerDialog loadingDialog;
	private PhoneBookDao contactManager;
	private PullToRefreshLayout refreshLayout;
	private EditText searchEdit;
	private LinearLayout clearLayout;
	private List<JournalCompany>companyList=new ArrayList<JournalCompany>();
	private JournalParseData requester = new JournalParseData();
	private int offset=0;
	private int pageSize=12;
	private boolean refreshing=false;
	private boolean clearOnLoad=false;
	private String filterText = "";
	private String unreadCount="";
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			dismissLoadingDialog();
			switch (msg.what) {
			case 1430:
				refreshLayout.loadMoreComplete(1);
				if (refreshing) {
					offset -= pageSize;
					refreshing = false;
				}
				try {
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String str = bean.getDesc();
					DialogHelper.getInstance().showListDialog(context,
							R.string.error, str, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1285:
				refreshLayout.loadMoreComplete(1);
				if (refreshing) {
					offset -= pageSize;
					refreshing = false;
				}
				try {
					int id = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(context,
							R.string.error, id, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).debug(e.getMessage());
				}
				break;
			case 905:
				refreshLayout.loadMoreComplete(1);
				if (refreshing) {
					offset -= pageSize;
					refreshing = false;
				}
				try {
					DialogHelper.getInstance().showListDialog(context,
							R.string.error, ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception), R.string.ok, null,false);
				} catch (Exception e) {
				}
				break;
			case 1429:
				Object obj = msg.obj;
				if (obj != null) {
					List<JournalCompany> list = (List<JournalCompany>) msg.obj;
					int total = msg.arg1;
					int weiduAll = msg.arg2;
					Intent intent = new Intent();
					intent.setAction("NUM");
					Bundle bundle = new Bundle();
					bundle.putInt("logteam", weiduAll);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					refreshLayout.setIscanPullUp(true);
					// 取消加载动画
					if (refreshing) {
						refreshLayout
								.loadMoreComplete(0);
					}

					if (!refreshing) {
						companyList.clear();
						if (list.size() > 0) {
							companyList.addAll(list);
						}
					} else {
						if (clearOnLoad) {
							companyList.clear();
						}
						companyList.addAll(list);
					}

					refreshing = false;
					clearOnLoad = false;

					if (companyList.size() < pageSize
							|| total <= offset + pageSize) {
						refreshLayout.setIscanPullUp(false);
					}

					Logger.getLogger(logTag).debug(
							"listcassdcsdc:" + list.toString());

					new LoadNamesThread().start();

				}
				break;
			case 101:
				adapter.setMode(Integer.parseInt(unreadCount));
				Intent switchIntent = new Intent();
				switchIntent.setAction("switchText");
				context.sendBroadcast(switchIntent);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_projectimgClear) {
			searchEdit.getText().clear();
			clearLayout.setVisibility(View.INVISIBLE);
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.journal_company_fragment,
				container, false);
		if (context==null){
			return view;
		}
		initLoadingDialog();
		registerJournalReceiver();
		contactManager = new PhoneBookDao(context);
		refreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView=(ListView)view.findViewById(R.id.approve_lv_slv_ht);
		searchEdit = (EditText) view.findViewById(R.id.selectproject_edit);
		clearLayout= (LinearLayout) view.findViewById(R.id.ll_projectimgClear);
		clearLayout.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(ResourceCache.getInstance(context)
				.getLocalizedString(R.string.proj_search));
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断是否是"SEARCH"键
					filterText = searchEdit.getText().toString().trim();
					offset = 0;
					pageSize = 12;
					companyList.clear();
					loadData();
				}
				return false;
			}
		});

		adapter=new JournalCompanyAdapter(context,companyList);
		listView.setAdapter(adapter);
		loadData();
		return view;

	}
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				clearLayout.setVisibility(View.INVISIBLE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		offset += pageSize;
		pageSize=12;
		loadData();
		refreshing = true;
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			Log.i("fragmenttest", "第1个fragment");
			if(loadingDialog==null){
				initLoadingDialog();
			}
			try {
				offset=0;
				loadData();
				Log.i("tag", "asddddddd");
			}catch (Exception e){

			}

		}

		super.setUserVisibleHint(isVisibleToUser);
	}



	private void initLoadingDialog() {
		loadingDialog = new TimerDialog(context, R.layout.progress_dialog);
		loadingDialog.setTitleResId(R.string.loading);
		loadingDialog.setProgressBarId(R.id.progress);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	private synchronized void dismissLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean matched = false;
			if (intent.getAction().equals("journal_company_people")
					||intent.getAction().equals("journal_team_title")
					||intent.getAction().equals("journal_zan")
					||intent.getAction().equals("pinglun_success")
					||intent.getAction().equals("pinglun_delete")){
				matched = true;
			}
			if (matched) {
				Log.i("tag", "journal_company_people2");
				resetPaging();
				filterText="";
				loadData();
				refreshing = true;
				clearOnLoad = true;
				searchEdit.setText("");
			}else if ("JournalCompanyAdapter_weiduyidu".equals(intent.getAction()) && !"0".equals(unreadCount)) {
				resetPaging();
				filterText="";
				searchEdit.setText("");
				refreshing = true;
				clearOnLoad = true;
				loadData();

			}

		}
	};

	private void registerJournalReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("journal_company_people");
		myIntentFilter.addAction("journal_team_title");
		myIntentFilter.addAction("journal_zan");
		myIntentFilter.addAction("pinglun_success");
		myIntentFilter.addAction("pinglun_delete");
		getActivity().registerReceiver(receiver, myIntentFilter);
	}
	/**
	 * 获取未读数量
	 */
	public int getUnreadCount(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("journal_team_title",Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getInt("weidu_all",0);
	}
	/**
	 * 设置初始化
	 */
	public void resetPaging() {
		offset=0;
		if (companyList.size()>12){
			pageSize=companyList.size();
		}
	}

	public void loadData() {
		int unreadcou=getUnreadCount();
		unreadCount = unreadcou +"";
		String filter = null;
		try {
			filter = URLEncoder.encode(filterText, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,Context.MODE_MULTI_PROCESS);
		final String urlStart = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS)+"/app/log/company";
		String url = urlStart;
		try {
			url += "?token=" + URLEncoder.encode(token, "utf-8") + "&empid=" + ""
					+ "&filter=" +URLEncoder.encode(filter, "utf-8") + "&start=" + offset + "&limit="+  pageSize + "&type=" + unreadCount;
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		Logger.getLogger(logTag).debug("来到....."+url);


		try {
			loadingDialog.show();
		}catch (Exception e){

		}
		requester.fetchCompanyList(handler, url);
	}
	class LoadNamesThread extends Thread {
		private final List<JournalCompany> snapshot = new ArrayList<JournalCompany>(companyList);
		@Override
		public void run() {
			JournalCompany companyDetail = new JournalCompany();
			for (int i = 0; i < snapshot.size(); i++) {
				JournalCompany company = snapshot.get(i);
				SortModel model1 = contactManager.queryByEmployee(company.getEmpid());
				company.setName(model1.getEmpname());
				company.setImageurl(model1.getPhotoorgpath());
			}
			Message message = Message.obtain();
			message.what = 101;
			handler.sendMessage(message);
			super.run();
		}
	}

}
