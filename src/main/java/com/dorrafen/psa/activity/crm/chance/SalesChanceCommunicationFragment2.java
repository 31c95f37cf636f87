/*
 * Shows a sales chance's communication records in a pull-to-refresh list, loaded a page at a time
 * from the server's commlist endpoint. Fragment arguments supply the chance id, name, status and
 * editable flag. initData then builds the parser, requests the first page and decides whether the
 * add button is shown. Replies reach messageHandler, which replaces or extends the shared
 * communications list and calls showCommunications to rebuild the adapter and allow or block
 * further pulls. Tapping a row or the add button opens CreateSalesCommunicationActivity to edit or
 * create a record.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 销售机会的沟通记录列表
 * 
 * */
@SuppressLint("ValidFragment")
public class SalesChanceCommunicationFragment2 extends BaseProgressFragment {

	/**
	 * Set by the one-argument constructor, otherwise in onAttach; the reply handler ignores
	 * messages while it is null.
	 */
	private Activity activity;
	private String tag = "SalesChanceSeedCommunicationFragment";
	private ListView listView;
	/**
	 * The same list instance goes to every adapter built in showCommunications, so it is cleared
	 * and filled in place, never replaced.
	 */
	private List<SalesChanceSeedCommunicationBean> communications = new ArrayList<SalesChanceSeedCommunicationBean>();
	private SalesChanceCommunicationAdapter adapter;
	private RelativeLayout titleLayout;
	private String baseUrl = null;
	private SalesChanceParser requestSender;
	protected Bundle arguments;
	protected String chanceId = "";
	protected String chanceName = "";
	protected String status = "";
	protected String editable = "";
	/**
	 * Start index for the next request. onLoadMore moves it forward by pageSize, and a failed
	 * load-more moves it back.
	 */
	private int offset = 0 ;
	/**
	 * Sent as limit. onRefresh can enlarge it, and nothing in this class shrinks it again.
	 */
	private int pageSize=10;
	/**
	 * Row to select after an append, where -1 means none; showCommunications resets it after each
	 * use.
	 */
	private int scrollPosition = -1;
	/**
	 * Tells the reply handler to append (true) or replace (false); showCommunications sets it back
	 * to false.
	 */
	private boolean isLoadMore = false;
	
	private PullToRefreshLayout refreshLayout;
	
	protected LinearLayout addNewLayout;

	public SalesChanceCommunicationFragment2() {
	}

	public SalesChanceCommunicationFragment2(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void initView() {

		titleLayout = (RelativeLayout) getView().findViewById(R.id.rll_title);
		refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(refreshListener);
		listView = (ListView) getView().findViewById(R.id.content_listview);
		listView.setOnItemClickListener(itemClickListener);
		
		addNewLayout = (LinearLayout) getView().findViewById(R.id.squtofrg_ll_addNew);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Missing keys become empty strings, except editable, which becomes "0". With no arguments
		// bundle at all, the fields keep their initial values, leaving editable empty.
		arguments = getArguments();
		if (arguments != null) {
			chanceId = arguments.getString("chance") == null ? "" : arguments
					.getString("chance");
			status = arguments.getString("status") == null ? "" : arguments
					.getString("status");
			chanceName = arguments.getString("chanceName") == null ? "" : arguments
			.getString("chanceName");
			editable = arguments.getString("editable") == null ? "0" : arguments
			.getString("editable");
		}
		showProgress();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// An activity already passed to the constructor is kept, not replaced.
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

	@Override
	public void onResume() {
		super.onResume();

	}

	private void loadCommunicationList() {

		// The base URL is read from the session preferences once and reused for later pages.
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(activity, SessionKeys.loginUrl,
					SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		
		Map<String, String> cookieMaps = CookieTool.getValues(activity,
				SessionKeys.login, new String[]{SessionKeys.token, SessionKeys.docEmp});
		try {
			// With offset 10 and pageSize 10 the query ends start=10&limit=10, and every parameter
			// is URL-encoded as UTF-8.
			String url = baseUrl
                    + "/app/chance/commlist?token="
                    + URLEncoder.encode(cookieMaps.get("token"), "utf-8")
                    + "&chance=" + URLEncoder.encode(chanceId, "utf-8")
                    + "&start=" + URLEncoder.encode(offset+"","utf-8")
					+ "&limit=" + URLEncoder.encode(pageSize+"","utf-8");
			
			requestSender.loadCommunications(messageHandler, url);
			Logger.getLogger(tag).debug(url.replaceAll("token=[^&]*", "token=***"));
			
		} catch (UnsupportedEncodingException e) {
			Logger.getLogger(tag).error(e.getMessage());
		}
	}

	@Override
	protected void initData() {
		requestSender = new SalesChanceParser();
		loadCommunicationList();
		
		addNewLayout.setOnClickListener(addNewClickListener);
		// The add button shows only when editable is "1" and status is "0", "1" or "3"; any other
		// combination hides it.
		if ("1".equals(editable)) {
			if (status.equals("0") || status.equals("3") || status.equals("1")) {
				addNewLayout.setVisibility(View.VISIBLE);
			} else {
				addNewLayout.setVisibility(View.GONE);
			}
		} else {
			addNewLayout.setVisibility(View.GONE);
		}
	}

	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			// On success, obj holds this page's records and arg1 holds the server's total count.
			case 1429:
				dismissProgress();
				if(isLoadMore){
					refreshLayout.loadMoreComplete(0);
				}
				@SuppressWarnings("unchecked")
				List<SalesChanceSeedCommunicationBean> list = (List<SalesChanceSeedCommunicationBean>) msg.obj;
				int total = msg.arg1;
				// A first load replaces the list. With isLoadMore set, records are appended
				// instead, skipping any the list already contains by equals. A refresh also
				// arrives here after onRefresh cleared the list, so scrollPosition becomes -1 and
				// no row is selected.
				if(!isLoadMore){
					communications.clear();
					if(list.size()>0){
						communications.addAll(list);
					}
				}else{
					if(list.size()>0){
						// Remembers the last old row so the view stays at the join between old and
						// new records.
						scrollPosition = communications.size()-1;
						for (int i = 0; i < list.size(); i++) {
							SalesChanceSeedCommunicationBean b = list.get(i);
							Logger.getLogger(tag).debug(b);
							for (int j = 0; j < communications.size(); j++) {
								SalesChanceSeedCommunicationBean item = communications.get(j);
								Logger.getLogger(tag).debug(item);
							}
							if(!communications.contains(b)){
								communications.add(b);
							}
					}
						
					}
				}
				
				showCommunications(total);
				
				break;
			// On failure, arg1 carries a string resource id that is shown in an error dialog.
			case 1285:
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				// Undoes the step taken in onLoadMore so the next pull asks for the same page: a
				// failed load at offset 10 goes back to 0. The check keeps offset from going below
				// zero.
				if (isLoadMore && offset >= pageSize) {
					offset -= pageSize;
				}
				try {
					int failMsgId = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(
							getActivity(), R.string.error, failMsgId,
							R.string.ok);

				} catch (Exception e) {
					Logger.getLogger(tag).debug(e.getMessage());
				}
				break;
			// Same offset rollback as above, but without a dialog.
			case 1430:
				dismissProgress();
				refreshLayout.loadMoreComplete(1);
				if (isLoadMore && offset >= pageSize) {
					offset -= pageSize;
				}
				break;
			}
		}
	};

