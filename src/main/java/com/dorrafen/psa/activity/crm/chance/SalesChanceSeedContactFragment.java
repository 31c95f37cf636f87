/*
 * Shows the contacts linked to one sales chance, fetched from "/app/chance/contactlist" in pages
 * of 50, with bottom buttons to relate an existing contact or add a new one and a long-press menu
 * to delete one. initData sets up the list and bottom bar and fires the first load; each result
 * comes back to the Handler as a message code, which either replaces or appends to contactList
 * before updateList rebuilds the adapter. The paging fields start, isLoadingMore and
 * scrollPosition are shared between the refresh listener, the handler and updateList.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.contant.C_Activity_ContantMingxi;
import com.dorrafen.psa.activity.contant.C_Activity_ContantShow;
import com.dorrafen.psa.activity.crm.customer.RelevanceContactSearchActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.fragment.BaseProgressFragment;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lint is silenced because this fragment also has a constructor that takes an Activity.
 */
@SuppressLint({"ValidFragment"})
public class SalesChanceSeedContactFragment extends BaseProgressFragment implements AdapterView.OnItemLongClickListener, SalesChanceContactAdapter.ContactListener {
	
	private String tag = "SalesChanceSeedContactFragment";

	private Activity activity;
	protected Bundle arguments;

	private PullToRefreshLayout refreshLayout;
	private RelativeLayout titleLayout;
	private ListView listView;
	protected LinearLayout bottomLayout;
	protected BottomButtonBar bottomMenu;

	// Chance context taken from the fragment arguments; it is forwarded to the contact screens and
	// used in the list request.
	private String chance ;
	private String status ;
	private String chanceName ;
	private String customerDesc = "";
	private String customer = "";	
	
	private List<SeedContactBean> contactList = new ArrayList<SeedContactBean>();
	// start is the paging offset sent to the server; it moves by limit on each load-more and moves
	// back if that load fails.
	private int start = 0, limit = 50;
	// List index to select after a page is appended; -1 means no scroll is pending.
	private int scrollPosition = -1;
	private boolean isLoadingMore = false;
	private String editable = "";
	// Holds "1" only when the stored display setting allows opening contact details; any other
	// value blocks item clicks.
	private String chancePermission = "0";
	
	private SalesChanceParser httpRequest;
	private SalesChanceContactAdapter contactAdapter;
	// Set by the long-press listener and read by deleteContact.
	private SeedContactBean selectedContact = null;

	// Read when the permission result for request code 100 arrives: flag "1" places a call and
	// flag "0" sends an SMS to the target.
	private String permissionTarget;
	private String permissionFlag;

	public SalesChanceSeedContactFragment() {
	}

	@SuppressLint("ValidFragment")
	public SalesChanceSeedContactFragment(Activity activity) {
		// Keeping this reference stops onAttach from replacing it.
		this.activity = activity;
	}
	
	@Override
	protected void initView() {
		titleLayout = (RelativeLayout) getView().findViewById(R.id.rll_title);		
	
		refreshLayout = (PullToRefreshLayout) this.getView().findViewById(R.id.refresh_view);
		// Only pull-up paging is used; onRefresh does nothing.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(refreshListener);		
		
		listView = (ListView) this.getView().findViewById(R.id.content_listview);
		bottomLayout 		= (LinearLayout) this.getView().findViewById(R.id.ll_bottombutton);
		
		// The list gets both a context menu and a long-press listener, so the pressed item can be
		// recorded before the menu opens.
		registerForContextMenu(listView);
		listView.setOnItemLongClickListener(this);
		
		bottomMenu = new BottomButtonBar(getActivity(), bottomLayout);
		
		// Button ids 25 and 14 are the values matched in menuClickListener.
		bottomMenu.addButton(R.string.relevance, 25, 0, R.color.White,0);
		bottomMenu.addButton(R.string.addNew, 14,0,R.color.White,0);
		bottomMenu.setButtonClickListener(menuClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		arguments = this.getArguments();
		if(arguments != null) {
			// Missing arguments become empty strings; editable instead falls back to "0", which
			// hides the bottom bar.
			chance = (arguments.getString("chance") == null) ? "" : arguments.getString("chance");
			status = (arguments.getString("status") == null) ? "" : arguments.getString("status");
			chanceName = (arguments.getString("chanceName") == null) ? "" : arguments.getString("chanceName");
			customerDesc = (arguments.getString("customerdesc") == null) ? "" : arguments.getString("customerdesc");
			customer = (arguments.getString("customer") == null) ? "" : arguments.getString("customer");
			editable = (arguments.getString("editable") == null) ? "0" : arguments.getString("editable");
		}

		Map<String, String> permissionMap = CookieTool.getValues(activity, ModuleCodes.displaySettingSp, new String[] { ModuleCodes.contCode });
		// A missing setting counts as "0", so contact details stay closed.
		chancePermission = permissionMap.get(ModuleCodes.contCode) == null ? "0" : permissionMap.get(ModuleCodes.contCode);
		
		showProgress();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// An activity passed to the constructor wins over the one given here.
		if(this.activity == null) {
			this.activity = activity;
		}
		super.onAttach(activity);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			// Item id 5 is the Delete entry added in onCreateContextMenu.
			case 5:
				deleteContact();
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 5, 1, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.delete));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragmentsaleschancecontact_layout, container, false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedContact = (SeedContactBean) listView.getAdapter().getItem(position);
		
