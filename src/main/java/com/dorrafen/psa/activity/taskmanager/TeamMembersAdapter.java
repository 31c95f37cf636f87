/*
 * Shows team members with their name, avatar or initials, planned and real time, and buttons to
 * select, email or call them. The adapter listens for all row clicks itself: each button is tagged
 * with its row holder, and the holder's position is refreshed on every bind, so a click maps back
 * to the member the row shows now. Selection is kept both as a flag on each member and in the
 * shared selectedMembers list, which toggleSelect keeps in step. setCheckMode turns the checkboxes
 * on or off and clears every member's flag; setOnCallListener must be set before a phone icon is
 * tapped.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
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
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class TeamMembersAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	private List<TeamMembersModel> members;
	private List<TeamMembersModel> selectedMembers;
	private OnCallListener callListener;
	
	private LayoutInflater inflater;
	/**
	 * Localized labels built once in the constructor, each ending in a colon.
	 */
	private String planTimeLabel;
	private String realTimeLabel;
	
	private boolean checkable = false;
	/**
	 * When checkMode equals this value, members with status "0" get no checkbox.
	 */
	protected int checkModeValue = 1;
	protected int checkMode; 
	
	public TeamMembersAdapter(Context context,List<TeamMembersModel> members, List<TeamMembersModel> selectedMembers) {
		this.context = context;
		this.members = members;
		this.selectedMembers = selectedMembers;
		inflater = LayoutInflater.from(context);
		planTimeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.plantimesheettime)+":";
		realTimeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.realtimesheettime)+":";
		// 头像
		ImageCacheConfig config = new ImageCacheConfig(context);
		new ImageLoader(context, config.getMemoryCache(), config.getDiskCache());
		String sessionID = CookieTool.SessionKeys.loginUrl;
		CookieTool.getValue(context, sessionID, sessionID, Context.MODE_MULTI_PROCESS);
	}
	
	public void setOnCallListener(OnCallListener callListener){
		this.callListener = callListener;
	}
	
	public static interface OnCallListener{
		void onDial(String no, String where);
	}

	@Override
	public int getCount() {
		return members != null ? members.size() : 0;
	}

	@Override
	public TeamMembersModel getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamMembersModel item = getItem(position);
		MemberViewHolder holder;
		if (convertView == null){
			holder = new MemberViewHolder();
			convertView = inflater.inflate(R.layout.task_teammembers_item,null);
			holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
			holder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.msgIcon = (ImageView) convertView.findViewById(R.id.iv_msg);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.planTimeText = (TextView) convertView.findViewById(R.id.tv_plantime);
			holder.planTimeResText = (TextView) convertView.findViewById(R.id.tv_plantimeres);
			holder.realTimeText = (TextView) convertView.findViewById(R.id.tv_realtime);
			holder.realTimeResText = (TextView) convertView.findViewById(R.id.tv_realtimeres);
			
			holder.employeeText = (TextView) convertView.findViewById(R.id.tv_employee);
			holder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
			
			// The labels never change, so they are set only when a row is first inflated.
			holder.planTimeResText.setText(planTimeLabel);
			holder.realTimeResText.setText(realTimeLabel);
			convertView.setTag(holder);
		}else{
			holder = (MemberViewHolder)convertView.getTag();
		}
		
		holder.position = position;
		
		// Each button is tagged with its row holder so onClick can find the row's current
		// position.
		holder.msgIcon.setOnClickListener(this);
		holder.msgIcon.setTag(holder);
		
		holder.phoneIcon.setOnClickListener(this);
		holder.phoneIcon.setTag(holder);
		holder.checkLayout.setOnClickListener(this);
		holder.checkLayout.setTag(holder);
		
		bindMember(holder, item);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_check: // 选择
			MemberViewHolder holder = (MemberViewHolder)v.getTag();
			// Changes only this row's icon and model, without redrawing the whole list.
			toggleSelect(holder, holder.position);
			break;
		case R.id.iv_msg: // 邮件
			MemberViewHolder holderMsg = (MemberViewHolder)v.getTag();
			TeamMembersModel memberModel = getItem(holderMsg.position);
			String memberMail = memberModel.getEmail();
			// With no email address the click is ignored.
			if (TextUtils.isEmpty(memberMail)) {
				return;
			}
			CommonUtils.sendEmail(context,memberMail);
			break;
		case R.id.iv_phone: // 打电话
			MemberViewHolder holderCall = (MemberViewHolder)v.getTag();
			TeamMembersModel memberModelCall = getItem(holderCall.position);
			String memberphone = memberModelCall.getMobile();
			if(TextUtils.isEmpty(memberphone)) {
				return; 
			}
			// The phone number goes to the listener with "1" as the second argument; callListener
			// must have been set, or this call fails.
			callListener.onDial(memberModelCall.getMobile(), "1");
			break;
		default:
			break;
		}
	}

	/**
	 * Resets every member's selection flag and redraws. A checkMode equal to checkModeValue hides
	 * the checkbox for members with status "0".
	 */
	public void setCheckMode(boolean checkable, int childNode) {
		this.checkable = checkable;
		this.checkMode = childNode;
		for (TeamMembersModel model : members) {
			model.setSelect(false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setMembers(List<TeamMembersModel> members){
		this.members = members;
	}
	
	/**
	 * 绑定列表
	 * @param holder 列表项的视图
	 * @param o 成员数据
	 */
	public void bindMember(MemberViewHolder holder, TeamMembersModel o){
		holder.nameText.setText(o.getEmpname());
		holder.planTimeText.setText(o.getPlantime());
        holder.realTimeText.setText(o.getRealtime());
		
		// 显示头像等
        TelePhoneUtils mTelePhoneUtils = TelePhoneUtils.getIntance();
        // Avatar, initials and name display for this employee are handled by TelePhoneUtils.
        mTelePhoneUtils.showTodolistEmp(o.getEmpid(), holder.avatar, holder.nameText, holder.employeeText, o.getEmpname());
        
        if (o.isSelect()) {
	    	holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
	    } else {
	    	holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
	    }
        
        // Status "0" greys out the name; any other status, including null, shows it in black.
        if ("0".equals(o.getStatus())) {
        	holder.nameText.setTextColor(context.getResources().getColor(R.color.greay));
        } else {
        	holder.nameText.setTextColor(context.getResources().getColor(R.color.Black));
        }

        // Checkbox rule: hidden when checking is off; when checking is on, hidden only for status
        // "0" members in checkModeValue mode, and shown otherwise.
        if (checkable) {
        	if (checkMode == checkModeValue) {
	        	if ("0".equals(o.getStatus())) {
	        		holder.checkLayout.setVisibility(View.GONE);
	        	} else {
	        		holder.checkLayout.setVisibility(View.VISIBLE);
	        	}
        	} else {
        		holder.checkLayout.setVisibility(View.VISIBLE);
        	}
		} else {
			holder.checkLayout.setVisibility(View.GONE);
		}
        
        // A protected member ("1") has both phone and email buttons hidden; otherwise each one
        // shows only when its value is present.
        if (!TextUtils.isEmpty(o.getIsprotected()) && "1".equals(o.getIsprotected())) {
        	holder.phoneIcon.setVisibility(View.GONE);
        	holder.msgIcon.setVisibility(View.GONE);
        } else {
        	if (TextUtils.isEmpty(o.getMobile())) {
    			holder.phoneIcon.setVisibility(View.GONE);
    		} else {
    			holder.phoneIcon.setVisibility(View.VISIBLE);
    		}
    		if (TextUtils.isEmpty(o.getEmail())) {
    			holder.msgIcon.setVisibility(View.GONE);
    		} else {
    			holder.msgIcon.setVisibility(View.VISIBLE);
    		}
        }
	}
	
	/**
	 * 切换选择状态
	 * @param holder
	 * @param adapterPosition
	 */
	public void toggleSelect(MemberViewHolder holder, int adapterPosition){
		// Adds to or removes from selectedMembers while flipping the flag, so the list and the
		// flags stay in step; remove finds the member by equals.
		if (getItem(adapterPosition).isSelect()) {
			selectedMembers.remove(getItem(adapterPosition));
			getItem(adapterPosition).setSelect(false);
			holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		} else {
			selectedMembers.add(getItem(adapterPosition));
			getItem(adapterPosition).setSelect(true);
			holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}
	}
	
	class MemberViewHolder{
        private TextView nameText;
        private TextView employeeText; // 缩写
        private TextView planTimeText;
        private TextView realTimeText;
        
        private TextView planTimeResText;
        private TextView realTimeResText;
        
        private RoundedImageView avatar; // 头像
        int position;
        
        private ImageView checkIcon;
        private LinearLayout checkLayout;
        private ImageView phoneIcon;
        private ImageView msgIcon;
	}
}
