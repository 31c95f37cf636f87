/*
 * Binds a list of sales-chance communication records to list rows, reusing each row through a
 * ViewHolder kept in its view's tag. The constructor reads a few values once: the date format
 * preference, the SALESACTIONS lookup list and three text colours. getView then uses them for
 * every row. It maps the task code to its lookup text, formats the date and the HHmm time range,
 * and picks the text colour from the status. Notes, address and contact lines are hidden when
 * empty, and a helper sends a named broadcast through the owning activity.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.customer.DataHelper;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class SalesChanceCommunicationAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list show up here; a null
	 * list gives a count of zero.
	 */
	private List<SalesChanceSeedCommunicationBean> communications;
    public TimerDialog loadingDialog;
    private String dateFormat;
    /**
     * Read once here and reused by every getView call to turn a record's task code into display
     * text.
     */
    private List<LookupModel> salesActions;
    /**
     * The three colours are resolved once in the constructor, so binding a row does no resource
     * lookups.
     */
    private int defaultTextColor;
    private int redColor;
    private int greenColor;
	// get the data and construct the adapter
	public SalesChanceCommunicationAdapter(Activity activity,
			List<SalesChanceSeedCommunicationBean> communications) {
		super();
		this.communications = communications;
		this.activity = activity;
        new DataHelper(activity);
        CookieTool.getValue(activity, SessionKeys.login,
                SessionKeys.token, Context.MODE_MULTI_PROCESS);
        CookieTool.getValues(activity, WorkTimeKeys.loginTime, new String[]{ SessionKeys.empId });
        // An empty dateFormat is what reaches DateUtil.formatDate when the "dateformat"
        // preference is absent.
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        
        CrmPrivilegeCache.getInstance(activity).getViewMode();
		
		salesActions = LookupCache.getInstance(activity).getLookupList("SALESACTIONS");
		defaultTextColor = activity.getResources().getColor(R.color.Black);
		redColor = activity.getResources().getColor(R.color.m_red);
		greenColor = activity.getResources().getColor(R.color.slide_green);
	}

	@Override
	public int getCount() {
		if (communications == null) {
			return 0;
		}
		return communications.size();
	}

	@Override
	public SalesChanceSeedCommunicationBean getItem(int index) {
		return communications.get(index);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		final SalesChanceSeedCommunicationBean communicationBean = getItem(i);
		// A new row is inflated only when there is no view to recycle; a recycled view already
		// carries its ViewHolder in its tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.fragmentsaleschancecommunication_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.position = i;
		
		// Any exception from the lookup is printed, and the task view keeps whatever text the
		// recycled row last showed.
		try {
			String taskDes = LookupCache.getLookupValue(activity, salesActions, communicationBean.getTask());
			viewHolder.taskView.setText(taskDes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the format read from the config preferences in the constructor.
		viewHolder.dateView.setText(DateUtil.formatDate(activity, communicationBean.getDate(), dateFormat));
		
		// Btime and etime are read as four-character HHmm strings, so "0930" and "1130" give
		// "09:30 ~ 11:30". A null or shorter value throws, and the empty catch leaves the time
		// view's text and visibility as they were.
		try {
			viewHolder.timeView.setText(communicationBean.getBtime().substring(0,2) + ":" + communicationBean.getBtime().substring(2,4) + " ~ "
					+ communicationBean.getEtime().substring(0,2) + ":" + communicationBean.getEtime().substring(2,4));
			viewHolder.timeView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		
		// The visibility is set in both branches, so a recycled row that hid its notes shows them
		// again for a record that has them.
		if (TextUtils.isEmpty(communicationBean.getNotes())) {
			viewHolder.notesView.setVisibility(View.GONE);
		} else {
			viewHolder.notesView.setVisibility(View.VISIBLE);
			viewHolder.notesView.setText(communicationBean.getNotes());
		}
		
		// A null or empty status is treated like "0". Only
		// "0"/empty, "1" and "2" set colours, and any other value keeps the colours of the
		// recycled row.
		if (TextUtils.isEmpty(communicationBean.getStatus()) || communicationBean.getStatus().equals("0")) {
			viewHolder.dateView.setTextColor(defaultTextColor);
			viewHolder.timeView.setTextColor(defaultTextColor);
			viewHolder.taskView.setTextColor(defaultTextColor);
		} else if (communicationBean.getStatus().equals("1")) {
			viewHolder.dateView.setTextColor(greenColor);
			viewHolder.timeView.setTextColor(greenColor);
			viewHolder.taskView.setTextColor(greenColor);
		} else if (communicationBean.getStatus().equals("2")) {
			viewHolder.dateView.setTextColor(redColor);
			viewHolder.timeView.setTextColor(redColor);
			viewHolder.taskView.setTextColor(redColor);
		}
		
		// The placeholder label is set even while the view is hidden, so the hidden row does not
		// keep a previous record's address.
		if (TextUtils.isEmpty(communicationBean.getAddress())) {
			viewHolder.addressView.setVisibility(View.GONE);
			viewHolder.addressView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.kh_address));
		} else {
			viewHolder.addressView.setVisibility(View.VISIBLE);
			viewHolder.addressView.setText(communicationBean.getAddress());
		}

		// With no contact name the line is hidden. The text set here still appends the position,
		// which Java string concatenation renders as "null" when it is null. With a name, the
		// position is added only when present: name "N" and position "P" give "N (P )".
		if (TextUtils.isEmpty(communicationBean.getContactname())) {
			viewHolder.contactView.setVisibility(View.GONE);
			viewHolder.contactView.setText(ResourceCache
					.getInstance(activity).getLocalizedString(
							R.string.contactPerson)
							+ " (" + communicationBean.getPosition() + " )");
		} else {
			viewHolder.contactView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(communicationBean.getPosition())) {
				viewHolder.contactView.setText(communicationBean.getContactname());
			} else {
				viewHolder.contactView.setText(communicationBean.getContactname()
						+ " (" + communicationBean.getPosition() + " )");
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's six text views so that rebinding a recycled row needs no view lookups.
	 */
	class ViewHolder {
		TextView taskView,dateView,timeView,notesView,addressView,contactView;
		int position;

		public ViewHolder(View convertView) {
			taskView = (TextView) convertView
					.findViewById(R.id.sc_seed_commnution_itemtv1);
			dateView = (TextView) convertView
					.findViewById(R.id.sc_seed_commnution_itemtv5);
			timeView = (TextView) convertView
					.findViewById(R.id.sc_seed_commnution_itemtv6);
			notesView = (TextView) convertView
					.findViewById(R.id.sc_seed_commnution_itemtv7);
			addressView = (TextView) convertView.findViewById(R.id.address);
			contactView = (TextView) convertView.findViewById(R.id.customer_name);
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1539:
				dismissLoadingDialog();
				sendBroadcast("update_SalesChanceSeedActivity", 0, null);
				break;

			case 1561:
				dismissLoadingDialog();
				sendBroadcast("update_SalesChanceSeedActivity", 0, null);
				break;

			case 1575:
				dismissLoadingDialog();
				sendBroadcast("update_SalesChanceSeedActivity", 0, null);
				break;

			case 1589:
				dismissLoadingDialog();
				sendBroadcast("update_SalesChanceSeedActivity", 0, null);
				break;

			case 1540:
				dismissLoadingDialog();
				try {
					FailureMsgBean failureMsgBean = (FailureMsgBean) message.obj;
					DialogHelper.getInstance().showListDialog(activity,
							R.string.error, failureMsgBean.getDesc(),
							R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1568:
				dismissLoadingDialog();
				try {
					FailureMsgBean failureMsgBean = (FailureMsgBean) message.obj;
					DialogHelper.getInstance().showListDialog(activity,
							R.string.error, failureMsgBean.getDesc(),
							R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1576:
				dismissLoadingDialog();
				try {
					FailureMsgBean failureMsgBean = (FailureMsgBean) message.obj;
					DialogHelper.getInstance().showListDialog(activity,
							R.string.error, failureMsgBean.getDesc(),
							R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			case 1590:
				dismissLoadingDialog();
				try {
					FailureMsgBean failureMsgBean = (FailureMsgBean) message.obj;
					DialogHelper.getInstance().showListDialog(activity,
							R.string.error, failureMsgBean.getDesc(),
							R.string.ok, null, false);
				} catch (Exception e) {
				}
				break;
			}
		}
	};
	
    /**
     * Does nothing when no dialog has been assigned or when it is not showing, so repeated calls
     * are harmless.
     */
    private synchronized void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
    
    /**
     * The bundle extras are copied in first and "type" is added afterwards, so a "type" key inside
     * the bundle is replaced by the type argument.
     */
    public void sendBroadcast(String broadcastName, int type, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(broadcastName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("type", type);
        this.activity.sendBroadcast(intent);
    }

}
