/*
 * Binds a label's member list to avatar cells. Items flagged by getTeleLabelSign become add or
 * delete placeholder buttons, and every other item shows the employee's header via TelePhoneUtils.
 * Clicks and long clicks report the bound position to the OnItemClickListener supplied by the
 * owner. The adapter stores the caller's list reference itself, so changes the caller makes to
 * that list show once the adapter is notified.
 */
package com.dorrafen.psa.activity.label;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * adapter对象类。
 */
public class LabelDetailAdapter extends RecyclerView.Adapter<LabelDetailAdapter.DetailViewHolder> {

	private LayoutInflater inflater;
	/**
	 * The same list instance the caller passed; it may be null, which getItemCount treats as zero
	 * rows.
	 */
	private List<SortModel> employees;
	private OnItemClickListener listener;

	public LabelDetailAdapter(Context context, List<SortModel> models, OnItemClickListener clickListener) {
		employees = models;
		listener = clickListener;
		inflater = LayoutInflater.from(context);
		ImageCacheConfig config = new ImageCacheConfig(context);
		new ImageLoader(context, config.getMemoryCache(), config.getDiskCache());
	}

	/**
	 * Placeholder cells hide the name and the delete badge and show only the given icon.
	 */
	private void setPlaceholderIcon(DetailViewHolder holder, int iconRes) {
		holder.nameView.setVisibility(View.GONE);
		holder.avatar.setImageResource(iconRes);
		holder.deleteIcon.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		if (employees == null) {
			return 0;
		}
		return employees.size();
	}

	@Override
	public void onBindViewHolder(DetailViewHolder holder, int i) {
		// A null entry gets no binding and no listeners.
		final SortModel employee = employees.get(i);
		if (employee != null) {
			bindItem(employee, holder);
			if (listener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is captured at bind time and passed with an empty string as
						// the second argument.
						listener.onItemClick(i,"");
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						listener.onItemLongClick(i);
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
			}
		}
	}

	@Override
	public DetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = inflater.inflate(R.layout.labeldetailadapter_item,viewGroup,false);
		return new DetailViewHolder(view);
	}

	// "1"为添加按钮，"2"为删除按钮，其余为成员
	private void bindItem(SortModel employee, DetailViewHolder holder) {
		if ("1".equals(employee.getTeleLabelSign())) {
			setPlaceholderIcon(holder, R.drawable.addgroupj);
		} else if ("2".equals(employee.getTeleLabelSign())) {
			setPlaceholderIcon(holder, R.drawable.addgroupjianhao);
		} else {
			// Made visible again because a recycled holder may have been a placeholder cell with
			// its name hidden.
			holder.nameView.setVisibility(View.VISIBLE);
			TelePhoneUtils.getIntance().showHeader(employee.getEmployee(), holder.avatar, holder.nameView, holder.employeeView);
			// The badge is set in both branches for the same recycling reason, so a reused cell
			// never keeps the previous item's badge.
			if (employee.isDeleteStatus()) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holds the cell's avatar, name text, employee text and delete badge, looked up once for each
	 * inflated view.
	 */
	class DetailViewHolder extends RecyclerView.ViewHolder {

		public RoundedImageView avatar;
		public TextView nameView;
		public TextView employeeView;
		public ImageView deleteIcon;

		public DetailViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.itemText_label);
			employeeView = itemView.findViewById(R.id.tv_employee);
			avatar = itemView.findViewById(R.id.itemImage_label);
			deleteIcon = itemView.findViewById(R.id.ivMiuns_label);
		}
	}
}