	/**
	 * Builds a new adapter on every reply, which also rereads the date format, lookup list and
	 * colours.
	 */
	public void showCommunications(int total) {
		isLoadMore=false;
		adapter=new SalesChanceCommunicationAdapter(activity, communications);
		listView.setAdapter(adapter);
		if (scrollPosition != -1 ) {
			listView.setSelection(scrollPosition);
		}
		scrollPosition = -1;
		// Pull-up stays enabled only while at least a full page is shown and the total exceeds
		// what has been requested. With pageSize 10, offset 10 and total 15, the check 15 < 20
		// turns it off; fewer than 10 rows also turn it off.
		if(communications.size()>=pageSize){
			if(total<offset+pageSize){
				refreshLayout.setIscanPullUp(false);
			}
		}else{
			refreshLayout.setIscanPullUp(false);
		}

	}
	
	public PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

			// isLoadMore is set after the request is sent; the handler reads it only when the
			// reply message is handled.
			offset += pageSize;
			loadCommunicationList();
			isLoadMore = true;
			
			
		}

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			communications.clear();
			// A refresh reloads everything shown so far in one request. With pageSize 10 and
			// offset 20, pageSize becomes 30 and the request is start=0&limit=30; the larger size
			// then applies to later pages too.
			if(offset > pageSize){
				pageSize += offset;
			}
			offset = 0;
			loadCommunicationList();
			isLoadMore = true;
			// Pull-up is enabled again because showCommunications may have turned it off at the
			// last page.
			pullToRefreshLayout.setIscanPullUp(true);
		}
	};
	
	/*
	 * 进入编辑销售活动页面
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			
			// The tapped record goes to the editor as the "bean" extra with isCreateNew false.
			SalesChanceSeedCommunicationBean item = (SalesChanceSeedCommunicationBean) parent.getItemAtPosition(pos);
			
			Intent intent = new Intent(activity,
					CreateSalesCommunicationActivity.class);
			intent.putExtra("isCreateNew", false);
			intent.putExtra("chance", chanceId);
			intent.putExtra("status", status);
			intent.putExtra("bean", item);
			intent.putExtra("editable", editable);
			startActivity(intent);
			
			Logger.getLogger(tag).debug(item);
		}
	};
	
	/**
	 * 新建销售活动
	 * 
	 */
	public View.OnClickListener addNewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the same activity to create a record: no bean is passed, and "beFrom" names
			// this list as the caller.
			Intent intent = new Intent(activity,
					CreateSalesCommunicationActivity.class);
			intent.putExtra("beFrom", "scseedFrg");
			intent.putExtra("chance", chanceId);
			intent.putExtra("chanceName", chanceName);
			intent.putExtra("editable", editable);
			activity.startActivity(intent);
		}
	};
}
