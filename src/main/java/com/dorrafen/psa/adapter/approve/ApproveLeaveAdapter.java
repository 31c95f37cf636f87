/*
 * Feeds a list of pending leave requests awaiting approval, with one slide-out row per request
 * that has approve and reject buttons, a selection check and a tap-to-open detail area. getView
 * reuses or builds a row wrapped in SlideView_LinearLayout, caches its views in a ViewHolder,
 * fills text in fillHolder and routes every click to this adapter's onClick through the holder
 * stored as each view's tag. Approve or reject first opens a comment dialog; confirming narrows
 * selectedItems to that row, builds RequestParams from the selection and the dialog text, and
 * posts through parseData with responseHandler as the callback. responseHandler closes the
 * progress dialog and then shows an error or opens approver selection, reusing the memo and reqIds
 * fields that the parameter builders set. Selection lives both in each bean's selected flag and in
 * the caller-supplied selectedItems list, and the two are updated together.
 */
package com.dorrafen.psa.adapter.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.leave.Leave_ApproveDetailActivty;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.Approve_Leave_SummaryBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Approve_leave_SummaryParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Leave待审批数据适配器
 */
public class ApproveLeaveAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Host used for inflating rows, reading resources and preferences, showing dialogs and
	 * starting screens.
	 */
	private Activity activity;
	/**
	 * Rows currently shown; replaced by setData, and handed whole to the detail screen when a row
	 * is opened.
	 */
	private List<Approve_Leave_SummaryBean> items;
	/**
	 * Caller-owned list changed by toggleSelect and selectOnly; the request id of every entry in
	 * it is sent as reqids.
	 */
	private List<Approve_Leave_SummaryBean> selectedItems;
	private DialogHelper dialogHelper;
	/**
	 * Last comment text sent, kept so the 1042 response can pass it to the approver screen.
	 */
	private String memo = null;
	private TimerDialog progressDialog;
	private List<ApproverInfo> approvers;
	/**
	 * Passed to the detail screen as "total"; set by the constructor and setData.
	 */
	protected int totalCount = 0;
	private Handler callbackHandler;
	/**
	 * JSON array text of the selected request ids, written by both parameter builders and read
	 * again in the 1042 response.
	 */
	private String reqIds;
	private Approve_leave_SummaryParseData parseData;
	/**
	 * Read from the "config" preferences with an empty default, then handed to DateUtil.formatDate
	 * for every date shown.
	 */
	private String dateFormat;
	/**
	 * A row whose readflag equals "0" shows the unread marker; opening it changes the flag to
	 * readFlag.
	 */
	private String unreadFlag = "0";
	private String readFlag = "1";
	/**当前滑动的Item*/
	private SlideView_LinearLayout currentSlideView;
	
	/**
	 * Row labels are looked up once here so getView does not fetch localized strings for every
	 * row.
	 */
	private String startTimeLabel;
	private String endTimeLabel;
	private String processorsLabel;
	private String dayLabel;
	private String allDayLabel;
	private String forenoonLabel;
	private String afternoonLabel;
	
	public ApproveLeaveAdapter(
			Activity activity, 
			List<Approve_Leave_SummaryBean> items,
			List<Approve_Leave_SummaryBean> selectedItems,
			Handler callbackHandler, 
			DialogHelper dialogHelper,
			Approve_leave_SummaryParseData parseData,
			int totalCount ) {
		this.activity = activity;
		this.items = items;
		this.selectedItems = selectedItems;
		this.callbackHandler = callbackHandler;
		this.dialogHelper = dialogHelper;
		this.totalCount = totalCount;
		// MODE_MULTI_PROCESS matches how submitLeave and rejectLeave read the session values.
		SharedPreferences configInfo = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = configInfo.getString("dateformat", "");
		this.parseData = parseData;
		
		startTimeLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Public_StartTime) +": ";
		endTimeLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Public_EndTime) +": ";
		String daysLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Leave_Days) +": ";
		processorsLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":  ";
		dayLabel = "" +
				ResourceCache.getInstance(activity).getLocalizedString(R.string.day);
		allDayLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.LEAVE_AllDayOff);
		forenoonLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.LEAVE_Forenoon);
		afternoonLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.LEAVE_Afternoon);
		
		// The progress dialog is built once; submitLeave and rejectLeave show it and every
		// responseHandler case dismisses it.
		initProgressDialog(activity);
	}

	/**
	 * Leaves every field null; getCount then reports 0, but other members rely on fields only the
	 * full constructor sets.
	 */
	public ApproveLeaveAdapter() {
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Approve_Leave_SummaryBean getItem(int position) {
		// Unlike getCount, expects items to be non-null and position to be in range.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift after setData.
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		Approve_Leave_SummaryBean item = getItem(position);
		SlideView_LinearLayout slideView = (SlideView_LinearLayout) cv;
		ViewHolder holder;
		// A recycled view is reused only if it already carries a holder tag; otherwise a new row
		// is inflated, wrapped in the slide layout and its views looked up once.
		if (slideView == null || slideView.getTag() == null) {
			View v = LayoutInflater.from(activity).inflate(R.layout.approve_leave_listitem_layout, null);
			slideView = new SlideView_LinearLayout(activity);
			slideView.setContentView1(v);
			holder = new ViewHolder(
					(TextView)slideView.findViewById(R.id.tv_empname), 
					(TextView)slideView.findViewById(R.id.tv_type), 
					(TextView)slideView.findViewById(R.id.tv_bdate),
					(TextView)slideView.findViewById(R.id.tv_days),
					(TextView)slideView.findViewById(R.id.tv_describe), 
					(TextView)slideView.findViewById(R.id.item2_submit), 
					(TextView)slideView.findViewById(R.id.item2_delete), 
					(LinearLayout)slideView.findViewById(R.id.linear_check),
					(ImageView)slideView.findViewById(R.id.ig_check),
					(LinearLayout)slideView.findViewById(R.id.relayout_ig),
					(TextView)slideView.findViewById(R.id.tv_edate),
					(LinearLayout)slideView.findViewById(R.id.linear_wrapfive),
					(TextView)slideView.findViewById(R.id.tv_readflag),
					(TextView)slideView.findViewById(R.id.tv_employee),
					(RoundedImageView) slideView.findViewById(R.id.iv_employee),
					(TextView)slideView.findViewById(R.id.tv_reviewedby)
					);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		
		// The check icon is reset from the bean flag on every bind, so a recycled row never keeps
		// the previous row's state.
		if (item.isSelected()){
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		
		// Only readflag "0" shows the marker; any other value, including null, hides it.
		if (unreadFlag.equals(item.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagView.setVisibility(View.GONE);
		}
		
		// bindHolder runs on every bind to refresh holder.position, so clicks on a recycled row
		// act on the item now shown.
		fillHolder(holder, item, position);
		setSlideListener(position,slideView);
		bindHolder(position, holder);
		
		return slideView;
	}
	
	/**
	 * Keeps at most one row slid open: another row sliding closes the previous one, and the row's
	 * check area is hidden while it is open.
	 */
	private void setSlideListener(int position,SlideView_LinearLayout slideView) {
		/**为slideLinearLayout添加左右滑动事件监听*/
		slideView.setOnSlideListener(new SlideView_LinearLayout.SlideLinearLayoutListener() {
			@Override
			public void onSlide(View view, int status) {
				// A different row is moving, so the previously open row is closed and its check
				// area shown again.
				if (currentSlideView != null && currentSlideView != view) {
					currentSlideView.closeIfOpen();
					currentSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
				}
				if (status == 2){
					currentSlideView = (SlideView_LinearLayout) view;
				}
				if (currentSlideView != null && currentSlideView == view) {
					if(currentSlideView.getScrollStatus() == 0
							||currentSlideView.getScrollStatus() == 1){
						// Scroll status 0 or 1 shows the check area; any other status hides it,
						// leaving its space in the layout.
						currentSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
					}else {
						currentSlideView.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	private void fillHolder(ViewHolder holder,
			Approve_Leave_SummaryBean item, int position) {
		// Times arrive as digit strings of at least four characters, for example "0930", which
		// becomes "09:30"; a non-empty shorter value would make substring throw.
		String begintime = item.getBtime();
		String endtime = item.getEetime();
		if (!TextUtils.isEmpty(begintime)) {
			begintime = begintime.substring(0, 2) + ":" + begintime.substring(2, 4);
		}
		if (!TextUtils.isEmpty(endtime)) {
			endtime = endtime.substring(0, 2) + ":" + endtime.substring(2, 4);
		}
		
		// These date texts are overwritten below by whichever half-day branch runs.
		holder.beginDateView.setText(startTimeLabel + DateUtil.formatDate(activity, item.getBdate(), dateFormat) +" " + begintime);
		holder.endDateView.setText(endTimeLabel + DateUtil.formatDate(activity, item.getEdate(), dateFormat) +" " + endtime);
		holder.reviewedByView.setText(processorsLabel + item.getReviewedby());
		holder.submitView.setText(activity.getResources().getString(R.string.to_approve));
		holder.deleteView.setText(activity.getResources().getString(R.string.to_Reject));
		holder.typeView.setText(item.getTypedesc());
		holder.daysView.setText(item.getDtaken() + dayLabel);
		
		// With half-day leave enabled ("1"), the clock times are replaced by codes: "1" all day,
		// "2" forenoon, "3" afternoon; any other code leaves the label empty. Example: starttime
		// "2", endtime "3" gives the begin date followed by the forenoon label and the end date
		// followed by the afternoon label.
		if(TextUtils.equals("1", item.getLvhalfdayenable())) {
			String startType = "", endType = "";
			if(TextUtils.equals("1", item.getStarttime())) {
				startType = allDayLabel;
			} else if(TextUtils.equals("2", item.getStarttime())) {
				startType = forenoonLabel;
			} else if(TextUtils.equals("3", item.getStarttime())) {
				startType = afternoonLabel;
			}
			if(TextUtils.equals("1", item.getEndtime())) {
				endType = allDayLabel;
			} else if(TextUtils.equals("2", item.getEndtime())) {
				endType = forenoonLabel;
			} else if(TextUtils.equals("3", item.getEndtime())) {
				endType = afternoonLabel;
			}
			holder.beginDateView.setText(startTimeLabel + DateUtil.formatDate(activity, item.getBdate(), dateFormat) +" " + startType);
			holder.endDateView.setText(endTimeLabel + DateUtil.formatDate(activity, item.getEdate(), dateFormat) +" " + endType);
			// Both branches show the days taken, a space and the localized day word, replacing the
			// text set above.
			holder.daysView.setText(item.getDtaken() + " " +
					activity.getResources().getString(R.string.day));
		} else {
			holder.beginDateView.setText(startTimeLabel + DateUtil.formatDate(activity, item.getBdate(), dateFormat) +" " + begintime);
			holder.endDateView.setText(endTimeLabel + DateUtil.formatDate(activity, item.getEdate(), dateFormat) +" " + endtime);
			holder.daysView.setText(item.getDtaken() + " " +
					activity.getResources().getString(R.string.day));
		}
		
		holder.describeView.setText(item.getNotes());
		
		// The helper fills the avatar and both name views from the employee id and the fallback
		// name.
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.employeeImage, holder.empNameView, holder.employeeNameView, item.getEmpname());
	}

	/**
	 * The holder goes on each clickable view as its tag, so the single onClick can recover the row
	 * position; the adapter itself is the listener.
	 */
	private void bindHolder(int position, final ViewHolder holder) {
		holder.position = position;
		holder.submitView.setTag(holder);
		holder.deleteView.setTag(holder);
		holder.checkLayout.setTag(holder);
		holder.checkIconLayout.setTag(holder);
		holder.wrapFiveLayout.setTag(holder);
		
		holder.submitView.setOnClickListener(this);
		holder.deleteView.setOnClickListener(this);
		holder.checkLayout.setOnClickListener(this);
		holder.checkIconLayout.setOnClickListener(this);
		holder.wrapFiveLayout.setOnClickListener(this);
		
	}

	/**
	 * Flips the bean flag and keeps selectedItems in step; removal matches by the list's own
	 * equality check.
	 */
	private void toggleSelect(ViewHolder holder, int position) {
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
	 * A single-row action replaces the whole selection, so the request carries only that row's id
	 * whatever was checked before.
	 */
	private void selectOnly(int position) {
		selectedItems.clear();
		selectedItems.add(items.get(position));
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; views without a matching case are ignored.
		switch(v.getId()){
			case R.id.linear_check:
				ViewHolder holder = (ViewHolder) v.getTag();
				toggleSelect(holder, holder.position);
				break;
			case R.id.item3_approve_guiji:
				int pos = ((ViewHolder) v.getTag()).position;
				if (items != null) {
					// Asks parseData for the row's trail data, with results going to the caller's
					// callbackHandler.
					parseData.requestTrailData(callbackHandler, items.get(pos).getReqid(), activity);
				}
				break;
			case R.id.item2_submit:
				final int position = ((ViewHolder) v.getTag()).position;
				if (activity != null) {
					// The row position is captured when the dialog opens; the confirm listener
					// uses it after the user types a comment.
					dialogHelper.showCommentDialog(activity, null, null, null, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// selectOnly must come first because submitLeave reads selectedItems,
							// and the dialog is dismissed last because submitLeave reads its input
							// text.
							selectOnly(position);
							submitLeave(position);
							dialogHelper.dismissDialog();
						}
					},false,true);
				}
				break;
			case R.id.item2_delete:
				final int deletePosition = ((ViewHolder) v.getTag()).position;
				if (activity != null) {
					dialogHelper.showCommentDialog(activity, null, null, null, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same order as approve: narrow the selection, send the reject
							// request, then close the dialog.
							selectOnly(deletePosition);
							rejectLeave(deletePosition);
							dialogHelper.dismissDialog();
						}
					},false,true);
				}
				break;
			case R.id.linear_wrapfive:
				final ViewHolder viewHolder = (ViewHolder) v.getTag();
				final int viewHolderPosition = viewHolder.position;
				final Approve_Leave_SummaryBean dataModel = getItem(viewHolderPosition);
				// 跳转到详情界面
				Intent intent = new Intent(activity, Leave_ApproveDetailActivty.class);
				Bundle bundle = new Bundle();
				bundle.putString("reqid", dataModel.getReqid());
				bundle.putString("leave_type", "leave_cancel");
				// The cast needs items to be a serializable list type, otherwise it throws
				// ClassCastException; position and total travel with it.
				bundle.putSerializable("Approve_Leave_SummaryBean", (Serializable)items);
				bundle.putInt("position", viewHolder.position);
				bundle.putInt("total", totalCount);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// After opening the detail screen the row is marked read locally and the list
				// refreshed so its unread marker disappears.
				if(unreadFlag.equals(getItem(viewHolderPosition).getReadflag())){
					getItem(viewHolderPosition).setReadflag(readFlag);
					notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * Sets memo from the dialog text (null becomes "") and reqIds from every selected row, for
	 * example ids r1 and r2 give ["r1","r2"]; these fields are reused by responseHandler.
	 */
	private RequestParams buildRejectParams(int position, Map<String, String> valueMap){
		RequestParams params = new RequestParams();
		reqIds = null;
		if (dialogHelper.getInputText() != null) {
			memo = dialogHelper.getInputText();
		} else {
			memo = "";
		}
		
		JSONArray jsonIds = new JSONArray();
		for (int index = 0; index < selectedItems.size(); index++) {
			jsonIds.put(selectedItems.get(index).getReqid());
		}
		reqIds = jsonIds.toString();
		
		params.put("token", valueMap.get("token"));
		params.put("memo", memo);
		params.put("reqids", reqIds);
		params.put("type","CLEAVE");
		return params;
	}
	
	/**
	 * Builds the same fields as the reject builder, plus an empty nextapp value.
	 */
	private RequestParams buildSubmitParams(int position, Map<String, String> valueMap) {
		RequestParams params = new RequestParams();
		reqIds = null;
		if (dialogHelper.getInputText() != null) {
			memo = dialogHelper.getInputText();
		} else {
			memo = "";
		}
		
		JSONArray jsonIds = new JSONArray();
		for (int index = 0; index < selectedItems.size(); index++) {
			jsonIds.put(selectedItems.get(index).getReqid());
		}
		reqIds = jsonIds.toString();
		
		params.put("token", valueMap.get("token"));
		params.put("memo", memo);
		params.put("reqids", reqIds);
		params.put("type","CLEAVE");
		params.put("nextapp","");
		
		return params;
	}
	
	/**
	 * Sets the long-click flag on every bean; items must be non-null.
	 */
	public void enableLongClick() {
		for (int i=0; i<items.size(); i++) {
			getItem(i).setLongClick(true);
		}
	}

	public void disableLongClick() {
		for (int i=0; i<items.size(); i++) {
			getItem(i).setLongClick(false);
		}
	}

	/**
	 * Caches one row's views together with the position of the item it currently shows, updated on
	 * each bind.
	 */
	class ViewHolder {
		private TextView empNameView;
		private TextView typeView;
		private TextView beginDateView;
		private TextView daysView;
		private TextView describeView;
		private TextView submitView;
		private TextView deleteView;
		private LinearLayout checkLayout;
		private ImageView checkIcon;
		private int position;
		private LinearLayout checkIconLayout;
		private TextView endDateView;
		private LinearLayout wrapFiveLayout;
		private TextView readFlagView;
		private TextView employeeNameView;
		private RoundedImageView employeeImage;
		private TextView reviewedByView;
		public ViewHolder(TextView empNameView, TextView typeView, TextView beginDateView, TextView daysView,
						  TextView describeView, TextView submitView, TextView deleteView,
						  LinearLayout checkLayout, ImageView checkIcon, LinearLayout checkIconLayout, TextView endDateView,
						  LinearLayout wrapFiveLayout, TextView readFlagView,TextView employeeNameView ,RoundedImageView employeeImage, TextView reviewedByView) {
			this.empNameView = empNameView;
			this.typeView = typeView;
			this.beginDateView = beginDateView;
			this.daysView = daysView;
			this.describeView = describeView;
			this.submitView = submitView;
			this.deleteView = deleteView;
			this.checkLayout = checkLayout;
			this.checkIcon = checkIcon;
			this.checkIconLayout = checkIconLayout;
			this.endDateView = endDateView;
			this.wrapFiveLayout = wrapFiveLayout;
			this.readFlagView = readFlagView;
			this.employeeNameView = employeeNameView;
			this.employeeImage = employeeImage;
			this.reviewedByView = reviewedByView;
		}
	}

	/**
	 * Touches outside the loading dialog do not close it; only dismiss calls do.
	 */
	private void initProgressDialog(Context context) {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so repeated calls do nothing.
	 */
	public synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows progress, reads the base URL and session token from CookieTool, builds params from the
	 * current selection and posts the reject through parseData.
	 */
	private void rejectLeave(int position) {
		progressDialog.show();
		String baseUrl = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> valueMap = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		String url = baseUrl + "";
		RequestParams params = buildRejectParams(position,valueMap);
		parseData.postReject(responseHandler, params, url);
	}
	
	/**
	 * Same flow as rejectLeave, but posts to the base URL plus "/app/tdl/applv" via
	 * parseApprovePost.
	 */
	private void submitLeave(int position) {
		progressDialog.show();
		String baseUrl = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> valueMap = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
		String url = baseUrl + "/app/tdl/applv";
		RequestParams params = buildSubmitParams(position,valueMap);
		parseData.parseApprovePost(responseHandler, params, url);
	}
	
	/**
	 * Created with no looper argument, so it handles messages on the looper of the thread that
	 * constructs the adapter.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1033:
				progressDialog.dismiss();
				try {
					if (msg.obj != null) {
						
						// Codes 1033 and 1041 expect a FailureMsgBean and show its description; an
						// exception from the cast or the dialog is swallowed.
						FailureMsgBean failMsg = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(activity,
								R.string.error, failMsg.getDesc(), R.string.ok,
								null, false);
						
					}
				} catch (Exception e) {
				}
				break;
			case 1042:
				progressDialog.dismiss();
				// 打开审批人选择界面
				if (msg.obj != null) {
					// Code 1042 expects a list of ApproverInfo that must be an ArrayList for the
					// cast below, and opens the approver screen with request code 5, passing
					// reqIds and memo from the last built request.
					approvers = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(activity, SelectApproverActivity.class);
			        
			        Bundle b = new Bundle();
			        b.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
			        b.putString("reqid", reqIds);
			        b.putString("contents", memo);
			        
			        intent.putExtras(b);
			        activity.startActivityForResult(intent, 5);
				}
				break;
			case 1285:
				progressDialog.dismiss();
				// Code 1285 carries a string resource id in arg1 for the error text.
				int resId = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(activity, R.string.error, resId, R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 1041:
				progressDialog.dismiss();
				try {
					if (msg.obj != null) {
						
						FailureMsgBean failMsg = (FailureMsgBean) msg.obj;
						DialogHelper.getInstance().showListDialog(activity,
								R.string.error, failMsg.getDesc(), R.string.ok,
								null, false);
						
					}
				} catch (Exception e) {
				}
				break;
			// Codes 1032 and 1040 only close the progress dialog.
			case 1032:
				progressDialog.dismiss();
				break;
			case 1040:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces the list reference and total, then refreshes; selectedItems is left as it was.
	 */
	public void setData(List<Approve_Leave_SummaryBean> items, int totalCount) {
		this.items = items;
		this.totalCount = totalCount;
		notifyDataSetChanged();
	}
}
