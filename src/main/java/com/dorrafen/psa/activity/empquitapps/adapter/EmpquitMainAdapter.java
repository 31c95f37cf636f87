/*
 * Binds each EmpquitappsMainModel to one row layout (item type 0) in a RecyclerView, showing the
 * quit date formatted with the "dateformat" preference, the name, an avatar drawn by
 * TelePhoneUtils, a processors label, an unread marker and a check icon. The selection list given
 * to the constructor is shared with the caller, and toggleSelected keeps it in step with each
 * model's selected flag. Row clicks and long clicks go to the listener from setItemListener, which
 * convert attaches only when it is non-null.
 */
package com.dorrafen.psa.activity.empquitapps.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.empquitapps.EmpquitappsMainModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class EmpquitMainAdapter extends BaseMultiItemQuickAdapter<EmpquitappsMainModel, BaseViewHolder> {
	private Context context;
	private OnItemClickListener2 itemListener;
	private String unreadFlag = "0";
	private String dateFormat;
	/**
	 * Owned by the caller and changed here, so the caller sees each toggle without being told.
	 */
	private List<EmpquitappsMainModel> selectedList;
	private String processorsLabel;

	public EmpquitMainAdapter(List<EmpquitappsMainModel> data, Context context, List<EmpquitappsMainModel> selectedList) {
		super(data);
		this.context = context;
		this.selectedList = selectedList;
		addItemType(0, R.layout.empquit_main_item);
		// Read once at construction, so a later change to the preference is not seen by this
		// adapter.
		dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat", "");

		ResourceCache resourceCache = ResourceCache.getInstance(context);
		// Built once with two trailing spaces, then put in front of each row's reviewedby value.
		processorsLabel = resourceCache.getLocalizedString(R.string.Processors) + ":  ";

	}

	/**
	 * Flips one item's selection and updates the shared list, the model flag and the icon
	 * together. For example, an unselected item becomes selected, is appended to selectedList and
	 * shows selproj02.
	 */
	public void toggleSelected(BaseViewHolder helper, EmpquitappsMainModel item) {
		if (item.isSelected()) {
			selectedList.remove(item);
			item.setSelected(false);
			helper.setImageResource(R.id.ig_check, R.drawable.selproj01);
		} else {
			item.setSelected(true);
			selectedList.add(item);
			helper.setImageResource(R.id.ig_check, R.drawable.selproj02);
		}
	}

	public void setItemListener(OnItemClickListener2 itemListener) {
		this.itemListener = itemListener;
	}

	
	@Override
	protected void convert(final BaseViewHolder helper, final EmpquitappsMainModel item) {
		helper.setText(R.id.tv_quitdate, DateUtil.formatDate(context, item.getQuitdate(), dateFormat));
		helper.setText(R.id.tv_name, item.getName());
		ImageView tv_employee = (ImageView) helper.getView(R.id.iv_employee);
		TextView tv_first = (TextView) helper.getView(R.id.tv_employee);
		TextView tv_second = (TextView) helper.getView(R.id.tv_empname);
		TelePhoneUtils.getIntance().showHeader(item.getEmpid(), tv_employee, tv_second, tv_first);

		helper.setText(R.id.tv_reviewedby, processorsLabel + item.getReviewedby());

		// The comparison is made on the constant, so a null readflag simply hides the marker.
		if(unreadFlag.equals(item.getReadflag())){
			helper.setVisible(R.id.tv_readflag, true);
		} else{
			helper.setVisible(R.id.tv_readflag, false);
		}

		// The icon is set again from the model on every bind because row views are reused for
		// other items.
		if (item.isSelected()) {
			helper.setImageResource(R.id.ig_check, R.drawable.selproj02);
		} else {
			helper.setImageResource(R.id.ig_check, R.drawable.selproj01);
		}

		helper.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleSelected(helper, item);
			}
		});
		
		
		// Without a listener, rows get no click handlers, so setItemListener must run before rows
		// are bound.
		if (itemListener != null) {
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read when the click happens rather than when the row is
					// bound, so it reflects later inserts or removals.
					itemListener.onItemClick(item, helper.getAdapterPosition(), "");
				}
			});

			helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					itemListener.onItemLongClick(item, helper.getAdapterPosition(), "");
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
		}
		
	}
}
