/*
 * Lists team members with a horizontal progress bar for each one and a selected or unselected
 * icon. The bar is two weighted views inside a layout whose weight sum is 100: the filled part
 * gets the member's percent and the background part gets the rest. Selection is a flag on each
 * model, set by selectItem and deselectItem, and drawn on the next bind.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

/**
 * 团队成员个人任务情况列表
 */
public class TeamMembersResListAdapter extends BaseAdapter {
	
	protected List<TeamMembersResListModel> resList;
	protected LayoutInflater inflater;
	
	public TeamMembersResListAdapter(Context context, List<TeamMembersResListModel> resList){
		this.resList = resList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return resList == null ? 0 : resList.size();
	}

	@Override
	public TeamMembersResListModel getItem(int position) {
		return resList.get(position);
	}

	/**
	 * 选中某项
	 * @param position
	 */
	public void selectItem(int position){
		// Only changes the model; the row shows the new state after the list redraws.
		getItem(position).setSelected(true);
	}
	
	/**
	 * 取消选中某项
	 * @param position
	 */
	public void deselectItem(int position){
		getItem(position).setSelected(false);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamMembersResListModel m = getItem(position);
		ResListViewHolder holder;
		if (convertView == null){
			holder = new ResListViewHolder();
			convertView = inflater.inflate(R.layout.task_teammembersreslist_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_empname);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.barLayout = (LinearLayout) convertView.findViewById(R.id.salesChance_seed_temp_ll);
			holder.ratioText = (TextView) convertView.findViewById(R.id.salesChance_seed_ratio);
			holder.ratioBgText = (TextView) convertView.findViewById(R.id.salesChance_seed_ratio_bg);
			convertView.setTag(holder);
		}else{
			holder = (ResListViewHolder)convertView.getTag();
		}
		bindView(holder, m);
		return convertView;
	}

	public void bindView(ResListViewHolder holder, TeamMembersResListModel m) {
		float percent;
		// An empty or null percent gives an empty bar; a value that is not a number makes
		// parseDouble throw NumberFormatException.
		if (!TextUtils.isEmpty(m.getPrecent())) {
			percent = (float) Double.parseDouble(m.getPrecent());
		} else {
			percent = 0f;
		}
		holder.barLayout.setVisibility(View.VISIBLE);
		holder.barLayout.setOrientation(LinearLayout.HORIZONTAL);
		// With a weight sum of 100 the weights work as percentages, e.g. "35" gives weight 35 to
		// the filled part and 65 to the background.
		holder.barLayout.setWeightSum(100);
		LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, percent);
		holder.ratioText.setLayoutParams(para1);
		LinearLayout.LayoutParams para11 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (100 - percent));
		holder.ratioBgText.setLayoutParams(para11);
		holder.nameText.setText(m.getEmpname());
		
		// selproj02 marks a selected member and selproj01 an unselected one, the same icons
		// TeamMembersAdapter uses.
		if (m.isSelected()) {
			holder.statusIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.statusIcon.setBackgroundResource(R.drawable.selproj01);
		}
	}

	class ResListViewHolder{
		private TextView nameText;
        private TextView ratioText;
        private TextView ratioBgText;
        private LinearLayout barLayout;
		private ImageView statusIcon;
	}
}
