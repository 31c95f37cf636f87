/*
 * Binds attendance approval records to list rows. Each row is wrapped in a SlideView_LinearLayout
 * that carries an AttendanceViewHolder as its tag. Localized text and the new-attendance
 * preference are read once in the constructor, so setData only swaps the list and the total, not
 * those strings. Tapping a row's user area opens either TcAttendanceSignActivity or
 * Attendance_ApproveDetailActivity, depending on that preference, and hands over the whole list,
 * the total and the tapped position. It then marks an unread record as read and redraws. Selection
 * state lives on each model and is drawn only when getView runs.
 */
package com.dorrafen.psa.activity.attendance;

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
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;

/**
       名称:AttendanceApproveAdapter
       描述:考勤审批列表
 */
public class AttendanceApproveAdapter extends BaseAdapter implements View.OnClickListener {
	
    /**
     * Backing records; getCount treats null as an empty list.
     */
    private List<AttendanceMessageModel> items;
    private Context context;
    /**
     * Total record count, passed unchanged to the next screen; setData is the only method that
     * changes it after construction.
     */
    protected int total = 0;
    /**
     * Localized processor label followed by a colon and two spaces, placed before each row's
     * reviewer name.
     */
    private String processorsPrefix;
    /**
     * Raw preference value. Only the exact string "1" selects the newer sign screen in onClick;
     * any other value, including null, falls back to the older detail screen.
     */
    private String newAttendEnabled;
    /**
     * A leading space plus the localized next-day label, appended to times whose isnextday flag is
     * "1".
     */
    private String nextDaySuffix;
    
    public AttendanceApproveAdapter() {}
    
    /**
     * Stores the caller's list reference itself, so later edits to that list show up on the next
     * redraw.
     */
    public void setData(List<AttendanceMessageModel> items, int total) {
		this.items = items;
		this.total = total;
		this.notifyDataSetChanged();
	}
    
    public AttendanceApproveAdapter(Context context,
                                    List<AttendanceMessageModel> items) {
        this.context = context;
        this.items = items;

        processorsPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)+":  ";

