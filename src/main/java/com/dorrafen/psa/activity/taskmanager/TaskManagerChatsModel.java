/*
 * Holds one chat entry of a task conversation together with the UI objects used to show it.
 * Message data (ids, content, date, time, type, notes, source, status) and task data (task, wbs,
 * manager, planned and actual dates) sit beside a detaillist of replies of the same type and an
 * attachlist of attachments, so entries can form a tree. An adapter can also attach a row View, a
 * cached ChatViewHolder, the reply and photo adapters and the unfold and replysifn flags to each
 * entry.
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

/**
 * 聊天信息
 * */
public class TaskManagerChatsModel implements Serializable{

    private String trendsid;
	private String empid;
	private String detailid;
	private String content;
	private String date;
	private String time;
	private String type;
	private String notes;
	/**
	 * Replies to this entry; each reply is itself a TaskManagerChatsModel and may hold its own
	 * detaillist. Null until set.
	 */
	private List<TaskManagerChatsModel> detaillist;
	private List<TaskManagerAttachModel> attachlist;
	private String source;
	private String status;
	private String role;
	private String manager;
	private String managerid;
	private String wbs;
	private String pmwbs_path;
	private String task;
	private String edate;
	private String sdate;
	private String realsdate;
	private String realedate;
	private String taskdesc;
	private String isresultcomplete;
	private String isrelevantresult;
	private String showcancel;
	/**
	 * UI state carried with the data; view and holder are always replaced together by setView.
	 */
	private View view;
	private ChatViewHolder holder;
	/**
	 * Defaults to false, as does replysifn, until the matching setter is called.
	 */
	private boolean unfold;

	private ReplyChatsAdapter adapter;
	private PhotoAdapter adapter_photo;
	private boolean replysifn;
	public ChatViewHolder getHolder() {
		return holder;
	}

	public void setHolder(ChatViewHolder holder) {
		this.holder = holder;
	}

	public View getView() {
		return view;
	}

