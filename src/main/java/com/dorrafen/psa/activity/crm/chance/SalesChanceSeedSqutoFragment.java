/*
 * Lists the quotes of one sales opportunity page by page and lets the user open a quote or start a
 * new one. onActivityCreated copies the opportunity fields from the arguments. initView wires the
 * pull-to-refresh layout and the list. initData decides whether the add button shows, creates the
 * parser and requests the first page. loadQuoteList sends a paged request whose reply arrives on
 * the handler. The handler replaces or appends to the shared quotes list, or rolls back the page
 * offset on failure. Paging state (offset, loadingMore, selectPos) is shared between onLoadMore,
 * the handler and updateList.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.fragment.BaseProgressFragment;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 销售机会-报价 销售机会报价详情
 * */
public class SalesChanceSeedSqutoFragment extends BaseProgressFragment{
	/**
	 * Only the first attached activity is kept. The handler drops every message while this is
	 * null.
	 */
	private Activity activity;
	private String logTag = SalesChanceSeedSqutoFragment.class.getSimpleName();
	protected Bundle args;
	private RelativeLayout titleLayout;
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	
	private SalesChanceParser parser;
	/**
	 * The same list object is handed to every new adapter, so changing it here changes what the
	 * list shows.
	 */
	private List<SalesChanceSeedQuoteItem> quotes = new ArrayList<SalesChanceSeedQuoteItem>();
	private SalesChanceSeedQuoteAdapter adapter;
	private String baseUrl = null;
	
	protected String chanceId = "";
	protected String chanceName = "";
	protected String chanceStatus = "";
	
	protected LinearLayout addNewLayout;
	/**
	 * Start index of the page last requested. onLoadMore raises it by pageSize, and a failed
	 * load-more lowers it back, so a retry asks for the same page.
	 */
	private int offset = 0;
	private int pageSize = 50;
	/**
	 * Index of the last quote before an append, used to keep the scroll position after the adapter
	 * is replaced. A value of -1 means no scroll.
	 */
	private int selectPos = -1;
	/**
	 * True while a load-more request is pending. It tells the handler to append rather than
	 * replace, and is cleared in updateList or on failure.
	 */
	private boolean loadingMore = false;
	protected String currency = "";
	protected String editable = "";
	protected String decimal = "";
	private String than;
	//选择的产品id
	protected ArrayList<String> chooseProdIds = new ArrayList<String>();
	
	/**
	 * The reply arrives as one of three message codes. 1429 carries the list of items in obj and
	 * the server total in arg1. 1285 carries no details. 1430 carries a FailureMsgBean.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			//当activity为空的时候，就直接返回，不在执行下面的操作
			if(activity == null){
				return;
			}
			int resutl = msg.what;
			switch (resutl) {
			case 1429:
				dismissProgress();
				// Status 0 closes the load-more footer as a success. The failure cases pass 1.
				if(loadingMore) {
					refreshLayout.loadMoreComplete(0);
				}
				List<SalesChanceSeedQuoteItem> items = (List<SalesChanceSeedQuoteItem>)msg.obj;
				int total = msg.arg1;
				if(!loadingMore) {
					// A first load or reload discards the old quotes entirely before adding the
					// new page.
					quotes.clear();
					if (items.size() > 0) {
						quotes.addAll(items);
					}
				} else {
					if(items.size() > 0) {
						// Example: with 50 quotes shown, selectPos becomes 49, so after rebuilding
						// the list it scrolls to the first row of the new page's boundary.
						selectPos = quotes.size() - 1;
						for (int idx = 0; idx < items.size(); idx++) {
							SalesChanceSeedQuoteItem item = items.get(idx);
							Logger.getLogger(logTag).debug(item);
							// This inner loop only writes debug output. It does not change either
							// list.
							for (int j=0; j<quotes.size(); j++) {
								SalesChanceSeedQuoteItem quoteItem = quotes.get(j);
								Logger.getLogger(logTag).debug(quoteItem);
							}
							// contains relies on the item class's equals. Items the server returns
							// again on a later page are added only once.
							if(!quotes.contains(item)) {
								quotes.add(item);
							}
						}
					}
				}
				updateList(total);
				break;
			case 1285:
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				if(loadingMore) {
					// Example: a load-more from offset 0 set offset to 50; this sets it back to 0.
					offset -= pageSize;
					loadingMore = false;
				}
				try {
					int errorCode = msg.arg1;
				} catch (Exception e) {
					Logger.getLogger(logTag).debug(e.getMessage());
				}
				break;
			case 1430:
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				if(loadingMore) {
					offset -= pageSize;
					loadingMore = false;
				}
				FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
				try {
					// Any exception from showing the dialog is swallowed, so a failure here leaves
					// no message on screen.
					DialogHelper.getInstance().showListDialog(activity, R.string.error, failureMsgBean.getDesc(), R.string.ok,  null, false);
				} catch ( Exception e ) {}
				break;
			}
		}
	};
	
	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) getView().findViewById(R.id.rll_title);
		refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		// Only pull-up loading is used, which is why onRefresh has no body.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(refreshListener);
		listView = (ListView) getView().findViewById(R.id.content_listview);
		addNewLayout = (LinearLayout) getView().findViewById(R.id.squtofrg_ll_addNew);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		args = getArguments();
		if (args != null) {
			// Missing arguments become empty strings. editable defaults to "0", which later keeps
			// the add button hidden.
			chanceId = (args.getString("chance") == null) ? "" : args.getString("chance");
			chanceName = (args.getString("chanceName") == null) ? "" : args.getString("chanceName");
			chanceStatus = (args.getString("status") == null) ? "" : args.getString("status");
			than = (args.getString("than") == null ? "" : args.getString("than"));
			currency = (args.getString("currency") == null) ? "" : args.getString("currency");
			editable = (args.getString("editable") == null) ? "0" : args.getString("editable");
			decimal = (args.getString("decimal") == null) ? "" : args.getString("decimal");
		}
		// The progress indicator shown here is dismissed in every handler case.
		showProgress();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		if (this.activity == null) {
			this.activity = activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragmentsaleschancecontact_layout, container, false);
	}

	private void loadQuoteList() {
		// The server address is read from the session once and then reused for later pages.
		if(baseUrl == null) {
			baseUrl = CookieTool.getValue(activity,CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		}
		Map<String, String> returnValues = CookieTool.getValues(activity, CookieTool.SessionKeys.login,
				new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		
		String url = null;
		try {
			// Builds a URL such as baseUrl +
			// "/app/chance/quotelist?token=…&chance=…&start=0&limit=50", with each value
			// URL-encoded as UTF-8.
			url = new StringBuilder().append(baseUrl)
					.append("/app/chance/quotelist")
					.append("?token=").append(URLEncoder.encode(returnValues.get("token"), "utf-8"))
					.append("&chance=").append(URLEncoder.encode(chanceId, "utf-8"))
					.append("&start=").append(URLEncoder.encode("" + offset, "utf-8"))
					.append("&limit=").append(URLEncoder.encode("" + pageSize, "utf-8"))
					.toString();
			// The handler is passed along so the parser's reply reaches the cases above.
			parser.loadQuotes(handler, url);
			Logger.getLogger(logTag).debug(url);
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(logTag).error(e.getMessage());
		}
	}
	
	@Override
	protected void initData() {
		// The listener is set regardless of visibility. The button is only reachable when it is
		// visible.
		addNewLayout.setOnClickListener(addClickListener);
		// New quotes are allowed only when editable is "1" and the opportunity status is "0" or
		// "3".
		if("1".equals(editable)){
			if(chanceStatus.equals("0") || chanceStatus.equals("3")){
				addNewLayout.setVisibility(View.VISIBLE);
			}else{
				addNewLayout.setVisibility(View.GONE);
			}
		}else {
			addNewLayout.setVisibility(View.GONE);
		}
		// The parser must exist before loadQuoteList runs, and it is created only here. This makes
		// initData the first point at which loading can happen.
		parser = new SalesChanceParser();
		loadQuoteList();
	}
	
	/**
	 * Rebuilds the adapter over the shared quotes list, restores the scroll position, and switches
	 * off pull-up when no further page is expected.
	 */
	public void updateList(int resultsize) {
		loadingMore = false;
		adapter = new SalesChanceSeedQuoteAdapter(activity, quotes);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (selectPos != -1) {
			listView.setSelection(selectPos);
		}
		selectPos = -1;
		// 设置是否可以上、下拉刷新
		if (quotes.size() < pageSize || resultsize < offset+pageSize) {
					refreshLayout.setIscanPullUp(false);
		}
		
	}
	
