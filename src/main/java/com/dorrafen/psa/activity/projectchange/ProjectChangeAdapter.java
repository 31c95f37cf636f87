/*
 * Renders each project change record as one list row. The constructor reads the date format,
 * currency mode and income/gross-profit display flag from stored login settings, and loads the
 * cached project status lookup list once. getView inflates a row or reuses a recycled one, keeping
 * its views in a ViewHolder attached as the view's tag, and bindItem then fills that holder from
 * the model at the position. setData swaps the backing list and asks the list to redraw.
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;
import java.util.Map;

public class ProjectChangeAdapter extends BaseAdapter {
	/** Date format, like dd/MM/yyyy */
	protected String dateFormat = "";
	/** Amount model, 0-local currecy, 1-multi-currency */
	protected String amountMode = "";
	/** Whether to show income and gross profit, 1-show */
	protected String showMarginFlag = "";
	protected Context context;
	protected List<ProjectChangeModel> models;
	/** Status list */
	protected List<LookupModel> statusList;
	/**
	 * Localized processors label followed by a colon and two spaces, built once in the constructor
	 * and put before each row's reviewer name.
	 */
	private String processorsPrefix;

	public ProjectChangeAdapter(final List<ProjectChangeModel> models,
			Context context, final ProjectChangeController controller) {
		this.context = context;
		this.models = models;
		// The date format comes from the "config" shared preferences with an empty default, and
		// bindItem passes it to DateUtil.formatDate for every finish date.
		dateFormat = context.getSharedPreferences("config",
				android.content.Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		// Current currency mode
		amountMode = CookieTool.getValue(context,
				CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.swMultCurn,
				android.content.Context.MODE_MULTI_PROCESS);
		// Whether to display the income and gross profit
		Map<?, ?> keys = CookieTool.getValues(context,
				CookieTool.UserInfoKeys.loginData,
				new String[] { CookieTool.UserInfoKeys.swProduct });
		// Only the value "1" later makes the income and margin rows visible, so any other value,
		// including null, hides them.
		showMarginFlag = (String) keys.get(CookieTool.UserInfoKeys.swProduct);

		// Get the cached information about the project status, used to display the status description
		statusList = LookupCache.getInstance(context).getLookupList("projectstatus");

		// Built once here so the localized string lookup is not repeated for every bound row.
		processorsPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}

	/**
	 * Replaces the list reference with the caller's list and triggers a redraw; a null list makes
	 * getCount return 0.
	 */
	public void setData(List<ProjectChangeModel> all) {
		this.models = all;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view rather than a failure.
		if (models == null) {
			return 0;
		}
		return models.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProjectChangeModel model = getItem(position);

		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder stored as the tag; later recycling then skips every findViewById lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.projectchangelistadapter_item, null);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view is set on each bind because a recycled row still carries the previous item's
		// text and visibility.
		bindItem(model, holder);
		return convertView;
	}

	@Override
	public ProjectChangeModel getItem(int position) {
		return models.get(position);
	}

	/**
	 * This method is responsible for rendering the data to the corresponding component of the view
	 */
	private void bindItem(final ProjectChangeModel model, ViewHolder holder) {
		holder.descText.setText(model.getDocdesc());// 描述

		holder.orgNameText.setText(model.getOrgname());// order organization

		holder.projDescText.setText(model.getProjdesc());

		// A null status becomes an empty string before the lookup, which turns the status code
		// into its description from the cached "projectstatus" list.
		String status = model.getProjstatus() == null ? "" : model.getProjstatus();
		String projectStatus = LookupCache.getLookupValue(context, statusList, status);
		holder.statusText.setText(projectStatus);// 状态

		// With an empty finish date the text is cleared, so a recycled row does not show another
		// item's date.
		if (!TextUtils.isEmpty(model.getFinishdate())) {
			holder.finishDateText.setText(DateUtil.formatDate(context, model.getFinishdate(), dateFormat));// 计划完成日期
		} else {
			holder.finishDateText.setText("");
		}

		// In mode "0" amounts show as plain values; in mode "1" the currency is appended, e.g.
		// revenue "100" with currency "USD" shows "100 USD". No amount text is set for any other
		// mode.
		if ("0".equals(amountMode)) {// Local currency mode
			holder.incomeText.setText(model.getRevenue());// Income revision
			holder.costText.setText(model.getCost());// Cost correction
			holder.marginText.setText(model.getProfit());// Gross profit correction
		} else if ("1".equals(amountMode)) {// Multi-currency mode
			holder.incomeText.setText(model.getRevenue() + " " + model.getCurrency());// Income revision
			holder.costText.setText(model.getCost() + " " + model.getCurrency());// Cost correction
			holder.marginText.setText(model.getProfit() + " " + model.getCurrency());// Gross profit correction
		}

		// Income and gross profit rows are shown only when the flag is 1
		if ("1".equals(showMarginFlag)) {
			holder.incomeLayout.setVisibility(View.VISIBLE);
			holder.marginLayout.setVisibility(View.VISIBLE);
		} else {
			holder.incomeLayout.setVisibility(View.GONE);
			holder.marginLayout.setVisibility(View.GONE);
		}

		TelePhoneUtils.getIntance().showHeader(model.getEmpid(), holder.employeeImage, holder.empNameText, holder.employeeText);

		// E.g. a label "Processors" and reviewer "X" give "Processors:  X"; a null reviewer is
		// appended as the text "null" by string concatenation.
		holder.reviewedByText.setText(processorsPrefix + model.getReviewedby());

		// To determine if the item has been read
		String unReadFlag = "0";
		// A read flag of "0" marks the item unread and shows the badge; any other value, including
		// null, hides it. The constant is the receiver of equals, so a null flag does not throw.
		if (unReadFlag.equals(model.getReadflag())) {
			holder.readFlagText.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagText.setVisibility(View.GONE);
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row slot, not a particular record,
		// across setData calls.
		return position;
	}

	/**
	 * Holds one row's views, looked up once when the row is inflated. The three change labels are
	 * set here rather than in bindItem because their localized text is the same for every row; as
	 * an inner class it reaches the adapter's context for those strings.
	 */
	class ViewHolder {
		private TextView descText;
		private TextView orgNameText;
		private TextView finishDateText;
		private TextView incomeChangeLabel;
		private TextView incomeText;
		private TextView costChangeLabel;
		private TextView costText;
		private TextView marginChangeLabel;
		private TextView marginText;
		private TextView projDescText;
		private TextView statusText;
		private TextView empNameText;// employee name
		private TextView readFlagText;// Read identification
		private RoundedImageView employeeImage;
		private TextView reviewedByText;// approver
		private LinearLayout incomeLayout;
		private LinearLayout marginLayout;
		private TextView employeeText;// employee

		public ViewHolder(View itemView) {
			this.descText = (TextView) itemView.findViewById(R.id.tvprojectchangedesc);
			this.orgNameText = (TextView) itemView.findViewById(R.id.tvprojectchangeuom);
			this.finishDateText = (TextView) itemView.findViewById(R.id.tvplanfinishdate);
			this.incomeChangeLabel = (TextView) itemView.findViewById(R.id.tvincomechangeres);
			this.incomeText = (TextView) itemView.findViewById(R.id.tvincomechange);
			this.costChangeLabel = (TextView) itemView.findViewById(R.id.tvcostingchangeres);
			this.costText = (TextView) itemView.findViewById(R.id.tvcostingchange);
			this.marginChangeLabel = (TextView) itemView.findViewById(R.id.tvgrossmarginchangeres);
			this.marginText = (TextView) itemView.findViewById(R.id.tvgrossmarginchange);
			this.projDescText = (TextView) itemView.findViewById(R.id.tvstatusdesc);
			this.statusText = (TextView) itemView.findViewById(R.id.tvstatus);
			this.empNameText = (TextView) itemView.findViewById(R.id.tv_empname);
			this.readFlagText = (TextView) itemView.findViewById(R.id.tv_readflag);
			this.employeeImage = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
			this.reviewedByText = (TextView) itemView.findViewById(R.id.tv_reviewedby);
			this.incomeLayout = (LinearLayout) itemView.findViewById(R.id.rllincomechange);
			this.marginLayout = (LinearLayout) itemView.findViewById(R.id.rllgrossmarginchange);
			this.employeeText = (TextView) itemView.findViewById(R.id.tv_employee);

			ResourceCache resourceCache = ResourceCache.getInstance(context);
			incomeChangeLabel.setText(resourceCache.getLocalizedString(R.string.incomechange));
			costChangeLabel.setText(resourceCache.getLocalizedString(R.string.costchange));
			marginChangeLabel.setText(resourceCache.getLocalizedString(R.string.grossmarginchange));
		}
	}// end class ViewHolder

}
