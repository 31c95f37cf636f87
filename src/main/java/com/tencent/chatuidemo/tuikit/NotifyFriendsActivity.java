/*
 * Shows the friend-notification list as a paged list that loads more rows on pull-up. requestData
 * builds a GET URL from the stored host and token plus the current start and limit, and
 * TelephoneParseData reports back through the handler. Result lists go to AsyncRefushTask, which
 * marks relative dates and fills in name and photo from PhoneBookDao off the main thread, then
 * appends or replaces rows. Reload messages and the update broadcast call setLimit before
 * upDataView, so the next result replaces the list from offset 0 instead of appending.
 */
package com.tencent.chatuidemo.tuikit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.telephone.TelephoneMessageAdapter;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.TelephoneMessageItem;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *@p_function: 好友通知的列表列表
 *
 */
public class NotifyFriendsActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener {
	
	/**
	 * The start/limit paging state and the send_board flag are shared by requestData, onLoadMore,
	 * setLimit and AsyncRefushTask, so they must change together.
	 */
	private String TAG = "TelephoneMessageListActivity";
	private TelephoneParseData parseData;
	private PullableListView lv_message_list;//listview
	private PullToRefreshLayout refresh_view;
	private String host;//主机地址
	private TelephoneMessageAdapter adapter;
	private int start = 0;//开始位置
	private int limit;//请求数量
	private int nochange;//不改变的请求数量
	private List<TelephoneMessageItem> data = new ArrayList<TelephoneMessageItem>();
	private boolean send_board = false;//下次结果是否替换现有数据
	private Integer total;//总数量
	private PhoneBookDao dao;

	/**
	 * Runs on the main thread, so list and dialog updates here are safe to make; the isFinishing
	 * guard drops results that arrive after the screen is closing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (NotifyFriendsActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// A result list: arg1 carries the server total used later to stop pull-up, and the
			// footer refresh is ended even when obj is null.
			case 1429:
				refresh_view.refreshComplete(0);
				total = msg.arg1;
				List<TelephoneMessageItem> data1 = (List<TelephoneMessageItem>) msg.obj;
				if (data1 == null)
					return;
				AsyncRefushTask asyncRefushTask = new AsyncRefushTask();
				asyncRefushTask.execute(data1);
				break;
			// arg1 is a string resource id shown in an error dialog; dialog failures are
			// swallowed.
			case 1285:
				int msgID = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(NotifyFriendsActivity.this, R.string.error,
							msgID, R.string.ok);
				} catch (Exception e) {
				}
				break;
			// These three codes all reload the list from offset 0 and replace the current rows.
			case 1288:
			case 1639:
			case 1641:
				setLimit();
				upDataView();
				break;
			case 1648:
				if (msg.obj != null) {
					try {
						FailureMsgBean err = (FailureMsgBean) msg.obj;
						String msg0 = err.getDesc();
						DialogHelper.getInstance().showListDialog(NotifyFriendsActivity.this,
								R.string.error, msg0, R.string.ok, null, false);
					} catch (Exception e) {
					}
				}
				break;
			// Unlike 1648, there is no null check here, so a missing bean falls into the empty
			// catch and no dialog is shown.
			case 1430:
				try {
					String errorStr = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(NotifyFriendsActivity.this,
							R.string.error, errorStr, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.telephonemessagelist_item;
	}

	@Override
	protected void findViewById() {
		intiView();
		parseData = new TelephoneParseData();//初始化数据解析
		calculateLimit();//计算请求条数
		dao = new PhoneBookDao(this);
		requestData();
	}

	/** 计算显示的列表条目 */
	private void calculateLimit() {
		// Page size is the number of rows that fit on screen. For example, with a 1920 px height,
		// a 135 px footer and a 390 px row: (1920-135)/390 = 4. nochange keeps this value so later
		// changes to limit can be reset.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int bottomHeight = DialogHelper.getInstance().dpToPx(this, 45);
		int itemHeight = DialogHelper.getInstance().dpToPx(this, 130);
		limit = (height - bottomHeight) / itemHeight;
		nochange = limit;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
	}

	/** 初始化控件 */
	private void intiView() {
		// Pull-down is off and only pull-up is on, so onLoadMore is the only refresh path the
		// layout triggers.
		lv_message_list = (PullableListView) findViewById(R.id.lv_message_list);
		lv_message_list.setOnItemClickListener(itemClickListener);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setIscanPullDown(false);
		refresh_view.setIscanPullUp(true);
		refresh_view.setOnRefreshListener(this);
	}