	/**
	 * listview点击事件
	 * */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked row's quote is opened in the detail screen as an existing quote,
			// identified by its quote id.
			SalesChanceSeedQuoteItem quoteItem = (SalesChanceSeedQuoteItem) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, SalesChanceSquoteInfoActivity.class);
			intent.putExtra("isCreateNew", false);
			intent.putExtra("chance", chanceId);
			intent.putExtra("status", quoteItem.getStatus());
			intent.putExtra("quoteid", quoteItem.getQuoteId());
			intent.putExtra("chanceName", chanceName);
			intent.putExtra("chance_status", chanceStatus);
			intent.putExtra("currency", currency);
			intent.putExtra("editable", editable);
			intent.putExtra("than", than);
			startActivity(intent);
			Logger.getLogger(logTag).debug(quoteItem);
		}
	};
	
	/**
     * 刷新，加載事件
     */
    public PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

    	@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The offset is raised before the request so the URL asks for the next page.
			// loadingMore then tells the handler to append.
			offset += pageSize;
			loadQuoteList();
			loadingMore = true;
		}
	};
	
	/**
	 * 新建报价
	 * */
	public View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the product switch in the login data is "1", a new quote starts with product
			// selection. Otherwise the quote screen opens directly without a quote id.
			if("1".equals(CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swProduct, Context.MODE_MULTI_PROCESS))) {
				Intent intent = new Intent(activity, ChooseSquoteProductActivity.class);
				intent.putExtra("chance", chanceId);
				intent.putExtra("chanceName", chanceName);
				intent.putExtra("beFrom", "squotefrg");
				intent.putExtra("currency", currency);
				intent.putExtra("chance_status", chanceStatus);
				intent.putExtra("than", than);
				intent.putExtra("editable", editable);
				//选择的产品id传过去
				intent.putExtra("chooseprodid", chooseProdIds);
				startActivity(intent);
			}else{
				Intent intent = new Intent(activity, SalesChanceSquoteInfoActivity.class);
				// Only chance and chanceName travel in this bundle. putExtras merges them with the
				// extras already set on the intent.
				Bundle bundle = new Bundle();
				bundle.putString("chance", chanceId);
				bundle.putString("chanceName", chanceName);
				intent.putExtra("chance_status", chanceStatus);
				intent.putExtra("than", than);
				intent.putExtra("currency", currency);
				intent.putExtra("editable", editable);
				intent.putExtra("decimal", decimal);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
	};
}
