/*
 * Shows one row per project result bean in a list, filling a recycled row view with the bean's
 * date, code, type, name, description, unread badge, employee and processor. Each row's holder is
 * stored as a view tag and remembers its position, so one shared click listener can find the bean,
 * open its detail screen with the loader's request type, and mark it read. The selection flag on
 * each bean, changed through selectItem and deselectItem, picks the row icon on the next redraw.
 */
package com.dorrafen.psa.activity.projectresult;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.UserManager;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ProjectResoultAdapter extends BaseAdapter implements View.OnClickListener {

	protected Context context;
	protected List<ProjectResoultBean> items;
	/**
	 * Only its requestType is read, when a row is opened.
	 */
	protected ProjectResoultLoader loader;

	public ProjectResoultAdapter(List<ProjectResoultBean> items, Context context ,ProjectResoultLoader loader) {
		this.context = context;
		this.items = items;
		this.loader=loader;
		// Built once; the localized label plus a colon and two spaces is put in front of each
		// row's reviewer.
		processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	/**
	 * Replaces the list and redraws; a null list gives zero rows through getCount.
	 */
	public void setItems(List<ProjectResoultBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public ProjectResoultBean getItem(int position) {
		// No bounds check, so position must be below getCount.
		return items.get(position);
	}

	/**
	 * Neither selection method redraws, so the icon changes only when the list is next redrawn.
	 */
	public void deselectItem(int position) {
		getItem(position).setSelect(false);

	}

	public void selectItem(int position) {
		getItem(position).setSelect(true);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectResoultBean resoultBean = getItem(position);
		ProjectResoultViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.achievementcreatadapter_item, null);
			holder = new ProjectResoultViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProjectResoultViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled holder still holds the position of the row it
		// showed before.
		holder.position = position;
		// The holder rides on the clickable layout so onClick can recover the row position from
		// the clicked view.
		holder.achieveLayout.setTag(holder);
		holder.achieveLayout.setOnClickListener(this);
		bindItem(resoultBean, holder);
		if (resoultBean.isSelect()) {
			holder.appIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.appIcon.setBackgroundResource(R.drawable.selproj01);
		}
		TelePhoneUtils.getIntance().showTodolistEmp(resoultBean.getEmpid(), holder.avatarView, holder.empNameView,
				holder.employeeView, resoultBean.getEmpname());
		holder.reviewedByView.setText(processorLabel + resoultBean.getReviewedby());
		return convertView;
	}

	/**
	 * Finds each row's child views once, when the row is inflated; typeView and descView are bound
	 * to the Desc and Name ids as the constructor shows.
	 */
	class ProjectResoultViewHolder {

		public int position;
		private LinearLayout appLayout;
		private ImageView appIcon;
		private LinearLayout achieveLayout;
		private TextView dateView;
		private TextView idView;
		private TextView typeView;
		private TextView nameView;
		private TextView descView;
		private TextView reviewedByView;
		private RoundedImageView avatarView;
		private TextView employeeView;
		private TextView empNameView;
		private TextView readFlagView;

		public ProjectResoultViewHolder(View view) {
			appLayout = (LinearLayout) view.findViewById(R.id.llProjectResoultApp);
			appIcon = (ImageView) view.findViewById(R.id.ivProjectResoultApp);
			achieveLayout = (LinearLayout) view.findViewById(R.id.llAchieve);
			dateView = (TextView) view.findViewById(R.id.tvProjectResoultDate);
			idView = (TextView) view.findViewById(R.id.tvProjectResoultId);
			typeView = (TextView) view.findViewById(R.id.tvProjectResoultDesc);
			nameView = (TextView) view.findViewById(R.id.tvProjectResoult);
			descView = (TextView) view.findViewById(R.id.tvProjectResoultName);
			readFlagView = (TextView) view.findViewById(R.id.tv_readflag);
			avatarView = (RoundedImageView) view.findViewById(R.id.iv_employee);
			employeeView = (TextView) view.findViewById(R.id.tv_employee);
			empNameView = (TextView) view.findViewById(R.id.tv_empname);
			reviewedByView = (TextView) view.findViewById(R.id.tv_reviewedby);
		}
	}

	private void bindItem(ProjectResoultBean item, ProjectResoultViewHolder holder) {
		holder.dateView.setText(UserManager.getInstance().formatDate(item.getReqdate()));
		// An empty gains code shows a localized placeholder in place of the number.
		if (TextUtils.isEmpty(item.getGainscode())) {
			holder.idView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.GainsCreate_WaitCreateNum));
		} else {
			holder.idView.setText(item.getGainscode());
		}
		holder.typeView.setText(item.getGainstype());
		holder.nameView.setText(item.getGainsname());
		holder.descView.setText(item.getProjdesc());
		// Only readflag "0" shows the badge; "1", null or any other value hides it.
		if (readFlagUnread.equals(item.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llAchieve:
			ProjectResoultViewHolder holder = (ProjectResoultViewHolder) v.getTag();
			int position = holder.position;
			ProjectResoultBean bean = getItem(position);
			// Casts the context to Activity, so the adapter must be built with an Activity; detail
			// is opened with isMqtt false.
			AchievementCreatDetailActivity.startDetail((Activity) context, bean.getReqid(), loader.requestType,false);
			// Marks the bean read in memory only and redraws so the badge disappears without a
			// reload.
			if (readFlagUnread.equals(bean.getReadflag())) {
				bean.setReadflag(readFlagRead);
				notifyDataSetChanged();
			}
			break;
		}
	}

	private String readFlagUnread = "0";
	private String readFlagRead = "1";
	private String processorLabel;

}
