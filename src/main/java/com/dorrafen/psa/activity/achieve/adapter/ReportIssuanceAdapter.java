/*
 * Shows ReportApproveModel rows in a RecyclerView and passes row taps and check-area taps to a
 * single OnItemClickListener2, telling them apart by a type string of "item" or "select". The
 * constructor reads the date format from the "config" preferences and looks up three localized
 * labels once, so each bind reuses them instead of asking ResourceCache for every row.
 * onCreateViewHolder inflates the row layout, the ViewHolder sets the two fixed labels when it is
 * created, and onBindViewHolder fills the per-item text, the unread marker and the selection icon.
 * The adapter keeps the caller's list by reference, so the owner changes that list and then calls
 * notifyDataSetChanged.
 */
package com.dorrafen.psa.activity.achieve.adapter;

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
import com.dorrafen.psa.activity.report.model.ReportApproveModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ReportIssuanceAdapter extends RecyclerView.Adapter<ReportIssuanceAdapter.ViewHolder> {

    private Context context;
    private List<ReportApproveModel> items;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemListener;
    /**
     * Empty when the "dateformat" key is missing; the same value is passed to DateUtil.formatDate
     * for every row.
     */
    private String dateFormat;
    private String projectTitle;
    private String reportNoLabel;
    private String processorLabel;

    public ReportIssuanceAdapter(Context context, List<ReportApproveModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = sp.getString("dateformat", "");
        this.projectTitle = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDProject);
        this.reportNoLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.ReportNo);
        // The trailing colon and two spaces are added here once, so a bound row reads as the
        // label, then ":  ", then the reviewer name.
        this.processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView draws nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Rows bound while this is null get no click handlers until they are bound again.
     */
    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.reportissuance_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ReportApproveModel item = items.get(position);
        holder.reqDateText.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        holder.projectText.setText(item.getProjdesc());
        holder.notesText.setText(item.getNotes());
        holder.reportNoText.setText(item.getReportno());
        holder.reviewedByText.setText(processorLabel + item.getReviewedby());

        // Avatar and both employee text views are handed to TelePhoneUtils together with the
        // employee id and name.
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.avatarImage, holder.empNameText,
                holder.employeeText, item.getEmpname());

        // Only a readflag of exactly "0" shows the unread marker; any other value, including null,
        // hides it.
        if ("0".equals(item.getReadflag())) {
            holder.readFlagText.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagText.setVisibility(View.GONE);
        }

        // Both branches set the icon, so a recycled holder never keeps the previous row's check
        // state.
        if (item.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // The handlers capture the item and position at bind time; the row area reports "item" and
        // the check area reports "select".
        if (itemListener != null) {
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, position, "item");
                }
            });
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, position, "select");
                }
            });
        }
    }

    /**
     * Non-static so the constructor can read the adapter's cached projectTitle and reportNoLabel.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView employeeText;
        private TextView empNameText;
        private TextView reqDateText;
        private TextView notesText;
        private TextView projectResText;
        private TextView projectText;
        private ImageView checkIcon;
        private TextView readFlagText;
        private RoundedImageView avatarImage;
        private TextView reviewedByText;
        private TextView reportNoResText;
        private TextView reportNoText;
        private RelativeLayout clickLayout;
        private LinearLayout checkLayout;

        public ViewHolder(View view) {
            super(view);
            employeeText = (TextView) view.findViewById(R.id.tv_employee);
            empNameText = (TextView) view.findViewById(R.id.tv_empname);
            reqDateText = (TextView) view.findViewById(R.id.tv_reqdate);
            notesText = (TextView) view.findViewById(R.id.tv_notes);
            projectResText = (TextView) view.findViewById(R.id.tv_projectres);
            projectText = (TextView) view.findViewById(R.id.tv_project);
            checkIcon = (ImageView) view.findViewById(R.id.ig_check);
            readFlagText = (TextView) view.findViewById(R.id.tv_readflag);
            avatarImage = (RoundedImageView) view.findViewById(R.id.iv_employee);
            reviewedByText = (TextView) view.findViewById(R.id.tv_reviewedby);
            reportNoResText = (TextView) view.findViewById(R.id.tv_reportnores);
            reportNoText = (TextView) view.findViewById(R.id.tv_reportno);
            clickLayout = (RelativeLayout) view.findViewById(R.id.rll_click);
            checkLayout = (LinearLayout) view.findViewById(R.id.linear_check);

            // These two labels are the same for every row, so they are set once per holder rather
            // than on each bind.
            projectResText.setText(projectTitle);
            reportNoResText.setText(reportNoLabel);
        }
    }
}
