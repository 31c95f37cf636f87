/*
 * Shows one project's tasks as list rows and turns taps on a row's buttons into dialogs, screens
 * or an action menu. getView reuses row views through a ChildViewHolder kept in the view's tag and
 * records the row position on it. bindListeners then makes this adapter the touch listener for the
 * row's buttons and its body, and bindView fills the texts. When a touch counts as a tap, onTouch
 * looks up the task by that position and either opens a screen or, for the more button, builds the
 * menu in showActionMenu. The mode string ("0" my tasks, "1" team tasks) and each task's role and
 * status codes choose what each tap does.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class OneProjTaskChildAdapter extends BaseAdapter implements OnClickListener,OnTouchListener{
    
	private Context context;
    /**
     * mode selects the list kind: "0" is my tasks and "1" is team tasks. Any other value leaves
     * the mode-dependent texts unset and builds an empty action menu. status is overwritten with
     * the tapped task's status by the more button handlers.
     */
    private String projectId,status,mode;
    /**
     * Only its slot value is read, by the more button handlers.
     */
    private OneProjTaskListModel.TaskRowHolder itemListener;
    private String timesheetLabel, chatLabel, trendLabel, logLabel, memberLabel,edateLabel,managerLabel;
    /**
     * daysFormat is filled with the task's day count through DialogHelper.formatPlaceholders, and
     * dateFormat is passed to DateUtil.formatDate for the end date.
     */
    private String daysFormat, notStartedText, inProgressText, completedText, dateFormat;
    /**
     * Messages shown when a not-started task's timesheet or log is tapped in my-tasks mode.
     */
    private String timesheetWarning, logWarning;
    /**
     * Recomputed on each row or more tap: true only when the task's role is "0" and its status is
     * not "2".
     */
    private boolean canModify;
    /**
     * Y of the last ACTION_DOWN on any bound view. This one field is shared by all rows and
     * buttons, and the matching ACTION_UP is compared against it.
     */
    private float y;
    
    /**
     * A null list reports a count of 0. getItem indexes into it directly, so positions must come
     * from the current list.
     */
    private List<OneProjTaskListModel> tasks;

    @Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}
    
	@Override
	public OneProjTaskListModel getItem(int position) {
	    // position must be within the list, so a stale holder position after the list shrinks
	    // would throw here.
	    return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("tag", "OneProjTaskListModel==child");
		// The model is read before the view is reused, so the bind below always uses the current
		// position's task.
		OneProjTaskListModel model = getItem(position);
		ChildViewHolder holder = null;
		if(convertView == null){
			// Inflated without a parent, so the row's root layout params from the XML are not
			// applied by this call.
			convertView = LayoutInflater.from(context).inflate(R.layout.task_oneprojtaskchild_item, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The position is reset on every bind because recycled holders move between rows, and the
		// touch and click handlers read it back from the tag.
		holder.position = position;
		// Listeners are rebound on each call. This is harmless because the same adapter and holder
		// are set again.
		bindListeners(holder);
		bindView(holder, model, position);
		return convertView;
	}
	
	public void bindListeners(ChildViewHolder holder) {
		holder.timesheetButton.setOnTouchListener(this);
		holder.timesheetButton.setTag(holder);
		holder.trendButton.setOnTouchListener(this);
		holder.trendButton.setTag(holder);
		holder.chartButton.setOnTouchListener(this);
		holder.chartButton.setTag(holder);
		holder.logButton.setOnTouchListener(this);
		holder.logButton.setTag(holder);
		holder.moreButton.setOnTouchListener(this);
		holder.moreButton.setTag(holder);
		holder.allLayout.setOnTouchListener(this);
		holder.allLayout.setTag(holder);
	}

	public void bindView(ChildViewHolder holder, OneProjTaskListModel model, int position) {
		// Status codes are "0" not started, "1" in progress and "2" completed. Any other code is
		// shown as the raw string.
		String status = model.getStatus();
		if ("0".equals(status)) { // 未开始
			status = notStartedText;
			holder.statusView.setBackgroundResource(R.drawable.task_status0_cycle);
		} else if ("1".equals(status)) { // 进行中
			status = inProgressText;
            holder.statusView.setBackgroundResource(R.drawable.task_status1_cycle);
		} else if ("2".equals(status)) { // 已完成
			status = completedText;
            holder.statusView.setBackgroundResource(R.drawable.task_status0_cycle);
		}
		holder.statusView.setText(status);
		holder.taskDescView.setText(model.getTaskdesc());
		holder.managerView.setText(managerLabel + ": " + model.getManager());
		// For example, with an edateLabel of "End", a formatted date of "2-10" and a daysFormat
		// whose placeholder receives "3", the text reads "End: 2-10(" plus the filled format plus
		// ")".
		String edate = DateUtil.formatDate(context, model.getEdate(), dateFormat);
		holder.edateView.setText(edateLabel + ": " + edate + "(" + DialogHelper.formatPlaceholders(daysFormat, 
				new String[] {model.getDays()}) + ")");
		
		// The same button shows the timesheet count in my-tasks mode and the member count in team
		// mode. onTouch follows the same split and opens a timesheet or the team member list.
		if ("0".equals(mode)) { // 0.我的任务
			holder.timesheetButton.setText(timesheetLabel + "(" + model.getTimesheetcount() + ")");
		} else if ("1".equals(mode)) { // 1.团队任务
			holder.timesheetButton.setText(memberLabel + "(" + model.getMembercount() + ")");
		}
		
		holder.trendButton.setText(trendLabel + "(" + model.getTrendscount() + ")");
        // The chat button is hidden with GONE, not INVISIBLE, so it takes no space in the bottom
        // bar.
        if (model.isAllowChat()) { // 是否允许聊天
            holder.chartButton.setVisibility(View.VISIBLE);
            holder.chartButton.setText(chatLabel);
        } else {
            holder.chartButton.setVisibility(View.GONE);
        }
		holder.logButton.setText(logLabel + "(" + model.getLogcount() + ")");

		// 1.团队任务：自己为项目经理(role:0)才显示底部栏
		if ("1".equals(mode)) {
			if ("0".equals(model.getRole())) { // 自己为项目经理
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else { // 自己为普通员工
				holder.bottomLayout.setVisibility(View.GONE);
			}
		} else if ("0".equals(mode)) { // 0.我的任务：都显示
			holder.bottomLayout.setVisibility(View.VISIBLE);
		}
		
	}

	// 执行监听
    public PopupMenu.PopupMenuItemClickListener actionListener;

    // 初始化子列表
	class ChildViewHolder {
		int position;
		private LinearLayout childLayout,bottomLayout,allLayout;
		private ImageView moreButton;
		private TextView taskDescView,edateView, timesheetButton, trendButton,
				chartButton, logButton,managerView, statusView;

		public ChildViewHolder(View convertView) {
			taskDescView = (TextView) convertView.findViewById(R.id.tv_taskdesc);
			managerView = (TextView) convertView.findViewById(R.id.tv_manager);
			edateView = (TextView) convertView.findViewById(R.id.tv_edate);
			timesheetButton = (TextView) convertView.findViewById(R.id.tv_timesheetres);
			trendButton = (TextView) convertView.findViewById(R.id.tv_trendres);
			chartButton = (TextView) convertView.findViewById(R.id.tv_chartres);
			logButton = (TextView) convertView.findViewById(R.id.tv_logres);
			statusView = (TextView) convertView.findViewById(R.id.tv_status);
			moreButton =  (ImageView) convertView.findViewById(R.id.iv_more);
			bottomLayout =  (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			allLayout =  (LinearLayout) convertView.findViewById(R.id.ll_all);
			childLayout =  (LinearLayout) convertView.findViewById(R.id.ll_child);
		}
	}

	/**
	 * Builds the more-button menu from role, status, inteam and empstatus. Item ids are 1 begin, 3
	 * transfer manager, 4 task info, 5 quit, 6 update progress, 7 finish and 8 join. Both modes
	 * build the same lists. For example, a manager (role "0") on an in-progress task ("1") with
	 * inteam "1" and empstatus "0" gets 6, 3, 4, 7 and then 8. The popup is anchored to the
	 * holder's more button.
	 */
	public void showActionMenu(ChildViewHolder holder, OneProjTaskListModel model, View view){
		final PopupMenu popup = new PopupMenu(context);
		ArrayList<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
		
		// Switching on a String throws NullPointerException if mode is null. An unmatched mode or
		// role leaves the list empty, but the popup is still shown.
		switch (mode) {
		case "0": // 我的任务
			if ("0".equals(model.getRole())) { // 项目经理
				if ("0".equals(model.getStatus())) { // 未开始
					items.add(new PopupMenuItem(context, 1, R.string.begintask));
					items.add(new PopupMenuItem(context, 3, R.string.transfermanager));
					items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
					// Join/quit rule used throughout: quit is offered only when inteam is "1" and
					// empstatus is not "0". Otherwise join is offered, so a member who left can
					// rejoin.
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				} else if ("1".equals(model.getStatus())) { // 进行中
					items.add(new PopupMenuItem(context, 6, R.string.updateprogress));
					items.add(new PopupMenuItem(context, 3, R.string.transfermanager));
					items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
					items.add(new PopupMenuItem(context, 7, R.string.finishtask));	
					
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出                                                                                                                                                                          
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				} else if ("2".equals(model.getStatus())) { // 已完成
					items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
					// Completed tasks never offer join. Quit appears only for a current member.
					if("1".equals(model.getInteam()) && !"0".equals(model.getEmpstatus())){
						items.add(new PopupMenuItem(context, 5, R.string.quittask));		
					}	
				}
			} else if ("1".equals(model.getRole())) { // 普通员工
				// Ordinary members always get task info first, with no begin, transfer, progress
				// or finish items.
				items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
				if ("0".equals(model.getStatus())) { // 未开始
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				}else if ("1".equals(model.getStatus())) { // 进行中
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				}else if ("2".equals(model.getStatus())) { // 已完成
					if("1".equals(model.getInteam()) && !"0".equals(model.getEmpstatus())){
						items.add(new PopupMenuItem(context, 5, R.string.quittask));		
					}	
				}
			}
			break;
		case "1": // 团队
			// Team mode repeats the my-tasks menus item for item, so a change to one branch must
			// be mirrored in the other.
			if ("0".equals(model.getRole())) { // 项目经理
				if ("0".equals(model.getStatus())) { // 未开始
					items.add(new PopupMenuItem(context, 1, R.string.begintask));
					items.add(new PopupMenuItem(context, 3, R.string.transfermanager));
					items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				} else if ("1".equals(model.getStatus())) { // 进行中
					items.add(new PopupMenuItem(context, 6, R.string.updateprogress));
					items.add(new PopupMenuItem(context, 3, R.string.transfermanager));
					items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
					items.add(new PopupMenuItem(context, 7, R.string.finishtask));
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				} else if ("2".equals(model.getStatus())) { // 已完成
					items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
					if("1".equals(model.getInteam()) && !"0".equals(model.getEmpstatus())){
						items.add(new PopupMenuItem(context, 5, R.string.quittask));		
					}	
				}
			} else if ("1".equals(model.getRole())) { // 普通员工
				items.add(new PopupMenuItem(context, 4, R.string.taskinfo));
				if ("0".equals(model.getStatus())) { // 未开始
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				}else if ("1".equals(model.getStatus())) { // 进行中
					if("1".equals(model.getInteam())){ //已参与任务
						if(!"0".equals(model.getEmpstatus())){ //且没退出
							items.add(new PopupMenuItem(context, 5, R.string.quittask));
						}else{ //参与任务-如果参与状态=“0”,退出了此任务
							items.add(new PopupMenuItem(context, 8, R.string.jointask));
						}
					}else{ //未参与任务
						items.add(new PopupMenuItem(context, 8, R.string.jointask));
					}
				}else if ("2".equals(model.getStatus())) { // 已完成
					if("1".equals(model.getInteam()) && !"0".equals(model.getEmpstatus())){
						items.add(new PopupMenuItem(context, 5, R.string.quittask));		
					}	
				}
			}
			break;
		
		default:
			break;
		}
		
		// The popup receives the list and the current actionListener. Item ids, not positions,
		// tell the listener which action was chosen.
		popup.setItems(items);
		popup.setItemClickListener(actionListener);
		popup.show(holder.moreButton);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_timesheetres:
			OneProjTaskListModel timesheetModel = getItem(((ChildViewHolder)v.getTag()).position);
			if ("0".equals(mode)) { // 0.我的任务
				if("0".equals(timesheetModel.getStatus())){ //0.未开始
					// The OK button's listener is empty, so the dialog only informs. A not-started
					// task cannot open its timesheet in my-tasks mode.
					DialogHelper.getInstance().showListDialog(context, R.string.Message, timesheetWarning, R.string.ok, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, false);
				}else{
					Intent intent = new Intent(context, TaskManagerTimesheetActivity.class);
					// Extras are keyed "proj", "wbs", "task", "taskstatus" and "titleDesc", and
					// the timesheet screen reads them by these names.
					intent.putExtra("proj", projectId);
					intent.putExtra("wbs", timesheetModel.getWbs());
					intent.putExtra("task", timesheetModel.getTask());
					intent.putExtra("taskstatus", timesheetModel.getStatus());
					intent.putExtra("titleDesc", timesheetModel.getTaskdesc());
					context.startActivity(intent);
				}
			} else if ("1".equals(mode)) { // 1.团队任务
				OneProjTaskListModel teamModel = getItem(((ChildViewHolder) v.getTag()).position);
				// Team members cannot be shown without a project id, so the tap is dropped.
				if (TextUtils.isEmpty(projectId)) {
					return;
				}
				TeamMembersActivity.start(context, teamModel.getTask(), projectId, teamModel.getWbs(),teamModel.getTaskdesc(),teamModel.getRole());
			}
			break;
		case R.id.tv_logres:
			OneProjTaskListModel model = getItem(((ChildViewHolder)v.getTag()).position);
			if("0".equals(mode)){ //0.我的任务转过来
				if("0".equals(model.getStatus())){ //0未开始
					DialogHelper.getInstance().showListDialog(context, R.string.Message, logWarning, R.string.ok, new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, false);
				}else{
					MyTaskLogActivity.start(context, projectId, model.getWbs(), model.getTask(),model.getTask(),model.getTaskdesc());
				}
			}else if ("1".equals(mode)) { //1.团队任务转过来
				    // The team log receives the task id under both "task" and "uuid", plus the
				    // status, with no not-started check.
				    Intent intent = new Intent(context, TeamLogActivity.class);
					intent.putExtra("proj", projectId);
					intent.putExtra("wbs",model.getWbs());
					intent.putExtra("task", model.getTask());
					intent.putExtra("uuid", model.getTask());
					intent.putExtra("title", model.getTaskdesc());
					intent.putExtra("status",model.getStatus());
					context.startActivity(intent);
			}
			break;
		case R.id.tv_trendres:
			OneProjTaskListModel model1 = getItem(((ChildViewHolder)v.getTag()).position);
			Intent intent1 = new Intent(context, TaskManagerChatsActivity.class);
			// The chat screen gets its extras through a Bundle, keyed "uuid", "proj", "wbs" and
			// "titleDesc".
			Bundle bundle = new Bundle();
			bundle.putString("uuid", model1.getTask());
			bundle.putString("proj", projectId);
			bundle.putString("wbs", model1.getWbs());
			bundle.putString("titleDesc", model1.getTaskdesc());
			intent1.putExtras(bundle);
			context.startActivity(intent1);
			break;
		case R.id.tv_chartres:
			OneProjTaskListModel model2 = getItem(((ChildViewHolder)v.getTag()).position);
			break;
		case R.id.iv_more:
			Log.i("tag", "OneProjTaskListChildAdapter==iv_more");
			final ChildViewHolder holder = (ChildViewHolder) v.getTag();
			OneProjTaskListModel model3 = getItem(holder.position);
				model3.getTask();
				model3.getSdate();
				model3.getEdate();
				model3.getManagerid();
				model3.getManager();
				// Writes the tapped task's status into the adapter's status field. The canModify
				// test below reads it through this.status.
				status = model3.getStatus();
				model3.getTaskdesc();
				if (model3.getRealsdate() != null) {
					model3.getRealsdate();
				}
				
				int position1 = itemListener.slot;
				if("0".equals(model3.getRole())){ //0项目经理
					// 已完成的除了详情按钮可以点击，其余都不能点击
					if(!"2".equals(this.status)){ //不是已完成的
						canModify = true;
					}else{
						canModify = false;
					}
				}else{
					canModify = false;
				}
				model3.getProgress();
			showActionMenu( holder,model3,v);
			break;
		case R.id.ll_all:
			Log.i("tag", "OneProjTaskListChildAdapter==all");
			final ChildViewHolder holder2 = (ChildViewHolder) v.getTag();
			// canModify is computed before launch so the task info screen opens editable only for
			// a manager of an unfinished task.
			OneProjTaskListModel model4 = getItem(holder2.position);
			
			//计算是否可编辑
			if("0".equals(model4.getRole())){ //0项目经理
				// 已完成的除了详情按钮可以点击，其余都不能点击
				if(!"2".equals(model4.getStatus())){ //不是已完成的
					canModify = true;
				}else{
					canModify = false;
				}
			}else{
				canModify = false;
			}
			TaskInfoActivity.launch(context, model4.getTask(), canModify, model4.getTaskdesc());
			Log.i("tag", "OneProjTaskListChildAdapter==allover");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.tv_timesheetres:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upY = event.getY();
				float result = upY - y;
				// The difference is signed, UP minus DOWN, so only downward movement of more than
				// 10 pixels cancels the tap.
				if (result <= 10) {
					OneProjTaskListModel model = getItem(((ChildViewHolder) v.getTag()).position);
					if ("0".equals(mode)) { // 0.我的任务
						if("0".equals(model.getStatus())){ //0.未开始
							DialogHelper.getInstance().showListDialog(context, R.string.Message, timesheetWarning, R.string.ok, new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}, false);
						}else{
							Intent intent = new Intent(context, TaskManagerTimesheetActivity.class);
							intent.putExtra("proj", projectId);
							intent.putExtra("wbs", model.getWbs());
							intent.putExtra("task", model.getTask());
							intent.putExtra("taskstatus", model.getStatus());
							intent.putExtra("titleDesc", model.getTaskdesc());
							context.startActivity(intent);
						}
					} else if ("1".equals(mode)) { // 1.团队任务
						OneProjTaskListModel model1 = getItem(((ChildViewHolder) v.getTag()).position);
						if (TextUtils.isEmpty(projectId)) {
							// Returns true like the end of the method, so the event stays consumed
							// even when nothing is opened.
							return true;
						}
						TeamMembersActivity.start(context, model1.getTask(), projectId, model1.getWbs(),model1.getTaskdesc(),model1.getRole());
					}
				}
				break;
			}
			break;
		case R.id.tv_logres:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upY = event.getY();
				float result = upY - y;
				if (result <= 10) {
					OneProjTaskListModel model = getItem(((ChildViewHolder) v.getTag()).position);
					if("0".equals(mode)){ //0.我的任务转过来
						if("0".equals(model.getStatus())){ //0未开始
							DialogHelper.getInstance().showListDialog(context, R.string.Message, logWarning, R.string.ok, new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}, false);
						}else{
							// The task id is passed twice to MyTaskLogActivity.start, matching the
							// "task" and "uuid" pair given to the team log.
							MyTaskLogActivity.start(context, projectId, model.getWbs(), model.getTask(),model.getTask(),model.getTaskdesc());
						}
					}else if ("1".equals(mode)) { //1.团队任务转过来
						    Intent intent = new Intent(context, TeamLogActivity.class);
							intent.putExtra("proj", projectId);
							intent.putExtra("wbs",model.getWbs());
							intent.putExtra("task", model.getTask());
							intent.putExtra("uuid", model.getTask());
							intent.putExtra("title", model.getTaskdesc());
							intent.putExtra("status", model.getStatus());
							context.startActivity(intent);
					}
				}
				break;
			}
			break;
		case R.id.tv_trendres:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upY = event.getY();
				float result = upY - y;
				if (result <= 10) {
					OneProjTaskListModel model = getItem(((ChildViewHolder) v.getTag()).position);
					Intent intent = new Intent(context, TaskManagerChatsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uuid", model.getTask());
					bundle.putString("proj", projectId);
					bundle.putString("wbs", model.getWbs());
					bundle.putString("titleDesc", model.getTaskdesc());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;
			}
			break;
		case R.id.tv_chartres:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upY = event.getY();
				float result = upY - y;
				if (result <= 10) {
					OneProjTaskListModel model = getItem(((ChildViewHolder) v.getTag()).position);
				}
				break;
			}
			break;
		case R.id.iv_more:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upY = event.getY();
				float result = upY - y;
				// This check uses < rather than <=, so an exact 10-pixel move cancels a tap on the
				// more button but not on the other views.
				if (result < 10) {// down到up之间的距离小于10认为是短按
					Log.i("tag", "OneProjTaskListChildAdapter==iv_more");
					final ChildViewHolder holder = (ChildViewHolder) v.getTag();
					OneProjTaskListModel model = getItem(holder.position);
						model.getTask();
						model.getSdate();
						model.getEdate();
						model.getManagerid();
						model.getManager();
						status = model.getStatus();
						model.getTaskdesc();
						if (model.getRealsdate() != null) {
							model.getRealsdate();
						}
						
						// Dereferences itemListener, so it must be set before the more button is
						// tapped.
						int position1 = itemListener.slot;
						if("0".equals(model.getRole())){ //0项目经理
							// 已完成的除了详情按钮可以点击，其余都不能点击
							if(!"2".equals(this.status)){ //不是已完成的
								canModify = true;
							}else{
								canModify = false;
							}
						}else{
							canModify = false;
						}
						model.getProgress();
						model.getIsevacuate();
					// The menu is built from the model's current fields at tap time, so the
					// options follow the latest list data.
					showActionMenu( holder,model,v);
				}
				break;
			}
			break;
		case R.id.ll_all:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upY = event.getY();
				float result = upY - y;
				// A row-body tap opens task info, and the editable flag follows the same
				// manager-and-not-completed rule as the more button.
				if (result <= 10) {// down到up之间的距离不大于10认为是短按
					OneProjTaskListModel model = getItem(((ChildViewHolder)v.getTag()).position);
					//计算是否可编辑
					if("0".equals(model.getRole())){ //0项目经理
						// 已完成的除了详情按钮可以点击，其余都不能点击
						if(!"2".equals(model.getStatus())){ //不是已完成的
							canModify = true;
						}else{
							canModify = false;
						}
					}else{
						canModify = false;
					}
					TaskInfoActivity.launch(context, model.getTask(), canModify, model.getTaskdesc());
				}
				break;
			}
			break;
		default:
			break;
		}
		// Returning true for every event consumes the whole gesture on these views, so the
		// framework gives them no click or pressed-state handling of its own.
		return true;
	}
}
