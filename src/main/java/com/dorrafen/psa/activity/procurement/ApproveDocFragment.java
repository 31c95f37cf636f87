/*
 * Shows a list of approval documents handed in by the creator, under a header whose first column
 * reads materials or resource depending on the type. Tapping a row opens
 * ProcurementDocDetailActivity for that document. Only the constructor with arguments sets a
 * context, and with no context onCreateView returns the layout with no list set up.
 */
package com.dorrafen.psa.activity.procurement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class ApproveDocFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	protected Context context;
	protected ListView listView;
	protected LinearLayout topBar;
	protected TextView headerDesc, headerCount,headerAmt;
	/**
	 * Column selector: "3" labels the first header column as materials, and any other value,
	 * including null, labels it as resource.
	 */
	protected String type;

	protected List<ProcurementApproveDocModel> docs;
	protected ApproveDocAdapter adapter;
	
	public ApproveDocFragment() {
	}

	@SuppressLint("ValidFragment")
	public ApproveDocFragment(Context context, List<ProcurementApproveDocModel> docs, String type) {
		this.context = context;
		this.docs = docs;
		this.type = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.procurement_entryfragment_layout, null);
		// No onAttach fills the context in this class, so a fragment built with the no-argument
		// constructor keeps a null context and shows only the bare layout.
		if(context==null){
			return view;
		}
		topBar = (LinearLayout)view.findViewById(R.id.ll_toptitle);
		listView = (ListView) view.findViewById(R.id.listview);
		headerDesc = (TextView) view.findViewById(R.id.tv_descres);
		headerCount = (TextView) view.findViewById(R.id.tv_countres);
		headerAmt = (TextView) view.findViewById(R.id.tv_amtres);
		topBar.setVisibility(View.VISIBLE);
		if("3".equals(type)){
			headerDesc.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.materials));
		}else{
			headerDesc.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.resource));
		}
		headerCount.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.quantity_ordered));
		headerAmt.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount));
		// The adapter shares the docs list given to the constructor, so the rows show whatever
		// that list holds.
		adapter = new ApproveDocAdapter(context, docs);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The model is read back from the list's adapter. Its three ids are passed as extras named
		// reqid, docid and docemp.
		ProcurementApproveDocModel model = (ProcurementApproveDocModel)listView.getAdapter().getItem(position);
		Intent intent = new Intent(context,ProcurementDocDetailActivity.class);
		intent.putExtra("reqid", model.getReqid());
		intent.putExtra("docid", model.getDocid());
		intent.putExtra("docemp", model.getDocemp());
		startActivity(intent);
	}
}
