/*
 * Binds HrextempApproveListModel rows into a RecyclerView, one hrextemp_list_item layout per row.
 * The constructor reads the date-format preference and two localized label prefixes once.
 * ApproveViewHolder looks up a row's views and sets its fixed caption, and onBindViewHolder fills
 * the per-row text, unread marker and selection icon. Taps go to the one OnItemClickListener2 set
 * through setOnItemClickListener, with a string tag that tells row taps from check-area taps.
 */
package com.dorrafen.psa.activity.hrextemp.adapter;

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
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempApproveListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class HrextempApproveAdapter extends RecyclerView.Adapter<HrextempApproveAdapter.ApproveViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    /**
     * Held by reference, not copied, so the caller owns it and must notify the adapter after
     * changing it. A null list gives zero rows.
     */
    private List<HrextempApproveListModel> models;

    /**
     * Read from the "config" preferences under "dateformat"; it stays empty when the key is absent
     * and is passed unchanged to DateUtil.formatDate.
     */
    private String dateFormat = "";

    private String applyTypeText = "";
    private String processorText = "";

    public HrextempApproveAdapter(Context context, List<HrextempApproveListModel> models) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        // Resolved once here rather than on every bind. The trailing spaces, plus a colon for the
        // processor prefix, separate caption from value, so a row reads "<Processors>:  <name>".
        this.applyTypeText = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_ApplyType) + "  ";
        this.processorText = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public ApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hrextemp_list_item, parent, false);
        return new ApproveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ApproveViewHolder holder, int position) {
        final HrextempApproveListModel item = models.get(position);
        final int pos = position;

        holder.reqTypeView.setText(item.getReqtypedesc());
        holder.descView.setText(item.getDesc());
        holder.reqDateView.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        holder.reviewedByView.setText(processorText + item.getReviewedby());
        // The shared TelePhoneUtils helper fills the avatar and both name views from the employee
        // id, and is also given the model's employee name.
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeView, item.getEmpname());
        // Only a read flag of exactly "0" shows the unread marker; any other value, null included,
        // hides it. Both branches are needed because a recycled holder may still show the previous
        // row's marker.
        if ("0".equals(item.getReadflag())) {
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }

        // Selection state lives in the model, so the caller flips isSelected and rebinds to change
        // the icon.
        if (item.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Handlers are attached only if a listener exists at bind time, so rows bound before
        // setOnItemClickListener get none until they are bound again. The tag "item" marks a tap
        // on the row body and "select" a tap on the check area.
        if (listener != null) {
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, pos, "item");
                }
            });

            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, pos, "select");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (models == null) {
            return 0;
        }
        return models.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    class ApproveViewHolder extends RecyclerView.ViewHolder {

        private TextView employeeView;
        private TextView empNameView;
        private TextView reqDateView;
        private TextView reqTypeView;
        private TextView descView;
        private ImageView checkIcon;
        private TextView readFlagView;
        private RoundedImageView avatarView;
        private TextView reqTypeLabelView;
        private TextView reviewedByView;
        private RelativeLayout clickLayout;
        private LinearLayout checkLayout;

        public ApproveViewHolder(View itemView) {
            super(itemView);
            employeeView = itemView.findViewById(R.id.tv_employee);
            empNameView = itemView.findViewById(R.id.tv_empname);
            reqDateView = itemView.findViewById(R.id.tv_reqdate);
            reqTypeView = itemView.findViewById(R.id.tv_reqtypedesc);
            descView = itemView.findViewById(R.id.tv_desc);
            checkIcon = itemView.findViewById(R.id.ig_check);
            readFlagView = itemView.findViewById(R.id.tv_readflag);
            avatarView = itemView.findViewById(R.id.iv_employee);
            reqTypeLabelView = itemView.findViewById(R.id.tv_reqtypedescres);
            reviewedByView = itemView.findViewById(R.id.tv_reviewedby);
            clickLayout = itemView.findViewById(R.id.rll_click);
            checkLayout = itemView.findViewById(R.id.linear_check);

            // The caption is the same for every row, so it is set once per holder. The inner class
            // reads applyTypeText, which the adapter constructor has already filled.
            reqTypeLabelView.setText(applyTypeText);
        }
    }
}
