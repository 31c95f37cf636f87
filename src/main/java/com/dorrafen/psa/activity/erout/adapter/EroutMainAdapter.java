/*
 * Fills the user's own trip list. Each row shows notes, a status word coloured by status code, the
 * formatted request date, the request type and a read marker. Labels, colours, lookup entries and
 * the date format are all loaded once in the constructor, so getView only maps codes to values and
 * sets them on reused holders.
 */
package com.dorrafen.psa.activity.erout.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.erout.EroutMainModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * category:旅程
 *
 */
public class EroutMainAdapter extends BaseAdapter {
	private List<EroutMainModel> models;
	private LayoutInflater inflater;
	private Context context;
	private List<LookupModel> reqTypes = new ArrayList<LookupModel>();
	private String dateFormat;
	/**
	 * Localized status words for codes 0 to 4, picked per row in getView.
	 */
	private String sOpen, sPending, sApproved, sReject, sCancel;

	/**
	 * Resolved once from resources; approved and cancelled rows share grey.
	 */
	private int redColor, greyColor, orangeColor, blackColor;

	public EroutMainAdapter(Context context, List<EroutMainModel> models) {
		this.context = context;
		this.models = models;
		inflater = LayoutInflater.from(context);
		reqTypes = LookupCache.getInstance(context).getLookupList("eroutreqtype");
		SharedPreferences userInfo = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		// A missing preference gives an empty string, passed unchanged to DateUtil.
		dateFormat = userInfo.getString("dateformat", "");

		// 0-open，1-Pending，2-Approved，3-Rejected，4-Cancelled
		sOpen = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
		sPending = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
		sApproved = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
		sReject = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);
		sCancel = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_cancel);
		blackColor = context.getResources().getColor(R.color.Black);
		greyColor = context.getResources().getColor(R.color.greay);
		orangeColor = context.getResources().getColor(R.color.global_orange);
		redColor = context.getResources().getColor(R.color.red);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return models == null ? 0 : models.size();
	}

	@Override
	public EroutMainModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EroutMainHolder holder;
		final EroutMainModel model = getItem(position);
		if (convertView == null) {
			holder = new EroutMainHolder();
			convertView = inflater.inflate(R.layout.erout_main_item, null);
			holder.notesText = (TextView) convertView.findViewById(R.id.tv_notes);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.reqDateText = (TextView) convertView.findViewById(R.id.tv_reqdate);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
			holder.readFlagText = (TextView) convertView.findViewById(R.id.tv_readflag);
			convertView.setTag(holder);
		} else {
			holder = (EroutMainHolder) convertView.getTag();
		}
		holder.notesText.setText(model.getNotes());
		// These defaults cover any code outside 0 to 4, so such a row shows the open label in
		// black. For example, status "3" gives the rejected label in red, and "2" gives the
		// approved label in grey.
		String strStatus = sOpen;
		int statusCol = blackColor;
		switch (model.getStatus()) {
		case "0":
			strStatus = sOpen;
			statusCol = blackColor;
			break;
		case "1":// 待审批
			strStatus = sPending;
			statusCol = orangeColor;
			break;
		case "2":// 已审批
			strStatus = sApproved;
			statusCol = greyColor;
			break;
		case "3":// 已拒绝
			strStatus = sReject;
			statusCol = redColor;
			break;
		case "4":// 已取消
			strStatus = sCancel;
			statusCol = greyColor;
			break;
		}
		holder.statusText.setText(strStatus);
		holder.statusText.setTextColor(statusCol);
		// Any exception from formatting is caught and ignored, and the date view is then not set
		// on this bind.
		try {
			holder.reqDateText.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
		} catch (Exception e) {
		}
		holder.typeText.setText(LookupCache.getLookupValue(context, reqTypes, model.getType()));
		// Passes the trip module key, this request id and the read-marker view; the helper decides
		// the marker's visibility.
		DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.busTrip, model.getReqid(),
				holder.readFlagText);

		return convertView;
	}

	/**
	 * Cached child views of one row; no position is kept because these rows have no click handling
	 * here.
	 */
	class EroutMainHolder {
		TextView notesText, statusText, reqDateText, typeText, readFlagText;
	}

}
