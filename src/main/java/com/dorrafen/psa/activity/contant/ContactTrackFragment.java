/*
 * Shows a paged, searchable list of contact follow-up records fetched from the server, and lets
 * the user open a record. loadTrackList builds a request URL from the stored login URL, the token,
 * the search keyword, offset and pageSize, then hands responseHandler to ContantDataLoader.
 * Messages delivered to responseHandler replace or extend trackList, fill display fields on each
 * item and refresh the adapter; failures roll back offset. offset, pageSize, keyword and
 * isLoadingMore are shared by the search box, the clear button, pull-up loading, the broadcast
 * receiver and the handler. onAttach must set context before onCreateView builds the dialog.
 */
package com.dorrafen.psa.activity.contant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ContactTrackFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	/***输入框、清空、列表、跟进列表的模板、刷新、总个数（结果列表的个数）、加载的弹出框**/
	protected EditText searchEdit;
	protected LinearLayout clearLayout;
	protected ListView listView;
	protected TrackAdapter adapter;
	protected PullToRefreshLayout refreshLayout;
	/**
	 * Total record count reported by the server in msg.arg1; used to decide whether another page
	 * exists.
	 */
	protected int totalCount;
	protected TimerDialog progressDialog;
	
	protected String logTag = "C_Fragment_ContantCommunication";
	/** 上下文 */
	protected Context context;

	/** 联系人 **/
	protected ContantDataLoader requester = ContantDataLoader.getInstance();

	protected List<C_Model_ContantTrack> trackList = new ArrayList<C_Model_ContantTrack>();
	protected List<LookupModel> trackTypes = new ArrayList<LookupModel>();//联系方式数据
	/**
	 * Tells responseHandler whether the arriving page is appended to trackList (true) or replaces
	 * it (false).
	 */
	protected boolean isLoadingMore = false;
	/**
	 * Start index sent as the start parameter; advanced by pageSize on each pull-up load.
	 */
	protected int offset = 0;
	protected int pageSize = 12;
	/**
	 * Trimmed search text, sent as the filter parameter; empty until a search is submitted.
	 */
	protected String keyword = "";
	/** 初始化弹出框 **/
	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/** 关闭弹出框 **/
	private synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Receives the loader's replies. what 1429 carries a result list in obj and a total in arg1;
	 * the other three cases are failures that close the dialog, end the pull-up with code 1 and
	 * show an error dialog.
	 */
	protected Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1429:
				dismissProgressDialog();
				if (msg.obj != null) {
					List<C_Model_ContantTrack> contants = (List<C_Model_ContantTrack>) msg.obj;
					totalCount = msg.arg1;

					// Pull-up is re-enabled on every success, then switched off again below when
					// the list is empty or the last page has arrived.
					refreshLayout.setIscanPullUp(true);
					if (trackList == null)
						return;
					// On success loadMoreComplete gets 0; every failure branch passes 1.
					if (isLoadingMore)
						refreshLayout.loadMoreComplete(0);
					if (!isLoadingMore) {
						trackList.clear();
						if (contants.size() > 0)
							trackList.addAll(contants);
					} else {
						trackList.addAll(contants);
					}
					isLoadingMore = false;
					if (trackList == null || trackList.size() == 0) {
						adapter.notifyDataSetChanged();
						refreshLayout.setIscanPullUp(false);
						return;
					}
					// Display fields are recomputed for every item in the list, including items
					// from earlier pages.
					for (C_Model_ContantTrack item : trackList) {
						item.setWeek(CommonUtils.getWeekdayName(context,item.getDate()));
						// The raw time needs at least four characters, e.g. "0930" becomes
						// "09:30"; a shorter value makes substring throw.
						item.setTimeStyle(item.getTime().substring(0, 2) + ":" + item.getTime().substring(2, 4));
						// The type code is looked up in trackTypes, which onCreateView loads
						// before the first request.
						item.setTypeValue(LookupCache.getLookupValue(context, trackTypes, item.getType()));
					}
					adapter.notifyDataSetChanged();
					// 没有更多数据时关闭上拉加载
					if (trackList.size() < pageSize || totalCount <= (offset + pageSize)) {
						// trackList.size() is the accumulated size, not the page size. Example
						// with total 20: after the second page offset is 12 and the list holds 20,
						// so 20 <= 12 + 12 turns pull-up off. With total 30 on the first page, 12
						// < 12 and 30 <= 12 are both false, so it stays on.
						refreshLayout.setIscanPullUp(false);
					}
				}

				break;
			case 905:
				dismissProgressDialog();
				refreshLayout.loadMoreComplete(1);
				// onLoadMore advanced offset before sending, so a failed load-more moves it back,
				// e.g. 24 to 12, and the next pull-up asks for the same page again.
				if (isLoadingMore)
					offset -= pageSize;
				isLoadingMore = false;
				try {
					// Exceptions from showing the dialog, such as after the fragment is detached,
					// are ignored.
					DialogHelper.getInstance().showListDialog(context, R.string.error,ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception),
							R.string.ok, null, false);
				} catch (Exception e) {
				}
				return;
			case 1285:
				dismissProgressDialog();
				refreshLayout.loadMoreComplete(1);
				if (isLoadingMore)
					offset -= pageSize;
				isLoadingMore = false;
				try {
					// arg1 is passed to showLoadingDialog as the int message argument.
					int description = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(context,
							R.string.error, description, R.string.ok);
				} catch (Exception e) {
				}
				return;
			case 1430:
				dismissProgressDialog();
				refreshLayout.loadMoreComplete(1);
				if (isLoadingMore)
					offset -= pageSize;
				isLoadingMore = false;
				try {
					// obj is expected to be a FailureMsgBean whose description is shown; a failed
					// cast or a null obj is logged instead.
					FailureMsgBean failmsg = (FailureMsgBean) msg.obj;
					String message = failmsg.getDesc();
					DialogHelper.getInstance().showListDialog(context,R.string.error, 
							message,R.string.ok, null, false);
				} catch (Exception e) {

					Logger.getLogger(logTag).info(e.getMessage());
				}
				return;

			}
		}

	};
	
	/** 跟进列表 **/
	public void reloadTrackList() {
		// Same request as loadTrackList, but offset and pageSize are first reset to the first
		// page.
		offset = 0;
		pageSize = 12;
		String search = null;
		try {
			// UTF-8 is supported on every Java platform, so the catch blocks here are not reached
			// in practice.
			search = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The base address stored at login is prefixed to the track-list path; the query string is
		// appended below.
		String url = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/cont/alltracelist";

		String token = CookieTool.getValue(context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		try {
			url += ("?token=" + URLEncoder.encode(token, "utf-8")
					+ "&filter=" + URLEncoder.encode(search, "utf-8")
					+ "&start=" + offset + "&limit=" + pageSize);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Logger.getLogger(logTag).info("我得到的submit_url=" + url);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
		requester.getTrackList(responseHandler, url);
	}

	/** 输入框内容改变监听事件 **/
	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while the box holds non-blank text.
			if (TextUtils
					.isEmpty(searchEdit.getText().toString().trim())) {
				clearLayout.setVisibility(View.INVISIBLE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.getLogger(logTag).info("ContantShowReceiver==" + intent.getAction());
			String action = intent.getAction();
			// A communicate broadcast reloads the first page with the current keyword. An
			// updatepage broadcast reads the int "select" from the catch_showcompname preferences
			// (default 0) and passes it to the adapter as its display mode.
			if (action.equals("mainshow_communicate")) {
				Logger.getLogger(logTag).info("发送短信==Intent.ACTION_SENDTO");
				offset = 0;
				loadTrackList();
			}else if(TextUtils.equals(action, "updatepage")){
			int	shareMode = context.getSharedPreferences("catch_showcompname", Context.MODE_MULTI_PROCESS).getInt("select", 0);
			adapter.setMode(shareMode);
			adapter.notifyDataSetChanged();
			}
		}
	};

	/** 注册广播 **/
	private void registerReceiver3() {
		// Both actions go to one receiver; onDestroyView unregisters it to pair with this call
		// from onCreateView.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mainshow_communicate");
		intentFilter.addAction("updatepage");

		// 注册receiver
		getActivity().registerReceiver(receiver, intentFilter);
	}

	/** 更新提示 **/
	public void updateSearchHint() {
		// Three localized labels joined by "/" form the search box hint.
		String multiInputHie = ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name)
				+ "/"
				+ ResourceCache.getInstance(context).getLocalizedString(R.string.contant_charge)
				+ "/"
				+ ResourceCache.getInstance(context).getLocalizedString(R.string.description);
		searchEdit.setHint(multiInputHie);
	}

	@Override
	public void onAttach(Activity activity) {
		// The first attached context is kept; later attaches do not replace it.
		if (context == null) {
			context = activity;
		}
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {

		// The list is emptied before the reload, so it shows nothing until the response arrives.
		if (v.getId() == R.id.ll_imgClear) {
			// 清空输入框
			searchEdit.getText().clear();
			clearLayout.setVisibility(View.INVISIBLE);
			keyword = searchEdit.getText().toString().trim();
			offset = 0;
			pageSize = 12;
			keyword = "";
			trackList.clear();
			// 加载跟进列表
			loadTrackList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initProgressDialog();
		registerReceiver3();
		View view = inflater.inflate(R.layout.contant_maincommunicate_layout,
				null);
		refreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		// Loading happens only through pull-up; pull-down refresh is turned off.
		refreshLayout.setIscanPullDown(false); // 关闭下拉刷新
		refreshLayout.setIscanPullUp(true);// 设置上拉加载更多。
		searchEdit = (EditText) view.findViewById(R.id.et_search);
		clearLayout = (LinearLayout) view.findViewById(R.id.ll_imgClear);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new TrackAdapter(context, trackList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		clearLayout.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchWatcher);

		// The follow-up type lookups must be in place before loadTrackList, because the handler
		// maps each item's type code through them.
		trackTypes = LookupCache.getInstance(context).getLookupList(
				"cmcontactstrackType");
		updateSearchHint();
		offset = 0;
		// 加载跟进列表
		loadTrackList();

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a new search; returning false leaves
				// the key event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					offset = 0;
					pageSize = 12;
					keyword = searchEdit.getText().toString().trim();
					trackList.clear();
					loadTrackList();
				}
				return false;
			}
		});
		
		return view;
	}

	@Override
	public void onDestroyView() {
		dismissProgressDialog();
		// Pairs with registerReceiver3 in onCreateView.
		getActivity().unregisterReceiver(receiver); 
			super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The record screen gets the whole list, the tapped position, the total and the
		// "alltracelist" source tag.
		C_Model_ContantTrack item = (C_Model_ContantTrack)listView.getAdapter().getItem(position);
		C_Activity_TrackRecord.startTrackRecord(context, item.getContactid(), item.getTraceid(), item.getMobilephone(),null,
				position, trackList, totalCount,"alltracelist");
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Moves to the next page, e.g. offset 0 becomes 12.
		offset += pageSize;
		pageSize = 12;
		loadTrackList();
		// The flag is set after the request is sent. The handler reads it when the reply arrives
		// and then appends the page.
		isLoadingMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
		// isLoadingMore is set here too, so the handler appends this first page to the current
		// list instead of clearing it.
		offset = 0;
		loadTrackList();
		isLoadingMore = true;
		pullToRefreshLayout.setIscanPullUp(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The visibility callback can come before onAttach; the dialog is created only once a
		// context exists.
		if(progressDialog==null && context!=null)
			initProgressDialog();
		try{
			// Reloads the first page on every visibility change, whether the fragment is becoming
			// visible or hidden. Anything thrown before attachment is swallowed.
			offset = 0;
		loadTrackList();	
		}catch (Exception e) {
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	/** 跟进列表 **/
	public void loadTrackList() {
		// Unlike reloadTrackList, this keeps the current offset and pageSize, so callers set
		// offset first.
		String search = null;
		try {
			search = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/cont/alltracelist";

		String token = CookieTool.getValue(context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		try {
			url += ("?token=" + URLEncoder.encode(token, "utf-8")
					+ "&filter=" + URLEncoder.encode(search, "utf-8")
					+ "&start=" + offset + "&limit=" + pageSize);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Logger.getLogger(logTag).info("我得到的submit_url=" + url);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
		requester.getTrackList(responseHandler, url);
	}
}
