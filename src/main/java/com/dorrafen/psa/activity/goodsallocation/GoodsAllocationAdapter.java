/*
 * Backs a list of goods allocation requests by turning each GoodsAllListModel into a row wrapped
 * in a SlideView_LinearLayout, with a ViewHolder cached as the row's tag. getView reuses or builds
 * the row, then binds the click listener, the text fields and the selection image, in that order.
 * Tapping the submitter area opens GoodsAllocationDetailActivity with the whole list and the row's
 * position, and turns an unread row into a read one so the next redraw hides its marker. setData
 * replaces the list and the total together.
 */
package com.dorrafen.psa.activity.goodsallocation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;

public class GoodsAllocationAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * 存放 GoodsAllListModel
	 */
	private List<GoodsAllListModel> items;

	/**
	 * Set only by setData; the two-argument constructor leaves it at 0, and the value goes
	 * unchanged to the detail screen.
	 */
	protected int total;
	/**
	 * Built once per adapter from the localized Processors string plus a colon and two spaces,
	 * then put in front of each row's reviewer.
	 */
	private String processorLabel;
	/**** 未读******/
	private String unreadFlag = "0";
	/** 已读 */
	private String readFlag = "1";

	public GoodsAllocationAdapter() {
	}

	/**
	 * 实例化adapter
	 */
	public GoodsAllocationAdapter(Context context,List<GoodsAllListModel> items){
		this.context = context;
		this.items = items;
		processorLabel = ResourceCache.getInstance(context).getLocalizedString(
				R.string.Processors)
				+ ":  ";
	}
	/**
	 * Swaps in the new list reference and total, then redraws; a null list is allowed because
	 * getCount then reports 0.
	 */
	public void setData(List<GoodsAllListModel> items, int total) {
		this.items = items;
		this.total = total;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GoodsAllListModel getItem(int position) {
		// Has no null or range check; getView and onClick call it with positions the list view
		// drew from the current list.
		return items.get(position);
	}

	/**
	 * 选中指定项
	 * @param position
	 */
	public void selectItem(int position) {
		// Only changes the model flag; the checkbox image follows the next time getView binds this
		// row, since no redraw is requested here.
		getItem(position).setSelecteds(true);
	}

	public void deselectItem(int position) {
		getItem(position).setSelecteds(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final GoodsAllListModel item = getItem(position);
		// A recycled row is taken to be a SlideView_LinearLayout built by this method, so its tag
		// holds the ViewHolder created below.
		SlideView_LinearLayout slideView = (SlideView_LinearLayout) convertView;
		if (slideView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.goodsallocationapprovedadapter_layout, null);
			slideView = new SlideView_LinearLayout(context);
			slideView.setContentView1(itemView);
			holder = new ViewHolder(slideView);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// Rewritten on every bind because a recycled holder may have shown another row; onClick
		// reads it to find the tapped model.
		holder.position = position;
		bindClickListener(holder);
		bindData(holder, item);
		updateBackground(holder, item, slideView);
		return slideView;
	}
	/**
	 * 设置背景
	 * @param holder
	 * @param item
	 * @param sildeView
	 */
	private void updateBackground(ViewHolder holder, final GoodsAllListModel item, SlideView_LinearLayout sildeView) {
		// Clears the model's slideView link each time the row is drawn, then picks selproj02 for a
		// selected model and selproj01 otherwise.
		item.slideView = null;
		if (item.isSelecteds()) {
			holder.checkBox.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkBox.setBackgroundResource(R.drawable.selproj01);
		}
	}
	private void bindClickListener(ViewHolder holder) {
		// The holder is stored on the clickable layout so onClick can get from the tapped view
		// back to the row's current position.
		holder.userLayout.setTag(holder);
		holder.userLayout.setOnClickListener(this);
	}
	private void bindData(ViewHolder holder, GoodsAllListModel item) {
		// The date format is read again for every row, and an empty
		// default is passed through to DateUtil unchanged.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		String serverDateFormat = sp.getString("dateformat", "");
		// A null or empty date skips the date text; otherwise the date is formatted with the
		// stored server format.
		if (!TextUtils.isEmpty(item.getDate())) {
			holder.dateText.setText(DateUtil.formatDate(context, item.getDate(), serverDateFormat));
		}
		holder.descText.setText(item.getDesc());
		holder.timeText.setText(item.getCatedesc());
		// Avatar, name and employee text are filled by TelePhoneUtils from the employee id, with
		// the model's employee name passed along.
		TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.avatar, holder.empNameText,holder.employeeText, item.getEmpname());
		holder.reviewedByText.setText(processorLabel + item.getReviewedby());
		// 已读/未读标识
		if (unreadFlag.equals(item.getReadflag())) {
			holder.readFlagView.setVisibility(View.VISIBLE);
		}else {
			holder.readFlagView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the rll_user layout is handled; a click on any other view that uses this listener
		// does nothing.
		switch (v.getId()) {
			case R.id.rll_user://文件布局的点击事件
				ViewHolder holder = (ViewHolder) v.getTag();
				GoodsAllListModel item = getItem(holder.position);
				Intent intent = new Intent(context, GoodsAllocationDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("reqid", item.getReqid());
				bundle.putString("docemp",item.getEmpname());
				bundle.putBoolean("MqttMsg", false);
				// The whole list goes to the detail screen together with this position and the
				// total, so the list object must implement Serializable for the cast to succeed.
				bundle.putSerializable("NextModel", (Serializable) items);
				bundle.putInt("position", holder.position);
				bundle.putInt("total", total);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// 已读处理
				if (unreadFlag.equals(item.getReadflag())) {
					item.setReadflag(readFlag);
					notifyDataSetChanged();
				}
				break;
		}
	}

	class ViewHolder {
		public LinearLayout expenseLayout;
		public TextView dateText, descText, timeText, empNameText, readFlagView;
		private TextView reviewedByText,employeeText;
		public RoundedImageView avatar;
		public int position;
		public LinearLayout userLayout;
		public ImageView checkBox;
		public ViewHolder(View view) {
			// Each widget is looked up once through the wrapper view and kept for reuse by later
			// binds.
			checkBox = (ImageView) view.findViewById(R.id.cbCheckBox_attendance);
			expenseLayout = (LinearLayout) view.findViewById(R.id.approval_expense_attendance);
			userLayout = (LinearLayout) view.findViewById(R.id.rll_user);
			empNameText = (TextView) view.findViewById(R.id.tv_empname);
			dateText = (TextView) view.findViewById(R.id.approval_date_goodsallocation);//日期时间
			descText = (TextView) view.findViewById(R.id.tv_describesss_goodsallocation);//描述
			timeText = (TextView) view.findViewById(R.id.approval_time_goodsallocation);//交易状态
			avatar = (RoundedImageView) view.findViewById(R.id.iv_employee);//头像
			readFlagView = (TextView) view.findViewById(R.id.tv_readflag);//已读未读
			employeeText = (TextView) view.findViewById(R.id.tv_employee) ;//提交人人员编号
			reviewedByText = (TextView) view.findViewById(R.id.tv_reviewedby) ;//批准人人员
		}
	}


}
