/*
 * Shows approval rows in a RecyclerView, one per PmprojectApproveListModel. The constructor reads
 * the date format from the "config" preferences and the four localized labels from ResourceCache,
 * once for the whole adapter. Each new holder writes those labels into its row, so binding only
 * fills per-item data. onBindViewHolder sets the unread marker and selection icon. It sends taps
 * to one OnItemClickListener2, tagged "item" for the row body and "select" for the check area. The
 * listener must be set before rows are bound, because click handlers are attached only during
 * binding.
 */
package com.dorrafen.psa.activity.pmproject.approve.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmproject.model.PmprojectApproveListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class PmprojectApproveAdapter extends RecyclerView.Adapter<PmprojectApproveAdapter.ApproveViewHolder> {
    private Context context;
    private List<PmprojectApproveListModel> items;
    private LayoutInflater inflater;
    /**
     * May stay null; then rows are bound without click handlers.
     */
    private OnItemClickListener2 listener;

    /**
     * Read once in the constructor and defaults to "" when the key is absent; every row passes it
     * to DateUtil.formatDate.
     */
    private String dateFormat;//日期格式

    /**
     * These four label strings are looked up once, so creating or binding a row needs no resource
     * lookup.
     */
    private String managerLabel;
    private String customerLabel;
    private String projectLabel;
    private String processorLabel;

    public PmprojectApproveAdapter(Context context, List<PmprojectApproveListModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");

        managerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.proj_manager);
        customerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.customer);
        projectLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Project);
        processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives and
        // onBindViewHolder is never reached with a null list.
        return items == null ? 0 : items.size();
    }

    /**
     * Takes effect only for rows bound after this call; rows already on screen get handlers when
     * they are next bound.
     */
    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public ApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ApproveViewHolder(inflater.inflate(R.layout.pmproject_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ApproveViewHolder holder, final int position) {
        final PmprojectApproveListModel model = items.get(position);
        holder.reqDate.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        holder.manager.setText(model.getManager());
        holder.customer.setText(model.getCustomer());
        holder.project.setText(model.getProject());
        holder.reviewedBy.setText(model.getReviewedby());
        // Hands the employee id, the avatar, both name views and the model's empname to
        // TelePhoneUtils for display.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatar, holder.empName, holder.employee, model.getEmpname());
        // 是否阅读：0否
        if ("0".equals(model.getReadflag())){
            holder.readFlag.setVisibility(View.VISIBLE);
        }else {
            holder.readFlag.setVisibility(View.GONE);
        }
        // Both branches set the icon so a recycled holder never shows another row's selection;
        // selproj02 marks selected and selproj01 marks unselected.
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }
        // The same listener gets both taps, and the third argument tells them apart: "item" for
        // the row body, "select" for the check area.
        if (listener != null) {
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, position, "item");
                }
            });
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, position, "select");
                }
            });
        }
    }

    /**
     * It is an inner class, not a static one, because its constructor reads the adapter's label
     * strings. That text is the same for every row, so it is set once per inflated view, not on
     * each bind.
     */
    class ApproveViewHolder extends RecyclerView.ViewHolder {
        private TextView employee;
        private TextView reqDate;
        private TextView managerLabel;
        private TextView manager;
        private TextView customerLabel;
        private TextView customer;
        private TextView projectLabel;
        private TextView project;
        private TextView reviewedByLabel;
        private TextView reviewedBy;
        private TextView readFlag;
        private RoundedImageView avatar;
        private TextView empName;
        private ImageView checkIcon;
        private RelativeLayout clickArea;
        private LinearLayout checkLayout;

        public ApproveViewHolder(View convertView) {
            super(convertView);
            employee = (TextView) convertView.findViewById(R.id.tv_employee);
            empName = (TextView) convertView.findViewById(R.id.tv_empname);
            reqDate = (TextView) convertView.findViewById(R.id.tv_reqdate);
            managerLabel = (TextView) convertView.findViewById(R.id.tv_managerres);
            manager = (TextView) convertView.findViewById(R.id.tv_manager);
            customerLabel = (TextView) convertView.findViewById(R.id.tv_customerres);
            customer = (TextView) convertView.findViewById(R.id.tv_customer);
            projectLabel = (TextView) convertView.findViewById(R.id.tv_projectres);
            project = (TextView) convertView.findViewById(R.id.tv_project);
            checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
            readFlag = (TextView) convertView.findViewById(R.id.tv_readflag);
            avatar = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            reviewedByLabel = (TextView) convertView.findViewById(R.id.tv_reviewedbyres);
            clickArea = (RelativeLayout) convertView.findViewById(R.id.rll_click);
            checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
            reviewedBy = (TextView) convertView.findViewById(R.id.tv_reviewedby);

            // The holder's TextView fields share names with the adapter's String fields. The
            // qualified PmprojectApproveAdapter.this reaches the strings; an unqualified name
            // would pick the TextView.
            managerLabel.setText(PmprojectApproveAdapter.this.managerLabel);
            customerLabel.setText(PmprojectApproveAdapter.this.customerLabel);
            projectLabel.setText(PmprojectApproveAdapter.this.projectLabel);

            // processorLabel needs no qualifier because the holder's TextView for it has a
            // different name, reviewedByLabel.
            reviewedByLabel.setText(processorLabel);
        }
    }
}
