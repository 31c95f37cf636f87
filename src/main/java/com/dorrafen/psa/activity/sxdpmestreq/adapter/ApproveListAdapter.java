/*
 * Fills three RecyclerView lists of approval data, each row inflated from one layout, with
 * captions taken from localized strings. The constructor reads a date format from the "config"
 * preferences and resolves the localized captions once. Each view holder's constructor copies
 * those captions into its fixed label views. Each bind fills the row from one model, toggles the
 * unread marker and the selection icon, and wires taps to the registered OnItemClickListener2. The
 * tags "item", "rlist" and "select" tell the listener which part of the row was tapped. The
 * adapter only reports taps; it never changes the list or the models.
 */
package com.dorrafen.psa.activity.sxdpmestreq.adapter;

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
import com.dorrafen.psa.activity.sxdpmestreq.model.SxdpmestreqApproveListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ApproveListAdapter extends RecyclerView.Adapter<ApproveListAdapter.ApproveViewHolder> {
    private Context context;
    private List<SxdpmestreqApproveListModel> items;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and passed to DateUtil on every bind; it is an empty string
     * when the preference is absent, and later preference changes reach only adapters built after
     * them.
     */
    private String dateFormat;
    private String businessOpportunityLabel;
    private String grossProfitLabel;
    private String grossMarginLabel;
    /**
     * Ends in a colon and two spaces so that reviewer names can be appended directly in
     * onBindViewHolder.
     */
    private String processorsLabel;

    /**
     * Null until setOnItemClickListener is called; each bind checks it.
     */
    private OnItemClickListener2 itemClickListener;

    public ApproveListAdapter(Context context, List<SxdpmestreqApproveListModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Only the "dateformat" key of the shared "config" preferences file is read here.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");

        // These must be assigned before the first onCreateViewHolder, because the inner holder's
        // constructor reads the caption fields as soon as a row view is created.
        businessOpportunityLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDBusinessOpportunity);
        grossProfitLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDEstimatedGrossProfit);
        grossMarginLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDEstimatedGrossMargin);
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no rows and onBindViewHolder never
        // dereferences the null list.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    @Override
    public ApproveListAdapter.ApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the parent only supplies layout params; RecyclerView attaches
        // the view itself.
        return new ApproveViewHolder(inflater.inflate(R.layout.sxdpmestreq_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ApproveListAdapter.ApproveViewHolder holder, final int position) {
        // The position is captured as final here, so each listener below reports the position the
        // row had when it was bound.
        final SxdpmestreqApproveListModel model = items.get(position);
        holder.tvReqDate.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        holder.tvOppDesc.setText(model.getOppdesc());
        holder.tvGrossProfit.setText(model.getGrossprofit());
        holder.tvGrossMargin.setText(model.getGrossmargin());
        // For example, if the label resolves to "Processors" and reviewedby is "A, B", the row
        // shows "Processors:  A, B".
        holder.tvReviewedBy.setText(processorsLabel + model.getReviewedby());
        // The employee id and name go to the shared TelePhoneUtils helper together with the avatar
        // view and both name views, and the helper fills those views.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.employeeImage, holder.tvEmpName, holder.tvEmployee, model.getEmpname());
        // Only the exact string "0" shows the marker; any other value, null included, hides it.
        // Both branches set the visibility because recycled holders keep the state of their
        // previous row.
        if ("0".equals(model.getReadflag())) {
            holder.tvReadFlag.setVisibility(View.VISIBLE);
        } else {
            holder.tvReadFlag.setVisibility(View.GONE);
        }

        // isSelected is only read here, so the handler for the "select" tag must update the model
        // and rebind the row before the icon changes.
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }
        // Listeners are attached only when a listener was registered before this bind; rows bound
        // earlier stay unwired until they are bound again.
        if (itemClickListener != null) {
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "item");
                }
            });
            // A tap on the gross-profit value reports "rlist" instead of the row's "item" tag.
            holder.tvGrossProfit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "rlist");
                }
            });
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(model, position, "select");
                }
            });
        }
    }

    /**
     * This is an inner, non-static class so that its constructor can read the adapter's caption
     * fields.
     */
    class ApproveViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEmployee;
        private TextView tvEmpName;
        private TextView tvReqDate;
        private TextView tvOppDescRes;
        private TextView tvOppDesc;
        private TextView tvGrossProfitRes;
        private TextView tvGrossProfit;
        private TextView tvGrossMarginRes;
        private TextView tvGrossMargin;
        private ImageView checkIcon;
        private TextView tvReadFlag;
        private RoundedImageView employeeImage;
        private RelativeLayout clickLayout;
        private LinearLayout checkLayout;
        private TextView tvReviewedBy;

        public ApproveViewHolder(View itemView) {
            super(itemView);

            tvEmployee = (TextView) itemView.findViewById(R.id.tv_employee);
            tvEmpName = (TextView) itemView.findViewById(R.id.tv_empname);
            tvReqDate = (TextView) itemView.findViewById(R.id.tv_reqdate);
            tvOppDescRes = (TextView) itemView.findViewById(R.id.tv_oppdescres);
            tvOppDesc = (TextView) itemView.findViewById(R.id.tv_oppdesc);
            tvGrossProfitRes = (TextView) itemView.findViewById(R.id.tv_grossprofitres);
            tvGrossProfit = (TextView) itemView.findViewById(R.id.tv_grossprofit);
            tvGrossMarginRes = (TextView) itemView.findViewById(R.id.tv_grossmarginres);
            tvGrossMargin = (TextView) itemView.findViewById(R.id.tv_grossmargin);
            checkIcon = (ImageView) itemView.findViewById(R.id.ig_check);
            tvReadFlag = (TextView) itemView.findViewById(R.id.tv_readflag);
            employeeImage = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            clickLayout = (RelativeLayout) itemView.findViewById(R.id.rll_click);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            tvReviewedBy = (TextView) itemView.findViewById(R.id.tv_reviewedby);

            // Captions are the same for every row, so they are set once per holder; the data views
            // are refreshed in onBindViewHolder.
            tvOppDescRes.setText(businessOpportunityLabel);
            tvGrossProfitRes.setText(grossProfitLabel);
            tvGrossMarginRes.setText(grossMarginLabel);
        }
    }
}
