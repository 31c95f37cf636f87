/*
 * Serializable bean for one task row: string fields as delivered, edited in place by
 * OneProjTaskListActivity, plus view-side state used while the row is displayed. allowChat is
 * computed by the activity in showGroups from membercount and inteam; showChild, the child
 * adapter, the row View and its TaskRowHolder are set by list code. setView reads the adapter
 * stored at that moment, so setAdapter comes first.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projectapproval.ChildListView;

import java.io.Serializable;
import java.util.List;

public class OneProjTaskListModel implements Serializable
{
	/**
	 * Shown as the group title in the activity; each group takes the wbspath of its last task.
	 */
	private String wbspath;// wbs编号
	private String wbs;// wbs序号
	private String task;// task编号
	private String taskdesc;// 任务名称
	/**
	 * The activity sets "1" for a real start and "2" for a real end, and changes the planned start
	 * only while this is "0".
	 */
	private String status;// 任务当前状态
	private String managerid;// 任务负责人id
	private String manager;// 任务负责人名
	private String sdate;// 预计开始日期
	private String edate;// 预计结束日期
	private String days;// 天数
	private String role;// 角色
	private String timesheetcount;// 时表录入次数
	/**
	 * Kept as an integer string; the activity parses it and adds one on each progress update.
	 */
	private String trendscount;// 动态数量
	/**
	 * Parsed as an integer by the activity, empty counting as 0; with inteam "1" a count of 1
	 * turns chat off.
	 */
	private String membercount;// 团队成员数量
	private String logcount;// 日志数量
	private String groupid;// 用户组id
	private String inteam;// 用户是否团队成员
	private String empstatus;// 人员状态
	private String realsdate;// 实际开始时间
	private String realedate;// 实际结束时间
	private String projstatus;// 项目状态
	private String achievementscount;// 工作成果的数量
	private String isevacuate;// 是否疏散
	private String isrelevantresult;// 是否挂工作成果
	private String isresultcomplete;// 工作成果是否都完成
	private List<OneProjTaskListModel> detaillist;// 子任务列表

	/**
	 * Derived, not delivered: set in showGroups for every task of every group it shows.
	 */
	private boolean allowChat;//是否显示聊天室

	/**
	 * Display state tied to one row; it is not part of the task data.
	 */
	private boolean showChild;
	private OneProjTaskChildAdapter adapter;
	private View view;
	private TaskRowHolder holder;
 
	/**
	 * Looks up the WBS text, status icon and top layout in a row layout.
	 */
	class TaskRowHolder
	{
		TextView wbsText;
		ImageView statusIcon;
		LinearLayout topLayout;
		int slot;
		ChildListView childList;
		
		public TaskRowHolder(View layout)
		{
			wbsText = (TextView) layout.findViewById(R.id.tv_wbs);
			statusIcon = (ImageView) layout.findViewById(R.id.iv_status);
			topLayout = (LinearLayout) layout.findViewById(R.id.ll_top);
			
		}
	}

	public String getAchievementscount() {
		return achievementscount;
	}

	public void setAchievementscount(String achievementscount) {
		this.achievementscount = achievementscount;
	}

	public OneProjTaskChildAdapter getAdapter()
	{
		return adapter;
	}
	
	public String getDays()
	{
		return days;
	}

	
	public List<OneProjTaskListModel> getDetaillist() {
		return detaillist;
	}

	public void setDetaillist(List<OneProjTaskListModel> detaillist) {
		this.detaillist = detaillist;
	}

	public String getEdate()
	{
		return edate;
	}
	
	public String getEmpstatus()
	{
		return empstatus;
	}
	
	public String getGroupid()
	{
		return groupid;
	}
	
	public TaskRowHolder getHolder()
	{
		return holder;
	}
	
	public String getInteam()
	{
		return inteam;
	}
	
	public String getIsevacuate() {
		return isevacuate;
	}

	public void setIsevacuate(String isevacuate) {
		this.isevacuate = isevacuate;
	}

	public String getIsrelevantresult() {
		return isrelevantresult;
	}

	public void setIsrelevantresult(String isrelevantresult) {
		this.isrelevantresult = isrelevantresult;
	}

	public String getIsresultcomplete() {
		return isresultcomplete;
	}

	public void setIsresultcomplete(String isresultcomplete) {
		this.isresultcomplete = isresultcomplete;
	}

	public String getLogcount()
	{
		return logcount;
	}
	
	public String getManager()
	{
		return manager;
	}
	
	public String getManagerid()
	{
		return managerid;
	}
	
	public String getMembercount()
	{
		return membercount;
	}
	
	public String getProgress()
	{
		return progress;
	}

	public String getProjstatus() {
		return projstatus;
	}

	public void setProjstatus(String projstatus) {
		this.projstatus = projstatus;
	}

	/**
	 * Progress as a string; the activity writes the value from the rate broadcast, or "100" on
	 * completion unless projCompRate is "2".
	 */
	private String progress;// 进度
	public String getRealedate()
	{
		return realedate;
	}
	
	public String getRealsdate()
	{
		return realsdate;
	}
	
	public String getRole()
	{
		return role;
	}
	
	public String getSdate()
	{
		return sdate;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public String getTask()
	{
		return task;
	}
	
	public String getTaskdesc()
	{
		return taskdesc;
	}
	
	public String getTimesheetcount()
	{
		return timesheetcount;
	}
	
	public String getTrendscount()
	{
		return trendscount;
	}
	
	public View getView()
	{
		return view;
	}
	
	public String getWbs()
	{
		return wbs;
	}
	
	public String getWbspath()
	{
		return wbspath;
	}
	
	public boolean isAllowChat()
	{
		return allowChat;
	}
	
	public boolean isShowChild()
	{
		return showChild;
	}
	
	public void setAdapter(OneProjTaskChildAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public void setAllowChat(boolean allowChat)
	{
		this.allowChat = allowChat;
	}
	
	public void setDays(String days)
	{
		this.days = days;
	}
	
	public void setEdate(String edate)
	{
		this.edate = edate;
	}
	
	public void setEmpstatus(String empstatus)
	{
		this.empstatus = empstatus;
	}
	
	public void setGroupid(String groupid)
	{
		this.groupid = groupid;
	}
	
	public void setHolder(TaskRowHolder holder)
	{
		this.holder = holder;
	}
	
	public void setInteam(String inteam)
	{
		this.inteam = inteam;
	}
	
	public void setLogcount(String logcount)
	{
		this.logcount = logcount;
	}
	
	public void setManager(String manager)
	{
		this.manager = manager;
	}
	
	public void setManagerid(String managerid)
	{
		this.managerid = managerid;
	}
	
	public void setMembercount(String membercount)
	{
		this.membercount = membercount;
	}
	
	public void setProgress(String progress)
	{
		this.progress = progress;
	}
	
	public void setRealedate(String realedate)
	{
		this.realedate = realedate;
	}
	
	public void setRealsdate(String realsdate)
	{
		this.realsdate = realsdate;
	}
	
	public void setRole(String role)
	{
		this.role = role;
	}
	
	public void setSdate(String sdate)
	{
		this.sdate = sdate;
	}
	
	public void setShowChild(boolean showChild)
	{
		this.showChild = showChild;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public void setTask(String task)
	{
		this.task = task;
	}
	
	public void setTaskdesc(String taskdesc)
	{
		this.taskdesc = taskdesc;
	}
	
	public void setTimesheetcount(String timesheetcount)
	{
		this.timesheetcount = timesheetcount;
	}
	
	public void setTrendscount(String trendscount)
	{
		this.trendscount = trendscount;
	}
	
	/**
	 * Builds a new holder over the given view each time and hands it the adapter from
	 * getAdapter(); an adapter set later does not reach this holder.
	 */
	public void setView(View view)
	{
		this.view = view;
		setHolder(new TaskRowHolder(view));
		getHolder().childList.setAdapter(getAdapter());
	}
	
	public void setWbs(String wbs)
	{
		this.wbs = wbs;
	}
	
	public void setWbspath(String wbspath)
	{
		this.wbspath = wbspath;
	}

	/**
	 * Prints the fields through realedate plus allowChat, adapter and view; progress, projstatus,
	 * achievementscount, the three is-flags, detaillist, showChild and holder are left out.
	 */
	@Override
	public String toString() {
		return "OneProjTaskListModel{" +
				"wbspath='" + wbspath + '\'' +
				", wbs='" + wbs + '\'' +
				", task='" + task + '\'' +
				", taskdesc='" + taskdesc + '\'' +
				", status='" + status + '\'' +
				", managerid='" + managerid + '\'' +
				", manager='" + manager + '\'' +
				", sdate='" + sdate + '\'' +
				", edate='" + edate + '\'' +
				", days='" + days + '\'' +
				", role='" + role + '\'' +
				", timesheetcount='" + timesheetcount + '\'' +
				", trendscount='" + trendscount + '\'' +
				", membercount='" + membercount + '\'' +
				", logcount='" + logcount + '\'' +
				", groupid='" + groupid + '\'' +
				", inteam='" + inteam + '\'' +
				", empstatus='" + empstatus + '\'' +
				", realsdate='" + realsdate + '\'' +
				", realedate='" + realedate + '\'' +
				", allowChat=" + allowChat +
				", adapter=" + adapter +
				", view=" + view +
				'}';
	}
}
