/*
 * Feeds a list of parent companies to a list view, one row per ParentCompanyModel, showing its
 * description and a check icon on the row whose custid equals the id passed at construction. Rows
 * are recycled through a holder stored as the view's tag, and each row is tinted by position.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ParentCompanyAdapter extends BaseAdapter{
	private List<ParentCompanyModel> items;
	private Context context;
	/**
	 * Custid of the chosen company; when null or empty, no row shows the check icon.
	 */
	private String selectedCustId;

	public ParentCompanyAdapter(Context context, List<ParentCompanyModel> items, String text)
	{
		super();
		this.items = items;
		this.context = context;
		this.selectedCustId = text;
	}

	@Override
	public int getCount() 
	{
		return items == null ? 0:items.size();
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public ParentCompanyModel getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ParentCompanyModel item = getItem(position);

		ParentCompanyViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder cached in
		// its tag is reused, so findViewById runs once per row view.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.parentcompanysearchadapter, null);
			
			TextView contentText = (TextView) convertView.findViewById(R.id.tv_parent_company_content);
			ImageView checkIcon = (ImageView) convertView.findViewById(R.id.iv_parent_company_content);
			
			holder = new ParentCompanyViewHolder(contentText,checkIcon);
			convertView.setTag(holder);
		}else{
			holder = (ParentCompanyViewHolder) convertView.getTag();
		}
		//name
		String name = "";
		name = item.getDesc() == null ? "" : item.getDesc();
		holder.contentText.setText(name);
		// Both ids must be non-empty and equal for the icon to show; every other case sets it
		// GONE, which also clears an icon left on a recycled row.
		if(!TextUtils.isEmpty(item.getCustid()) && !TextUtils.isEmpty(selectedCustId)){
			if(item.getCustid().equals(selectedCustId)){
				holder.checkIcon.setVisibility(View.VISIBLE);
			}else{
				holder.checkIcon.setVisibility(View.GONE);
			}
		}else{
			holder.checkIcon.setVisibility(View.GONE);
		}
		//set color
		java.util.Map<Integer, Integer> rowColorsPlain = DialogHelper.getInstance().getRowColorsPlain(context, position);
		convertView.setBackgroundColor(rowColorsPlain.get(position));
		
		return convertView;
	}

	class ParentCompanyViewHolder {
		
		private TextView contentText;
		private ImageView checkIcon;
		public ParentCompanyViewHolder(TextView contentText, ImageView checkIcon) {
			super();
			this.contentText = contentText;
			this.checkIcon = checkIcon;
		}
		
	}
}