	/** 请求数据 */
	private void requestData() {
		//身份验证
		if (host == null) {
			// The host is read once and cached in the field; later requests reuse it.
			String loginUrl = CookieTool.SessionKeys.loginUrl;
			host = CookieTool.getValue(this, loginUrl, loginUrl,
					Context.MODE_MULTI_PROCESS);
		}
		Map<String, String> cookieData = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, new String[] {
						CookieTool.SessionKeys.token,
						CookieTool.SessionKeys.docEmp });
		// Each value is URL-encoded before it is appended; an encoding failure only logs and sends
		// no request.
		try {
			StringBuilder urlSB = new StringBuilder(host)
					.append("/app/comm/findeventslist").append("?token=")
					.append(URLEncoder.encode(cookieData.get("token"), "utf-8"))// token
					.append("&start=").append(URLEncoder.encode("" + start, "utf-8"))// 起始位置
					.append("&limit=").append(URLEncoder.encode("" + limit, "utf-8"));// 每次请求大小
			String url = urlSB.toString();
			//解析请求
			parseData.parseGet_phoneMsgs(handler, url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/** 为刷新做准备 */
	private void setLimit(){
		send_board = true;
		start = 0;
		if (data.size() >= limit) {
			limit = data.size() - 1;// 重新加载当前已加载的条数减一
		} else {
			limit = nochange;
		}
		if (data.size() <= nochange) {
			limit = nochange;
		}
	}
	
	/** 刷新消息列表中的数据 */
	private void upDataView(){
		//好友消息计数减一，最小为0
		Map<String,String> newCounts=NewCountsStore.loadNewCounts(this);
		// The stored counter is lowered only when it is present and not "0", and it is clamped at
		// 0. The "chatmainactivity" broadcast is sent only when the counter changed, but the
		// reload happens every time.
		if(newCounts!=null&&!TextUtils.isEmpty(newCounts.get("friendsmsg"))&&!"0".equals(newCounts.get("friendsmsg"))){
			int friendsnewcounts=Integer.parseInt(newCounts.get("friendsmsg"))-1;
			if(friendsnewcounts<0){
				friendsnewcounts=0;
			}
			newCounts.put("friendsmsg", String.valueOf(friendsnewcounts));
			NewCountsStore.saveNewCounts(this, newCounts);
			Intent intent=new Intent();
			intent.setAction("chatmainactivity");
			sendBroadcast(intent);
		}
		requestData();
	}
	
	/** 列表点击事件 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
			// The adapter is created in onPostExecute. Before the first result, it is read back
			// from the list view.
			if (adapter == null) {
				adapter = ((TelephoneMessageAdapter) lv_message_list.getAdapter());
			}
			TelephoneMessageItem item = adapter.getItem(pos);
			String storeData = item.getType();
			//类型不为空且不为"20"时跳转到详情
			if (!TextUtils.isEmpty(storeData)) {
				// Only items with a non-empty type other than "20" open a detail screen; the
				// target class comes from the item, and launch failures are ignored.
				if(!"20".equals(storeData)){
					Intent mIntent = new Intent();
					try {
						mIntent.setClass(NotifyFriendsActivity.this, item.getCls());
						mIntent.putExtra("reqid", item.getUuid());
						mIntent.putExtra("comeFrom", "TelephoneMessage");
						mIntent.putExtra("isShowStatus", true);
						mIntent.putExtra("MqttMsg", false);
						startActivity(mIntent);
					} catch (Exception e) {
					}
				}
			}
		}
	};

	
	/** 头布局 */
	@Override
	protected void initTitle(NavBarLayout nav_blayout) {
		nav_blayout.setTitle(R.string.Chat_Friend_Notice);
		nav_blayout.setHomeAsUp(this);
	}

	public class AsyncRefushTask extends
			AsyncTask<List<TelephoneMessageItem>, Void, List<TelephoneMessageItem>> {

		@Override
		protected List<TelephoneMessageItem> doInBackground(
				List<TelephoneMessageItem>... params) {
			// createdt is split on "-" and its first three parts are joined into a yyyyMMdd
			// integer, which is compared with today's integer minus one. Equal marks the item -1
			// (yesterday), smaller marks it -2 (full date), and later dates are left unchanged.
			// Parse errors leave dateShow untouched.
			List<TelephoneMessageItem> data = params[0];
			Date todayDate = new java.util.Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
			int today = Integer.parseInt(sf.format(todayDate));
			for (int i = 0; i < data.size(); i++) {
				TelephoneMessageItem item = data.get(i);
				try {
					int time = Integer.parseInt(item.getCreatedt().split("-")[0]
							+ item.getCreatedt().split("-")[1]
							+ item.getCreatedt().split("-")[2]);
					if (time == (today - 1)) {
						item.setDateShow(-1);// 昨天
					} else if (time < (today - 1)) {
						item.setDateShow(-2);// 某一天，显示年月日
					}
				} catch (Exception e) {
				}
				
				// A database lookup per item, which is why this runs in doInBackground.
				SortModel model = dao.queryByEmployee(item.getEmpid());
				item.setName(model.getEmpname());
				item.setPhotoUrl(model.getPhotopath());
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<TelephoneMessageItem> data) {
			// send_board, set by setLimit, replaces the rows once and is then cleared, so later
			// pages append.
			if (send_board) {
				send_board = false;
				NotifyFriendsActivity.this.data.clear();
				NotifyFriendsActivity.this.data.addAll(data);
			} else {
				NotifyFriendsActivity.this.data.addAll(data);
			}
			// Pull-up is disabled once the loaded count reaches the server total.
			if (total != 0 && NotifyFriendsActivity.this.data.size() == total) {
				refresh_view.setIscanPullUp(false);
			}
			if (adapter == null) {
				adapter = new TelephoneMessageAdapter(NotifyFriendsActivity.this,
						NotifyFriendsActivity.this.data, host, handler);
				lv_message_list.setAdapter(adapter);
			} else {
				adapter.updateData(NotifyFriendsActivity.this.data);
			}
			super.onPostExecute(data);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advances the offset by the size of the last request, then returns to the screen-sized
		// page and forces append mode.
		start += limit;
		limit = nochange;
		send_board = false;
		requestData();
	}
	
	
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("update_TelephoneMessageListActivity");
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		// An external update broadcast triggers the same replacing reload as handler codes
		// 1288/1639/1641.
		if ("update_TelephoneMessageListActivity".equals(action)) {
			setLimit();
			upDataView();
		}
	}

	@Override
	protected void Destroy() {
		
	}
}
