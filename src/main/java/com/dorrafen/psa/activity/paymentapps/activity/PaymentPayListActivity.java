/*
 * Read-only screen listing the payment rows of one request. start() launches it with the "reqid"
 * extra, readIntent stores that id and creates the HTTP client, and loadData requests listPath
 * with it. When the code is "2" and "datas" is not empty, the parsed rows replace items, which the
 * adapter shares. The whole list arrives in one request, so both pull directions are disabled.
 */
package com.dorrafen.psa.activity.paymentapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.paymentlist.PaymentPayListAdapter;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.paymentapps.PaymentPayListModel;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支票detail list
 */
public class PaymentPayListActivity extends BaseActivity {
	protected PullToRefreshLayout refreshLayout;
	protected ListView listView;
	protected PaymentPayListAdapter adapter;
	protected AsyncHttpController requestClient;
	/**
	 * Shared with the adapter and only refilled in place.
	 */
	protected List<PaymentPayListModel> items = new ArrayList<PaymentPayListModel>();
	/**
	 * Empty string when the launching intent has no "reqid" extra.
	 */
	protected String reqId;
	protected String listPath = "/app/payment/paylist";


	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {

		return R.layout.loan_approve_layout;
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setIscanPullDown(false);
		// No paging: the whole list comes in one response.
		refreshLayout.setIscanPullUp(false);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		adapter = new PaymentPayListAdapter(this, items);
		listView.setAdapter(adapter);

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// readIntent must come first because loadData needs reqId and requestClient.
		readIntent();
		loadData();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.Payment_NavTitleSimple);
		navBarLayout.setHomeAsUp(this);
	}

	/**
	 * The id is passed under "reqid", the key that readIntent reads.
	 */
	public static void start(Context context, String id) {
		Intent intent = new Intent(context, PaymentPayListActivity.class);
		intent.putExtra("reqid", id);
		context.startActivity(intent);
	}


	@Override
	protected void oonReceive(String action, int state, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}


	private void showList(List<PaymentPayListModel> list) {
		// An empty result leaves the rows already shown.
		if (list == null || list.size() == 0) {
			return;
		}
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		final String url = UrlBuilder.getInstance().buildUrlWithToken(PaymentPayListActivity.this, listPath,
				"reqid", reqId
		);

		requestClient.get(this, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object obj) {
				try {
					// Any other code or an empty array shows nothing new.
					if ("2".equals(((JSONObject) obj).getString("code"))) {
						JSONArray array = ((JSONObject) obj).getJSONArray("datas");
						if (array != null && array.length() > 0) {
							ArrayList<PaymentPayListModel> datas = new ArrayList(JSON.parseArray(array.toString(), PaymentPayListModel.class));
							showList(datas);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onHaiSuccessOther(Object obj) {

			}
		});
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra becomes "" so the URL builder receives a non-null value.
			reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
		}
		requestClient = AsyncHttpController.getInstance(this);
	}
}