        // Returning false leaves the long press unconsumed, so the list still opens the context
        // menu.
        return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode!=100){
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}else{
			// Acts only if the first permission was granted; the SMS is skipped when
			// isDefaultPackage reports true.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				if("1".equals(permissionFlag)){
					CommonUtils.callPhone(activity,permissionTarget);
				}else if("0".equals(permissionFlag)){
					if(!CommonUtils.isDefaultPackage(activity)){
						CommonUtils.sendSms(activity,permissionTarget);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void deleteContact(){
		
		Context context = getActivity();
		if(context == null) {
			return ;
		}
		
		if(selectedContact == null) {
			return ;
		}
		
		// Deletes by the link id chanceconid, not by contact id; the server reply reaches the
		// handler.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(getActivity(),"/app/chance/deletecontact","chanceconid",selectedContact.getChanceconid());
		httpRequest = new SalesChanceParser();
		RequestParams params = new RequestParams();
		httpRequest.updateChanceContact(handler, url, params);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving with no activity are dropped.
			if(activity == null)
				return;
			switch (msg.what) {
			case 1561:
				// The list is not reloaded here; other screens are told through local broadcasts
				// to refresh.
				sendLocalBroadcast("update_SalesChanceSeedActivity", 0,null);		
				//更新销售机会基本信息界面
				sendLocalBroadcast("UpdateSalesChanceActivity", 0,null);	
				
			break;
			case 1285:
			case 1430:
				dismissProgress();
				if(isLoadingMore) {
					// Undoes the offset moved by a failed load-more, e.g. start 50 goes back to 0,
					// so the next pull asks for the same page.
					start = start - limit;
					isLoadingMore = false;
				}
				refreshLayout.loadMoreComplete(1);
			break;
			case 1429:
				dismissProgress();
				// arg1 is passed to updateList, which compares it against start + limit to decide
				// whether more pages exist.
				int size = msg.arg1;
				if(isLoadingMore)
					refreshLayout.loadMoreComplete(0);
				
				List<SeedContactBean> temp = (List<SeedContactBean>) msg.obj;
				// A first load replaces the list. A load-more appends only beans not already
				// present by equals, and sets scrollPosition to the last old row, e.g. 50 rows
				// gives 49.
				if(!isLoadingMore) {
					contactList.clear();
					if(temp.size()> 0){
						contactList.addAll(temp);
					}
				} else {
					if(temp.size()> 0){
						scrollPosition = contactList.size() - 1;
						for (int i = 0; i < temp.size(); i++) {
							SeedContactBean bean = temp.get(i);
							Logger.getLogger(tag).log(bean);
							for (int j = 0; j < contactList.size(); j++) {
								SeedContactBean bean1 = contactList.get(j);
								Logger.getLogger(tag).log(bean1);
							}
							if(!contactList.contains(bean))
							contactList.add(bean);
						}
					}
				}
				updateList(size);			
			break;
			case 1568:
				dismissProgress();
				// Failure text is shown in a dialog; any exception, such as an obj of another
				// type, is ignored.
				try {
					FailureMsgBean failBean = (FailureMsgBean) msg.obj;
					String desc = failBean.getDesc();
					if(getActivity()!=null)
					DialogHelper.getInstance().showListDialog(getActivity(),
							R.string.error, 
							desc, 
							R.string.ok, 
							null,
							false);
				} catch (Exception e) {
					
				}
				break;
			default:
					break;
			}
		}	
	};
	
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SeedContactBean contactBean = (SeedContactBean) listView.getAdapter().getItem(position);
			// A contact opens only with permission "1", a non-empty name and authority "1"; any
			// open detail screen is told to finish first.
			if("1".equals(chancePermission)){
				if(!TextUtils.isEmpty(contactBean.getContactname()) && "1".equals(contactBean.getAuthority())){
					sendLocalBroadcast("C_Activity_ContantShow_FINISH", 0, null);
					Intent intent = new Intent(getActivity(), C_Activity_ContantShow.class);
					intent.putExtra("contactid", contactBean.getContactid());
					intent.putExtra("contantname", contactBean.getContactname());
					intent.putExtra("phone", contactBean.getTelephone());
					getActivity().startActivity(intent);
				}
			}
			
		}
	};
	
	/** 刷新，加载监听 **/
	public PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The offset moves before the request is built, so the URL carries the new page, e.g.
			// 0 to 50.
			start = start + limit;
			loadContactList();
			isLoadingMore = true;
		}
	};
	
	public BottomButtonBar.ButtonClickListener menuClickListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View view) {
			// Always false; sent as the "flag" extra.
			boolean b = false;
			int id = ((ButtonTag)view.getTag()).getId();
			switch (id) {
				case 14:
					 // Opens the new-contact form with the chance context; isContactNone tells it
					 // whether the list is empty.
					 Intent intent = new Intent(getActivity(), C_Activity_ContantMingxi.class);
					 intent.putExtra("from_to", "salechance_id");
					 intent.putExtra("status", 1);
					 intent.putExtra("isContactNone", contactList.size()==0 ? true : false);
					 intent.putExtra("chance", chance);
					 intent.putExtra("chance_status", status);
					 intent.putExtra("chanceName", chanceName);
					 intent.putExtra("flag", b);
					 intent.putExtra("customerdesc", customerDesc);
			  		 intent.putExtra("customer", customer);
			  		 intent.putExtra("buschance", "1");
					 startActivity(intent);
				break;
				case 25:
					
					 // Opens the search used to relate an existing contact to this chance.
					 Intent intent1 = new Intent(getActivity(), RelevanceContactSearchActivity.class);
					 intent1.putExtra("from_contact", "salechance_id");
					 intent1.putExtra("isContactNone", contactList.size()==0 ? true : false);
					 intent1.putExtra("chance", chance);
					 intent1.putExtra("status", status);
					 intent1.putExtra("chanceName", chanceName);
			  		 
					 startActivity(intent1);
				break;
			default:
				break;
			}
		}
	};
	
	/** 加载销售机会联系人信息**/
	private void loadContactList() { 
		
		// Requests one page: chance id, offset start and page size limit, e.g. start=50&limit=50
		// for the second page.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, "/app/chance/contactlist", "chance",chance,"start",start+"","limit",limit+"");
		
		httpRequest = new SalesChanceParser();
		
		httpRequest.loadChanceContacts(handler, url);
		Logger.getLogger(tag).log(url);
	}


	@Override
	protected void initData() {
		
		listView.setOnItemClickListener(itemClickListener);
		// The bottom bar shows only when editable is "1" and the chance status is "0" or "3".
		if("1".equals(editable)){
			if(status.equals("0") || status.equals("3")) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		}else {
			bottomLayout.setVisibility(View.GONE);
		}
		loadContactList();
	}
	
	public void updateList(int size) {
		// The adapter is rebuilt on every result, and any pending scroll is applied once and then
		// cleared.
		isLoadingMore = false;
		contactAdapter = new SalesChanceContactAdapter(activity,contactList,status,chance,chanceName);
		contactAdapter.setContactListener(SalesChanceSeedContactFragment.this);
		listView.setAdapter(contactAdapter);
		if(scrollPosition != -1) {
			listView.setSelection(scrollPosition);
		}
		scrollPosition = -1;
		// Paging stops when the list holds fewer than limit rows or size is below start + limit,
		// e.g. start 50 and size 80 gives 80 < 100, so pull-up is disabled.
		if(contactList.size() < limit || size < start + limit) {
			refreshLayout.setIscanPullUp(false);
		}
	}

}
