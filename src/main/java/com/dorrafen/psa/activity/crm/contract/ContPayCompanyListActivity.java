/*
 * Lists the payment companies of a contract and opens the detail screen to view, edit or add one.
 * Pulling down and up are both disabled. The list loads once from initDate through initMenu, and
 * again whenever the detail screen broadcasts CONTPAYCOMPANYDETAILACTIVITY, which registerReceiver
 * and setBroadcaseFilter subscribe to. items is the adapter's backing list and is refilled in
 * place by setItems.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合同付款单位列表
 */
public class ContPayCompanyListActivity extends BaseActivity {
	
	protected PullableRecycleView recyclerView;
	protected PullToRefreshLayout refreshLayout;
	protected FloatingActionMenu actionMenu;
	protected ContractPayCompanyAdapter adapter;
	
	/**
	 * The adapter is given this same list, so it is changed in place and never reassigned.
	 */
	private List<ContPayCompanyModel> items = new ArrayList<ContPayCompanyModel>();
	protected String contractId;
	protected String editable;
	protected String custId;
	
	@Override
	protected int getLayoutId() {
		return R.layout.contract_paycompany_layout;
	}
	
	@Override
	protected void findViewById() {
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
		
		// The adapter used later by setItems is created here.
		initRecycler();
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("CONTPAYCOMPANYDETAILACTIVITY");
	}
	
	@Override
	protected void oonReceive(String action, int resultCode, Bundle obj) {
		if (action.equals("CONTPAYCOMPANYDETAILACTIVITY")) {
			loadList();
		}
	}
	
	@Override
	protected void initDate(Bundle bundle) {
		getIntentData();
		initMenu();
	}
	
	@Override
	protected void initTitle(NavBarLayout layout) {
		navBarLayout = layout;
		layout.setTitle(R.string.Payment_OrderedBy);
		layout.setHomeAsUp(this);
	}
	
	@Override
	protected void Destroy() {
	}
	
	private void initRecycler() {
		//1. 设置下拉刷新还是上拉加载更多
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setIscanPullUp(false);
		//2. 创建适配器
		adapter = new ContractPayCompanyAdapter(this, items);
		//3. 设置LayoutManager,这里使用线性布局管理器
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		//4. 为RecyclerView绑定adapter
		recyclerView.setAdapter(adapter);
		//5. 设置默认的动画效果
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter.setItemListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object object, int position, String sign) {
				ContPayCompanyModel model = (ContPayCompanyModel) object;
				// The list's own editable flag is passed on to the detail screen.
				ContPayCompanyDetailActivity.start(ContPayCompanyListActivity.this, model, contractId, custId, editable);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onItemLongClick(Object object, int position, String sign) {
			}
		});
	}
	
	protected void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			contractId = intent.getStringExtra("contractid") == null ? "" : intent.getStringExtra("contractid");
			editable = intent.getStringExtra("editable") == null ? "" : intent.getStringExtra("editable");
			custId = intent.getStringExtra("custid") == null ? "" : intent.getStringExtra("custid");
		}
	}
	
	private void initMenu() {
		// "0" hides the add menu; loadList still runs in both cases.
		if (TextUtils.equals("0", editable)) {
			actionMenu.setVisibility(View.GONE);
		} else {
			actionMenu.setVisibility(View.VISIBLE);
			actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// New entries open with a null model and editable "1", so the detail screen
					// shows save but not delete.
					ContPayCompanyDetailActivity.start(ContPayCompanyListActivity.this, null, contractId, custId, "1");
				}
			});
		}
		
		loadList();
	}
	
	/** 填数据*/
	private void setItems(List<ContPayCompanyModel> list) {
		// Clear then add: a null or empty list leaves the view empty.
		items.clear();
		if (list != null && list.size() > 0) {
			items.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
	
	/** 请求付款单位列表*/
	private void loadList() {
		// The contract id is added as a query parameter along with the token.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/contract/paycompanylist", "contractid", contractId);
		AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject object = (JSONObject) response;
					String result = object.getString("code");
					// Only code "2" replaces the items; other codes and any exception leave the
					// current list unchanged.
					if ("2".equals(result)) {
						JSONArray array = ((JSONObject) response).getJSONArray("datas");
						if (array != null && array.length() > 0) {
							// fastjson parses the array text into models, which are copied into a
							// new ArrayList.
							List<ContPayCompanyModel> models = new ArrayList<ContPayCompanyModel>
									(JSON.parseArray(array.toString(), ContPayCompanyModel.class));
							setItems(models);
						} else {
							setItems(null);
						}
					}
				} catch (Exception ignored) {}
			}
			
			@Override
			public void onHaiSuccessOther(Object response) {
			}
		});
	}
	
	/**
	 * The editable extra is read by getIntentData and decides in initMenu whether the add menu is
	 * shown.
	 */
	public static void start(Context context, String contractId, String custId, String editable) {
		Intent intent = new Intent(context, ContPayCompanyListActivity.class);
		intent.putExtra("contractid", contractId);
		intent.putExtra("editable", editable);
		intent.putExtra("custid", custId);
		context.startActivity(intent);
	}
}
