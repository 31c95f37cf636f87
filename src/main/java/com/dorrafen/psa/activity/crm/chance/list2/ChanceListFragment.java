/*
 * Shows a filterable list of sales chances with a two-slice pie chart above it, and hands all list
 * loading and list state to a SalesChanceList built in onCreateView. Phase and range come from the
 * fragment arguments. The search box writes filterText and reloads, either on the keyboard search
 * action or through searchFromInput. EventBus events arrive on the main thread and either redraw
 * the pie (summary type) or go to the list. Messages the list posts to the handler become an
 * "UpdateSalesChanceActivity" broadcast.
 */
package com.dorrafen.psa.activity.crm.chance.list2;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ChanceConstants;
import com.dorrafen.psa.activity.crm.chance.list.SalesChanceList;
import com.dorrafen.psa.activity.crm.chance.event.SalesChanceEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.widget.customer.CustomerWidgetModel;
import com.dorrafen.psa.widget.customer.PieView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 机会管理-----list列表(fragment)
 */
public class ChanceListFragment extends Fragment implements TextWatcher, View.OnClickListener {
	/**
	 * Created in onCreateView; every other method here dereferences it, so reloadChances and
	 * searchFromInput must not be called before the view exists.
	 */
	private SalesChanceList salesChanceList;
	private EditText searchEdit;
	private LinearLayout clearLayout,tempLayout;
	private RelativeLayout ratioLayout;
	private TextView amountText,turnOverText;
	private PieView pieView;
	/**
	 * Paired by index with value[] and colors[] in updatePie, whose loop runs exactly twice, so
	 * this array needs at least two entries.
	 */
	private String[] pieLabels = { "C#",
			"C" };
	/**
	 * Last value passed to setUserVisibleHint; read only once, in onCreateView.
	 */
	private boolean userVisible;
	
	/**
	 * Given to SalesChanceList in its constructor, so the list reports back through these
	 * messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The three codes are handled alike; any other code is ignored.
			switch (msg.what) {
				case 1544:
				case 1589:
				case 12563:
					Intent intent = new Intent();
					intent.setAction("UpdateSalesChanceActivity");
					getActivity().sendBroadcast(intent);
					break;
			}
		}
	};

	private void bindListeners() {
		clearLayout.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action filters; returning false still lets the default
				// editor-action handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 过滤
					salesChanceList.filterText = searchEdit.getText().toString().trim();
					salesChanceList.reload();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_Clear:
				// Clearing fires afterTextChanged, which hides this button; it does not reload the
				// list.
				searchEdit.getText().clear();
				break;
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		// isEmpty is true for null or zero length, so the clear button is visible only while there
		// is text.
		if (TextUtils.isEmpty(editable)) {
			clearLayout.setVisibility(View.GONE);
		} else {
			clearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The check prevents a second registration when the view is recreated for the same
		// fragment instance; unregistering happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		salesChanceList = new SalesChanceList(getActivity(), handler);
		View view = inflater.inflate(R.layout.salechance_list_item, container, false);
		ratioLayout = (RelativeLayout) view.findViewById(R.id.salesChance_temp_rl_ratio);
		tempLayout = (LinearLayout) view.findViewById(R.id.salesChance_temp_ll);
		pieView = (PieView) view.findViewById(R.id.sc_home_than);
		turnOverText = (TextView) view.findViewById(R.id.salesChance_modelImg_tv2);
		amountText = (TextView) view.findViewById(R.id.salesChance_modelImg_tv1);
		// The list's views are assigned here because initView, called below, works with them.
		salesChanceList.recyclerView = (PullableRecycleView) view.findViewById(R.id.recyclerView);
		salesChanceList.refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
		searchEdit = (EditText) view.findViewById(R.id.et_search);
		clearLayout = (LinearLayout) view.findViewById(R.id.ll_Clear);
		
		ResourceCache cache = ResourceCache.getInstance(getContext());
		// Joins four localized strings with slashes, e.g. "A/B/C/D", as the search hint.
		String describe = (cache.getLocalizedString(R.string.sc_oppodesc) + "/" + cache.getLocalizedString(R.string.customer) + "/" + cache.getLocalizedString(R.string.kh_customerzu) + "/" + cache.getLocalizedString(R.string.sc_manager));
		searchEdit.setHint(describe);
		view.findViewById(R.id.view_top).setVisibility(View.GONE);
		// Arguments are dereferenced without a null check, so the fragment must be created with
		// arguments.
		Bundle arguments = getArguments();
		salesChanceList.phase = arguments.getString(ChanceConstants.ARG_CHANNEL_KEY);
		salesChanceList.searchKey = arguments.getString(ChanceConstants.ARG_RANGE);
		// phase and searchKey are set first so that initView sees them.
		salesChanceList.initView();
		bindListeners();
		// Only a fragment that was already visible when its view was built sends the refresh
		// broadcast.
		if(userVisible){
			Intent intent = new Intent();
			intent.setAction(ChanceConstants.ACTION_REFRESH);
			getActivity().sendBroadcast(intent);
		}
		return view;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(SalesChanceEvent event) {
		String phase = event.getType();
		// Summary events carry the rate in getTotal and the amount in getData, which is cast to
		// String.
		if(ChanceConstants.SUMMARY_EVENT.equals(phase)){
			updatePie(event.getTotal(), (String) event.getData());
		}else{
			salesChanceList.onChanceEvent(event);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
	}
	
	/**
	 * 刷新饼图
	 * @param rate 比率
	 * @param amount 总金额
	 */
	private void updatePie(int rate,String amount) {
		ratioLayout.setVisibility(View.VISIBLE);
		// A rate of -1 shows the ratio area but leaves tempLayout's visibility unchanged.
		if(rate!=-1){
			tempLayout.setVisibility(View.VISIBLE);
		}
		// The two slices sum to 100, e.g. rate 30 gives slices 30 and 70.
		int value[] = new int[]{rate,(100-rate)};
		int[] colors = new int[2];
		colors[0] = getActivity().getResources().getColor(R.color.global_orange);
		colors[1] = getActivity().getResources().getColor(R.color.greay_lightgray);
		ArrayList<CustomerWidgetModel> categories = new ArrayList<CustomerWidgetModel>();
		for (int i = 0; i < 2; i++) {
			CustomerWidgetModel category = new CustomerWidgetModel(value[i],
					pieLabels[i], colors[i]);
			categories.add(category);
		}
		pieView.setData(categories);
		amountText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.amount_all)+": "+amount);
		// Shows the raw integer rate, e.g. ": 30".
		turnOverText.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.turn_over)+": "+rate);
	}

	/**
	 * 按关键字和阶段重新加载
	 */
	public void reloadChances(String key, String phase) {
		// The offset is reset so the load restarts from 0 with the new key and phase.
		salesChanceList.offset = 0;
		salesChanceList.searchKey = key;
		salesChanceList.phase = phase;
		salesChanceList.loadChances(key, phase);
	}

	/**
	 *  关键字检索
	 */
	public void searchFromInput() {
		// Same filtering as the keyboard search action, for callers outside this fragment.
		salesChanceList.filterText = searchEdit.getText().toString().trim();
		salesChanceList.reload();
	}
}
