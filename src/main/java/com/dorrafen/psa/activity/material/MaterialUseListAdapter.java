/*
 * Binds material-use requests into a RecyclerView through BaseMultiItemQuickAdapter with a single
 * item type. For each row, convert sets the description and a localized status label and colour
 * chosen from the status code. It also sets the formatted required date and either the project or
 * the category description, depending on the user's descMode. Clicks and long clicks go to
 * itemListener when one is set, and the read-flag view is handed to DialogHelper.
 */
package com.dorrafen.psa.activity.material;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MaterialUseListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UserManager;

import java.util.List;

public class MaterialUseListAdapter extends BaseMultiItemQuickAdapter<MaterialUseListModel, BaseViewHolder> {
	private Context context;

	// 0保存 待提交；1已提交  审批中；2审核通过;3审批不通过
	private String statusDraft = "0";
	private String statusPending = "1";
	private String statusApproved = "2";
	private String statusRejected = "3";
	//4已分单
	private String statusAllocation = "4";
	private OnItemClickListener2 itemListener;
	/**
	 * Read once in the constructor, so a later change of mode affects only adapters created
	 * afterwards.
	 */
	private String descMode = "";

	public MaterialUseListAdapter(List<MaterialUseListModel> items, Context context) {
		super(items);
		this.context = context;
		addItemType(0, R.layout.materialuseadapter_item);
		descMode = UserManager.getInstance().getDescMode();
	}

	/**
	 * Rows bound before this is set get no click handlers until they are bound again.
	 */
	public void setItemListener(OnItemClickListener2 itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final MaterialUseListModel item) {
		// The click callback always receives 0 here, unlike the long click, which passes the
		// adapter position.
		final int count = 0;
		int color = 0;
		ResourceCache resourceCache = ResourceCache.getInstance(context);
		// 内容
		helper.setText(R.id.tv_desc_material, item.getDesc());
		// 状态
		String status = "";
		// An unknown status leaves the label empty and the colour 0, which as an ARGB int is fully
		// transparent.
		if (statusDraft.equals(item.getStatus())) {
			status = resourceCache.getLocalizedString(R.string.expense_doc_tosubmit);
			color = context.getResources().getColor(R.color.Black);
		} else if (statusRejected.equals(item.getStatus())) {
			status = resourceCache.getLocalizedString(R.string.ts_reject);
			color = context.getResources().getColor(R.color.Black);
		} else if (statusPending.equals(item.getStatus())) {
			status = resourceCache.getLocalizedString(R.string.pending);
			color = context.getResources().getColor(R.color.orange);
		} else if (statusApproved.equals(item.getStatus())) {
			status = resourceCache.getLocalizedString(R.string.approved);
			color = context.getResources().getColor(R.color.greay);
		} else if (statusAllocation.equals(item.getStatus())) {
            status = resourceCache.getLocalizedString(R.string.material_allocation);
            color = context.getResources().getColor(R.color.black);
        }
		helper.setText(R.id.tv_state_material, status);
		helper.setTextColor(R.id.tv_state_material, color);
		// 要求日期
		helper.setText(R.id.tv_from_toTime_material, UserManager.getInstance().formatDate(item.getRequireddate()));

		// Only "1" selects the project description; any other mode, including empty, shows the
		// category description.
		if ("1".equals(descMode)) {// 代码名称
			helper.setText(R.id.tv_hours_material, item.getProjdesc());
		} else {//代码描述
			helper.setText(R.id.tv_hours_material, item.getCatedesc());
		}
		if (itemListener != null) {
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(item, count, "");
				}
			});
			helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(item, helper.getAdapterPosition(), "");
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		TextView readTv = (TextView) helper.getView(R.id.tv_readflag);
		// The read-flag view is handed to DialogHelper together with the module key and request
		// id, and DialogHelper sets its visibility.
		DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.eqMatApp, item.getReqid(), readTv);
	}

}