        newAttendEnabled = CookieTool.getValue(context, "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);

        nextDaySuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NextDay);

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AttendanceMessageModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids do not stay attached to a record when the list
        // changes.
        return position;
    }
    
    /**
     * Sets the model's selection flag only. Neither select nor deselect notifies the adapter, so
     * the caller must trigger a redraw for the check icon to change.
     */
    public void select(int position) {
    	AttendanceMessageModel model = getItem(position);
    	model.setSelecteds(true);
    }
    
    public void deselect(int position) {
    	AttendanceMessageModel model = getItem(position);
    	model.setSelecteds(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceViewHolder viewHolder;

        // A recycled row is assumed to be a SlideView_LinearLayout built by this method; null
        // means the list needs a fresh row.
        SlideView_LinearLayout slideView1 = (SlideView_LinearLayout) convertView;

        AttendanceMessageModel model = getItem(position);

        if (slideView1 == null) {
            LayoutInflater li = LayoutInflater.from(context);
            // Inflated without a parent because it is handed to the slide container through
            // setContentView1, not to the list directly.
            View view = li.inflate(R.layout.attendanceapproveactivityadapter_item, null);
            slideView1 = new SlideView_LinearLayout(context);
            slideView1.setContentView1(view);
            // The holder looks up its views through the slide container, so the content view must
            // be set before the holder is built.
            viewHolder = new AttendanceViewHolder(slideView1);
            slideView1.setTag(viewHolder);

        } else {
            viewHolder = (AttendanceViewHolder) slideView1.getTag();

        }

        // A recycled holder carries a stale position, so it is refreshed on every bind; onClick
        // reads it back through the userLayout tag to find the tapped record.
        viewHolder.position = position;
        viewHolder.userLayout.setTag(viewHolder);
        viewHolder.userLayout.setOnClickListener(this);
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), viewHolder.avatarView,
                viewHolder.empView, viewHolder.employeeView, model.getEmpname());
        // The date format is re-read from the "config" preferences on every bind, and an empty
        // string is passed when none is stored.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateformat = sp.getString("dateformat", "");
        if (!TextUtils.isEmpty(model.getDate())) {
            viewHolder.tvWaiQinDate.setText(DateUtil.formatDate(context,model.getDate(),dateformat));
        }
        viewHolder.tvdescribesss.setText(model.getNotes());
        // Time is expected as at least four characters, hours then minutes. For example, "0830"
        // shows as "08:30", or as "08:30" plus the next-day suffix when isnextday is "1". A
        // shorter string makes substring throw, and the catch turns that into blank text.
        if (!TextUtils.isEmpty(model.getTime())) {
            try {
                // 次日的时间后面加上"次日"标识
                if (TextUtils.equals("1", model.getIsnextday())) {
                    viewHolder.tvWaiQinTime.setText(model.getTime().substring(0, 2) + ":"
                            + model.getTime().substring(2, 4) + nextDaySuffix);
                } else {
                    viewHolder.tvWaiQinTime.setText(model.getTime().substring(0, 2) + ":"
                            + model.getTime().substring(2, 4));
                }
            } catch (Exception e) {
                viewHolder.tvWaiQinTime.setText("");
            }

        } else {
            // Cleared explicitly so a recycled row does not keep the previous record's time.
            viewHolder.tvWaiQinTime.setText("");
        }

        model.slideView = null;

        // selproj02 marks a selected row and selproj01 an unselected one; both branches set a
        // drawable so a recycled row never keeps a stale state.
        if (model.isSelecteds()) {
        	viewHolder.select.setBackgroundResource(R.drawable.selproj02);
        } else {
        	viewHolder.select.setBackgroundResource(R.drawable.selproj01);
        }
        // Readflag "0" means unread and shows the new marker; any other value, including null,
        // hides it.
        if ("0".equals(model.getReadflag())) {
        	viewHolder.newView.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.newView.setVisibility(View.GONE);
        }
        viewHolder.item_reviewedby.setText(processorsPrefix+model.getReviewedby());
        return slideView1;
    }

    /**
     * 考勤审批列表项的ViewHolder
     */
    class AttendanceViewHolder {

        public int position;
        public LinearLayout userLayout;
        public TextView tvdescribesss;
        public TextView tvWaiQinTime;
        public TextView tvWaiQinDate;
        public TextView delete;
        public TextView item2_submit;
        public ImageView select;

        public RoundedImageView avatarView;
        public TextView empView;
        public TextView employeeView;
        public TextView newView;
        public TextView item_reviewedby;

        public AttendanceViewHolder(View view) {
            select = (ImageView) view.findViewById(R.id.cbCheckBox_attendance);
            userLayout = (LinearLayout) view.findViewById(R.id.rll_user);
            empView = (TextView) view.findViewById(R.id.tv_empname);
            tvWaiQinDate = (TextView) view.findViewById(R.id.tvWaiQinDate);
            tvdescribesss = (TextView) view.findViewById(R.id.tv_describesss_attendance);
            tvWaiQinTime = (TextView) view.findViewById(R.id.tvWaiQinTime);
            delete = (TextView) view.findViewById(R.id.item2_delete);
            item2_submit = (TextView) view.findViewById(R.id.item2_submit);
            avatarView = (RoundedImageView) view.findViewById(R.id.iv_employee);
            newView = (TextView) view.findViewById(R.id.tv_readflag);
            employeeView = (TextView) view.findViewById(R.id.tv_employee);
            item_reviewedby = (TextView) view.findViewById(R.id.tv_reviewedby);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_user:
                AttendanceViewHolder holder=(AttendanceViewHolder)v.getTag();
                final  AttendanceMessageModel reason = getItem(holder.position);
                // The flag was read at construction, so changing the preference later has no
                // effect on an existing adapter.
                if (TextUtils.equals("1", newAttendEnabled)) {
                    TcAttendanceSignActivity.start(context, reason.getReqid(), "", "", "1", items, total, holder.position);
                } else {
                    Intent intent = new Intent(context, Attendance_ApproveDetailActivity.class);
                    final Bundle bundle = new Bundle();
                    bundle.putString("reqid", reason.getReqid());
                    // The list is cast to Serializable for the bundle, so it must be a
                    // serializable implementation such as ArrayList or the cast throws.
                    bundle.putSerializable("AttendanceMessageModel", (Serializable) items);
                    bundle.putInt("position", holder.position);
                    bundle.putInt("total", total);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                   
                }
                // Marked read only after the next screen is started; the redraw then hides this
                // row's unread marker.
                if ("0".equals(reason.getReadflag())) {
                    reason.setReadflag("1");
                    this.notifyDataSetChanged();
                }
                break;
        }
    }
}
