/*
 * Binds a list of grading-assessment approval models to recycler rows. Each row shows the
 * employee, request date, notes, reviewer, an unread badge and a selection icon. The adapter keeps
 * the caller's list by reference, so the owner changes that list and then calls
 * notifyDataSetChanged. Clicks go to a single OnItemClickListener2 with the flag "item" for the
 * row body or "select" for the check area, and the owner decides what each one does.
 */
package com.dorrafen.psa.activity.gradingassessment.adapter;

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
import com.dorrafen.psa.activity.gradingassessment.model.GraApproveModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class GradingAssessmentAdapter extends RecyclerView.Adapter<GradingAssessmentAdapter.GradingAssessmentViewHolder> {

    private List<GraApproveModel> models;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    private Context context;
    /**
     * Read once from the "config" preferences key "dateformat" when the adapter is built, so a
     * later change to that preference is not seen by this adapter.
     */
    private String dateFormat;
    /**
     * Built once from the localized label plus a colon and two spaces, and put in front of each
     * reviewer name.
     */
    private String processorsPrefix;


    public GradingAssessmentAdapter(Context context, List<GraApproveModel> data) {
        this.context = context;
        this.models = data;
        inflater = LayoutInflater.from(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", context.MODE_MULTI_PROCESS);
        dateFormat = sharedPreferences.getString("dateformat", "");
        processorsPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return models == null ? 0 : models.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public GradingAssessmentAdapter.GradingAssessmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GradingAssessmentViewHolder(inflater.inflate(R.layout.gradingassessment_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GradingAssessmentAdapter.GradingAssessmentViewHolder holder, final int position) {
        final GraApproveModel model = models.get(position);

        // The request date is formatted with the pattern that was read in the constructor.
        holder.reqDateView.setText(DateUtil.formatDate(this.context, model.getReqdate(), dateFormat));
        holder.notesView.setText(model.getNotes());
        holder.reviewedByView.setText(processorsPrefix + model.getReviewedby());
        // The avatar, name and employee views are filled from the employee id, and the model's own
        // name is passed along as well.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeView, model.getEmpname());

        //点击进详情页数据会被标记为已读 显示已读或未读，或都未显示
        if ("0".equals(model.getReadflag())) {
            // Only a readflag of exactly "0" shows the unread badge; any other value, null
            // included, hides it.
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }
        //选择标记
        if (model.isSelected()) {
            // Both branches set a drawable on every bind, because holders are recycled and a
            // reused row would otherwise keep the previous row's icon.
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Click handlers are attached only when a listener has been set, so setListener must be
        // called before rows bind for clicks to respond.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, passed along with the bound
                    // model.
                    listener.onItemClick(model, position, "item");
                }
            });
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check area reports its own flag so the owner can toggle selection
                    // instead of opening the detail page.
                    listener.onItemClick(model, position, "select");
                }
            });
        }
    }


    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    class GradingAssessmentViewHolder extends RecyclerView.ViewHolder {

        private TextView employeeView;
        private TextView empNameView;
        private TextView reqDateView;
        private TextView notesView;
        private ImageView checkIcon;
        private TextView readFlagView;
        private RoundedImageView avatarView;
        private TextView reviewedByView;
        private RelativeLayout itemLayout;
        private LinearLayout checkLayout;

        public GradingAssessmentViewHolder(View itemView) {
            super(itemView);
            employeeView = (TextView) itemView.findViewById(R.id.tv_employee);
            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            reqDateView = (TextView) itemView.findViewById(R.id.tv_reqdate);
            notesView = (TextView) itemView.findViewById(R.id.tv_notes);
            checkIcon = (ImageView) itemView.findViewById(R.id.ig_check);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rll_click);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
