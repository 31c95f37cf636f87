/*
 * Binds customer communication records to ListView rows. The constructor reads the date pattern,
 * the SALESACTIONS lookup list and three status colors. getView reuses rows through a holder kept
 * in the view tag, then calls bindCommunication. That method colors the date, time and task by
 * status, translates the task code through the lookups, and shows or hides the contact, address
 * and notes. It also joins the two "HHmm" times into one range.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class CustomerCommunicationAdapter extends BaseAdapter {

	private Activity activity;
	private List<CustomerDetailModel> items;
	private String dateFormat = "";

	/**
	 * Fetched once at construction; while it is null, task codes are not translated and every row
	 * shows the generic Task label.
	 */
	protected List<LookupModel> salesActionLookups;
	private int colorBlack;
	private int colorRed;
	private int colorGreen;

	public CustomerCommunicationAdapter(Activity activity, List<CustomerDetailModel> items) {
		this.activity = activity;
		this.items = items;
		dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat",
				"");
		CrmPrivilegeCache.getInstance(activity).getApproveMode();
		salesActionLookups = LookupCache.getInstance(activity).getLookupList("SALESACTIONS");
		colorBlack = activity.getResources().getColor(R.color.Black);
		colorRed = activity.getResources().getColor(R.color.m_red);
		colorGreen = activity.getResources().getColor(R.color.slide_green);
	}

	/**
	 * Swaps the list reference and triggers a redraw; the dialog argument is not touched here.
	 */
	public void updateItems(List<CustomerDetailModel> items, TimerDialog progressDialog) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public CustomerDetailModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CustomerDetailModel communication = getItem(position);

		CommunicationViewHolder holder;
		// Holders are created only for newly inflated rows; recycled rows get theirs back from the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.customerdetailcommfragmentadapter_item, null);
			holder = new CommunicationViewHolder((TextView) convertView.findViewById(R.id.customer_name),
					(TextView) convertView.findViewById(R.id.address),
					(TextView) convertView.findViewById(R.id.customer_date),
					(TextView) convertView.findViewById(R.id.customer_time),
					(TextView) convertView.findViewById(R.id.customer_notes),
					(TextView) convertView.findViewById(R.id.tv_customer_faqirenne),
					(TextView) convertView.findViewById(R.id.tv_task_customer));

			convertView.setTag(holder);
		} else {
			holder = (CommunicationViewHolder) convertView.getTag();
		}

		// Records which position this recycled holder is currently showing.
		holder.position = position;

		// bind contact value
		bindCommunication(holder, communication);

		return convertView;
	}

	class CommunicationViewHolder {

		TextView nameView;
		TextView addressView;
		TextView dateView;
		TextView timeView;
		TextView notesView;
		TextView initiatorView;
		TextView taskView;

		int position;

		public CommunicationViewHolder(TextView nameView, TextView addressView, TextView dateView, TextView timeView,
				TextView notesView, TextView initiatorView, TextView taskView) {
			this.nameView = nameView;
			this.addressView = addressView;
			this.dateView = dateView;
			this.timeView = timeView;
			this.notesView = notesView;
			this.initiatorView = initiatorView;
			this.taskView = taskView;
		}
	}

	/**
	 * 设置status颜色
	 * 
	 * @param holder
	 * @param comm
	 */
	private void setStatusColors(CommunicationViewHolder holder, CustomerDetailModel comm) {
		// Status empty or "0" is black, "1" is green and "2" is red. Any other value leaves the
		// colors from the row's previous binding.
		String status = comm.getStatus();
		if (TextUtils.isEmpty(status) || status.equals("0")) {
			holder.dateView.setTextColor(colorBlack);
			holder.taskView.setTextColor(colorBlack);
			holder.timeView.setTextColor(colorBlack);
		} else if (comm.getStatus().equals("1")) {
			holder.dateView.setTextColor(colorGreen);
			holder.taskView.setTextColor(colorGreen);
			holder.timeView.setTextColor(colorGreen);
		} else if (comm.getStatus().equals("2")) {
			holder.dateView.setTextColor(colorRed);
			holder.taskView.setTextColor(colorRed);
			holder.timeView.setTextColor(colorRed);
		}
	}

	/**
	 * 绑定联系人
	 * 
	 * @param holder
	 * @param communication
	 */
	private void bindCommunication(CommunicationViewHolder holder, CustomerDetailModel communication) {
		// Colors are applied before any text, and independently of it.
		setStatusColors(holder, communication);

		// bind task
		if (!TextUtils.isEmpty(communication.getTask())) {
			if (salesActionLookups != null) {
				// The stored task code is mapped to its display value through the SALESACTIONS
				// list.
				String task = LookupCache.getLookupValue(activity, salesActionLookups, communication.getTask());
				holder.taskView.setText(task);
			} else {
				holder.taskView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Task));
			}
		} else {
			holder.taskView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Task));
		}

		// bind contact name
		if (TextUtils.isEmpty(communication.getContact())) {
			// Both the name and the address are hidden when empty, but a placeholder text is still
			// written into the hidden view.
			holder.nameView.setVisibility(View.GONE);
			holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.contactPerson)
					+ " (" + communication.getPosition() + " )");
		} else {
			holder.nameView.setVisibility(View.VISIBLE);
			// The position is shown only if present: contact "A" with position "B" gives "A (B )",
			// keeping the space before the parenthesis.
			if (TextUtils.isEmpty(communication.getPosition())) {
				holder.nameView.setText(communication.getContact());
			} else {
				holder.nameView.setText(communication.getContact() + " (" + communication.getPosition() + " )");
			}
		}

		if (TextUtils.isEmpty(communication.getAddress())) {
			holder.addressView.setVisibility(View.GONE);
			holder.addressView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.kh_address));
		} else {
			holder.addressView.setVisibility(View.VISIBLE);
			holder.addressView.setText(communication.getAddress());
		}

		// date
		if (!TextUtils.isEmpty(communication.getDate())) {
			// The date is formatted with the stored pattern; an empty date clears the field so a
			// recycled row shows nothing stale.
			holder.dateView.setText(DateUtil.formatDate(activity, communication.getDate(), dateFormat));
		} else {
			holder.dateView.setText("");
		}
		// time
		if (!TextUtils.isEmpty(communication.getBtime()) && !TextUtils.isEmpty(communication.getEtime())) {
			// Both times must be in "HHmm" form with at least 4 characters, or substring throws.
			// "0930" and "1100" give "09:30 ~ 11:00". When either time is empty, the text is
			// cleared.
			String timeline = communication.getBtime().substring(0, 2) + ":"
					+ communication.getBtime().substring(2, 4) + " ~ " + communication.getEtime().substring(0, 2) + ":"
					+ communication.getEtime().substring(2, 4);
			holder.timeView.setText(timeline);
		} else {
			holder.timeView.setText("");
		}

		// A hidden notes view keeps whatever text it last had, because only the visibility
		// changes.
		if (TextUtils.isEmpty(communication.getNotes())) {
			holder.notesView.setVisibility(View.GONE);
		} else {
			holder.notesView.setVisibility(View.VISIBLE);
			holder.notesView.setText(communication.getNotes());
		}

		// bind employee name
		if (!TextUtils.isEmpty(communication.getEmpname())) {
			// The employee name gets a ": " suffix; without a name, the localized initiator label
			// is used instead.
			holder.initiatorView.setText(communication.getEmpname() + ": ");
		} else {
			holder.initiatorView.setText(ResourceCache.getInstance(activity)
					.getLocalizedString(R.string.customer_initiator) + ": ");
		}

	}
}
