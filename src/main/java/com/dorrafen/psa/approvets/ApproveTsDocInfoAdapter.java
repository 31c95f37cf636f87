/*
 * Lists the entries of one timesheet document: project, date, hours, and a description shown only
 * when present. getView reuses views through DocInfoViewHolder and fills them in bindView, using
 * the date format read from the "config" preferences in the constructor. onClick reads a
 * DocInfoViewHolder from the clicked view's tag and hands that entry to openDetail, which starts
 * the detail activity with the entry's identifiers.
 */
package com.dorrafen.psa.approvets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.ApproveTsDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproveTsDocInfo;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ApproveTsDocInfoAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	private List<ApproveTsDocInfo> docInfos;

	private String dateFormat;

	@Override
	public int getCount() {
		return docInfos != null ? docInfos.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApproveTsDocInfo info = getItem(position);

		DocInfoViewHolder holder;
		// New rows are inflated with the parent's context and a null root; recycled rows return
		// their holder from the tag.
		if (convertView == null) {
			holder = new DocInfoViewHolder();
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.approvets_docinfo_item, null);
			holder.projectText = (TextView)view.findViewById(R.id.ApproveTsDocInfo_item1);
			holder.dateText = (TextView)view.findViewById(R.id.ApproveTsDocInfo_item3);
			holder.hoursText = (TextView)view.findViewById(R.id.ApproveTsDocInfo_item4);
			holder.descText = (TextView)view.findViewById(R.id.ApproveTsDocInfo_tvdesc);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (DocInfoViewHolder)convertView.getTag();
		}
		bindView(info, holder);
		// Set after binding so a later click on a recycled view resolves to the entry now shown.
		holder.position = position;

		return convertView;
	}
	
	private void bindView(ApproveTsDocInfo info, DocInfoViewHolder holder) {
		
		holder.projectText.setText(info.getProjdesc());
		// dateFormat is the stored preference, or the empty string when none is saved.
		holder.dateText.setText(DateUtil.formatDate(context, info.getDate(), dateFormat));
		holder.hoursText.setText(DialogHelper.getInstance().formatAmount(info.getWorktime()) + " " + ResourceCache.getInstance(context).getLocalizedString(R.string.Hours));
		
		// Hiding an empty description removes its space from the row; the explicit VISIBLE is
		// needed because a recycled view may have been hidden.
		if (TextUtils.isEmpty(info.getDesc())) {
			holder.descText.setVisibility(View.GONE);
		} else {
			holder.descText.setVisibility(View.VISIBLE);
			holder.descText.setText(info.getDesc());
		}
	}

	/**
	 * Leaves docInfos null, so getCount reports 0.
	 */
	public ApproveTsDocInfoAdapter(){
		
	}
	public ApproveTsDocInfoAdapter(Context context, List<ApproveTsDocInfo> docInfos) {
		this.context = context;
		this.docInfos = docInfos;
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String pre = sharedPreferences.getString("dateformat", "");
		dateFormat = pre;
	}

	@Override
	public ApproveTsDocInfo getItem(int position) {
		return docInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class DocInfoViewHolder {
		private TextView projectText;
		private TextView dateText;
		private TextView hoursText;
		private TextView descText;
		private int position;
	}
	
	/**
	 * Passes the entry's format, document, request and date identifiers plus both overtime values
	 * under the keys the detail activity reads.
	 */
	private void openDetail(ApproveTsDocInfo info) {
		Intent intent = new Intent(context, ApproveTsDetailActivity.class);
		intent.putExtra("tmformat", info.getTmformat());
		intent.putExtra("docemp", info.getDocemp());
		intent.putExtra("reqid", info.getReqid());
		intent.putExtra("docid", info.getDocid());
		intent.putExtra("dateStr", info.getDate());
		intent.putExtra("isot", info.getIsot());
		intent.putExtra("showot", info.getShowot());
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ll_ApproveTsDocInfo_item_detail: {
			// The clicked view must carry a DocInfoViewHolder tag; its position selects the entry
			// to open.
			DocInfoViewHolder holder = (DocInfoViewHolder) view.getTag();
			openDetail(getItem(holder.position));
			break;
		}
		}
	}
}
