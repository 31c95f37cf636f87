/*
 * Binds archive rows (ArchivebwappsMainModel) into list items, reusing inflated views through a
 * ViewHolder kept in each view's tag. getView registers the adapter itself as the click listener
 * on each row's check area and top area, so onClick reads the row index back from the holder. A
 * check tap flips the model's selected flag and keeps the caller's shared selectedItems list in
 * step with it. A top tap opens the detail screen with the whole list, then marks an unread row as
 * read. The date format is read from preferences once, in the constructor.
 */
package com.dorrafen.psa.activity.archivebwapps.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.archivebwapps.activity.ArchivebwappsDetailActivity;
import com.dorrafen.psa.activity.archivebwapps.model.ArchivebwappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ArchivebwappsAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<ArchivebwappsMainModel> items;
	private List<ArchivebwappsMainModel> selectedItems;
	private String dateFormat, backDateLabel, processorsLabel;
	/**
	 * A readflag equal to "0" shows the unread marker, and "1" is written back once the row is
	 * opened.
	 */
	private String unreadValue = "0";
	private String readValue = "1";
	/**
	 * Set only through setItems and passed unchanged as the last argument to the detail screen; it
	 * is 0 until setItems is called and is unrelated to row positions.
	 */
	private int position;
	
	public ArchivebwappsAdapter(Context context, List<ArchivebwappsMainModel> items, List<ArchivebwappsMainModel> selectedItems) {

		this.context = context;
		this.items = items;
		this.selectedItems = selectedItems;
		inflater = LayoutInflater.from(context);
		
		// Read once, so a later change to the preference only takes effect in a new adapter; an
		// empty string is used when the key is absent.
		SharedPreferences sp =  context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");

		backDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.ArchiveBW_BackDate) + ": ";
		String requestDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.requestDate) + ": ";
		processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)+ ":  ";
	}

	/**
	 * Keeps the given list reference and redraws; selectedItems and the models' selected flags are
	 * left as they are.
	 */
	public void setItems(List<ArchivebwappsMainModel> items,int position) {
		this.items = items;
		this.position = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArchivebwappsMainModel domain = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.archivebwapps_main_item, null);
			holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.ig_check);
			holder.topLayout = (LinearLayout) convertView.findViewById(R.id.linear_top);
			holder.empNameText = (TextView) convertView.findViewById(R.id.tv_empname);
			holder.reqDateText = (TextView) convertView.findViewById(R.id.tv_reqdate);
			holder.archiveNameText = (TextView) convertView.findViewById(R.id.tv_archivename);
			holder.projDescText = (TextView) convertView.findViewById(R.id.tv_projdesc);
			holder.backDateText = (TextView) convertView.findViewById(R.id.tv_backdate);
			holder.readFlagText = (TextView) convertView.findViewById(R.id.tv_readflag);
			holder.employeeImage = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
			holder.employeeText = (TextView) convertView.findViewById(R.id.tv_employee);
			
			holder.reviewedByText = (TextView) convertView.findViewById(R.id.tv_reviewedby);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Must be refreshed on every bind because a recycled view may have shown another row
		// before; onClick relies on this index.
		holder.position = position;

		holder.checkLayout.setOnClickListener(this);
		// The holder is the tag so onClick can recover the row from the clicked view alone.
		holder.checkLayout.setTag(holder);
		holder.topLayout.setOnClickListener(this);
		holder.topLayout.setTag(holder);

		bindView(holder, domain);
		return convertView;
	}

	@Override
	public ArchivebwappsMainModel getItem(int position) {
		// The index must lie within the current list; getCount keeps the list view's requests in
		// range.
		return items.get(position);
	}

	private void bindView(final ViewHolder viewHolder, final ArchivebwappsMainModel domain) {

		// A failure formatting either date is swallowed, so the remaining fields are still bound.
		try {
			viewHolder.reqDateText.setText(DateUtil.formatDate(context,domain.getReqdate(), dateFormat));
			viewHolder.backDateText.setText(backDateLabel + DateUtil.formatDate(context,domain.getBackdate(), dateFormat));
		} catch (Exception e) {
		}
		viewHolder.archiveNameText.setText(domain.getArchivename());
		viewHolder.projDescText.setText(domain.getProjdesc());

		// Set on every bind so a recycled view never keeps the check image of its previous row.
		if (domain.isSelected()) {
			viewHolder.checkImage.setBackgroundResource(R.drawable.selproj02);
		} else {
			viewHolder.checkImage.setBackgroundResource(R.drawable.selproj01);

		}

		// Only the exact value "0" shows the marker; null or any other value hides it.
		if(unreadValue.equals(domain.getReadflag())){//未读
			viewHolder.readFlagText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.readFlagText.setVisibility(View.GONE);
		}

		TelePhoneUtils.getIntance().showTodolistEmp(domain.getEmpid(), viewHolder.employeeImage, viewHolder.empNameText, viewHolder.employeeText, domain.getEmpname());
		
		viewHolder.reviewedByText.setText(processorsLabel +domain.getReviewedby());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_check:
			ViewHolder vh = (ViewHolder) v.getTag();
			this.toggleSelection(vh, vh.position);

			break;

		case R.id.linear_top:

			vh = (ViewHolder) v.getTag();

			ArchivebwappsMainModel domain = getItem(vh.position);
			ArchivebwappsDetailActivity.start(context, domain.getReqid(), items, vh.position,this.position);

			// Rows that were already read cause no redraw.
			if(unreadValue.equals(domain.getReadflag())){
				domain.setReadflag(readValue);
				this.notifyDataSetChanged();
			}
			break;
		}

	}

	/**
	 * Cached in the view tag so findViewById runs only once per inflated view.
	 */
	class ViewHolder {

		// check
		LinearLayout checkLayout;
		ImageView checkImage;

		LinearLayout topLayout;
		TextView empNameText;
		TextView reqDateText;
		TextView archiveNameText;
		TextView projDescText;
		TextView backDateText;
		TextView readFlagText;
		TextView employeeText;
		TextView reviewedByText;
		int position;

		RoundedImageView employeeImage;
	}

	/**
	 * Selection state lives in two places, the model flag and selectedItems, and this method
	 * changes both together; for example, tapping an unselected row sets the flag and adds it, and
	 * tapping it again clears the flag and removes it. The check image is updated directly,
	 * without notifyDataSetChanged.
	 */
	public void toggleSelection(ViewHolder vh, int position) {

		if (getItem(position).isSelected()) {
			selectedItems.remove(getItem(position));
			getItem(position).setSelected(false);
			vh.checkImage.setBackgroundResource(R.drawable.selproj01);
		} else {
			getItem(position).setSelected(true);
			selectedItems.add(getItem(position));
			vh.checkImage.setBackgroundResource(R.drawable.selproj02);
		}

	}

}
