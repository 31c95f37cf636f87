/*
 * Supplies approval request rows to a ListView, reusing row views through a ViewHolder kept in
 * each view's tag. getView binds the row and points the check area and the top area at this
 * adapter's onClick, storing the holder as their tag so a click can find the current position. A
 * check tap toggles selection in the caller's shared selectedList, and a top tap opens the detail
 * screen for that request id. The date format and processor label are read once in the
 * constructor.
 */
package com.dorrafen.psa.activity.projfinishlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projfinishapps.activity.ProjFinishDetailActivity;
import com.dorrafen.psa.activity.projfinishapps.model.ProjFinishMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ProjFinishAdapter extends BaseAdapter implements View.OnClickListener {
	
	private String dateFormat;
	private Context context;
	private LayoutInflater inflater;
	private String processorLabel;
	private List<ProjFinishMainModel> list;
	/**
	 * The caller's list; toggleSelection adds and removes models in it directly.
	 */
	private List<ProjFinishMainModel> selectedList;
	
	public ProjFinishAdapter(Context context, List<ProjFinishMainModel> list, List<ProjFinishMainModel> selectedList) {
		this.context = context;
		this.list = list;
		this.selectedList = selectedList;
		this.inflater = LayoutInflater.from(context);
		dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
	}
	
	/**
	 * 刷新显示列表
	 */
	public void updateList(List<ProjFinishMainModel> list, int type) {
		// Swaps in the new list reference and asks the ListView to rebind every visible row.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public ProjFinishMainModel getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Position doubles as the id, so ids shift when rows are added or removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ProjFinishMainModel model = getItem(i);
		ViewHolder holder;
		// A view is inflated only when no recycled one is offered; otherwise the holder saved in
		// its tag is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.contractpause_main_item, null);
			holder.descText = (TextView) view.findViewById(R.id.tv_contractdesc);
			holder.empNameText = (TextView) view.findViewById(R.id.tv_empname);
			holder.reqDateText = (TextView) view.findViewById(R.id.tv_reqdate);
			holder.notesText = (TextView) view.findViewById(R.id.tv_notes);
			holder.checkLayout = (LinearLayout) view.findViewById(R.id.linear_check);
			holder.topLayout = (LinearLayout) view.findViewById(R.id.linear_top);
			holder.checkIcon = (ImageView) view.findViewById(R.id.ig_check);
			holder.avatar = (RoundedImageView)view.findViewById(R.id.iv_employee);
			holder.readFlagText = (TextView)view.findViewById(R.id.tv_readflag);
			holder.empText = (TextView)view.findViewById(R.id.tv_employee);
			holder.reviewedByText = (TextView) view.findViewById(R.id.tv_reviewedby);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Position is rewritten on every bind because a recycled holder may have shown another
		// row.
		holder.position = i;
		holder.checkLayout.setOnClickListener(this);
		// The holder rides on the tag so onClick reads the position bound most recently.
		holder.checkLayout.setTag(holder);
		
		holder.topLayout.setOnClickListener(this);
		holder.topLayout.setTag(holder);
		
		bindView(holder, model);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id; only the check area and the top area are wired to this
		// listener.
		switch (v.getId()){
		case R.id.linear_check:
			ViewHolder holder = (ViewHolder) v.getTag();
			toggleSelection(holder, holder.position);
			break;
		case R.id.linear_top:
			ViewHolder holdertop = (ViewHolder) v.getTag();
			ProjFinishMainModel model = getItem(holdertop.position);
			// Opens the detail screen by request id alone.
			ProjFinishDetailActivity.open2(context, model.getReqid());
			break;
		}
	}
	
	class ViewHolder {
		TextView descText;
		TextView empNameText;
		TextView empText;
		TextView reqDateText;
		TextView notesText;
		TextView reviewedByText;
		LinearLayout checkLayout;
		LinearLayout topLayout;
		ImageView checkIcon;
		RoundedImageView avatar;
		int position;
		TextView readFlagText;
	}

	@SuppressWarnings("deprecation")
	private void bindView(final ViewHolder holder, final ProjFinishMainModel model) {
		holder.descText.setText(model.getProjdesc());
		holder.notesText.setText(model.getNotes());
		holder.reviewedByText.setText(processorLabel + model.getReviewedby());
		holder.reqDateText.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
		if(model.isSelected()){
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}else{
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		
		//设置icon头像/姓名等的显示
		TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatar, holder.empNameText, holder.empText, model.getEmpname());
		
		// Readflag "0" shows the unread badge; any other value, null included, hides it with GONE
		// so it takes no space.
		if("0".equals(model.getReadflag())){
			holder.readFlagText.setVisibility(View.VISIBLE);
		}else{
			holder.readFlagText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置选中状态
	 * @param holder
	 * @param position
	 */
	public void toggleSelection(ViewHolder holder, int position) {
		// Flips the flag at this position and keeps the shared list and the icon in step, setting
		// the icon as a background the same way bindView does.
		if (getItem(position).isSelected()) {
			selectedList.remove(getItem(position));
			getItem(position).setSelected(false);
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		} else {
			getItem(position).setSelected(true);
			selectedList.add(getItem(position));
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}
	}

}
