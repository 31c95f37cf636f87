/*
 * Shows timesheet documents awaiting approval as swipeable rows, and sends approve or reject
 * requests for them. getView binds each row and registers the adapter as the click listener for
 * the row's approve, reject and open areas. Approve or reject stores the chosen sheet, sets
 * rejectMode and opens a memo dialog whose OK button also routes back to onClick. OK posts the
 * request through parseData with handler, which later dismisses the progress dialog and acts on
 * the result code: it broadcasts a refresh, opens approver selection, or shows an error. memoEdit,
 * docId and the two stored sheets are shared fields, so showDocDescDialog must run before OK is
 * handled.
 */
package com.dorrafen.psa.approvets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.ApproveTsActivity;
import com.dorrafen.psa.activity.timesheet.ApproveTsDocInfoActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.ApproveTsParseData;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ApproveTsAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Chooses the request sent on OK: true sends a rejection of sheetToReject, false an approval
	 * of sheetToApprove.
	 */
	private boolean	rejectMode	= true;

	// 审核批准的数据解析类
	private ApproveTsParseData	parseData	= null;

	private Context				context;

	private List<ApproveTimeSheet> sheets;

	private LayoutInflater		inflater;

	// 可选的下一审批人
	private List<ApproverInfo> approvers;

	/**
	 * Shown when a request is sent and dismissed only by handler when a result message arrives.
	 */
	private TimerDialog			progressDialog;

	// 修改单据描述的对话框
	private ProgressDialog2 docDescDialog = null;;

	private String				memo;

	private Button				okButton;

	private Button				cancelButton;

	private EditText			memoEdit;

	/**
	 * Request code for starting SelectApproverActivity, so the hosting activity can recognise the
	 * approver-selection result.
	 */
	public static int			selectApproverRequest	= 0x6f;

	// 审批接口的服务器网址
	private String				baseUrl	= null;

	// 提交审批的object
	private ApproveTimeSheet sheetToApprove	= null;

	private ApproveTimeSheet sheetToReject	= null;
	
	private String				processorsLabel;

	private String				approverId	= "";

	private String				nextApproverId	= "";

	/**
	 * Passed unchanged to the detail screen with the whole list when a row is opened.
	 */
	protected int					total	= 0;

	private String				dateFormat;

	/** 未读标识 */
	private String				unreadFlag="0";
	/** 已读标识 */
	private String				readFlag="1";

	@Override
	public int getCount() {
		if(sheets == null) return 0;
		return sheets.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tag on a SlideView_LinearLayout doubles as the recycle marker: a view with no tag is
		// rebuilt from the inflated content layout.
		ApproveTsViewHolder holder;
		ApproveTimeSheet item = getItem(position);

		SlideView_LinearLayout slideView = (SlideView_LinearLayout) convertView;
		if (slideView == null || slideView.getTag() == null) {
			View contentView = inflater.inflate(R.layout.approvets_item_layout, null);
			slideView = new SlideView_LinearLayout(context);
			slideView.setContentView1(contentView);
			holder = new ApproveTsViewHolder(
					(TextView) slideView.findViewById(R.id.tv_empname),
					(TextView) slideView.findViewById(R.id.Approv_layout_listItem3),
					(TextView) slideView.findViewById(R.id.Approv_layout_listItem4),
					(LinearLayout) slideView.findViewById(R.id.Approv_layout),
					(LinearLayout) slideView.findViewById(R.id.Approv_layout_imageview_detail),
					(TextView) slideView.findViewById(R.id.item2_submit),
					(TextView) slideView.findViewById(R.id.item2_delete),
					(LinearLayout) slideView.findViewById(R.id.approve_timestEmployee_ll_skip),
					(LinearLayout) slideView.findViewById(R.id.layout_approve_timestEmployee_image_check),
					(ImageView) slideView.findViewById(R.id.approve_timestEmployee_image_check),
					(TextView) slideView.findViewById(R.id.tv_readflag),
					(RoundedImageView) slideView.findViewById(R.id.iv_employee),
					(TextView) slideView.findViewById(R.id.tv_docdesc),
					(TextView) slideView.findViewById(R.id.tv_employee),
					(TextView) slideView.findViewById(R.id.tv_reviewedby));
			slideView.setTag(holder);
		} else {
			holder = (ApproveTsViewHolder) slideView.getTag();
		}
		// 滑动按钮：批准|拒绝
		slideView.setButtonText(R.id.item2_submit, ResourceCache.getInstance(context).getLocalizedString(R.string.to_approve));
		slideView.setButtonText(R.id.item2_delete, ResourceCache.getInstance(context).getLocalizedString(R.string.to_Reject));

		// check image
		if (item.isSelected()) {
			holder.checkImage.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkImage.setBackgroundResource(R.drawable.selproj01);
		}

		holder.checkLayout.setVisibility(View.VISIBLE);

		// processorsLabel already ends with a colon and two spaces, set in the constructor.
		holder.reviewerText.setText(processorsLabel + item.getReviewedby());
		holder.descText.setText(item.getDocdesc());
		// If date formatting throws, the text is left as it was, which on a recycled row is the
		// previous item's range.
		try {
			String start = DateUtil.formatDate(context, item.getBdate(), dateFormat);
			String end = DateUtil.formatDate(context, item.getEdate(), dateFormat);
			holder.dateRangeText.setText(start + " ~ " + end);
		} catch (Exception e) {
		}
		String hoursAmount = item.getHours() +" "+ ResourceCache.getInstance(context).getLocalizedString(R.string.Hours);
		holder.hoursText.setText(hoursAmount);
		holder.submitButton.setClickable(true);
		holder.deleteButton.setClickable(true);
		// The holder is set as the tag on each clickable view so onClick can recover the row's
		// position.
		holder.submitButton.setTag(holder);
		holder.deleteButton.setTag(holder);
		holder.submitButton.setOnClickListener(this);
		holder.deleteButton.setOnClickListener(this);
		holder.skipLayout.setOnClickListener(this);
		holder.skipLayout.setTag(holder);
		// Reassigned on every bind because recycled holders move between positions.
		holder.position = position;

		// 显示头像、员工姓名
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.employeeAvatar,
				holder.employeeNameText, holder.employeeLabel, item.getEmpname());
		// Read flag "0" means unread and shows the badge, and any other value hides it.
		if (unreadFlag.equals(item.getReadflag())){
			holder.readFlagText.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagText.setVisibility(View.GONE);
		}
		return slideView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Approv_layout_imageview_detail: {
				Intent intent = new Intent(context, ApproveTsDocInfoActivity.class);
				ApproveTsViewHolder holder = (ApproveTsViewHolder) v.getTag();
				ApproveTimeSheet item = getItem(holder.position);
				intent.putExtra("docemp", item.getDocemp());
				intent.putExtra("docid", item.getDocid());
				context.startActivity(intent);
				break;
			}
			case R.id.approve_timestEmployee_ll_skip:
			{
				ApproveTsViewHolder holder = (ApproveTsViewHolder) v.getTag();
				ApproveTimeSheet item = getItem(holder.position);
				Intent intent = new Intent(context, ApproveTsDocInfoActivity.class);
				intent.putExtra("docemp", item.getDocemp());
				intent.putExtra("docid", item.getDocid());
				// Sends the full current list plus this row's position and total so the detail
				// screen can move between documents; the cast requires the list implementation to
				// be Serializable.
				intent.putExtra("ApproveTimeSheet", (Serializable)sheets);//当前总集合
				intent.putExtra("position", holder.position);
				intent.putExtra("total", total);
				context.startActivity(intent);

				// 改变unreadFlag的状态
				if (unreadFlag.equals(item.getReadflag())){
					item.setReadflag(readFlag);
					notifyDataSetChanged();
				}
				break;
			}
			case R.id.item2_submit: {
				ApproveTsViewHolder holder = (ApproveTsViewHolder) v.getTag();
				ApproveTimeSheet item = getItem(holder.position);
				sheetToApprove = item;
				showDocDescDialog();
				rejectMode = false;
			}
				break;
			case R.id.item2_delete: {
				ApproveTsViewHolder holder = (ApproveTsViewHolder) v.getTag();
				ApproveTimeSheet item = getItem(holder.position);
				sheetToReject = item;
				showDocDescDialog();
				rejectMode = true;
			}
				break;
			// Cancel only closes the memo dialog; the stored sheet and rejectMode stay until the
			// next approve or reject tap overwrites them.
			case R.id.btn_docdescCancle:
				dismissDocDescDialog();
				break;
			case R.id.btn_docdescOk:
				if (baseUrl == null) {
					baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl,
							CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
				}
				if (rejectMode) {
					progressDialog.show();
					// The trimmed memo is stored in the memo field as well, because handler
					// forwards it to approver selection.
					memo = memoEdit.getText().toString().trim();
					reject(sheetToReject, memo);
				} else {
					progressDialog.show();
					memo = memoEdit.getText().toString().trim();
					approve(sheetToApprove, memo);
				}
				// The memo dialog closes right away; the progress dialog stays up until handler
				// receives a result.
				dismissDocDescDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Closes the dialog only if it exists and is showing, so repeated calls or calls before the
	 * first dialog do nothing.
	 */
	private synchronized void dismissDocDescDialog() {
		if (docDescDialog != null && docDescDialog.isShowing()) {
			docDescDialog.dismiss();
		}
	}

	/**
	 * Builds a new dialog and new views on each call, replacing memoEdit, okButton and
	 * cancelButton, so OK always reads the memo typed into the dialog shown most recently.
	 */
	private void showDocDescDialog() {
		int layoutId = R.layout.dialog_docdesc;
		View docDescView = View.inflate(context, layoutId, null);
		memoEdit = (EditText) docDescView.findViewById(R.id.write_docdes);
		okButton = (Button) docDescView.findViewById(R.id.btn_docdescOk);
		cancelButton = (Button) docDescView.findViewById(R.id.btn_docdescCancle);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		docDescDialog = new ProgressDialog2(context);
		docDescDialog.setContentView(docDescView);
		docDescDialog.setCanceledOnTouchOutside(false);
		docDescDialog.show();
	}

	/**
	 * Changes only the model flag without notifyDataSetChanged, so the check image updates on the
	 * next redraw.
	 */
	public void deselect(int position) {
		getItem(position).setSelected(false);
	}

	@Override
	public ApproveTimeSheet getItem(int position) {
		return sheets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void select(int position) {
		getItem(position).setSelected(true);
	}

	public void enableLongClick() {
		for(int i=0;i<sheets.size();i++)
		{
			getItem(i).setLongClick(true);;
		}
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show up on the next redraw.
	 */
	public void setSheets(List<ApproveTimeSheet> sheets, int total) {
		this.sheets = sheets;
		this.total = total;

		notifyDataSetChanged();
	}

	/**
	 * 拒绝
	 */
	private void reject(ApproveTimeSheet ts, String memo) {
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		final String URL = baseUrl + "/app/tdl/rejtsdocs";
		final String token = CookieTool.getValue(context, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("approver", approverId);
		params.put("memo", memo);

		JSONArray array = new JSONArray();
		array.put(ts.getDocid());
		params.put("docids", array.toString());

		parseData.parseRejectPost(handler, params, URL);
	}

	/**
	 * 批准
	 */
	private void approve(ApproveTimeSheet ts, String memo) {
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl,
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		final String URL = baseUrl + "/app/tdl/apptsdocs";
		final String token = CookieTool.getValue(context, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("approver", approverId);

		params.put("memo", memo);

		JSONArray array = new JSONArray();
		array.put(ts.getDocid());
		docId = ts.getDocid();
		params.put("docids", array.toString());
		params.put("nextapp", nextApproverId);
		parseData.parseApprovePost(handler, params, URL);

	}

	/**
	 * Leaves context, inflater, parseData and the dialogs null; with sheets null, getCount reports
	 * 0.
	 */
	public ApproveTsAdapter() {
	}

	/**
	 * The activity is cast to Activity for parseData, and handler's approver-selection case casts
	 * the context to ApproveTsActivity, so that path needs that activity as host.
	 */
	public ApproveTsAdapter(Activity activity, List<ApproveTimeSheet> sheets) {
		this.context = activity;
		this.sheets = sheets;
		this.inflater = LayoutInflater.from(context);
		this.parseData = new ApproveTsParseData((Activity) context);
		initProgressDialog(context);
		approverId = CookieTool.getValue(activity, CookieTool.WorkTimeKeys.loginTime,
				CookieTool.SessionKeys.empId, Context.MODE_MULTI_PROCESS);
		// An unset "dateformat" key gives the empty string, which is passed unchanged to
		// DateUtil.formatDate.
		String pre = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		dateFormat = pre;
		processorsLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":  ";
	}

	private void initProgressDialog(Context context) {
		// 初始化加载弹出框
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private String	docId;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the adapter, which must have one.
	 */
	private Handler	handler	= new Handler() {

								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
										case 897: {// 审批成功
											// Approval succeeded: the broadcast carries the
											// approved docid so the list screen can refresh.
											dismissProgressDialog();
											// 刷新数据
											Bundle bundle = new Bundle();
											bundle.putString("docid", docId);
											DateUtil.getInstance().sendBroadcast(context, "update_approveTsActivity_", 1, bundle);
											break;
										}
										case 899: {// 拒绝成功
											dismissProgressDialog();
											Bundle bundle = new Bundle();
											// Uses sheetToReject, which was set when the reject
											// button was tapped.
											bundle.putString("docid", sheetToReject.getDocid());
											DateUtil.getInstance().sendBroadcast(context, "update_approveTsActivity_", 1, bundle);
											break;
										}
										case 896: {// 选择下一审批人
											// The server offers next approvers: the list, memo and
											// docid go to SelectApproverActivity, and its result
											// returns to the hosting activity under
											// selectApproverRequest. The progress dialog is
											// dismissed whether or not obj is null.
											if(msg.obj != null) {
												approvers = (List<ApproverInfo>) msg.obj;

												Intent intent = new Intent(context, SelectApproverActivity.class);
												Bundle bundle = new Bundle();
												bundle.putParcelableArrayList("data",
														(ArrayList<? extends Parcelable>) approvers);
												bundle.putString("contents", memo);
												bundle.putString("docids", docId);
												intent.putExtras(bundle);
												((ApproveTsActivity) context).startActivityForResult(intent, selectApproverRequest);
											}
											dismissProgressDialog();
											break;
										}
										case 1285: {
											dismissProgressDialog();
											try {
												// msg.arg1 is passed as the dialog's message; any
												// exception while showing it is ignored so the
												// handler continues.
												DialogHelper.getInstance().showLoadingDialog(context, R.string.error, msg.arg1, R.string.ok);
											} catch (Exception e) {
											}
											break;
										}
									}
									super.handleMessage(msg);
								}
							};

	public synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Holds the row's views so getView skips repeated findViewById lookups; position is the only
	 * field updated after construction.
	 */
	class ApproveTsViewHolder {

		private TextView employeeNameText;
		private TextView dateRangeText;
		private TextView hoursText;
		private LinearLayout contentLayout;
		private LinearLayout detailLayout;
		private TextView submitButton;
		private TextView deleteButton;
		private LinearLayout skipLayout;
		private LinearLayout checkLayout;
		private ImageView checkImage;
		public int position;
		private TextView readFlagText;
		private RoundedImageView employeeAvatar;
		private TextView employeeLabel;
		private TextView descText;
		private TextView reviewerText;

		public ApproveTsViewHolder(TextView employeeNameText, TextView dateRangeText, TextView hoursText,
								   LinearLayout contentLayout, LinearLayout detailLayout, TextView submitButton,
								   TextView deleteButton, LinearLayout skipLayout, LinearLayout checkLayout,
								   ImageView checkImage, TextView readFlagText, RoundedImageView employeeAvatar,
								   TextView descText, TextView employeeLabel, TextView reviewerText) {
			this.employeeNameText = employeeNameText;
			this.dateRangeText = dateRangeText;
			this.hoursText = hoursText;
			this.contentLayout = contentLayout;
			this.detailLayout = detailLayout;
			this.submitButton = submitButton;
			this.deleteButton = deleteButton;
			this.skipLayout = skipLayout;
			this.checkLayout = checkLayout;
			this.checkImage = checkImage;
			this.readFlagText = readFlagText;
			this.employeeAvatar = employeeAvatar;
			this.descText = descText;
			this.employeeLabel = employeeLabel;
			this.reviewerText = reviewerText;

		}

	}
}
