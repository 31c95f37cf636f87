/*
 * Binds overtime approval items into swipeable rows, keeps a shared multi-selection list in step
 * with taps on each row's check area, and opens a detail screen when the row body is tapped.
 * getView builds or reuses a SlideView_LinearLayout that wraps the row layout and caches its child
 * views in a ViewHolder. bindItem then fills the texts, and bindClickListeners tags the check area
 * and body with that holder so the single onClick can recover the row position. The items list and
 * selectedItems are held by reference, so selection changes and read-flag updates are visible to
 * the caller. updateData swaps the list and total, then redraws.
 */
package com.dorrafen.psa.adapter.overtime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.apply_overtime.OverTimeApproveList_Activity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.OverTimeCollectBean;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;

public class OverTimeApproveAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private List<OverTimeCollectBean> items;
    /**
     * Supplied by the caller and passed unchanged to the detail screen in onClick; it is not
     * derived from items.size().
     */
    protected int total = 0;//代办总个数
    /**
     * Owned by the caller; toggleSelection adds and removes beans here, so removal depends on how
     * OverTimeCollectBean defines equality.
     */
    private List<OverTimeCollectBean> selectedItems;
    private String dateFormat;
    private String processorLabel;

    public OverTimeApproveAdapter(Activity activity, List<OverTimeCollectBean> items, List<OverTimeCollectBean> selectedItems, int total) {
        this.activity = activity;
        this.items = items;
        this.selectedItems = selectedItems;
        this.total = total;
        // Read once at construction; an unset key gives an empty format, and later changes are not
        // seen by this adapter.
        SharedPreferences prefs = activity.getSharedPreferences("config",
                Activity.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");
        // Localized once and prefixed to each reviewer name in bindItem, for example "<label>:  "
        // followed by the reviewer name.
        processorLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * selectedItems is left untouched, so beans selected from the previous list stay in it.
     */
    public void updateData(List<OverTimeCollectBean> items, int total) {
        this.items = items;
        this.total = total;
        notifyDataSetChanged();
    }

    /**
     * Requires a non-null items list. It only sets the flag on each bean and does not redraw, so
     * rows change on the next refresh.
     */
    public void enableLongClick() {
        for (int i = 0; i < items.size(); i++) {
            getItem(i).setLongClick(true);
        }
    }

    public void disableLongClick() {
        for (int i = 0; i < items.size(); i++) {
            getItem(i).setLongClick(false);
        }
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public OverTimeCollectBean getItem(int position) {
        // Throws for an out-of-range position, which the click handlers avoid by reading the
        // position stored at bind time.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OverTimeCollectBean item = getItem(position);
        // Recycled views always come from this adapter's getView, so the cast holds; a new slide
        // view is built when there is no view or it carries no holder.
        SlideView_LinearLayout sv = (SlideView_LinearLayout) view;
        ViewHolder holder = null;
        if (sv == null || sv.getTag() == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.applyovertime_layout, null);
            sv = new SlideView_LinearLayout(activity);
            sv.setContentView1(contentView);
            holder = new ViewHolder(
                    (TextView) sv.findViewById(R.id.tv_empname),
                    (TextView) sv.findViewById(R.id.tv_notes),
                    (TextView) sv.findViewById(R.id.tv_date),
                    (TextView) sv.findViewById(R.id.tv_hours),
                    (LinearLayout) sv.findViewById(R.id.linear_check),
                    (ImageView) sv.findViewById(R.id.ig_check),
                    (LinearLayout) sv.findViewById(R.id.linear_wrapfour),
                    (RoundedImageView) sv.findViewById(R.id.iv_employee),
                    (TextView) sv.findViewById(R.id.tv_readflag),
                    (TextView) sv.findViewById(R.id.tv_employee),
                    (TextView) sv.findViewById(R.id.tv_reviewedby));
            sv.setTag(holder);
        } else {
            holder = (ViewHolder) sv.getTag();
        }

        // Set on every bind because a recycled row still shows the previous bean's check icon.
        if (item.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }
        bindItem(holder, item, position);
        bindClickListeners(position, holder);
        return sv;
    }

    /**
     * 绑定数据
     */
    private void bindItem(ViewHolder holder, OverTimeCollectBean bean, int position) {
        // Avatar and both name views are filled by TelePhoneUtils from the employee id and name.
        TelePhoneUtils.getIntance().showTodolistEmp(bean.getEmpid(), holder.employeeImage, holder.empName, holder.employeeName, bean.getEmpname());
        holder.date.setText(DateUtil.formatDate(activity, getItem(position).getDate(), dateFormat));
        holder.notes.setText(getItem(position).getNotes());
        // The formatted amount is joined directly to the localized "Hours" text, with no
        // separator.
        holder.hours.setText(DialogHelper.getInstance().formatAmount(getItem(position).getHours()) + ResourceCache.getInstance(activity).getLocalizedString(R.string.Hours));
        holder.reviewedBy.setText(processorLabel + bean.getReviewedby());
        // The unread marker shows only for the exact string "0"; null or any other value hides it.
        if ("0".equals(bean.getReadflag())) {
            holder.readFlag.setVisibility(View.VISIBLE);
        } else {
            holder.readFlag.setVisibility(View.GONE);
        }
    }

    /**
     * click事件
     */
    private void bindClickListeners(int position, ViewHolder holder) {
        // Refreshed on every bind because a recycled row can move to a new position; onClick reads
        // it back from the tag.
        holder.position = position;
        holder.checkLayout.setTag(holder);
        holder.wrapLayout.setTag(holder);
        holder.checkLayout.setOnClickListener(this);
        holder.wrapLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both listened views carry the same holder as tag, so the view id alone decides the
        // action.
        ViewHolder holder = (ViewHolder) v.getTag();
        switch (v.getId()) {
            case R.id.linear_check:
                toggleSelection(holder, holder.position);
                break;
            case R.id.linear_wrapfour:
                int position = holder.position;
                OverTimeCollectBean item = getItem(position);
                Intent intent = new Intent(activity, OverTimeApproveList_Activity.class);
                Bundle bun = new Bundle();
                bun.putString("docid", item.getDocid());
                bun.putString("refproj", getItem(position).getRefproj());
                // The cast requires the caller's list to be a Serializable implementation such as
                // ArrayList; otherwise it throws ClassCastException.
                bun.putSerializable("OverTimeCollectBean", (Serializable) items);
                bun.putInt("position", holder.position);
                bun.putInt("total", total);
                intent.putExtras(bun);
                Log.i("GRT", "进入单据");
                activity.startActivity(intent);
                // The redraw runs only when the flag actually changes, so opening an already-read
                // item causes no refresh.
                if ("0".equals(item.getReadflag())) {//如果阅读的状态是未读
                    item.setReadflag("1");//那么阅读状态就变楊已读
                    notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Updates the bean, the shared list and the icon directly without notifyDataSetChanged, so
     * only the tapped row repaints. For example, an unselected bean becomes selected, is appended
     * to selectedItems and shows selproj02.
     */
    private void toggleSelection(ViewHolder holder, int position) {
        if (getItem(position).isSelected()) {
            getItem(position).setSelected(false);
            selectedItems.remove(getItem(position));
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {
            getItem(position).setSelected(true);
            selectedItems.add(getItem(position));
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * viewholder
     */
    class ViewHolder {
        /**
         * Set by bindClickListeners and used by onClick to find the bean behind a tapped view.
         */
        private int position;
        private TextView empName;
        private TextView date;
        private TextView notes;
        private TextView hours;
        private LinearLayout checkLayout;
        private ImageView checkIcon;
        private LinearLayout wrapLayout;
        public RoundedImageView employeeImage;
        public TextView readFlag;
        private TextView employeeName;
        public TextView reviewedBy;

        public ViewHolder(TextView empName, TextView notes,
                          TextView date, TextView hours,
                          LinearLayout checkLayout, ImageView checkIcon,
                          LinearLayout wrapLayout, RoundedImageView employeeImage,
                          TextView readFlag, TextView employeeName,
                          TextView reviewedBy) {
            this.empName = empName;
            this.notes = notes;
            this.date = date;
            this.hours = hours;
            this.checkLayout = checkLayout;
            this.checkIcon = checkIcon;
            this.wrapLayout = wrapLayout;
            this.employeeImage = employeeImage;
            this.readFlag = readFlag;
            this.employeeName = employeeName;
            this.reviewedBy = reviewedBy;
        }
    }

}
