/*
 * Binds a list of reconciliation approval items into RecyclerView rows. Each row shows the request
 * date, period, contract, project, reviewer, the requesting employee, and read and selection
 * markers. The constructor reads the date format and looks up the four localized field labels
 * once. Each new view holder writes those labels into its label views, so binding only fills
 * values. Row taps and check-area taps go to an optional OnItemClickListener2 with the item, its
 * index and a tag.
 */
package com.dorrafen.psa.activity.pmrecon.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.dorrafen.psa.activity.pmrecon.model.PmreconApproveListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class PmreconApproveAdapter extends RecyclerView.Adapter<PmreconApproveAdapter.ApproveViewHolder> {
	
	private Context context;
	/**
	 * The list is held by reference, not copied; whoever changes it must notify the adapter.
	 */
	private List<PmreconApproveListModel> items;
	private OnItemClickListener2 itemListener;
	private LayoutInflater inflater;
	private String dateFormat;
	private String accountingPeriodLabel;
	private String contractLabel;
	private String projectLabel;
	private String processorsLabel;
	public PmreconApproveAdapter(Context context, List<PmreconApproveListModel> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		// Date pattern from the "config" preferences, read once. It is an empty string when unset
		// and is passed as is to DateUtil.formatDate.
		SharedPreferences sp = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		// The labels are resolved once here and reused by every view holder created later.
		accountingPeriodLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDAccountingPeriod);
		contractLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDContract);
		projectLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDProject);
		processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors);
	}
	
	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		if(items == null){
			return 0;
		}
		return items.size();
	}
	
	public void setOnItemClickListener(OnItemClickListener2 listener){
		this.itemListener = listener;
	}

	@Override
	public ApproveViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
		View view = inflater.inflate(R.layout.pmrecon_list_item, viewGroup, false);
		return new ApproveViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ApproveViewHolder viewHolder, int index) {
		final PmreconApproveListModel item = items.get(index);
		final int position = index;
		// The request date is reformatted with the stored pattern on every bind.
		viewHolder.reqDate.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
		viewHolder.period.setText(item.getPeriod());
		viewHolder.contract.setText(item.getContract());
		viewHolder.project.setText(item.getProject());
		viewHolder.reviewedBy.setText(item.getReviewedby());
		// TelePhoneUtils fills the avatar and both employee name views from the employee id and
		// name.
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), viewHolder.employeeAvatar, viewHolder.empName, viewHolder.employee, item.getEmpname());
		// Only a readflag of exactly "0" shows the read-flag view; any other value, null included,
		// hides it.
		if ("0".equals(item.getReadflag())) {
			viewHolder.readFlag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.readFlag.setVisibility(View.GONE);
		}
		// The check icon reflects isSelected at bind time. This adapter never changes that value,
		// so a selection change appears only after the row is rebound.
		if (item.isSelected()){
			viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		// Click handlers are attached only when a listener is set at bind time. Rows bound before
		// the listener was set stay inert until rebound, and a recycled holder keeps its previous
		// handlers.
		if(itemListener != null){
			viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index captured at bind. If items shift without a rebind, the
					// callback reports the old index.
					itemListener.onItemClick(item, position, "item");
				}
			});
			
			viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "select" tag lets the listener tell a check-area tap apart from a row
					// tap, which is tagged "item".
					itemListener.onItemClick(item, position, "select");
				}
			});
			
		}
	}

	class ApproveViewHolder extends RecyclerView.ViewHolder{
		private RoundedImageView employeeAvatar;
		private TextView employee;
		private TextView empName;
		private TextView reqDate; 
		private TextView contractLabel;
		private TextView contract;
		private TextView periodLabel;
		private TextView period;
		private TextView projectLabel;
		private TextView project;
		private TextView reviewedByLabel;
		private TextView reviewedBy;
		private ImageView checkIcon;
		private TextView readFlag;
		private RelativeLayout clickLayout;
		private LinearLayout checkLayout;
		
		public ApproveViewHolder(View view){
			super(view);
			employee = (TextView)view.findViewById(R.id.tv_employee);
			empName = (TextView)view.findViewById(R.id.tv_empname);
			reqDate = (TextView)view.findViewById(R.id.tv_reqdate);
			contractLabel = (TextView)view.findViewById(R.id.tv_contractres);
			contract = (TextView)view.findViewById(R.id.tv_contract);
			periodLabel = (TextView)view.findViewById(R.id.tv_periodres);
			period = (TextView)view.findViewById(R.id.tv_period);
			projectLabel = (TextView)view.findViewById(R.id.tv_projectres);
			project = (TextView)view.findViewById(R.id.tv_project);
			checkIcon = (ImageView)view.findViewById(R.id.ig_check);
			readFlag = (TextView)view.findViewById(R.id.tv_readflag);
			employeeAvatar = (RoundedImageView)view.findViewById(R.id.iv_employee);
			reviewedBy = (TextView)view.findViewById(R.id.tv_reviewedby);
			reviewedByLabel = (TextView)view.findViewById(R.id.tv_reviewedbyres);
			clickLayout = (RelativeLayout)view.findViewById(R.id.rll_click);
			checkLayout = (LinearLayout)view.findViewById(R.id.linear_check);
			// Qualified with the outer instance because the holder's own label fields have the
			// same names as the adapter's label strings.
			contractLabel.setText(PmreconApproveAdapter.this.contractLabel);
			periodLabel.setText(PmreconApproveAdapter.this.accountingPeriodLabel);
			projectLabel.setText(PmreconApproveAdapter.this.projectLabel);
			reviewedByLabel.setText(PmreconApproveAdapter.this.processorsLabel);
		}
	}
}
