/*
 * Lists leave requests awaiting approval, each row inside a slidable container that reveals
 * approve and reject actions, with a check area for multi-select and a body that opens the detail
 * screen. getView wraps the inflated item layout in SlideView_LinearLayout and stores a ViewHolder
 * in its tag. It then binds the data, the slide listener and the click listeners. The adapter
 * itself is the click listener and finds the row through the holder that each clicked view carries
 * as its tag. Selection changes update both the item's flag and the selectedItems list shared with
 * the caller, and opening a detail marks an unread item as read.
 */
package com.dorrafen.psa.adapter.leave;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.dorrafen.psa.activity.leave.Leave_ApproveDetailActivty;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.model.Approve_Leave_SummaryBean;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class LeaveApproveAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity activity;
	private List<Approve_Leave_SummaryBean> items;
	private TimerDialog progressDialog;
	/**
	 * The row whose actions are currently slid open, if any; kept so that sliding another row
	 * closes this one first.
	 */
	private SlideView_LinearLayout openSlideLayout;
	private String endTimeLabel;
	private String startTimeLabel;
	private String processorsLabel;
	private String allDayLabel;
	private String forenoonLabel;
	private String afternoonLabel;

	private String dateFormat;
	/**
	 * Total count supplied by the caller and passed on to the detail screen; replaced by
	 * updateItems.
	 */
	protected int total = 0;
	/**
	 * Read-flag values as they appear in the item data: "0" means unread and "1" means read.
	 */
	private String unreadFlag = "0"; // 未读
	private String readFlag = "1";   // 已读
	/**
	 * Set in the constructor from the language cookie, with a fallback based on the device locale
	 * when no value is stored.
	 */
	public String dateFormatType = "1";
	/**
	 * Shared with the caller rather than copied, so toggling a check here changes the caller's
	 * list too.
	 */
	private List<Approve_Leave_SummaryBean> selectedItems;

	public LeaveApproveAdapter(Activity activity, List<Approve_Leave_SummaryBean> items,
			List<Approve_Leave_SummaryBean> selectedItems, Handler handler, DialogHelper mDialogHelper, int total) {
		this.activity = activity;
		this.items = items;
		this.selectedItems = selectedItems;
		this.total = total;

		// An absent "dateformat" key yields an empty string, which is passed unchanged to DateUtil
		// for every date.
		dateFormat = activity.getSharedPreferences(
				"config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		initProgressDialog(activity);
		startTimeLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Public_StartTime) + ": ";
		endTimeLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Public_EndTime) + ": ";
		String leave_daysLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Leave_Days) + ": ";
		processorsLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":  ";
		allDayLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.LEAVE_AllDayOff);
		forenoonLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.LEAVE_Forenoon);
		afternoonLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.LEAVE_Afternoon);
		// 为了加载图片的类
		ImageCacheConfig imageCacheConfig = new ImageCacheConfig(activity);
		ImageLoader imageLoader = new ImageLoader(activity,
				imageCacheConfig.getMemoryCache(),
				imageCacheConfig.getDiskCache());

		String user_emp_id = CookieTool.SessionKeys.docEmp;

        final String userempid = CookieTool.getValue(activity,
				user_emp_id, user_emp_id, Context.MODE_MULTI_PROCESS);
		// 语言
		dateFormatType = CookieTool.getValue(
				activity,
				CookieTool.LanguageKeys.languageCookieName,
				CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);

		// Without a stored language value, "1" is used when the device locale's country equals
		// ThirdLoginUtil.localCountryCode, and "2" otherwise.
		if (TextUtils.isEmpty(dateFormatType)) {
			if (ThirdLoginUtil.localCountryCode.equals(Locale.getDefault()
					.getCountry())) {
				dateFormatType = "1";
			} else {
				dateFormatType = "2";
			}
		}
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LeaveApproveAdapter.ViewHolder holder = null;
		final Approve_Leave_SummaryBean item = getItem(position);
		// The recycled view is cast to SlideView_LinearLayout; this holds because getView only
		// ever returns such containers.
		SlideView_LinearLayout slideView = (SlideView_LinearLayout) convertView;
		// A missing or untagged view gets a new slide container wrapping a fresh item layout;
		// child lookups run on the container, which finds them inside the wrapped content.
		if (slideView == null || slideView.getTag() == null) {
			View itemView = LayoutInflater.from(activity).inflate(
					R.layout.approve_leave_listitem_layout, null);
			slideView = new SlideView_LinearLayout(activity);
			slideView.setContentView1(itemView);
			holder = new ViewHolder(
					(TextView)slideView.findViewById(R.id.tv_empname), 
					(TextView)slideView.findViewById(R.id.tv_type),
					(TextView) slideView.findViewById(R.id.tv_bdate),
					(TextView) slideView.findViewById(R.id.tv_days),
					(TextView) slideView.findViewById(R.id.tv_describe),
					(TextView) slideView.findViewById(R.id.item2_submit),
					(TextView) slideView.findViewById(R.id.item2_delete),
					(LinearLayout) slideView.findViewById(R.id.linear_check),
					(ImageView) slideView.findViewById(R.id.ig_check),
					(LinearLayout) slideView.findViewById(R.id.relayout_ig),
					(TextView) slideView.findViewById(R.id.tv_edate),
					(LinearLayout) slideView.findViewById(R.id.linear_wrapfive),
					(TextView) slideView.findViewById(R.id.tv_readflag),
					(TextView)slideView.findViewById(R.id.tv_employee),
					(RoundedImageView)slideView.findViewById( R.id.iv_employee),
					(TextView)slideView.findViewById(R.id.tv_reviewedby));
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}

		// The check icon and the unread badge are set on every bind because the holder may come
		// from a row that showed another item.
		if (item.isSelected()) {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		if (unreadFlag.equals(item.getReadflag())) {
			holder.readFlagText.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagText.setVisibility(View.GONE);
		}
		// Data is bound first, then slide handling, then the click listeners, which record this
		// position in the holder for onClick.
		bindItem(holder, item, position);
		setSlideListener(position, slideView);
		bindClickListeners(position, holder);
		return slideView;
	}
	/**
	 * bind item data to listview children view
	 * @param holder
	 * @param item
	 */
	private void bindItem(ViewHolder holder, final Approve_Leave_SummaryBean item, int position) {
		String from = "";
		String to = "";
		String btime = item.getBtime();
		String eetime = item.getEetime();
		// Times are expected as four-digit strings; for example, "0930" becomes "09:30". A shorter
		// non-empty string would throw from substring.
		if (!TextUtils.isEmpty(btime)) {
			from = btime.substring(0, 2) + ":" + btime.substring(2, 4);
		}
		if (!TextUtils.isEmpty(eetime)) {
			to = eetime.substring(0, 2) + ":" + eetime.substring(2, 4);
		}
		holder.reviewerText.setText(processorsLabel+item.getReviewedby());
		holder.submitText.setText(activity.getResources().getString(R.string.to_approve));
		holder.deleteText.setText(activity.getResources().getString(R.string.to_Reject));
		holder.typeText.setText(item.getTypedesc());
		// With half-day leave enabled, start and end codes "1", "2" and "3" become the all-day,
		// forenoon and afternoon labels (any other code gives an empty label) and stand in place
		// of clock times. Otherwise the times from btime and eetime follow each date.
		if(TextUtils.equals("1", item.getLvhalfdayenable())) {
			String startTime = "1".equals(item.getStarttime())?allDayLabel:
				"2".equals(item.getStarttime())?forenoonLabel:
					"3".equals(item.getStarttime())?afternoonLabel:"";
			String endTime = "1".equals(item.getEndtime())?allDayLabel:
				"2".equals(item.getEndtime())?forenoonLabel:
					"3".equals(item.getEndtime())?afternoonLabel:"";
			holder.fromDateText.setText(startTimeLabel+DateUtil.formatDate(activity, item.getBdate(), dateFormat)
					+" "+startTime);
			holder.endDateText.setText(endTimeLabel+DateUtil.formatDate(activity, item.getEdate(), dateFormat)
					+" "+endTime);
			holder.daysText.setText(item.getDtaken()+ " " + activity.getResources().getString(R.string.day));
		} else {
			holder.fromDateText.setText(startTimeLabel+DateUtil.formatDate(activity, item.getBdate(), dateFormat)
					+" "+from);
			holder.endDateText.setText(endTimeLabel+DateUtil.formatDate(activity, item.getEdate(), dateFormat)
					+" "+to);
			holder.daysText.setText(item.getDtaken()+ " " + activity.getResources().getString(R.string.day));
		}
		holder.describeText.setText(item.getNotes());
		// 显示头像
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(),holder.employeeIcon,holder.empNameText,holder.employeeText,item.getEmpname());
	}

	/**
	 * Leaves items null, so getCount returns 0 for an adapter built this way.
	 */
	public LeaveApproveAdapter() {

	}

	private void setSlideListener(final int position,
			SlideView_LinearLayout slideView) {
		slideView
				.setOnSlideListener(new SlideView_LinearLayout.SlideLinearLayoutListener() {
					@Override
					public void onSlide(View view, int status) {
						// When a different row slides, the previously open row is closed and its
						// check area shown again, so at most one row stays open.
						if (openSlideLayout != null) {
							if (openSlideLayout != view) {
								openSlideLayout.closeIfOpen();
								openSlideLayout.findViewById(R.id.relayout_ig)
										.setVisibility(View.VISIBLE);
							}
						}
						// Status 2 records this view as the open row.
						if (status == 2) {
							openSlideLayout = (SlideView_LinearLayout) view;
						}
						if (openSlideLayout != null) {
							if (openSlideLayout == view) {

								int scroll = openSlideLayout.getScrollStatus();

								// For the open row, scroll status 0 or 1 shows the check area and
								// any other value makes it invisible.
								if (scroll == 0 || scroll == 1) {
									openSlideLayout.findViewById(
											R.id.relayout_ig).setVisibility(
											View.VISIBLE);
								} else {
									openSlideLayout.findViewById(
											R.id.relayout_ig).setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
	}

	/**
	 * 点击事件监听
	 */
	private void bindClickListeners(int position, ViewHolder holder) {
		// A holder is reused across rows, so its position is rewritten on each bind; onClick reads
		// it back through the view tag.
		holder.position = position;
		holder.submitText.setTag(holder);
		holder.deleteText.setTag(holder);
		holder.checkLayout.setTag(holder);
		holder.checkIconLayout.setTag(holder);
		holder.detailLayout.setTag(holder);
		holder.submitText.setOnClickListener(this);
		holder.deleteText.setOnClickListener(this);
		holder.checkLayout.setOnClickListener(this);
		holder.checkIconLayout.setOnClickListener(this);
		holder.detailLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the check area and the detail body are handled here; clicks from the approve,
		// reject and check-icon views reach the default branch and do nothing in this method.
		switch (v.getId()) {
		case R.id.linear_check:
			ViewHolder holder = (ViewHolder) v.getTag();
			toggleSelection(holder, holder.position);
			break;
		case R.id.linear_wrapfive:
			holder = (ViewHolder) v.getTag();
			int position = holder.position;
			Intent detailIntent = new Intent(activity,
					Leave_ApproveDetailActivty.class);
			Bundle bundle = new Bundle();
			// The detail screen receives the whole current list, this position and the total; the
			// Serializable cast requires the list passed in to be serializable.
			bundle.putString("reqid", getItem(position).getReqid());
			bundle.putString("load", "load");
			bundle.putString("desc", getItem(position).getTypedesc());
			bundle.putString("leave_type", "leave_approve");
			bundle.putSerializable("Approve_Leave_SummaryBean",
					(Serializable) items);
			bundle.putInt("position", holder.position);
			bundle.putInt("total", total);
			detailIntent.putExtras(bundle);
			activity.startActivity(detailIntent);
			// After the detail screen is started, an unread item is marked read locally and the
			// list is redrawn so its badge disappears.
			if (unreadFlag.equals(getItem(position).getReadflag())) {
				getItem(position).setReadflag(readFlag);
				notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}


	/**
	 * The item's flag, the shared selection list and the icon change together; removal uses
	 * List.remove(Object), which depends on the item's equals.
	 */
	private void toggleSelection(ViewHolder holder, int position) {
		if (getItem(position).isSelected()) {
			getItem(position).setSelected(false);
			selectedItems.remove(getItem(position));
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		} else {
			getItem(position).setSelected(true);
			selectedItems.add(getItem(position));
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}
	}

	/**
	 * Swaps in the new list and total without copying them, then redraws; the selection list is
	 * left as it is.
	 */
	public void updateItems(List<Approve_Leave_SummaryBean> items,int total){
		this.items = items;
		this.total = total;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Approve_Leave_SummaryBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets the long-click flag on every current item; unlike getCount, this requires a non-null
	 * list.
	 */
	public void enableLongClick() {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).setLongClick(true);
		}
	}

	/**
	 * Clears the long-click flag on every current item; this also requires a non-null list.
	 */
	public void clearLongClick() {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).setLongClick(false);
		}
	}

	/**
	 * Holds one row's child views plus the position of the item last bound to it.
	 */
	class ViewHolder {

		private LinearLayout detailLayout;
		private LinearLayout checkLayout;
		private LinearLayout checkIconLayout;
		private ImageView checkIcon;
		private TextView typeText;
		private TextView fromDateText;
		private TextView endDateText;
		private TextView daysText;
		private TextView describeText;
		private TextView submitText;
		private TextView deleteText;
		private TextView readFlagText;
		private int position;
		private RoundedImageView employeeIcon; // 工作个人头像
		private TextView empNameText; // 工作人员名字
		private TextView employeeText;
		private TextView reviewerText;

		/**
		 * The argument order must match the lookups in getView, since each view is assigned by
		 * position and all are of similar types.
		 */
		public ViewHolder(TextView empNametext,TextView typetext, TextView fromDateText,
						  TextView daystext,
						  TextView describetext, TextView submittext, TextView deletetext,
						  LinearLayout linearcheck, ImageView igcheck, LinearLayout linearig,
						  TextView edatetext, LinearLayout linearwrapfive,
						  TextView readflagtext,TextView employeedalog,RoundedImageView employeedlogo,TextView reviewerText) {
			this.empNameText = empNametext;
			this.typeText = typetext;
			this.fromDateText = fromDateText;
			this.daysText = daystext;
			this.describeText = describetext;
			this.submitText = submittext;
			this.deleteText = deletetext;
			this.checkLayout = linearcheck;
			this.checkIcon = igcheck;
			this.checkIconLayout = linearig;
			this.endDateText = edatetext;
			this.detailLayout = linearwrapfive;
			this.readFlagText = readflagtext;
			this.employeeText = employeedalog;
			this.employeeIcon = employeedlogo;
			this.reviewerText = reviewerText;
		}

	}

	/**
	 * Builds a loading dialog on the given context that a touch outside does not cancel.
	 */
	private void initProgressDialog(Context context) {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}
}
