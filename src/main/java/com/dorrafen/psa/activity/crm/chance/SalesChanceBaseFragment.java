/*
 * Shows a paged, searchable list of sales chances grouped under update-time headers, with a pie
 * chart summing up the overall conversion ratio. onActivityCreated first resolves the channel ids
 * into the groupIds string, the stored range and the subclass phase, and initView then binds the
 * views and the adapter. requestList builds the list URL from these fields plus start, pageSize
 * and the encoded search text, and parses the JSON in the response callback. It posts the results
 * to the handler, which merges them into the shared items list and refreshes the adapter, the
 * paging state and the summary. Subclasses supply only getPhase.
 */
package com.dorrafen.psa.activity.crm.chance;

import com.hyphenate.easemodel.SalesChanceA;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.adapter.SalesChanceListAdapter;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.MapCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.fragment.BaseProgressFragment;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.ChannelManager;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filelist.TypedItem;
import com.dorrafen.psa.widget.customer.CustomerWidgetModel;
import com.dorrafen.psa.widget.customer.PieView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售机会列表的基础 Fragment
 */
public abstract class SalesChanceBaseFragment extends BaseProgressFragment {

	private FloatingActionMenu fabMenu;
	private PullToRefreshLayout refreshLayout;
	private PullableRecycleView recyclerView;
	/**
	 * Chooses what happens once permission request 100 is granted: "1" places a call and "0" sends
	 * an SMS.
	 */
	private String permissionState;
    /**
     * Passed as the target to the call or SMS action when permission request 100 is granted.
     */
    private String pendingPermission;
	protected SalesChanceListAdapter adapter;
	protected Context context;
	protected LinearLayout addNewLayout,searchLayout,clearLayout;
	protected EditText searchEdit;
	private RelativeLayout ratioLayout;
	private LinearLayout tempLayout;
	private PieView pieView;
	private TextView amountText,turnoverText;
	public String rangePrefsName = "hai_range";
	/**
	 * Filled by initChannels, and in both of its branches the last slot holds 4; onActivityCreated
	 * serializes it into groupIds.
	 */
	protected int[] channelIds;
	/**
	 * Read from shared preferences by loadRange and sent as the range query parameter.
	 */
	protected int range;
	/**
	 * Offset sent with each list request; on load-more it becomes the number of group headers
	 * already in items.
	 */
	protected int start = 0;
	/**
	 * 4 for a fresh or searched list and 12 once the user loads more; updateItems also uses it to
	 * decide whether another page may exist.
	 */
	protected int pageSize = 4;
	/**
	 * True while a load-more request is pending; the handler uses it to choose between replacing
	 * and appending items, and updateItems resets it.
	 */
	private boolean loadingMore = false;
	private AsyncHttpController requestClient;
    private MapCallback listener;
    /**
     * Both totals are set from message 1651 and shown by updateSummary.
     */
    private String totalAmount=null;//总额
    private String avgThan=null;//总转换率
    /**
     * Changes only when the search key is pressed, not while typing, and is URL-encoded into the
     * filter parameter.
     */
    protected String searchText = "";
    /**
     * Set from getPhase in onActivityCreated; initView binds the search and list views only for
     * values 0 through 7, and requestList sends it as the phase parameter.
     */
    private int phase;
    
    /**
     * Labels for the two pie slices built in updateItems and updateSummary: index 0 is the filled
     * share and index 1 the rest.
     */
    private String[] levelLabels = new String[]{"C#","C"};
	/**
	 * Channel ids in bracketed form, for example ids {0,1,2,3,4} give "[0,1,2,3,4,]".
	 */
	protected String groupIds;
    /**
     * Backing list shared with the adapter; it holds header items of type 1 and chance items of
     * type 2 in display order.
     */
    private List<TypedItem> items = new ArrayList<TypedItem>();

