/*
 * Shows the sales chances of one contact as a paged list with a pie chart per row, plus a summary
 * of total amount and average ratio. refreshChanceList builds the request URL and passes it with
 * the fragment's handler to ContantDataLoader. Replies come back as handler messages that fill
 * displayedChances, draw the summary or show error dialogs. start, limit and loadingMore are
 * shared by onLoadMore, resetPaging, rollbackLoadMore and the handler. Broadcast intents either
 * force a reload from the first page or store contact details, which the create button later
 * passes on.
 */
package com.dorrafen.psa.activity.contant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceActivity;
import com.hyphenate.easemodel.SalesChanceA;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.MapCallback;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.fragment.BaseProgressFragment;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.customer.CustomerWidgetModel;
import com.dorrafen.psa.widget.customer.PieView;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Item clicks open a chance's detail screen, and pull-up loads the next page; pull-down is
 * switched off in initView, so onRefresh is never needed.
 */
public class ContantChanceFragment extends BaseProgressFragment
		implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	protected String logTag = "C_Fragment_Chance";

	/**
	 * Set by onLoadMore; the handler reads it to decide whether a reply is appended to the shown
	 * rows or replaces them.
	 */
	protected boolean loadingMore = false;

	// 分页起始位置
	protected int start = 0;

	// 每页的数量
	protected int limit = 12;

	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomButtonBar;

	protected ListView listView;
	protected PullToRefreshLayout refreshLayout;
	protected SalesChanceAdapter adapter;

	protected ContantDataLoader dataLoader = ContantDataLoader.getInstance();

	/**
	 * Stays none until the constructor reads the cached view mode; none hides the create button
	 * and ignores row taps.
	 */
	protected PrivilegeMode privilegeMode = PrivilegeMode.none;

	/**
	 * Holds only the most recent page returned by the loader.
	 */
	protected List<SalesChanceA> chances = new ArrayList<>();
	/**
	 * The adapter is built on this same list object, so it must be changed in place (clear and
	 * addAll) and never reassigned.
	 */
	protected List<SalesChanceA> displayedChances = new ArrayList<>();

	protected MapCallback chanceCallback; // 销售机会的统计

	protected RelativeLayout ratioLayout;
	protected LinearLayout tempLayout;
	protected TextView amountTextView;
	protected TextView turnOverTextView;
	private PieView pieView;

	/**
	 * Filled from the summary reply and shown by updateRatioView; an empty summary map keeps the
	 * previous values.
	 */
	protected String totalAmount = "";

	protected String averageThan = "";

	/**
	 * 联系人信息
	 */
	protected String contactId;
	protected String contactName;
	protected String telephone;
	protected String compName;
	protected String compId;
	protected String custGroupId;
	protected String custGroupDesc;
	protected Context context;

	public ContantChanceFragment() {
	}

	/**
	 * Only context, contactId and the privilege mode are kept here; the remaining contact fields
	 * are filled later by the chance_msg broadcast.
	 */
	@SuppressLint("ValidFragment")
	public ContantChanceFragment(Context context, PrivilegeMode viewMode, String contactId, String contactName, String telephone,
			String compName, String compId) {
		this.context = context;
		this.contactId = contactId;
		this.privilegeMode = CrmPrivilegeCache.getInstance(context).getViewMode();
	}

	/**
	 * Labels for the two pie slices, in the same order as the two colours and counts they are
	 * paired with.
	 */
	private String[] pieLabels = { "C#", "C" };

	/**
	 * Every reply from the data loader lands here; messages that arrive after the fragment is
	 * detached are dropped by the null activity check.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// A list reply carries the page in obj and the server's total row count in arg1.
			case 1429:
				dismissProgress();
				chances = (List<SalesChanceA>) msg.obj;
				String totalCntStr = msg.arg1 + "";
				int totalItem = Integer.parseInt(totalCntStr);

				refreshLayout.setIscanPullUp(true);

				// Ends the pull-up spinner only when this reply answers a load-more request.
				if (loadingMore) {
					refreshLayout.loadMoreComplete(0);
				}
				if (!loadingMore) {
					displayedChances.clear();
					if (chances.size() > 0)
						displayedChances.addAll(chances);
				} else {
					displayedChances.addAll(chances);
				}
				// 绘制饼图
				int[] colorArray = { context.getResources().getColor(R.color.global_orange),
						context.getResources().getColor(R.color.greay_lightgray)

				};
				for (SalesChanceA saleschance : displayedChances) {
					// Each row gets its own two-slice list of its ratio and the remainder, so rows
					// never share pie data.
					ArrayList<CustomerWidgetModel> pieData = new ArrayList<>();
					// The ratio is parsed as a float and truncated, so "37.8" gives 37 and a
					// slice pair of 37 and 63. A null or non-numeric ratio is shown as 0.
					int j = 0;
					try {
						j = (int) Float.parseFloat(saleschance.getThan());
					} catch (Exception e) {
					}
					for (int i = 0; i < 2; i++) {
						int[] countArray = { j, 100 - j };
						pieData.add(new CustomerWidgetModel(countArray[i], pieLabels[i], colorArray[i]));
						// Runs on both passes with the same list object, so the row ends up
						// holding both slices.
						saleschance.setWidgets(pieData);
					}

				}

				loadingMore = false;
				adapter.notifyDataSetChanged();
				// Pull-up is turned off when the page came back short or nothing is left to fetch,
				// for example a total of 20 with start 12 and limit 12 gives 20 <= 24.
				if (displayedChances.size() < limit || totalItem <= (start + limit)) {
					refreshLayout.setIscanPullUp(false);
				}
				// The summary area stays hidden for a contact with no chances.
				if (totalItem == 0) {
					ratioLayout.setVisibility(View.GONE);
				} else {
					ratioLayout.setVisibility(View.VISIBLE);
				}
				break;
			// On failure the load-more offset is stepped back so that the next pull-up asks for
			// the same page again.
			case 1430:
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				rollbackLoadMore();
				try {
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					String message = bean.getDesc();
					DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, message, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 905:
				dismissProgress();
				rollbackLoadMore();
				try {
					DialogHelper.getInstance().showListDialog(getActivity(), R.string.error,
							ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.systen_exception), R.string.ok, null,
							false);
				} catch (Exception e) {
				}
				break;
			// Here arg1 is a string resource id rather than text.
			case 1285:
				dismissProgress();
				rollbackLoadMore();
				try {
					int errorId = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(getActivity(), R.string.error, errorId, R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 1651:
				// Summary reply: the raw map goes to chanceCallback first, then totalamount and
				// avethan are kept for the ratio view.
				Map<String, String> datas = (Map<String, String>) msg.obj;
				if (chanceCallback != null) {
					chanceCallback.onResult(datas);
				}
				if (!datas.isEmpty()) {
					totalAmount = datas.get("totalamount");
					averageThan = datas.get("avethan");
				}
				try {
					// A null or non-numeric average leaves the ratio view untouched; a numeric one
					// is truncated, so 42.9 draws 42.
					double averageThanPCT = Double.parseDouble(averageThan);
					updateRatioView((int) averageThanPCT);
				} catch (Exception e) {
				}
				break;
			// Both codes broadcast an update and then reload from the first page, keeping as many
			// rows as are currently shown.
			case 1544:
				// 强制数据更新
				sendLocalBroadcast("UpdateSalesChanceActivity", 0, null);
				resetPaging();
				refreshChanceList();
				break;
			case 1589:
				// 强制数据更新
				sendLocalBroadcast("UpdateSalesChanceActivity", 0, null);
				resetPaging();
				refreshChanceList();
				break;
			// Here obj is a FailureMsgBean, but for the next case it is a plain string.
			case 1543:
				if (msg.obj != null) {
					FailureMsgBean bean = (FailureMsgBean) msg.obj;
					DialogHelper.getInstance().showListDialog(getActivity() == null ? PSAApplication.getInstance() : getActivity(),
							R.string.error, bean.getDesc(), R.string.ok, null, false);
				}
				break;
			case 1590:
				try {
					String error = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(getActivity() == null ? PSAApplication.getInstance() : getActivity(),
							R.string.error, error, R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	/**
	 * Registered on the host activity in onCreateView and removed in onDestroyView, so the two
	 * calls must stay paired.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_chance");
		filter.addAction("UpdateSalesChanceActivity");
		filter.addAction("chance_msg");
		getActivity().registerReceiver(chanceReceiver, filter);
	}

	protected TimerDialog progressDialog2;

	@Override
	protected synchronized void dismissProgress() {
		if (progressDialog2 != null && progressDialog2.isShowing())
			progressDialog2.dismiss();
	}

	/**
	 * Reads the stored server address and token, asks for rows start to start+limit for this
	 * contact, and returns at once; results reach the handler.
	 */
	public void refreshChanceList() {
		String submitUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/cont/chancelist";
		String token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		try {
			// Only the token is URL-encoded; contactId, start and limit are appended as they are.
			submitUrl = submitUrl + "?token=" + URLEncoder.encode(token, "utf-8") + "&contactid=" + contactId + "&start=" + start
					+ "&limit=" + limit;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The regex masks the token value in the log up to the next '&'.
		Logger.getLogger(logTag).debug("我得到的submit_url=" + submitUrl.replaceAll("token=[^&]*", "token=***"));
		// If showProgress has not run, progressDialog2 is null and the exception is caught so that
		// the request is still sent.
		try {
			progressDialog2.show();
		} catch (Exception e) {
		}
		dataLoader.getChanceSummary(handler, submitUrl);
	}

	public void bindAdapter() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * A reload from the first page keeps every row already shown: with 29 rows, limit becomes 29
	 * and one request fetches them all.
	 */
	public void resetPaging() {
		start = 0;
		if (displayedChances.size() > 12) {
			limit = displayedChances.size();
		}
	}

	/**
	 * Moves start back by the current limit, which onLoadMore has already set to 12.
	 */
	private void rollbackLoadMore() {
		if (loadingMore) {
			start -= limit;
			loadingMore = false;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) getView().findViewById(R.id.content_listview);
		listView.setBackgroundResource(R.color.white);
		bottomButtonLayout = (LinearLayout) getView().findViewById(R.id.ll_bottombutton);
		// The create button is offered only with full privilege; its action id 14 is the one
		// bottomButtonListener handles.
		if (privilegeMode == PrivilegeMode.all) {
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomButtonBar = new BottomButtonBar(getActivity(), bottomButtonLayout);
			bottomButtonBar.addButton(R.string.sale_upgrade, 14,
					0, R.color.White, 0);
			bottomButtonBar.setButtonClickListener(bottomButtonListener);
		} else {
			bottomButtonLayout.setVisibility(View.GONE);
		}
		ratioLayout = (RelativeLayout) getView().findViewById(R.id.salesChance_temp_rl_ratio);
		tempLayout = (LinearLayout) getView().findViewById(R.id.salesChance_temp_ll);
		amountTextView = (TextView) getView().findViewById(R.id.salesChance_modelImg_tv1);
		turnOverTextView = (TextView) getView().findViewById(R.id.salesChance_modelImg_tv2);
		pieView = (PieView) getView().findViewById(R.id.sc_home_than);
		// Falls back to the application context when the fragment has no activity yet.
		adapter = new SalesChanceAdapter((getActivity() == null ? PSAApplication.getInstance() : getActivity()), displayedChances,
				handler);
		bindAdapter();
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.getLogger(logTag).debug("");
		// A context given to the constructor is kept; otherwise the attaching activity is used.
		if (context == null) {
			context = activity;
		}
		start = 0;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The receiver is registered before the view exists, so a broadcast can call
		// refreshChanceList before initView has run.
		registerReceivers();
		return inflater.inflate(R.layout.contant_chance_layout, container, false);
	}

	@Override
	public void onDestroyView() {
		dismissProgress();
		getActivity().unregisterReceiver(chanceReceiver);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Rows are opened for any mode other than none; the extra sign_contant marks the caller
		// for the detail screen.
		if (privilegeMode != PrivilegeMode.none) {
			SalesChanceA item = (SalesChanceA) adapterView.getItemAtPosition(position);
			Intent intent = new Intent(context, SalesChanceSeedActivity.class);
			intent.putExtra("chance", item.getChanceId());
			intent.putExtra("status", item.getStatus());
			intent.putExtra("sign_contant", "sign_contant");
			startActivity(intent);
		}
	}

	BroadcastReceiver chanceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both refresh actions reset paging and reload from the first page.
			if (intent.getAction().equals("refresh_chance") || intent.getAction().equals("UpdateSalesChanceActivity")) {
				resetPaging();
				refreshChanceList();
			} else if (intent.getAction().equals("chance_msg")) {
				Logger.getLogger(logTag).debug("C_ParseData_Contant.CHANCE_MSG");
				// Missing extras become empty strings, so the create intent never carries nulls.
				contactName = intent.getStringExtra("contantname") == null ? "" : intent.getStringExtra("contantname");
				telephone = intent.getStringExtra("telephone") == null ? "" : intent.getStringExtra("telephone");
				compName = intent.getStringExtra("compname") == null ? "" : intent.getStringExtra("compname");
				compId = intent.getStringExtra("compid") == null ? "" : intent.getStringExtra("compid");
				custGroupId = intent.getStringExtra("custgrpid") == null ? "" : intent.getStringExtra("custgrpid");
				custGroupDesc = intent.getStringExtra("custgrpdesc") == null ? "" : intent.getStringExtra("custgrpdesc");
			}
		}
	};

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advances past the rows already requested and goes back to pages of 12: after a reset to
		// limit 29, start becomes 29 and limit 12.
		start += limit;
		limit = 12;
		refreshChanceList();
		// Set after the request is sent; the handler checks it when the reply arrives.
		loadingMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			// The tag was set by BottomButtonBar from the action id given to addButton.
			ActionTag tag = (ActionTag) v.getTag();
			switch (tag.getId()) {
			case 14:

				// Pre-fills the new chance with the company, contact and customer group stored
				// from the chance_msg broadcast.
				Intent salesChance = new Intent(context, CreateSalesChanceActivity.class);
				salesChance.putExtra("comeFrom", "contant_chance");
				salesChance.putExtra("chanceName", compName);
				salesChance.putExtra("custid", compId);
				salesChance.putExtra("contactName", contactName);
				salesChance.putExtra("contactid", contactId);
				salesChance.putExtra("telephone", telephone);
				salesChance.putExtra("custgrpid", custGroupId);
				salesChance.putExtra("custgrpdesc", custGroupDesc);
				context.startActivity(salesChance);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the page becomes visible, the dialog is built once and the list is reloaded
		// from the first row; limit keeps its current value.
		if (isVisibleToUser) {
			Log.i("fragmenttest", "第四个fragment");
			if (progressDialog2 == null)
				showProgress();
			try {
				start = 0;
				refreshChanceList();
			} catch (Exception e) {
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 更新阴影部分占比值
	 */
	private void updateRatioView(int pct) {

		// A pct of -1 still shows the ratio area but leaves the detail layout's visibility
		// unchanged.
		ratioLayout.setVisibility(View.VISIBLE);
		if (pct != -1) {
			tempLayout.setVisibility(View.VISIBLE);
		}

		int[] colorArray = { context.getResources().getColor(R.color.global_orange),
				context.getResources().getColor(R.color.greay_lightgray)

		};
		// The average and its remainder make two slices: 42 gives 42 and 58.
		int[] countArray = { pct, 100 - pct };

		ArrayList<CustomerWidgetModel> pieData = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			pieData.add(new CustomerWidgetModel(countArray[i], pieLabels[i], colorArray[i]));
		}
		pieView.setData(pieData);
		amountTextView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount_all) + ": " + totalAmount);
		// An empty average shows the label with no value; otherwise it shows the truncated
		// percent, such as 42%.
		if (TextUtils.isEmpty(averageThan)) {
			turnOverTextView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.turn_over) + ": " + "");
		} else {
			try {
				turnOverTextView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.turn_over) + ": " + pct + "%");
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void showProgress() {
		// Only builds and configures the dialog; refreshChanceList shows it and dismissProgress
		// hides it.
		progressDialog2 = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog2.setTitleResId(R.string.loading);
		progressDialog2.setProgressBarId(R.id.progress);
		progressDialog2.setCanceledOnTouchOutside(false);
	}
}
