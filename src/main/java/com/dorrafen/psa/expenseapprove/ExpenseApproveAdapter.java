/*
 * Lists expense documents that wait for approval. Each row shows the description, date, amount,
 * employee avatar and name, an unread marker and the processors label. Every row layout is wrapped
 * in a SlideView_LinearLayout, and the holder is stored as that wrapper's tag. Tapping a row's
 * user area goes through onClick: it opens ProjExpenseEntryActivity when mode is "1" and
 * ExpenseApproveDocActivity otherwise, and it passes the whole list, the position and total on to
 * that screen. If the tapped item was unread, it is then marked read and the list is refreshed.
 */
package com.dorrafen.psa.expenseapprove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dorrafen.psa.activity.expenseapprove.ExpenseApproveDocActivity;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseEntryActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ExpenseApprove;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;

public class ExpenseApproveAdapter extends BaseAdapter implements View.OnClickListener {
    // 所有计录
    private List<ExpenseApprove> items;

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Holds the last tapped item. It is set in onClick before the next screen opens and stays null
     * until the first tap.
     */
    private ExpenseApprove selectedItem = null;

    /**
     * Set through setData and passed on to the opened screen. It is kept apart from getCount,
     * which is just the size of the current list.
     */
    protected int total = 0;

    /**
     * Compared with "1" in onClick to choose which screen a tap opens.
     */
    private String mode;

    private String processorLabel;

    public ExpenseApproveAdapter() {
    }

