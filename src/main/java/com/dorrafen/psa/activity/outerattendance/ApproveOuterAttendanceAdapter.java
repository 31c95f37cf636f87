/*
 * Adapter for a list of outer-attendance approval requests shown as swipeable rows. getView reuses
 * each SlideView_LinearLayout through its tagged ViewHolder and fills it from an
 * ApproveOuterAttendanceModel: dates are formatted with the saved date pattern, times are turned
 * from "HHmm" into "HH:mm", and the selection and unread markers are set. Tapping the user area
 * opens the detail screen with the whole list, the position and the total, and marks the row read.
 * select and deselect change only the model flags, which getView reads on the next bind. The
 * Handler closes the progress dialog for each code it handles, then sends a broadcast, opens the
 * approver picker or shows an error dialog.
 */
package com.dorrafen.psa.activity.outerattendance;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_ApproveDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproveOuterAttendanceModel;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 审批 外勤签到审批
 *
 */
public class ApproveOuterAttendanceAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, read preferences and start activities; the 1064 message path casts it
     * to ApproveOuterAttendanceActivity, so it must be that activity for that path.
     */
    private Context context;
    /**
     * Backing list, held by reference; getCount treats null as an empty list.
     */
    private List<ApproveOuterAttendanceModel> items;
    /**
     * Filled from the obj of message 1064 and passed on to SelectApproverActivity as a parcelable
     * list.
     */
    private List<ApproverInfo> approvers;
    private ApproveAttendanceParseData mParseData = new ApproveAttendanceParseData();
    /**
     * Sent as the "reqid" extra when the approver picker is opened.
     */
    private String reqId;
    private String contents = "";
    /**
     * Built once in the constructor so getView does not look up the localized label on every bind.
     */
    private String processorsLabel;
    private TimerDialog progressDialog;
    /**
     * Total record count, forwarded to the detail screen; only setItems changes it.
     */
    protected int total = 0;

    /**
     * Leaves context and the progress dialog unset; getCount reports 0 until setItems supplies a
     * list.
     */
    public ApproveOuterAttendanceAdapter() {
        super();
    }

    /**
     * Keeps the caller's list itself (plain reference assignment), so later changes to that list
     * show after notifyDataSetChanged.
     */
    public ApproveOuterAttendanceAdapter(Context context, List<ApproveOuterAttendanceModel> data) {
        this.context = context;
        items = data;
        this.initProgressDialog();
        processorsLabel = ResourceCache.getInstance(this.context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Loading dialog that ignores outside touches; in this adapter only dismissProgress closes it.
     */
    private void initProgressDialog() {
        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the list and total together and redraws, so the count sent to the detail screen
     * matches the new data.
     */
    public void setItems(List<ApproveOuterAttendanceModel> data, int total) {
        this.items = data;
        this.total = total;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Binds one row: reuses or builds the slide container, then writes times, reason, days,
     * employee, processors, selection and unread state into the cached views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApproveOuterAttendanceModel item = getItem(position);
        ViewHolder holder;
        // convertView is always a SlideView_LinearLayout built below, because this adapter returns
        // only those views.
        SlideView_LinearLayout sllView = (SlideView_LinearLayout) convertView;
        if (sllView == null) {
            // SlideView 里面的contentView
            View contentView = LayoutInflater.from(context).inflate(R.layout.waiqinshenpi_activityadapter_item, null);
            sllView = new SlideView_LinearLayout(context);
            sllView.setContentView1(contentView);
            holder = new ViewHolder(sllView);
            sllView.setTag(holder);
        } else {
            // convertView有值，则获取其绑定的holder
            holder = (ViewHolder) sllView.getTag();
        }

        // Must be refreshed on every bind because a recycled row can show a different position;
        // onClick reads it through the tag.
        holder.position = position;

        // 设置item上的数据
        holder.userLayout.setTag(holder);
        holder.userLayout.setOnClickListener(this);
        // Date pattern saved under "dateformat" in the "config" preferences; an empty string is
        // passed on when none is stored.
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String mjsonstring = settings.getString("dateformat", "");
        String bdate = DateUtil.formatDate(context, item.getBdate(), mjsonstring);
        String edate = DateUtil.formatDate(context, item.getEdate(), mjsonstring);
        String btime = item.getBtime();
        // Expects at least four characters, for example "0930" becomes "09:30"; an empty or null
        // time is left as is.
        if (!TextUtils.isEmpty(btime))
            btime = btime.substring(0, 2) + ":" + btime.substring(2, 4);
        String etime = item.getEetime();
        if (!TextUtils.isEmpty(etime))
            etime = etime.substring(0, 2) + ":" + etime.substring(2, 4);
        holder.startTimeText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Public_StartTime) + ": " + bdate + " " + btime);
        holder.endTimeText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Public_EndTime) + ": " + edate + " " + etime);
        holder.describeText.setText(item.getReason());
        // For example days "2" shows as "2 " followed by the localized word for day.
        holder.dayCountText.setText(item.getDays() + " " + context.getResources().getString(R.string.day));
        TelePhoneUtils tu = TelePhoneUtils.getIntance();
        tu.showTodolistEmp(item.getEmpid(), holder.avatar, holder.empNameText,
                holder.employeeNameText, item.getEmpname());
        holder.reviewedByText.setText(processorsLabel + item.getReviewedby());
        // Clears any slide view reference the model held from an earlier bind.
        item.slideView = null;
        // Two drawables stand for the checked and unchecked state of the model's selection flag.
        if (item.isSelecteds()) {
            holder.checkBox.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.selproj01);
        }
        // Read flag "0" means unread and shows the marker; any other value hides it.
        if ("0".equals(item.getReadflag())) {
            holder.readFlagText.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagText.setVisibility(View.GONE);
        }

        return sllView;
    }

    @Override
    public ApproveOuterAttendanceModel getItem(int position) {
        return items.get(position);
    }

    /**
     * The row id is the position itself.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Caches the row's child views so findViewById runs only when a new row is built.
     */
    class ViewHolder {
        public TextView startTimeText, endTimeText, describeText, dayCountText, submitText, deleteText, empNameText,
                employeeNameText, reviewedByText;
        public ImageView checkBox;
        public int position;
        public LinearLayout userLayout;
        public RoundedImageView avatar;
        public TextView readFlagText;

        public ViewHolder(View convertView) {
            checkBox = (ImageView) convertView.findViewById(R.id.cbCheckBox_attendance);
            userLayout = (LinearLayout) convertView.findViewById(R.id.rll_user);
            empNameText = (TextView) convertView.findViewById(R.id.tv_empname);
            describeText = (TextView) convertView.findViewById(R.id.tv_describesss_attendance);
            dayCountText = (TextView) convertView.findViewById(R.id.tvWaiChuTianShu);
            submitText = (TextView) convertView.findViewById(R.id.item2_submit);
            deleteText = (TextView) convertView.findViewById(R.id.item2_delete);
            endTimeText = (TextView) convertView.findViewById(R.id.tvWaiQinEndTime);
            startTimeText = (TextView) convertView.findViewById(R.id.tvWaiQinStartTime);
            avatar = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            readFlagText = (TextView) convertView.findViewById(R.id.tv_readflag);
            employeeNameText = (TextView) convertView.findViewById(R.id.tv_employee);
            reviewedByText = (TextView) convertView.findViewById(R.id.tv_reviewedby);
        }
    }

    /**
     * Only clicks on the user area are handled; the holder tag gives the row position at click
     * time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_user:
                ViewHolder vh = (ViewHolder) v.getTag();
                ApproveOuterAttendanceModel item = getItem(vh.position);
                Intent intent = new Intent(context, Apply_Errand_ApproveDetailActivity.class);
                Bundle pickBundle = new Bundle();
                pickBundle.putString("reqid", item.getReqid());
                // The cast needs the list object itself to be Serializable, as ArrayList is; the
                // detail screen gets the whole list plus position and total.
                pickBundle.putSerializable("NextModel", (Serializable) items);
                pickBundle.putInt("position", vh.position);
                pickBundle.putInt("total", total);
                intent.putExtras(pickBundle);
                context.startActivity(intent);
                // Marks the row read locally and redraws, so the unread marker is gone when the
                // user comes back.
                if ("0".equals(item.getReadflag())) {
                    item.setReadflag("1");
                    notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * Changes only the model flag; the caller must call notifyDataSetChanged to update the check
     * icon.
     */
    public void deselect(int position) {
        getItem(position).setSelecteds(false);
    }

    public void select(int position) {
        getItem(position).setSelecteds(true);
    }

    /**
     * 消息处理
     **/
    private Handler mHandler = new Handler() {
        // 1065 and 1073 send approve and reject broadcasts, 1064 opens the approver picker, and
        // 1072 and 1074 show the failure text from a FailureMsgBean.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1065:
                    dismissProgress();
                    Intent mIntent = new Intent();
                    mIntent.setAction("Approve_Outer_Attendance_adapter");
                    context.sendBroadcast(mIntent);
                    break;
                case 1073:
                    dismissProgress();
                    Intent mIntentReject = new Intent();
                    mIntentReject.setAction("Approve_Outer_Attendance_reject_adapter");
                    context.sendBroadcast(mIntentReject);

                    break;
                case 1064:
                    dismissProgress();
                    // obj must be a list of ApproverInfo that is also an ArrayList, because of the
                    // cast to a parcelable ArrayList below.
                    approvers = (List<ApproverInfo>) msg.obj;
                    Intent intent = new Intent(context, SelectApproverActivity.class);
                    Bundle bun = new Bundle();
                    bun.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
                    intent.putExtras(bun);
                    // NNUM 1 and request code 7 are read by the activity's result handling, not by
                    // this adapter.
                    intent.putExtra("NNUM", 1);
                    intent.putExtra("contents", contents);
                    intent.putExtra("reqid", reqId);
                    ((ApproveOuterAttendanceActivity) context).startActivityForResult(intent, 7);
                    break;
                case 1072:
                    dismissProgress();
                    // If obj is null or not a FailureMsgBean the exception is swallowed, so only
                    // the progress dialog closes.
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String message = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(context, R.string.error, message, R.string.ok, null,
                                false);
                    } catch (Exception e) {
                    }
                    break;

                case 1074:
                    dismissProgress();
                    try {
                        String message = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(context, R.string.error, message, R.string.ok, null,
                                false);
                    } catch (Exception e) {
                    }
                    break;
            }
        }

    };

    /**
     * The null check covers the no-argument constructor, which never creates the dialog.
     */
    private synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