	/**
	 * Replaces view and holder together: a new ChatViewHolder looks up the child views of the
	 * given view, then its reply list gets whatever getAdapter returns at this moment. setAdapter
	 * must therefore be called first. If adapter is still null, the list is given null, and a
	 * later setAdapter does not reach a list already bound.
	 */
	public void setView(View view) {
		this.view = view;
		setHolder(new ChatViewHolder(view));
		getHolder().lvunfolblview.setAdapter(getAdapter());
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getRealsdate() {
		return realsdate;
	}

	public void setRealsdate(String realsdate) {
		this.realsdate = realsdate;
	}

	public String getRealedate() {
		return realedate;
	}

	public void setRealedate(String realedate) {
		this.realedate = realedate;
	}

	public String getTaskdesc() {
		return taskdesc;
	}

	public void setTaskdesc(String taskdesc) {
		this.taskdesc = taskdesc;
	}

	public String getIsresultcomplete() {
		return isresultcomplete;
	}

	public void setIsresultcomplete(String isresultcomplete) {
		this.isresultcomplete = isresultcomplete;
	}

	public String getIsrelevantresult() {
		return isrelevantresult;
	}

	public void setIsrelevantresult(String isrelevantresult) {
		this.isrelevantresult = isrelevantresult;
	}

	public String getShowcancel() {
		return showcancel;
	}

	public void setShowcancel(String showcancel) {
		this.showcancel = showcancel;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getManagerid() {
		return managerid;
	}

	public void setManagerid(String managerid) {
		this.managerid = managerid;
	}

	public String getWbs() {
		return wbs;
	}

	public void setWbs(String wbs) {
		this.wbs = wbs;
	}

	public String getPmwbs_path() {
		return pmwbs_path;
	}

	public void setPmwbs_path(String pmwbs_path) {
		this.pmwbs_path = pmwbs_path;
	}

	public ReplyChatsAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ReplyChatsAdapter adapter) {
		this.adapter = adapter;
	}

	public PhotoAdapter getAdapter_photo() {
		return adapter_photo;
	}

	public void setAdapter_photo(PhotoAdapter adapter_photo) {
		this.adapter_photo = adapter_photo;
	}

	public java.util.List<TaskManagerAttachModel> getAttachlist() {
        return attachlist;
    }

    public void setAttachlist(java.util.List<TaskManagerAttachModel> attachlist) {
        this.attachlist = attachlist;
    }

    public java.util.List<TaskManagerChatsModel> getDetaillist() {
        return detaillist;
    }

    public void setDetaillist(java.util.List<TaskManagerChatsModel> detaillist) {
        this.detaillist = detaillist;
    }

	/**
	 * Leaves every field at its default: null for objects and false for the two flags.
	 */
	public TaskManagerChatsModel() {
	}

	/**
	 * Sets only the eight message fields; msgnotes fills notes and sourceFlag fills source. Task
	 * fields, both lists and the UI objects stay null.
	 */
	public TaskManagerChatsModel(String trendsId, String empid, String content, String date, String time, String type, String msgnotes, String sourceFlag) {
		this.trendsid = trendsId;
		this.empid = empid;
		this.content = content;
		this.date = date;
		this.time = time;
		this.type = type;
		this.notes = msgnotes;
		this.source = sourceFlag;
	}

	public String getTrendsid() {
		return trendsid;
	}

	public void setTrendsid(String trendsid) {
		this.trendsid = trendsid;
	}

	public String getDetailid() {
		return detailid;
	}

	public void setDetailid(String detailid) {
		this.detailid = detailid;
	}

	public String getEmpid() {
		return empid;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	@Override
	public String toString() {
		// Prints only the message fields and both lists; printing a list calls each reply's and
		// attachment's own toString, so nested replies appear in full. Task fields, source,
		// status, flags and UI objects are left out.
		return "TaskManagerChatsModel{" +
				"trendsid='" + trendsid + '\'' +
				", empid='" + empid + '\'' +
				", content='" + content + '\'' +
				", date='" + date + '\'' +
				", time='" + time + '\'' +
				", type='" + type + '\'' +
				", notes='" + notes + '\'' +
				", attachlist=" + attachlist +
				", detaillist=" + detaillist +
				'}';
	}

	public void setSource(String source) {
		this.source = source;
	}
	public String getSource() {
		return source;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public boolean isReplysifn() {
		return replysifn;
	}
	public void setReplysifn(boolean replysifn) {
		this.replysifn = replysifn;
	}

	public boolean isUnfold() {
		return unfold;
	}

	public void setUnfold(boolean unfold) {
		this.unfold = unfold;
	}

	/**
	 * Looks up the child views of one chat row once, in its constructor. Being an inner class,
	 * each holder also keeps a reference to the model whose setView created it.
	 */
	class ChatViewHolder {
        TextView tvtask;
        TextView tvTextTaskdesc;
        TextView tvunfol;
        TextView tvTaskFinishDate;
        LinearLayout lloutunfollist;
        LinearLayout llCivMain;
        ImageView ivIssue;
        ImageView ivComputerPhone;
        View divideLineTop;
        com.dorrafen.psa.activity.taskmanager.PhotoShowGridView gridview_photoshow;
        com.dorrafen.psa.activity.projectapproval.ChildListView lvunfolblview;
        LinearLayout lloutrecall;
        LinearLayout lloutreply;
		TextView tvLeftName;
		/**
		 * Not assigned by the constructor, so it stays 0 until set from outside.
		 */
		int index;


		public ChatViewHolder(View itemview) {
			this.tvtask = (TextView) itemview.findViewById(R.id.tv_task);
            this.tvTextTaskdesc = (TextView) itemview.findViewById(R.id.tv_text_taskdesc);
            this.tvunfol = (TextView) itemview.findViewById(R.id.tv_unfold);
            this.tvTaskFinishDate = (TextView) itemview.findViewById(R.id.tv_task_date);
            this.lloutunfollist = (LinearLayout) itemview.findViewById(R.id.ll_unfold);
            this.llCivMain = (LinearLayout) itemview.findViewById(R.id.ll_text_message);
            this.ivIssue = (ImageView) itemview.findViewById(R.id.iv_issue);
            this.ivComputerPhone = (ImageView) itemview.findViewById(R.id.iv_computer_phone);
            this.divideLineTop = itemview.findViewById(R.id.v);
			// These lookups use the generic findViewById, so no casts are written. Each field
			// still relies on the layout holding a view of matching type under that id, or the
			// assignment fails at runtime.
			gridview_photoshow = itemview.findViewById(R.id.photoshowgridview);
			lvunfolblview = itemview.findViewById(R.id.lv_unfoldlist);
            lloutrecall = itemview.findViewById(R.id.lloutrecall);
            lloutreply = itemview.findViewById(R.id.lloutreply);
			tvLeftName = itemview.findViewById(R.id.tvLeftName);

        }
	}

}
