/*
 * Shows one row per MtuseListModel in a RecyclerView: request id, project and location
 * descriptions, a date and a coloured status label. Localized labels, colours and the date format
 * are loaded once in the constructor. onBindViewHolder maps the status codes "0" to "5" onto those
 * labels and colours, and listType chooses which date is shown. Row taps go to an
 * OnItemClickListener2 with the tag "item".
 */
package com.dorrafen.psa.activity.mtuse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mtuse.model.MtuseListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 材料列表
 *
 */
public class MtuseListAdapter extends RecyclerView.Adapter<MtuseListAdapter.ListViewHolder> {

	/**
	 * The label each code gets is decided in onBindViewHolder: "1" shows the pending label in
	 * orange, "2" the approved label in grey and "3" the reject label in red.
	 */
	private String statusOpenCode = "0";               // Open
	private String statusApprovedCode = "1";           // Pending Approval
	private String statusRejectedCode = "2";           // Approved
	private String statusOvertimeCode = "3";           // Reject
	private String statusDeviceCode = "4";             // Device Assign
	private String statusClosedCode = "5";             // Closed

	private LayoutInflater inflater;
	private Context context;
	private List<MtuseListModel> mtuseList;
	private OnItemClickListener2 itemClickListener;

	private String openLabel;
	private String pendingLabel;
	private String approvedLabel;
	private String rejectLabel;
	private String assignLabel;
	private String closedLabel;
	private int blackColor;
	private int greyColor;
	private int orangeColor;
	private int redColor;
	/**
	 * The date pattern comes from the "config" preferences and is empty when unset;
	 * DateUtil.formatDate receives it unchanged.
	 */
	private String dateFormat;
	
	/**
	 * The default of 0 means the required date is shown until setListType picks another value.
	 */
	private int listType;




	public MtuseListAdapter(Context mContext, List<MtuseListModel> mtuseList) {
		this.context = mContext;
		this.mtuseList = mtuseList;
		this.inflater = LayoutInflater.from(mContext);
		this.dateFormat =  mContext.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

		// Labels are resolved once here so binding does not look them up for each row. A language
		// change only takes effect in a new adapter.
		openLabel = ResourceCache.getInstance(mContext).getLocalizedString(R.string.open);                 //Open
		pendingLabel = ResourceCache.getInstance(mContext).getLocalizedString(R.string.overtime_pending);  //Pending Approval
		approvedLabel = ResourceCache.getInstance(mContext).getLocalizedString(R.string.approved);         //Approved
		rejectLabel = ResourceCache.getInstance(mContext).getLocalizedString(R.string.overtime_reject);    //Reject
		assignLabel = ResourceCache.getInstance(mContext).getLocalizedString(R.string.device_assign);      //Assign
		closedLabel = ResourceCache.getInstance(mContext).getLocalizedString(R.string.APP_Material_Closed);//Closed

		blackColor = mContext.getResources().getColor(R.color.Black);
		greyColor = mContext.getResources().getColor(R.color.greay);
		orangeColor = mContext.getResources().getColor(R.color.global_orange);
		redColor = mContext.getResources().getColor(R.color.red);

	}

	@Override
	public int getItemCount() {
		return mtuseList == null ? 0 : mtuseList.size();
	}

	public void setOnItemClickListener(OnItemClickListener2 listener) {
		this.itemClickListener = listener;
	}

	@Override
	public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ListViewHolder(inflater.inflate(R.layout.mtuse_list_item, parent, false));
	}

	/**
	 * 0 显示需求日期，其他显示单据日期
	 * @param type
	 */
	public void setListType(int type){
		// The adapter is not notified here, so the new type only affects rows bound after the
		// call.
		this.listType = type;
	}

	@Override
	public void onBindViewHolder(final ListViewHolder holder, int position) {

		final MtuseListModel model = mtuseList.get(position);

		holder.reqIdView.setText(model.getReqid());
		holder.projDescView.setText(model.getProjdesc());
		holder.locDescView.setText(model.getLocdesc());
		if (listType == 0) {
			holder.dateView.setText(DateUtil.formatDate(context, model.getRequireddate(), dateFormat));
		} else {
			holder.dateView.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
		}

		// An unknown or null status matches no branch and shows an empty label in black. For
		// example, status "3" gives the reject label in red.
		int textColor = blackColor;
		String status = model.getStatus();
		String statusStr ="";
		if (statusOpenCode.equals(status)) {
			statusStr = openLabel;
			textColor = blackColor;
		} else if (statusApprovedCode.equals(status)) {
			statusStr = pendingLabel;
			textColor = orangeColor;
		} else if (statusRejectedCode.equals(status)) {
			statusStr = approvedLabel;
			textColor = greyColor;
		} else if (statusOvertimeCode.equals(status)) {
			statusStr = rejectLabel;
			textColor = redColor;
		} else if (statusDeviceCode.equals(status)) {
			statusStr = assignLabel;
			textColor = greyColor;
		} else if (statusClosedCode.equals(status)) {
			statusStr = closedLabel;
			textColor = greyColor;
		}

		holder.statusView.setText(statusStr);
		holder.statusView.setTextColor(textColor);


		// The listener is checked at bind time. Rows bound before setOnItemClickListener was
		// called get no click handler until they are bound again.
		if (itemClickListener != null) {

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The model and position captured at bind time are passed with the tag "item".
					itemClickListener.onItemClick(model,  position, "item");
				}
			});
		}

	}

	class ListViewHolder extends RecyclerView.ViewHolder{

		private TextView reqIdView;
		private TextView projDescView;
		private TextView locDescView;
		private TextView dateView;
		private TextView statusView;
		private TextView readFlagView;


		public ListViewHolder(View itemView) {
			super(itemView);
			reqIdView = (TextView) itemView.findViewById(R.id.tv_reqid);
			projDescView = (TextView) itemView.findViewById(R.id.tv_projdesc);
			locDescView = (TextView) itemView.findViewById(R.id.tv_locdesc);
			dateView = (TextView) itemView.findViewById(R.id.tv_requireddate);
			statusView = (TextView) itemView.findViewById(R.id.tv_status);
			readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);

		}
	}
}
