/*
 * Binds approval records to recycler rows built from pm_list_item, showing the description,
 * processor, formatted request date, employee details, an unread marker and a selection icon. The
 * processor caption and the date format are read once in the constructor and reused for every row.
 * Taps on a row body or on its check area go to one shared listener, tagged "item" or "select".
 * The listener must be set before rows are bound, because binding attaches handlers only when it
 * is non-null. The list is kept as passed, not copied, so changes to it appear on the next bind.
 */
package com.dorrafen.psa.activity.pmdispatch.adapter;

import android.content.Context;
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
import com.dorrafen.psa.activity.pmdispatch.model.PmApproveListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class PmApproveListAdapter extends RecyclerView.Adapter<PmApproveListAdapter.ApproveViewHolder> {
    private LayoutInflater inflater;
    private List<PmApproveListModel> items;
    private String dateFormat;
    private OnItemClickListener2 itemListener;
    private Context context;
    private String processorsLabel;

    public PmApproveListAdapter(Context context, List<PmApproveListModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // The format is read once here, so a later change to the stored "dateformat" only reaches
        // adapters created afterwards.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // The trailing colon and two spaces are part of the caption, so a row reads as the
        // localized label, then ":  ", then the reviewer value.
        this.processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public ApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApproveViewHolder(inflater.inflate(R.layout.pm_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ApproveViewHolder holder, final int position) {
        final PmApproveListModel model = items.get(position);
        holder.descView.setText(model.getDesc());
        holder.reviewedByView.setText(processorsLabel + model.getReviewedby());
        holder.reqDateView.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        // The avatar and both employee text views are filled from the employee id and name in one
        // call.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeView, model.getEmpname());

        // Only the exact string "0" shows the unread marker; any other value, including null,
        // hides it. Both branches are needed because recycled holders keep the previous row's
        // visibility.
        if ("0".equals(model.getReadflag())) {
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }

        // The icon is set in both branches so that a reused holder never keeps another row's
        // selection state.
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Both handlers capture this bind's model and position, so the listener receives the item
        // as it was when the row was bound.
        if (itemListener != null) {
            holder.clickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, position, "item");
                }
            });
            holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, position, "select");
                }
            });
        }
    }

    /**
     * Looks up each child view once per holder so that binding only assigns values.
     */
    class ApproveViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView avatarView;
        private TextView employeeView;
        private TextView empNameView;
        private TextView reqDateView;
        private TextView descView;
        private ImageView checkIcon;
        private TextView readFlagView;
        private TextView reviewedByView;

        private RelativeLayout clickContainer;
        private LinearLayout checkContainer;

        public ApproveViewHolder(View itemView) {
            super(itemView);

            employeeView = (TextView) itemView.findViewById(R.id.tv_employee);
            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            reqDateView = (TextView) itemView.findViewById(R.id.tv_reqdate);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            checkIcon = (ImageView) itemView.findViewById(R.id.ig_check);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);

            clickContainer = (RelativeLayout) itemView.findViewById(R.id.rll_click);
            checkContainer = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
