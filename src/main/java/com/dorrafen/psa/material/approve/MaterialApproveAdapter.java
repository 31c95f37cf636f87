/*
 * Lists material requests waiting for approval, wrapping each row in a slide container. Each row
 * shows the date, the description, the project or category (depending on user type), the
 * employee's avatar and name, the processor, and an unread badge. Tapping a row's user block opens
 * the detail screen with the whole list, the row position and the approval status, and marks an
 * unread item as read. Selection lives in each model's selecteds flag, set by selectItem and
 * deselectItem and drawn as the checkbox background on the next bind.
 */
package com.dorrafen.psa.material.approve;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.dorrafen.psa.activity.mtuse.activity.MtuseDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MaterialApproveModel;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class MaterialApproveAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private List<MaterialApproveModel> items;
	/**
	 * Passed on to the detail screen; set through setData and 0 until then.
	 */
	protected int approveStatus;
	/**
	 * Read once in the constructor; "1" makes rows show the project, and any other value shows the
	 * category.
	 */
	private String userType = "";
	private String processorsLabel;

	class ApproveViewHolder {
		public TextView approvalDate;   // 日期
		public TextView describeView;	// 描述
		public TextView approvalTime;	// 项目或类别
		public TextView submitView; 	// 提交按钮
		public TextView deleteView;		// 删除按钮
		public ImageView checkBox;		// 选择
		public int position;			// 下标
		public LinearLayout userLayout;	// 块布局
		public TextView empNameView;	//头像像显示员工姓名
		public RoundedImageView employeeImage;	// 员工头像
		public TextView employeeNameView;	// 员工名字
		public TextView reviewedByView;	// 审批人
		public TextView readFlagView;	// 读取标示

		public ApproveViewHolder(View view){
			this.checkBox = (ImageView) view
					.findViewById(R.id.cbCheckBox_attendance);
			this.userLayout = (LinearLayout) view.findViewById(R.id.rll_user);
			this.approvalDate = (TextView) view
					.findViewById(R.id.approval_date_attendance);
			this.describeView = (TextView)view
					.findViewById(R.id.tv_describesss_attendance);
			this.approvalTime = (TextView) view
					.findViewById(R.id.approval_time_attendance);
			this.submitView = (TextView) view.findViewById(R.id.item2_submit);
			this.deleteView = (TextView) view.findViewById(R.id.item2_delete);
			this.empNameView = (TextView) view.findViewById(R.id.tv_empname);
			this.employeeImage = (RoundedImageView) view.findViewById(R.id.iv_employee);
			this.readFlagView=(TextView)view.findViewById(R.id.tv_readflag);
			this.employeeNameView = (TextView) view.findViewById(R.id.tv_employee);
			this.reviewedByView = (TextView) view.findViewById(R.id.tv_reviewedby);
		}
	}

	public MaterialApproveAdapter() {
	}

	public MaterialApproveAdapter(Context context,
								  List<MaterialApproveModel> models) {
		super();
		this.context = context;
		this.items = models;
		userType = UserManager.getInstance().getUserType();
		ResourceCache resCache = ResourceCache.getInstance(context);
		// Built once, with the trailing colon and spaces, and prefixed to each processor name.
		processorsLabel = resCache.getLocalizedString(R.string.Processors) + ":  ";
	}

	/**
	 * Changes only the model, so the caller must refresh the list for the checkbox to update.
	 */
	public void selectItem(int i) {
		getItem(i).setSelecteds(true);
	}

	public void deselectItem(int i) {
		getItem(i).setSelecteds(false);
	}

	/**
	 * ListView数据的大小
	 * 
	 * @return list中元素的个数
	 */
	public int getCount() {
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	/**
	 * 获取指定position的数据
	 * 
	 * @param position
	 *            位置
	 * @return 数据
	 */
	public MaterialApproveModel getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取指定position的id 需要和hasStableIds的返回true配合起来使用,否则还是返回自定义的postion
	 * 
	 * @param position
	 * @return postion
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// convertView is cast directly, so the list must only hand back views this adapter
		// created.
		SlideView_LinearLayout slideView = (SlideView_LinearLayout) convertView;
		/** 每行的数据 */
		MaterialApproveModel item = getItem(position);
		/** 内部类，只是简单的赋值 */
		ApproveViewHolder viewHolder;

		/** 重用convertView */
		if (slideView == null) {
			/** 重新渲染出视图 */
			view = LayoutInflater.from(context).inflate(
					R.layout.materialapproveadapter_item, null);
			/** 创建内类,缓存这个视图 */
			slideView = new SlideView_LinearLayout(context);
			// The holder looks up its ids inside the slide container, which now wraps the inflated
			// row content.
			slideView.setContentView1(view);
			viewHolder = new ApproveViewHolder(slideView);
			/** 给slideView绑定viewHolder */
			slideView.setTag(viewHolder);
		} else {
			viewHolder = (ApproveViewHolder) slideView.getTag();
		}
		// Refreshed on each bind, because onClick uses it to find the model and to pass the
		// position to the detail screen.
		viewHolder.position = position;
		/** 绑定监听 */
		this.bindClickListener(viewHolder);
		/** 赋值 */
		bindData(viewHolder, item);
		/** 设置选中时背景色 */
		updateSelectionBackground(viewHolder, item, slideView);

		//是否已读
		if("0".equals(item.getReadflag())){
			// A readflag of "0" shows the unread badge; any other value, including null, hides it.
			viewHolder.readFlagView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.readFlagView.setVisibility(View.GONE);
		}

		return slideView;
	}

	private void updateSelectionBackground(ApproveViewHolder holder,
			MaterialApproveModel item, SlideView_LinearLayout slideView) {
		// Each bind clears the model's slideView reference before drawing the selection state.
		item.slideView = null;
		// 选中状态处理
		if (item.isSelecteds()) {
			holder.checkBox
					.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkBox
					.setBackgroundResource(R.drawable.selproj01);
		}
	}

	private void bindData(ApproveViewHolder holder, MaterialApproveModel item) {
		// The date format is read from the "config" preferences on every bind, with an empty
		// string as the default.
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String dateformat = preferences.getString("dateformat", "");
		// Empty dates clear the date text.
		if(!TextUtils.isEmpty(item.getRequireddate())){
			holder.approvalDate.setText(DateUtil.formatDate(context,
					item.getRequireddate(), dateformat));        	   // 日期
		}else{
			holder.approvalDate.setText("");
		}
		holder.describeView.setText(item.getDesc());                   // 描述
		if("1".equals(userType)){
			holder.approvalTime.setText(item.getProjdesc());    //项目
		}else{
			holder.approvalTime.setText(item.getCatedesc()); //类别
		}
		TelePhoneUtils helper = TelePhoneUtils.getIntance();
		// Fills the avatar and both name views from the employee id and name.
		helper.showTodolistEmp(item.getEmpid(), holder.employeeImage, holder.empNameView, holder.employeeNameView, item.getEmpname());
		holder.reviewedByView.setText(processorsLabel + item.getReviewedby());
    }

	// 给块布局绑定点击监听
	private void bindClickListener(ApproveViewHolder holder) {
		holder.userLayout.setTag(holder);
		holder.userLayout.setOnClickListener(this);
	}

	public void onClick(View v) {
		MaterialApproveModel item = null;
		ApproveViewHolder holder = null;
		// Only the user block is handled; it is the only view given this listener.
		switch (v.getId()) {
			case R.id.rll_user:
				 holder = (ApproveViewHolder) v.getTag();
				 item = getItem(holder.position);
				//跳转到详细页面
				MtuseDetailActivity.start(context, null, "1", item.getReqid(), items, holder.position, approveStatus);
				// After the detail screen is launched, an unread item is marked read and the list
				// refreshes, which hides the badge.
				if("0".equals(item.getReadflag())){
					item.setReadflag("1");
					notifyDataSetChanged();
				}
				break;
		}
	}

	/**
	 * 设置数据并刷新
	 *
	 * @param models
	 * @param approveStatus
	 */
	public void setData(List<MaterialApproveModel> models, int approveStatus) {
		// The list is stored by reference, and the new status applies to later detail launches.
		this.items = models;
		this.approveStatus = approveStatus;
		notifyDataSetChanged();
	}
}