    public ExpenseApproveAdapter(Activity activity, List<ExpenseApprove> items, String mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        // Built once from the localized "Processors" string plus a colon and two spaces. Each row
        // then shows this label followed by the item's reviewedby value.
        processorLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Only changes the model's flag. The status icon is redrawn on the next getView, so the caller
     * refreshes the list afterwards.
     */
    public void select(int pos) {
        getItem(pos).setSelected(true);
    }

    public void deselect(int pos) {
        getItem(pos).setSelected(false);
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
    public ExpenseApprove getItem(int position) {
        return items.get(position);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpenseApprove notify = getItem(position);
        // Rows are always returned as SlideView_LinearLayout, so a recycled view can be cast back
        // to that type.
        SlideView_LinearLayout slideView = (SlideView_LinearLayout) convertView;
        ApproveItemHolder holder = null;
        // A recycled wrapper is reused only if it carries a holder tag. Otherwise a new wrapper is
        // built around a freshly inflated layout.
        if (slideView != null && slideView.getTag() != null) {
            holder = (ApproveItemHolder) slideView.getTag();
        } else {
            View view = inflater.inflate(R.layout.approve_item_layout, null);
            slideView = new SlideView_LinearLayout(this.activity);
            // The lookups below run on the wrapper, so they find views inside the content set
            // here.
            slideView.setContentView1(view);
            holder = new ApproveItemHolder((TextView) slideView.findViewById(R.id.Approv_layout_listItem1),
                    (TextView) slideView.findViewById(R.id.Approv_layout_listItem3), (TextView) slideView.findViewById(R.id.Approv_layout_listItem4),
                    (ImageView) slideView.findViewById(R.id.approve_timestEmployee_image_check), (LinearLayout) slideView.findViewById(R.id.rll_user),
                    (RoundedImageView) slideView.findViewById(R.id.iv_employee), (TextView) slideView.findViewById(R.id.tv_readflag),
                    (TextView) slideView.findViewById(R.id.tv_empname), (TextView) slideView.findViewById(R.id.tv_employee),
                    (TextView) slideView.findViewById(R.id.tv_reviewedby));
            slideView.setTag(holder);
        }
        // The item's slideView field is cleared on every bind.
        notify.slideView = null;
        // Here a selected item shows selproj02 and an unselected item shows selproj01.
        if (notify.isSelected()) {
            holder.statusIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.statusIcon.setBackgroundResource(R.drawable.selproj01);
        }
        holder.descView.setText(notify.getDocdesc());
        SharedPreferences preInstance = this.activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateformat = preInstance.getString("dateformat", "");
        if (!TextUtils.isEmpty(notify.getDate())) {
            holder.dateView.setText(DateUtil.formatDate(activity, notify.getDate(), dateformat));
        }

        if (CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS).equals("0")) {
            holder.amountView.setText(notify.getAmount());
        } else {
            holder.amountView.setText(notify.getAmount() + " " + notify.getCurrency());
        }

        // Passes the employee id, the avatar and name views and the item's name to
        // showTodolistEmp.
        TelePhoneUtils.getIntance().showTodolistEmp(notify.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeView, notify.getName());

        // The position and tag are set on each bind so that onClick can find the item behind a
        // recycled row.
        holder.position = position;
        holder.userRow.setTag(holder);
        holder.userRow.setOnClickListener(this);
        // A read flag of "0" shows the unread marker; any other value, including null, hides it.
        if ("0".equals(notify.getReadflag())) {
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }
        // For example, a reviewedby value of "X" is shown as the processors label followed by "X".
        holder.reviewedView.setText(processorLabel + notify.getReviewedby());
        return slideView;
    }

    /**
     * 设置消息内容
     *
     * @param notifys
     */
    public void setData(List<ExpenseApprove> notifys, int total) {
        // Replaces the list and total together, then asks the list view to redraw every row.
        this.items = notifys;
        this.total = total;
        notifyDataSetChanged();
    }

    class ApproveItemHolder {
        private TextView descView;

        private TextView dateView;

        private TextView amountView;

        private ImageView statusIcon;

        private LinearLayout userRow;

        private RoundedImageView avatarView;

        private TextView readFlagView;

        private TextView empNameView;

        private TextView employeeView;

        private TextView reviewedView;

        public int position;

        public ApproveItemHolder(TextView descView, TextView dateView, TextView amountView, ImageView statusIcon, LinearLayout userRowView,
                                 RoundedImageView avatarView, TextView readFlagView, TextView empNameView, TextView employeeView, TextView reviewedView) {
            this.descView = descView;
            this.dateView = dateView;
            this.amountView = amountView;
            this.statusIcon = statusIcon;
            this.avatarView = avatarView;
            this.userRow = userRowView;
            this.readFlagView = readFlagView;
            this.empNameView = empNameView;
            this.employeeView = employeeView;
            this.reviewedView = reviewedView;
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the rll_user area are handled here.
        int id = v.getId();
        switch (id) {
            case R.id.rll_user:
                ApproveItemHolder holder = (ApproveItemHolder) v.getTag();
                selectedItem = getItem(holder.position);
                // TextUtils.equals treats a null mode as not "1", so it takes the
                // ExpenseApproveDocActivity branch.
                if (TextUtils.equals("1", mode)) {
                    ProjExpenseEntryActivity.start(activity, selectedItem.getDocid(), items, holder.position, total, true);
                } else {
                    Intent intent = new Intent(activity, ExpenseApproveDocActivity.class);
                    intent.putExtra("MqttMsg", false);
                    intent.putExtra("docemp", selectedItem.getDocemp());
                    intent.putExtra("docid", selectedItem.getDocid());
                    // The cast succeeds only if the list's runtime class implements Serializable,
                    // such as ArrayList; otherwise a ClassCastException is thrown before the
                    // activity starts.
                    Serializable myList = (Serializable) items;
                    intent.putExtra("NextModel", myList);
                    intent.putExtra("position", holder.position);
                    intent.putExtra("total", total);
                    activity.startActivity(intent);

                }
                // After the next screen is started, an unread item is set to "1" and the list is
                // refreshed, so its unread marker is hidden on return.
                if ("0".equals(selectedItem.getReadflag())) {
                    selectedItem.setReadflag("1");
                    notifyDataSetChanged();
                }
                break;
        }
    }
}
