/*
 * Backs a list of contract approval rows, each wrapped in a sliding layout that reveals approve
 * and reject buttons. Selection lives in two places at once: each model's selected flag and the
 * caller-owned selectedItems list, whose contract ids become the request payload. Approve and
 * reject first show a comment dialog, then narrow the selection to the tapped row and post to a
 * server address read from the session store. Replies arrive on responseHandler, which closes the
 * progress dialog and then either shows an error, opens approver selection, or forwards the
 * success code to the caller's handler. Tapping a row body opens the detail screen and marks an
 * unread row as read.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.ContractApproveDetailActivity;
import com.dorrafen.psa.activity.crm.model.ContractApproveModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ContractApproveAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Set by the constructor and updateData; it is only forwarded to the detail screen as "total"
	 * and plays no part in getCount.
	 */
	protected int totalCount;
	/**
	 * Filled from the reply that carries approver choices, then handed to the approver selection
	 * screen.
	 */
	private List<ApproverInfo> approves;
	private List<ContractApproveModel> items;
	/**
	 * Owned by the caller and changed in place here (add, remove, clear), so the caller sees the
	 * same selection.
	 */
	private List<ContractApproveModel> selectedItems;
	private String contractIds;
	private DialogHelper dialogUtil;
	/**
	 * Written by the parameter builders and later sent to the approver selection screen as
	 * "contents".
	 */
	private String memo = null;
	private Activity activity;
	/**
	 * Compared against each model's read flag: only an exact "0" counts as unread.
	 */
	private String unreadValue = "0";
	private String readValue = "1";
	private String dateFormat;
	private TimerDialog progressDialog;

	private ContractRepository contractModel;

	/**
	 * The row that last reached slide status 2, remembered so it can be closed when another row
	 * starts sliding.
	 */
	private SlideView_LinearLayout openedSlideView;
	private String processorsLabel;
	/**
	 * Receives the success codes 1625 and 1617 unchanged so the owning screen can react.
	 */
	private Handler callerHandler;

	public ContractApproveAdapter(Activity activity, List<ContractApproveModel> items,
			List<ContractApproveModel> selectedItems, Handler handler, int total) {
		super();
		this.activity = activity;
		this.items = items;
		this.selectedItems = selectedItems;
		this.callerHandler = handler;

		this.totalCount = total;
		// An empty default is passed straight to DateUtil when no "dateformat" entry exists.
		SharedPreferences config = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		dateFormat = config.getString("dateformat", "");
		contractModel = ContractRepository.getInstance();
		initDialog(activity);
		dialogUtil = DialogHelper.getInstance();
		// Built once, with trailing spaces, and prefixed to every reviewer name in bindItem.
		processorsLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":  ";

	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than throwing.
		return items != null ? items.size() : 0;
	}

	@Override
	public ContractApproveModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a slide row created by this adapter; any other view
		// type would fail this cast.
		SlideView_LinearLayout slideView = (SlideView_LinearLayout) convertView;

		ContractApproveModel contrmodel = getItem(position);
		ViewHolder holder;
		// A new row is inflated when there is nothing to recycle or the recycled view has no
		// holder tag. Keeping the holder as the tag means the findViewById lookups run once per
		// row view, not once per bind.
		if (slideView == null || (slideView != null && slideView.getTag() == null)) {
			View view = LayoutInflater.from(activity).inflate(R.layout.contractitem_layout, null);
			slideView = new SlideView_LinearLayout(activity);
			slideView.setContentView1(view);
			holder = new ViewHolder((TextView) slideView.findViewById(R.id.tv_empname),
					(TextView) slideView.findViewById(R.id.tv_date), (TextView) slideView.findViewById(R.id.tv_project),
					(TextView) slideView.findViewById(R.id.item2_submit),
					(TextView) slideView.findViewById(R.id.item2_delete),
					(LinearLayout) slideView.findViewById(R.id.linear_check),
					(ImageView) slideView.findViewById(R.id.ig_check),
					(LinearLayout) slideView.findViewById(R.id.relayout_ig),
					(TextView) slideView.findViewById(R.id.show_cun),
					(LinearLayout) slideView.findViewById(R.id.linear_wrapfour),
					(TextView) slideView.findViewById(R.id.tv_catgtdesc),
					(TextView) slideView.findViewById(R.id.tv_price),
					(TextView) slideView.findViewById(R.id.tv_readflag),
					(RoundedImageView) slideView.findViewById(R.id.iv_employee),
					(TextView) slideView.findViewById(R.id.tv_employee),
					(TextView) slideView.findViewById(R.id.tv_reviewedby));
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// Recycled rows keep the previous row's icon, so both branches must set it on every bind.
		if (contrmodel.isSelected()) {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		// A null or any other read flag hides the unread badge.
		if (unreadValue.equals(contrmodel.getReadflag())) {
			holder.readFlagText.setVisibility(View.VISIBLE);
		} else {
			holder.readFlagText.setVisibility(View.GONE);
		}
		bindItem(holder, contrmodel, position);
		bindSlideListener(position, slideView);
		bindClickListeners(position, holder);

		return slideView;
	}

	private void bindItem(ViewHolder holder, ContractApproveModel model, int position) {

		holder.submitText.setText(activity.getResources().getString(R.string.to_approve));
		holder.deleteText.setText(activity.getResources().getString(R.string.to_Reject));
		holder.dateText.setText(DateUtil.formatDate(activity, getItem(position).getReqdate(), dateFormat));
		holder.projectText.setText(getItem(position).getContractdesc());
		// This value only decides the price format. For example, price "100" with currency "USD"
		// shows "100 USD" when the value is non-empty and not "0"; otherwise it shows "100".
		String pricefvalue = ContractRepository.getInstance().getServerUrl(activity);

		if (!TextUtils.isEmpty(pricefvalue) && !pricefvalue.equals("0")) {
			holder.priceText.setText(getItem(position).getPrice() + " " + model.getCurrency());
		} else {
			holder.priceText.setText(getItem(position).getPrice());
		}
		
		// An empty category falls back to the localized contract type label so the field is never
		// blank.
		if(TextUtils.isEmpty(model.getCatgtdesc())) {
			holder.catgtDescText.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.tc_contracttype));
		} else {
			holder.catgtDescText.setText(model.getCatgtdesc());
		}

		TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.employeeImage, holder.empNameText,
				holder.employeeText, model.getEmpname());
		holder.reviewedByText.setText(processorsLabel + model.getReviewedby());
	}

	private void bindSlideListener(int position, final SlideView_LinearLayout slideView) {
		slideView.setOnSlideListener(new SlideView_LinearLayout.SlideLinearLayoutListener() {

			@Override
			public void onSlide(View view, int status) {
				// Sliding a different row closes the one already open and shows its check area
				// again, so at most one row stays open.
				if (openedSlideView != null && openedSlideView != view) {
					// 如果这不是之前打开的视图 的拖拉操作
					openedSlideView.closeIfOpen();
					openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
				}
				// 记住你是什么时候拖放视图
				if (status == 2) {
					openedSlideView = (SlideView_LinearLayout) view;
				}
				// 当前打开的视图：根据滑动状态显示或隐藏勾选区域
				if (openedSlideView != null && openedSlideView == view) {
					// The check area is visible for scroll status 0 or 1 and hidden for any other
					// status.
					int scrollStatus = openedSlideView.getScrollStatus();
					if (scrollStatus == 0) {
						openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
					} else if (scrollStatus == 1) {
						openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
					} else {
						openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
					}

				}
			}
		});
	}

	private void bindClickListeners(int position, ViewHolder holder) {

		// The holder is reused across positions, so its position must be refreshed on every bind.
		// It is tagged onto each clickable view so the shared onClick can recover the row.
		holder.position = position;
		holder.submitText.setTag(holder);
		holder.deleteText.setTag(holder);
		holder.checkLayout.setTag(holder);
		holder.iconLayout.setTag(holder);
		holder.wrapLayout.setTag(holder);

		holder.submitText.setOnClickListener(this);
		holder.deleteText.setOnClickListener(this);
		holder.checkLayout.setOnClickListener(this);
		holder.iconLayout.setOnClickListener(this);
		holder.wrapLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All five clickable views use this adapter as their listener, so the click is routed by
		// view id.
		switch (v.getId()) {
		case R.id.item2_submit:
			// The position is captured before the dialog opens. On confirm, selectOnly replaces
			// the selection with this row, so the request carries only its id even if other rows
			// were checked.
			final int position = ((ViewHolder) v.getTag()).position;
			if (activity != null) {
				dialogUtil.showCommentDialog(activity, null, null, null, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						selectOnly(position);
						approveContracts(position);
						dialogUtil.dismissDialog();
					}

				}, false, true);
			}

			break;

		case R.id.item2_delete:
			// Reject follows the same flow as approve but calls the reject endpoint.
			final int position2 = ((ViewHolder) v.getTag()).position;
			if (activity != null) {
				dialogUtil.showCommentDialog(activity, null, null, null, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						selectOnly(position2);
						rejectContracts(position2);
						dialogUtil.dismissDialog();
					}

				}, false, true);
			}

			break;

		case R.id.linear_check:
			ViewHolder holder = (ViewHolder) v.getTag();
			int p = holder.position;
			toggleSelection(holder, p);
			break;

		// The detail screen receives the whole list, the index and the total, letting it move
		// between entries. The Serializable cast requires the list implementation to be
		// serializable, or it throws ClassCastException.
		case R.id.linear_wrapfour:
			Intent intent = new Intent(activity, ContractApproveDetailActivity.class);
			Bundle bundle = new Bundle();
			ViewHolder holder1 = (ViewHolder) v.getTag();
			int position1 = holder1.position;

			ContractApproveModel model = getItem(position1);
			if(model == null) {
				return;
			}
			bundle.putString("contractid", model.getContractid());
			bundle.putString("empname", model.getEmpname());
			bundle.putSerializable("NextModel", (Serializable) items);
			bundle.putInt("position", position1);
			bundle.putInt("total", totalCount);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// The read flag is updated locally after launch, and the list is refreshed so the
			// badge disappears on return.
			if (unreadValue.equals(model.getReadflag())) {
				model.setReadflag(readValue);
				this.notifyDataSetChanged();
			}

			break;
		}

	}

	private void approveContracts(int position) {
		// Stays up until responseHandler handles a reply code, which dismisses it.
		progressDialog.show();
		Activity activity = this.activity;
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		// The base address is read under the loginUrl key, and the token and employee values from
		// the login session.
		String url = CookieTool.getValue(activity, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		String sessionName = CookieTool.SessionKeys.login;
		String token = CookieTool.SessionKeys.token;
		String docEmp = CookieTool.SessionKeys.docEmp;
		Map<String, String> sessionKeyValues = CookieTool.getValues(this.activity, sessionName,
				new String[] { token, docEmp });

		ContractRepository.getInstance();

		String urlApprove = url + "/app/tdl/appcontract";
		// The position argument is not read; the ids come from selectedItems, which selectOnly has
		// just set.
		RequestParams requestParams = buildApproveParams(position, sessionKeyValues);
		ContractRepository.getInstance().postApprove(responseHandler, requestParams, urlApprove);

		Log.i("CCG", "url:" + urlApprove);
	}

	private RequestParams buildApproveParams(int position, Map<String, String> sessionMap) {

		RequestParams requestParams = new RequestParams();
		// The memo comes from the comment dialog's input, with null replaced by an empty string.
		contractIds = null;

		if (DialogHelper.getInstance().getInputText() != null) {
			memo = DialogHelper.getInstance().getInputText();
		} else {
			memo = "";
		}
		// The ids are sent as a JSON array string. For example, selected ids A1 and B2 give
		// ["A1","B2"], and an empty selection gives "[]".
		JSONArray ids = new JSONArray();
		for (int i = 0; i < selectedItems.size(); i++) {
			ids.put(selectedItems.get(i).getContractid());
		}
		contractIds = ids.toString();

		requestParams.put("token", sessionMap.get("token"));
		requestParams.put("memo", memo);
		requestParams.put("contractids", contractIds);
		// Sent empty on every approve; no next approver is chosen at this step.
		requestParams.put("nextapp", "");
		return requestParams;
	}

	private void rejectContracts(int position) {
		progressDialog.show();

		Activity activity = this.activity;
		String loginUrl = CookieTool.SessionKeys.loginUrl;
		String url = CookieTool.getValue(activity, loginUrl, loginUrl, Context.MODE_MULTI_PROCESS);
		String sessionName = CookieTool.SessionKeys.login;
		String token = CookieTool.SessionKeys.token;
		String docEmp = CookieTool.SessionKeys.docEmp;
		Map<String, String> sessionKeyValues = CookieTool.getValues(this.activity, sessionName,
				new String[] { token, docEmp });

		ContractRepository.getInstance();

		String urlApprove = url + "/app/tdl/rejcontract";
		RequestParams requestParams = buildRejectParams(position, sessionKeyValues);
		contractModel.postReject(responseHandler, requestParams, urlApprove);

		Log.i("CCG", "url:" + urlApprove);
	}

	/**
	 * Same payload as approve but without the nextapp field.
	 */
	private RequestParams buildRejectParams(int position, Map<String, String> sessionMap) {

		RequestParams requestParams = new RequestParams();
		contractIds = null;

		if (dialogUtil.getInputText() != null) {
			memo = dialogUtil.getInputText();
		} else {
			memo = "";
		}
		JSONArray ids = new JSONArray();
		for (int i = 0; i < selectedItems.size(); i++) {
			ids.put(selectedItems.get(i).getContractid());
		}
		contractIds = ids.toString();

		requestParams.put("token", sessionMap.get("token"));
		requestParams.put("memo", memo);
		requestParams.put("contractids", contractIds);

		return requestParams;
	}

	private void toggleSelection(ViewHolder holder, int position) {
		// Rows whose plus sign flag is "1" cannot be checked; an endorsement message is shown
		// instead.
		if (TextUtils.equals("1", getItem(position).getPlussign())) {
			DialogHelper.getInstance().showListDialog(activity, R.string.Message,
					ResourceCache.getInstance(activity).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok,
					null, false);
		} else {
			// The model flag and the shared list are changed together, and the icon is updated
			// directly without a full list refresh.
			if (getItem(position).isSelected()) {
				getItem(position).setSelected(false);
				// List removal matches by equals, so the same model instance taken from items is
				// removed.
				selectedItems.remove(getItem(position));
				holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
			} else {
				getItem(position).setSelected(true);
				selectedItems.add(getItem(position));
				holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
			}
		}

	}

	// 只保留当前这一条作为选中项
	private void selectOnly(int position) {
		selectedItems.clear();
		selectedItems.add(items.get(position));
	}

	/**
	 * Only sets the flag on every item; the list is not refreshed here.
	 */
	public void enterLongClickMode() {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).setLongClick(true);
		}
	}

	public void exitLongClickMode() {
		for (int i = 0; i < items.size(); i++) {
			getItem(i).setLongClick(false);
		}
	}

	/**
	 * Replaces the list reference and total, and leaves selectedItems untouched.
	 */
	public void updateData(List<ContractApproveModel> items, int total) {
		this.items = items;
		this.totalCount = total;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views together with the position last bound to them.
	 */
	class ViewHolder {
		private int position;
		RoundedImageView employeeImage;
		private TextView empNameText, dateText, projectText, submitText, deleteText, showCountText, priceText,
				catgtDescText;
		private LinearLayout checkLayout, iconLayout, wrapLayout;
		private ImageView checkIcon;
		private TextView readFlagText, employeeText, reviewedByText;

		public ViewHolder(TextView empnamea, TextView datea, TextView proj, TextView submit, TextView delete,
				LinearLayout checklayout2, ImageView checkicon, LinearLayout iconrelayout, TextView showcun,
				LinearLayout wrapfour, TextView catgtdesc, TextView price, TextView readflag,
				RoundedImageView employeeImage, TextView employeeText, TextView reviewedByText) {
			super();
			this.empNameText = empnamea;
			this.dateText = datea;
			this.projectText = proj;
			this.submitText = submit;
			this.deleteText = delete;
			this.checkLayout = checklayout2;
			this.checkIcon = checkicon;
			this.iconLayout = iconrelayout;
			this.showCountText = showcun;
			this.wrapLayout = wrapfour;
			this.catgtDescText = catgtdesc;
			this.priceText = price;
			this.readFlagText = readflag;
			this.employeeImage = employeeImage;
			this.employeeText = employeeText;
			this.reviewedByText = reviewedByText;

		}

	}

	/**
	 * Outside touches do not cancel the dialog, so it stays until a reply code dismisses it.
	 */
	private void initDialog(Context context) {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Safe to call when the dialog is absent or already hidden, because the isShowing check guards
	 * dismiss.
	 */
	public synchronized void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the adapter; the
	 * repository posts its results here.
	 */
	private Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A non-zero arg1 is passed on as a string resource id; zero falls back to the generic
			// system exception text.
			case 1285: // /* 错误处理 */

				dismissDialog();
				if (msg.arg1 != 0) {
					DialogHelper.getInstance().showLoadingDialog(activity, R.string.error, msg.arg1, R.string.ok);
				} else {
					DialogHelper.getInstance().showListDialog(activity, R.string.error,
							activity.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
				}
				break;
			// obj is expected to be an ArrayList of ApproverInfo; the selection screen is started
			// with request code 16, and its result goes to the activity.
			case 1606:

				progressDialog.dismiss();

				if (null != msg.obj) {
					approves = (List<ApproverInfo>) msg.obj;
					Intent intent = new Intent(activity, SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approves);
					bundle.putString("contents", memo);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, 16);

				}
				break;
			// Approve success is passed to the caller as an empty message with the same code.
			case 1625:
				progressDialog.dismiss();
				callerHandler.sendEmptyMessage(1625);
				break;
			// obj, when present, is a server error text shown as is.
			case 1632:
				progressDialog.dismiss();
				if (null != msg.obj) {
					String result = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(activity, R.string.error, result, R.string.ok, null,
							false);
				} else {
					DialogHelper.getInstance().showListDialog(activity, R.string.error,
							activity.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
				}

				break;
			// Reject success is passed to the caller as an empty message with the same code.
			case 1617:

				progressDialog.dismiss();
				callerHandler.sendEmptyMessage(1617);

				break;
			// Handled the same way as 1632: a text in obj is shown, otherwise the generic message.
			case 1618:// 错误

				progressDialog.dismiss();
				if (null != msg.obj) {
					String result = (String) msg.obj;
					DialogHelper.getInstance().showListDialog(activity, R.string.error, result, R.string.ok, null,
							false);
				} else {
					DialogHelper.getInstance().showListDialog(activity, R.string.error,
							activity.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
				}

				break;

			default:
				break;
			}
		}
	};

}
