/*
 * Shows a list of expense approval documents passed in through fragment arguments and opens a
 * detail screen for the tapped document. newInstance packs the related id, modify flag, expense
 * type and document list into a Bundle. readArguments, called from initData, unpacks them and
 * binds the adapter. setupAdapter needs listView, which is only assigned in initViews, so
 * initViews must run before initData. Each item click forwards the stored strings unchanged,
 * together with the document's own ids, as Intent extras.
 */
package com.dorrafen.psa.activity.expenseapprove;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.ExpenseNewTypeActivity;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.expenseapprove.ExpenseApproveDocAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ExpenseApproveDoc;

import java.io.Serializable;
import java.util.List;

public class ExpenseApproveListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	private ExpenseApproveDocAdapter adapter;

	private List<ExpenseApproveDoc> expenseDocs;
	private String relateId;
	private String isModify;
	private String expType;
	
	@Override
	protected int getLayoutId() {
		return R.layout.expense_doclist_layout;
	}
	
	@Override
	protected boolean isRegisterBroadcast() {
		return false;
	}
	
	@Override
	protected void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.list);
		setListeners();
		//设置页面显示文字
		setLabels(view);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		readArguments();
	}

	private void readArguments() {
		Bundle args = getArguments();
		// With no arguments the adapter is never set, so the list stays empty and onItemClick
		// cannot fire.
		if (args != null) {
			// This is an unchecked cast; if "data" was never put, expenseDocs is null and the
			// adapter receives null.
			expenseDocs = (List<ExpenseApproveDoc>) args.getSerializable("data");
			// Missing strings become "" so the extras sent in onItemClick are never null; the key
			// strings must match those written in newInstance.
			relateId = args.getString("relateid") == null ? "" : args.getString("relateid");
			isModify = args.getString("ismodfiy") == null ? "" : args.getString("ismodfiy");
			expType = args.getString("exptype") == null ? "" : args.getString("exptype");
			
			setupAdapter();
		}
	}

	private void setListeners() {
		listView.setOnItemClickListener(this);
	}
	
	private void setupAdapter() {
		adapter = new ExpenseApproveDocAdapter(context, expenseDocs);
		listView.setAdapter(adapter);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The document is read back from the list's adapter by the clicked position rather than by
		// indexing expenseDocs directly.
		ExpenseApproveDoc approveDoc = (ExpenseApproveDoc) listView.getAdapter().getItem(position);
		Intent intent = new Intent(context,ExpenseNewTypeActivity.class);
		intent.putExtra("reqid", approveDoc.getReqid());
        intent.putExtra("docid", approveDoc.getDocid());
        intent.putExtra("expenseDocListInsert", "");
        intent.putExtra("relateid", relateId);
        intent.putExtra("NEWDETAIL_SIGN", "400");
        intent.putExtra("ismodfiy", isModify);
        intent.putExtra("docemp", approveDoc.getDocemp());
        intent.putExtra("exptype", expType);
        startActivity(intent);
	}

	/**
	 * This only changes the value forwarded on later clicks; the list itself is not rebound.
	 */
	public void setIsModify(String isModify) {
		this.isModify = isModify;
	}

	@Override
	protected void onUserVisible(boolean visible) {

	}

	@Override
	protected void onFragmentDestroy() {

	}

	@Override
	protected void registerActions(IntentFilter intentFilter) {

	}

	@Override
	protected void onReceive(String action, Bundle extras) {

	}
	
	/**
	 * 设置表头textview文字显示
	 */
	private void setLabels(View view) {
		TextView type = (TextView) view.findViewById(R.id.tv_outwork_choose);
		TextView amount = (TextView) view.findViewById(R.id.tv_expsub_money);

		type.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.type));
		amount.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount));
	}
	
	/**
	 * The cast to Serializable throws ClassCastException unless the list implementation is
	 * serializable; a null list passes the cast.
	 */
	public static ExpenseApproveListFragment newInstance(String relaytid, String ismodfiy, String expType, List<ExpenseApproveDoc> expenseDocs){
		ExpenseApproveListFragment memberListFragment = new ExpenseApproveListFragment();
		Bundle args = new Bundle();
		args.putString("relateid", relaytid);
		args.putString("ismodfiy", ismodfiy);
		args.putString("exptype", expType);
		args.putSerializable("data", (Serializable) expenseDocs);
		memberListFragment.setArguments(args);
		return memberListFragment;
	}
}
