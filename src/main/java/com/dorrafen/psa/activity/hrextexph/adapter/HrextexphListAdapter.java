/*
 * Binds HrextexphlistApproveListModel records to RecyclerView approval rows. Each row shows an
 * entity, description, request date, reviewer, employee avatar and name, an unread marker and a
 * check icon. The date format and processor label are read once in the constructor. Taps on the
 * row and on the check area go to the OnItemClickListener2 from setItemListener, tagged "item" and
 * "select". Selection and read state are only drawn from each model and are never changed here.
 */
package com.dorrafen.psa.activity.hrextexph.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphlistApproveListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class HrextexphListAdapter extends RecyclerView.Adapter<HrextexphListAdapter.HrextexphListViewHolder>{
	
	private Context context;
	private OnItemClickListener2 itemListener;
	private List<HrextexphlistApproveListModel> models;
	/**
	 * Taken once from the "config" preferences, and empty when none is stored.
	 */
	private String dateFormat;
	/**
	 * Localized processor label followed by a colon and two spaces, placed before the reviewer
	 * name.
	 */
	private String processorsPrefix;
	private LayoutInflater inflater;
	
	public HrextexphListAdapter(Context context,List<HrextexphlistApproveListModel> models) {
		this.context = context;
		this.models = models;
		inflater = LayoutInflater.from(context);
		dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		processorsPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}
	
	@Override
	public int getItemCount() {
		return models==null?0:models.size();
	}

	/**
	 * Click listeners are attached in onBindViewHolder, so rows already bound before this call
	 * stay without click handling until they are rebound.
	 */
	public void setItemListener(OnItemClickListener2 itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public HrextexphListViewHolder onCreateViewHolder(ViewGroup parent,
			int position) {
		// Inflated against the parent for its layout params but not attached; RecyclerView
		// attaches the view itself, and every row uses this one layout.
		HrextexphListViewHolder viewHolder = new HrextexphListViewHolder(inflater.inflate(R.layout.hrextexph_list_item, parent,
				false));
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(HrextexphListViewHolder holder, final int position) {
		final HrextexphlistApproveListModel model = models.get(position);
		holder.entityDescView.setText(model.getEntitydesc());
		holder.descView.setText(model.getDesc());
		holder.reviewedByView.setText(processorsPrefix + model.getReviewedby());
		holder.reqDateView.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
		// TelePhoneUtils fills the avatar, employee and name views from the employee id and name.
		TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView,
        		holder.empNameView, holder.employeeView, model.getEmpname());
		
		// Readflag "0" shows the unread marker; any other value, including null, hides it. Both
		// branches are set so a recycled row stays correct.
		if ("0".equals(model.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
        }else{
        	holder.readFlagView.setVisibility(View.GONE);
        }
		
		// selproj02 is the selected icon and selproj01 the unselected one; the flag comes only
		// from the model.
		if(model.isSelected()){
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}else{
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		
		// The position is captured at bind time, so the list must be rebound after rows shift for
		// clicks to report the right index.
		if(itemListener != null) {
			holder.clickLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(model, position, "item");
				}
			});
			holder.checkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(model, position, "select");
				}
			});
		}
	}
	
	/**
	 * Only caches view lookups. Unlike the detail holder, it sets no captions, so all row text
	 * comes from onBindViewHolder.
	 */
	class HrextexphListViewHolder extends RecyclerView.ViewHolder {
		private TextView reqDateView;
		private TextView entityDescView;
		private TextView employeeView;
		private TextView empNameView;
		private TextView reviewedByView;
		private TextView readFlagView;
		private TextView descView;
		private ImageView checkIcon;
		private RelativeLayout clickLayout;
		private LinearLayout checkLayout;
		private RoundedImageView avatarView;

		public HrextexphListViewHolder(View itemView) {
			super(itemView);
			employeeView = (TextView) itemView.findViewById(R.id.tv_employee);
			empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
			reqDateView = (TextView) itemView.findViewById(R.id.tv_reqdate);
			entityDescView = (TextView) itemView.findViewById(R.id.tv_entitydesc);
			descView = (TextView) itemView.findViewById(R.id.tv_desc);
			checkIcon = (ImageView) itemView.findViewById(R.id.ig_check);
			readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
			avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
			reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);
			clickLayout = (RelativeLayout) itemView.findViewById(R.id.rll_click);
			checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
		}
	}

}