	/**
	 * The given context is kept as is; onAttach replaces it with the activity only when it is
	 * null.
	 */
	@SuppressLint("ValidFragment")
	public SalesChanceBaseFragment(Context context){
		this.context = context;
	}

	
	/**
	 * Gets results from the request callback and is also handed to the adapter, and it applies
	 * them on the thread that created it; it returns early when context is null.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(context == null) return;
			
			switch (msg.what) {
			// A page of items: a fresh load replaces the list, while a load-more appends only the
			// items not already present, judged by List.contains and so by TypedItem.equals.
			case 1429: // 销售机会列表
				if (loadingMore) {
					refreshLayout.loadMoreComplete(0);
				}

				List<TypedItem> items = (List<TypedItem>) msg.obj;
				// Server total from the response, or 0 when it was missing or not a number.
				int count = msg.arg1;
				if (!loadingMore) {
					SalesChanceBaseFragment.this.items.clear();
					if(items.size() > 0) {
						SalesChanceBaseFragment.this.items.addAll(items);
					} 
				} else {
					if(items.size() > 0) {
						for(int i=0; i< items.size(); i++){
							TypedItem item = items.get(i);
							Logger.getLogger("SalesChanceFragment").debug(item);
							if(!SalesChanceBaseFragment.this.items.contains(item)) {
								SalesChanceBaseFragment.this.items.add(item);
							} 
						} 
					} 
				}

				updateItems(count);
				break;
			case 1430:
				refreshLayout.loadMoreComplete(1);
			// Reports load-more completion with code 1, whereas a delivered page reports 0.
			case 1285:
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
				}
				break;
            // Asks the host to refresh through an UpdateSalesChanceActivity broadcast; the cast
            // needs getActivity to be a BaseActivity.
            case 12563:
            	((BaseActivity) getActivity()).mySendBroadcast("UpdateSalesChanceActivity", 0, null);
                break;
            // Summary totals: the listener sees the raw map first, and the fields keep their
            // earlier values if the map is empty.
            case 1651:
                Map map= (Map) msg.obj;
                if(listener != null) {
                	listener.onResult(map);
                }
                if(!map.isEmpty()){
                    totalAmount = (String) map.get("totalamount");//总额
                    avgThan= (String) map.get("avethan");//总转换率
                }
                // The average is cut to a whole percent, for example "45.6" gives 45; a null or
                // non-numeric value throws, and the summary is left untouched.
                try {
                    double aveThan = Double.parseDouble(avgThan);//转化率算百分数
                    updateSummary((int) aveThan);
                }catch (Exception e){
                	
                }
                break;
            // obj carries a FailureMsgBean whose description goes into an error dialog; the
            // application context is used when the fragment has no activity.
            case 1543:
            	Object data = msg.obj;
            	if (data != null) {
            		FailureMsgBean failureMsgBean = (FailureMsgBean)msg.obj;
            		DialogHelper.getInstance().showListDialog(getActivity() == null ? PSAApplication.getInstance() : getActivity(), R.string.error,failureMsgBean.getDesc(),R.string.ok, null, false);
            	}
                break;
            case 1544:
            	((BaseActivity) getActivity()).mySendBroadcast("UpdateSalesChanceActivity", 0, null);
            	break;
            case 1589:
            	((BaseActivity) getActivity()).mySendBroadcast("UpdateSalesChanceActivity", 0, null);
            	break;
            // obj is expected to be the error text; an obj that is not a String is dropped by the
            // catch.
            case 1590:
            	try {
    				String msg2 = (String) msg.obj;
    				DialogHelper.getInstance().showListDialog(getActivity() == null ? PSAApplication.getInstance() : getActivity(), R.string.error,msg2,R.string.ok, null, false);
    			} catch (Exception e) {
    			}
            	break;
			default:
				break;
			}
		};
	};

	/**
	 * Pull-down is turned off in setupRecyclerView, so only onLoadMore does any work.
	 */
	PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The offset is the number of group headers, not of chance rows; for example 3 headers
			// give start 3 with limit 12.
			start = countGroupHeaders();
			pageSize = 12;
			requestList(start, pageSize);
			// Set after requestList sends the request; the response comes back through the
			// handler, which reads this flag to append rather than replace.
			loadingMore = true;
		}
	};
	
	/**
	 * Needs initView to have bound refreshLayout and recyclerView first; the adapter gets the
	 * shared items list and the handler.
	 */
	private void setupRecyclerView() {
        refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(refreshListener);
		adapter = new SalesChanceListAdapter(items, getContext(), handler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Both click callbacks are empty, so taps and long presses trigger nothing from this
		// fragment.
		adapter.setListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object data, int position, String code) {
			}

			@Override
			public void onItemLongClick(Object data, int position, String code) {
			}
		});
	}


	@Override
	protected void initData() {
	}
	
	@Override
	protected void initView() {
		// The search views, recyclerView and refreshLayout are bound only inside this branch, and
		// setupRecyclerView at the end of the method uses recyclerView and refreshLayout.
		if(phase == 0 || phase == 1 || phase == 2 || phase == 3 || phase == 4 || phase == 5 || phase == 6 || phase == 7) {
			searchLayout = (LinearLayout) getView().findViewById(R.id.ll_search);
			clearLayout = (LinearLayout) getView().findViewById(R.id.ll_projectimgClear);
			searchEdit = (EditText) getView().findViewById(R.id.et_search);
			// The hint is four localized field names joined by slashes.
			searchEdit.setHint(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.sc_oppodesc) + "/" + ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.customer) + "/" + ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.kh_customerzu) + "/" + ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.sc_manager));
			searchLayout.setVisibility(View.VISIBLE);
			searchEdit.addTextChangedListener(searchWatcher);
			clearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					searchEdit.setText("");
					clearLayout.setVisibility(View.GONE);
				}
			});
			
			recyclerView = (PullableRecycleView) getView().findViewById(R.id.recyclerView);
			refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refreshView);
			// Only the search key starts a query: it resets paging to the first 4 rows, takes the
			// current text as searchText and clears items, and the adapter is not told until the
			// response reaches updateItems. Returning false lets the editor go on with its default
			// handling.
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						start = 0;
						pageSize = 4;
						searchText = searchEdit.getText().toString() ;
						items.clear();
						refreshLayout.setIscanPullUp(true);
						requestList(start,pageSize);
					}
					return false;
				}
			});
			
		}
		// The views from here on are bound for every phase.
		addNewLayout =  (LinearLayout) getView().findViewById(R.id.contractfrg_ll_addNew);
		ratioLayout = (RelativeLayout) getView().findViewById(R.id.salesChance_temp_rl_ratio);
		tempLayout = (LinearLayout) getView().findViewById(R.id.salesChance_temp_ll);
		pieView = (PieView) getView().findViewById(R.id.sc_home_than);
		amountText = (TextView) getView().findViewById(R.id.salesChance_modelImg_tv1);
		turnoverText = (TextView) getView().findViewById(R.id.salesChance_modelImg_tv2);

		fabMenu =  (FloatingActionMenu) getView().findViewById(R.id.fam_menu);
		fabMenu.setVisibility(View.VISIBLE);
		fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu button opens chance creation, and fabMenu.close(true) is then called on the
				// menu.
				Intent intent = new Intent(context, CreateSalesChanceActivity.class);
				startActivity(intent);
				fabMenu.close(true);
			}
		});
		setupRecyclerView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// 初始化频道
		initChannels();
		
		loadRange();
		
		// The ids are joined with a comma after each one inside brackets; when channelIds is null,
		// groupIds keeps its earlier value.
		if(channelIds != null) {
			StringBuffer gourpBuffer = new StringBuffer();
			gourpBuffer.append("[");
			for(int i=0; i< channelIds.length; i++) {
				gourpBuffer.append(channelIds[i]).append(",");
			}
			gourpBuffer.append("]");
			
			groupIds = gourpBuffer.toString();
		}
		
		// Channel ids, range and phase are all set before the super call; initView branches on
		// phase and requestList sends all three.
		phase = getPhase();
		
		CrmPrivilegeCache.getInstance(context).getViewMode();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.saleschancefragment_layout, container, false);
	}

	/**
	 * Falls back to the activity as context when the constructor got null, and resets the paging
	 * offset to 0 on each attach.
	 */
	@Override
	public void onAttach(Activity activity) {

		Logger.getLogger("SalesChanceFragment").debug("");
		
		if(context == null) {
			context = activity;
		}

		start = 0;
		super.onAttach(activity);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		// Only request code 100 is handled here, and a denied result does nothing; every other
		// code goes to the superclass.
		switch (permsRequestCode) {
		case 100:
			// This reads the first result only.
			int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
			if (grantResult == PackageManager.PERMISSION_GRANTED) {
				if ("1".equals(permissionState)) {
					CommonUtils.callPhone(context, pendingPermission);
				} else if ("0".equals(permissionState)) {
					// The SMS is sent only if CommonUtils.isDefaultPackage returns false.
					if (!CommonUtils.isDefaultPackage(context)) {
                        CommonUtils.sendSms(context, pendingPermission);
					}
				}
			} 
			break;
		default:
			super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Counts type-1 items, the date headers, which serve both as the load-more offset and as the
	 * page-fullness test in updateItems; a null list gives 0.
	 */
	private int countGroupHeaders(){
		int count = 0;
		if(items != null) {
			for(TypedItem item : items){
				if(item.getItemType() == 1){//计算组头的数量
					count++;
				}
			}
		}
		
		return count;
	}
	/**
	 * Only toggles the clear button, invisible for empty or blank text and visible otherwise;
	 * typing never starts a search.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

	/**
	 * Subclasses return the phase that initView branches on and that requestList sends as the
	 * phase parameter.
	 */
	protected abstract int getPhase();
	
	
	/**
	 * Builds channelIds from the saved user channels plus a trailing 4; for example saved ids 7
	 * and 9 give {7, 9, 4}.
	 */
	public void initChannels() {
		ChannelManager tchm = ChannelManager.getInstance();
		ArrayList<ChannelItem> channnelLst = (ArrayList<ChannelItem>) tchm.getSavedUserChannels();
		// A null channel list is logged with a size of 0.
		Logger.getLogger("ChannelManage").debug("userAdapter.getChannnelLst()------=" + (channnelLst == null ? 0 : channnelLst.size()));
		if (null != channnelLst && channnelLst.size() > 0) {
			// 选定过频道
			channelIds = new int[channnelLst.size() + 1];
			channelIds[channelIds.length - 1] = 4;// 其他放到最后
			for (int i = 0; i < channnelLst.size(); i++) {
				ChannelItem channelItem = channnelLst.get(i);
				channelIds[i] = channelItem.getId();
			}
		} else {
			// 第一次，还没选定频道
			channelIds = new int[] { -1, -1, -1, -1, -1 };
			channelIds[4] = 4;
			channelIds[0] = (channelIds[0] == -1 ? 0 : channelIds[0]);
			channelIds[1] = (channelIds[1] == -1 ? 1 : channelIds[1]);
			channelIds[2] = (channelIds[2] == -1 ? 2 : channelIds[2]);
			channelIds[3] = (channelIds[3] == -1 ? 3 : channelIds[3]);
		}
	}
	
	
	/**
	 * A missing "range" key gives 0.
	 */
	public void loadRange(){
		SharedPreferences prefs = context.getSharedPreferences(rangePrefsName,Context.MODE_MULTI_PROCESS);
		range = prefs.getInt("range", 0);
	}
	
	
	/**
	 * The start and limit arguments are only checked for -1, which resets paging to 0 and 4 and
	 * clears items; the URL always uses the start and pageSize fields, so callers set those first,
	 * as onLoadMore and the search action do.
	 */
	public void requestList(int start,int limit){

		if(start == -1 || limit == -1){
			this.start = 0;
			this.pageSize = 4;
			items.clear();
		}
		
		String filterStr = null;
		try {
			// URLEncoder form-encodes the search text, so for example a space becomes "+".
			filterStr = URLEncoder.encode(searchText, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			// 销售机会列表
			String requesturl = UrlBuilder.getInstance()
					.buildUrlWithTokenDocemp(getActivity(), "/app/chance/findlist","range",range+"","group",groupIds,"start",this.start+"","limit",pageSize+"","phase",phase+"","filter",filterStr);
			requestClient = AsyncHttpController.getInstance(getActivity());
			requestClient.get(getActivity(), requesturl, 2, false, false, new HaiResponseHandler() {

                @Override
                public void onHaiSuccessOther(Object content) {
                }

                @Override
				public void onHaiSuccess(Object content) {
					try {
						List<TypedItem> items = new ArrayList<TypedItem>();
                        Map < String, String > allmap = new HashMap<String, String>();
                        List<SalesChanceA> lists =new ArrayList<SalesChanceA>();
						// Only code "2" counts as a result; any other code returns without posting
						// a message to the handler.
						if("2".equals(((JSONObject)content).getString("code"))){
							JSONArray datas = ((JSONObject)content).getJSONArray("datas");
							if(datas != null && datas.length() > 0) {
								for(int i=0;i<datas.length();i++) {
                                    JSONObject temDatas = datas.getJSONObject(i);
                                    String amount = null;
                                    String ethan = null;
                                    // totalamount and avethan are optional in each data element;
                                    // when missing they stay null and are not put into the map.
                                    try
                                    {
                                        amount = temDatas.getString("totalamount");
                                        ethan = temDatas.getString("avethan");
                                    }catch (Exception e)
                                    {
                                    }
                                    JSONArray detail = temDatas.getJSONArray("detail");
                                    if(!TextUtils.isEmpty(amount)){
                                        allmap.put("totalamount",amount);
                                    }
                                    if(!TextUtils.isEmpty(ethan)){
                                        allmap.put("avethan",ethan);
                                    }
                                    // A 1651 message is posted for each data element, and every
                                    // one carries the same allmap instance, which gathers the
                                    // latest non-empty totals.
                                    Message message = Message.obtain();
                                    message.what = 1651;
                                    message.obj = allmap;
                                    handler.sendMessage(message);
									// Each detail entry adds one header item (type 1, its
									// updatetime) followed by one type-2 item per chance in its
									// list, the order the adapter shows.
									if(detail != null && detail.length() > 0) {
										for(int j=0;j<detail.length();j++){
											JSONObject temlist = detail.getJSONObject(j);
											String updatetime = temlist.optString("updatetime");
											items.add(new TypedItem(1,updatetime));// 组头
											JSONArray array = temlist.getJSONArray("list");
											if(array != null && array.length() > 0) {
												for(int k=0;k<array.length();k++){
                                                    JSONObject list = array.getJSONObject(k);
                                                    SalesChanceA dtlist = new SalesChanceA();
                                                    // These ten fields are read with getString, so a
                                                    // missing one throws JSONException, and the outer
                                                    // catch drops the whole page without posting 1429.
                                                    String chance = list.getString("chance");
                                                    String contactName = list.getString("contactname");
                                                    String persition = list.getString("persition");
                                                    String privatephone = list.getString("privatephone");
                                                    String email = list.getString("email");
                                                    String chanceDesc = list.getString("chancedesc");
                                                    String preAmount = list.getString("preamount");
                                                    String than = list.getString("than");
                                                    String comDate = list.getString("comdate");
                                                    String status = list.getString("status");
                                                    String gradingId = null;
                                                    String isVip = null;
                                                    String custid = null;
                                                    String contractCode = null;
                                                    String custName = null;
                                                    String swAssign = null;
                                                    String cusManager = null;
                                                    String cusGroup = null;
                                                    String riskLevelId = null;
                                                    String priorityId = null;
                                                    String groupName = null;
                                                    String currency = null;
                                                    String grpImId = null;
                                                    String contactId = null;
                                                    String phases = null;
                                                    String uptInterval = null;
                                                    String quotetotal = null;
                                                    // Optional fields: a missing key leaves the value
                                                    // null.
                                                    try{gradingId = list.getString("gradingid");}catch (Exception e){gradingId = null;}
                                                    try{isVip = list.getString("isvip");}catch (Exception e){isVip = null;}
                                                    try{custid = list.getString("custid");}catch (Exception e){custid = null;}
                                                    try{contractCode = list.getString("contractcode");}catch (Exception e){contractCode = null;}
                                                    try{swAssign = list.getString("swassign");}catch (Exception e){swAssign = null;}
                                                    try{custName = list.getString("custname");}catch (Exception e){custName = null;}
                                                    try{cusManager = list.getString("cusmanager");}catch (Exception e){cusManager = null;}
                                                    try{cusGroup = list.getString("cusgroup");}catch (Exception e){cusGroup = null;}
                                                    try{riskLevelId = list.getString("risklevelid");}catch (Exception e){riskLevelId=null;}
                                                    try{priorityId = list.getString("priorityid");}catch (Exception e){priorityId=null;}
                                                    try{groupName = list.getString("groupname");}catch (Exception e){groupName=null;}
                                                    try{currency = list.getString("currency");}catch (Exception e){currency=null;}
                                                    try{grpImId = list.getString("grpimid");}catch (Exception e){grpImId=null;}
                                                    try{contactId = list.getString("contactid");}catch (Exception e){contactId=null;}
                                                    try{phases = list.getString("phase");}catch (Exception e){phases=null;}
                                                    try{uptInterval = list.getString("uptinterval");}catch (Exception e){uptInterval=null;}
                                                    try{quotetotal = list.getString("quotetotal");}catch (Exception e){quotetotal = null;}

                                                    // optString gives an empty string, not null, when
                                                    // these keys are missing.
                                                    String decimal = list.optString("decimal");
                                                    String editable = list.optString("editable");

                                                    dtlist.setChance(chance);dtlist.setContactName(contactName);dtlist.setPersition(persition);
                                                    dtlist.setPrivatePhone(privatephone);dtlist.setEmail(email);dtlist.setChanceDesc(chanceDesc);
                                                    dtlist.setPreAmount(preAmount);dtlist.setThan(than);dtlist.setComDate(comDate);
                                                    dtlist.setStatus(status);dtlist.setGradingId(gradingId);dtlist.setIsVip(isVip);
                                                    dtlist.setCustId(custid);dtlist.setContractCode(contractCode);dtlist.setSwAssign(swAssign);
                                                    dtlist.setCustName(custName);dtlist.setCusManager(cusManager);
                                                    dtlist.setCusGroup(cusGroup);dtlist.setRiskLevelId(riskLevelId);
                                                    dtlist.setPriorityId(priorityId);dtlist.setGroupName(groupName);
                                                    dtlist.setCurrency(currency);dtlist.setGrpImId(grpImId);
                                                    dtlist.setContactId(contactId);dtlist.setPhase(phases);
                                                    // Both the phase and the current phase come from the
                                                    // same "phase" key.
                                                    dtlist.setCurrentPhase(phases);dtlist.setUptInterval(uptInterval);
                                                    dtlist.setQuoteTotal(quotetotal);dtlist.setDecimal(decimal);dtlist.setEditable(editable);
                                                    lists.add(dtlist);
                                                    items.add(new TypedItem(2,dtlist));// 内容
												}
											}
										}
									}
								}
							}
						} else {
							return;
						}
						// total is the server's overall row count, used by updateItems for paging;
						// it stays 0 when absent or not a number.
						int count = 0;
						try {
							count = Integer.parseInt(((JSONObject)content).getString("total"));
						} catch(Exception e) {
						}
						Message msg = Message.obtain();
						msg.what = 1429;
						msg.obj = items;
						msg.arg1 = count;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e){
		}
	}

	/**
	 * Runs after items changes: it builds the pie data for each chance, redraws the list and
	 * decides whether load-more stays on.
	 */
	public void updateItems(int count) {
        loadingMore = false;
        // Index 0 colors the filled share and index 1 the remainder, matching levelLabels.
        int[] colors = {context.getResources().getColor(R.color.global_orange), context.getResources().getColor(R.color.greay_lightgray)};
        for (TypedItem item : items) {
            if(2 == item.getItemType()) {
                SalesChanceA dto = (SalesChanceA) item.getData();
                ArrayList<CustomerWidgetModel> widgets = new ArrayList<CustomerWidgetModel>();
                // The "than" value is read as a percentage and cut down to an int. Example:
                // "37.8" gives 37 filled and 63 empty. A null or non-numeric value is shown as
                // 0.
                int model = 0;
                try {
                    model = (int)Float.parseFloat(dto.getThan());
                } catch (Exception e) {
                }
                for (int i = 0; i < 2; i++) {
                    int[] modus = new int[]{model, 100-model};
                    widgets.add(new CustomerWidgetModel(modus[i], levelLabels[i], colors[i])) ;
                    dto.setWidgets(widgets);
                }
            }
        }
        adapter.notifyDataSetChanged(); // 通知适配器更新列表

        // Load-more stays on only when a full page of headers is present and the total is above
        // start + pageSize. For example start 0, pageSize 4, 4 headers and count 10 give 10 > 4
        // and keep it on, while 3 headers or count 4 turn it off.
        int headerCount = countGroupHeaders();
        if(headerCount < pageSize || count <= start + pageSize) {
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }
    }


    /**
     * ratio is a whole percent, and the pie gets ratio and 100 - ratio; tempLayout is shown unless
     * ratio is -1. String concatenation prints "null" for a totalAmount that was never set.
     */
    private void updateSummary(int ratio) {
        ratioLayout.setVisibility(View.VISIBLE);
        if(ratio != -1) tempLayout.setVisibility(View.VISIBLE);

        int[] colors = {context.getResources().getColor(R.color.global_orange), context.getResources().getColor(R.color.greay_lightgray)};
        int[] modus = new int[]{ratio, 100-ratio};
        ArrayList<CustomerWidgetModel> widgets = new ArrayList<CustomerWidgetModel>();
        for (int i = 0; i < 2; i++) {
            widgets.add(new CustomerWidgetModel(modus[i], levelLabels[i], colors[i])) ;
        }

        pieView.setData(widgets);
        amountText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount_all) + ": " + totalAmount);
        // When avgThan is empty, only the label is shown; otherwise the truncated ratio follows
        // it.
        if(TextUtils.isEmpty(avgThan)) {
        	turnoverText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.turn_over) + ": ");
        } else {
        	try {
        		turnoverText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.turn_over) + ": " + ratio+ "");
        	} catch(Exception e) {
        	}
        }
    }
    
    /**
     * May be null, since the handler checks before calling; when set, it gets each 1651 summary
     * map before the fragment reads it.
     */
    public void setListener(MapCallback listener) {
        this.listener = listener;
    }
}
