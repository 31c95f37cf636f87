/*
 * Lists attendance records awaiting approval, each row showing the employee, a formatted date, an
 * HH:MM time, notes, the processor and an unread marker. The caller passes both the record list
 * and a selection list. Tapping a row's check area flips the record's selected flag and adds the
 * record to, or removes it from, that shared selection list, so the caller can read the chosen
 * records directly. The date pattern and the processor label are read once at construction and
 * reused on every bind.
 */
package com.dorrafen.psa.activity.projlocation.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.AttendanceMessageModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class AttendanceApproveAdapter extends RecyclerView.Adapter<AttendanceApproveAdapter.ApproveHolder> {

    private Context context;
    private List<AttendanceMessageModel> items;
    /**
     * Owned by the caller and changed in place by toggleSelection: a record is added when its flag
     * turns on and removed when it turns off.
     */
    private List<AttendanceMessageModel> selectedItems;
    private LayoutInflater inflater;
    private String dateFormat;
    private String processorLabel;
    private OnItemClickListener2 itemClickListener;

    public AttendanceApproveAdapter(Context context, List<AttendanceMessageModel> items,
                                    List<AttendanceMessageModel> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Read only once here, so a pattern saved later does not reach an existing adapter. A
        // missing key gives an empty pattern, which is passed as is to DateUtil.formatDate.
        dateFormat = config.getString("dateformat", "");
        processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ApproveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.attendanceapproveactivityadapter_item, parent, false);
        return new ApproveHolder(view);
    }

    @Override
    public void onBindViewHolder(final ApproveHolder holder, final int position) {
        final AttendanceMessageModel item = items.get(position);
        holder.dateText.setText(DateUtil.formatDate(context, item.getDate(), dateFormat));
        holder.describeText.setText(item.getNotes());
        holder.reviewedByText.setText(processorLabel + item.getReviewedby() );
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.avatarImage, holder.employeeNameText, holder.employeeText, item.getEmpname());
        // The unread marker shows only when readflag is exactly "0"; any other value, null
        // included, hides it. Both branches set visibility because holders are reused.
        if (TextUtils.equals("0", item.getReadflag())) {
            holder.readFlagText.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getTime())) {
            try {
                // Takes the first four characters as hours and minutes, so "0830" becomes "08:30".
                // A value shorter than four characters throws inside substring, and the catch
                // leaves the time blank.
                String str = item.getTime().substring(0, 2) + ":" + item.getTime().substring(2, 4);
                holder.timeText.setText(str);
            } catch (Exception e) {
                holder.timeText.setText("");
            }
        } else {
            holder.timeText.setText("");
        }

        // The icon follows the model's flag so a recycled holder never keeps another record's
        // check state.
        if(item.isSelecteds()){
            holder.checkBox.setBackgroundResource(R.drawable.selproj02);
        }else{
            holder.checkBox.setBackgroundResource(R.drawable.selproj01);
        }

        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the icon directly instead of notifying the adapter, so the row is not
                // rebound.
                toggleSelection(holder.checkBox, item);
            }
        });

        // Listeners are attached only if a listener exists when the row binds, so it must be set
        // before the rows show or be followed by a rebind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the record captured at bind time, the holder's current adapter
                    // position and an empty tag.
                    itemClickListener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
                    // Returns false, so the long press is reported as not consumed.
                    return false;
                }
            });
        }
    }

    /**
     * Keeps three things in step: the record's flag, its membership in selectedItems and the icon
     * shown. Calling it twice on the same record restores the starting state.
     */
    public void toggleSelection(ImageView imageView, AttendanceMessageModel item) {
        if(item.isSelecteds()){
            selectedItems.remove(item);
            item.setSelecteds(false);
            imageView.setBackgroundResource(R.drawable.selproj01);
        }else{
            item.setSelecteds(true);
            selectedItems.add(item);
            imageView.setBackgroundResource(R.drawable.selproj02);
        }
    }

    class ApproveHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarImage;
        private TextView employeeText;
        private TextView employeeNameText;
        private TextView dateText;
        private TextView timeText;
        private TextView describeText;
        private TextView reviewedByText;
        private TextView readFlagText;
        private LinearLayout checkLayout;
        private ImageView checkBox;

        public ApproveHolder(View view) {
            super(view);
            avatarImage = view.findViewById(R.id.iv_employee);
            employeeText = view.findViewById(R.id.tv_employee);
            employeeNameText = view.findViewById(R.id.tv_empname);
            dateText = view.findViewById(R.id.tvWaiQinDate);
            readFlagText = view.findViewById(R.id.tv_readflag);
            checkLayout = view.findViewById(R.id.linear_check);
            checkBox = view.findViewById(R.id.cbCheckBox_attendance);
            describeText = view.findViewById(R.id.tv_describesss_attendance);
            reviewedByText = view.findViewById(R.id.tv_reviewedby);
            timeText = view.findViewById(R.id.tvWaiQinTime);
        }
    }
}
