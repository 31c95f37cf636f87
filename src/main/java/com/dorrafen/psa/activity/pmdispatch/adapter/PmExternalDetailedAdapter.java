/*
 * Shows external-resource rows from pm_externaldetailed_item: an external employee name, an
 * estimated-time value, a labor type description and a start-to-end date range. The stored date
 * format and four localized captions are read once in the constructor. Each holder puts the
 * captions into its label views when it is created, so binding only fills in the values. The date
 * range is built from two DateUtil calls, and any failure leaves that field blank instead of
 * breaking the row. A tap on the row container reaches the shared listener with the tag "item", if
 * a listener was set before binding.
 */
package com.dorrafen.psa.activity.pmdispatch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmdispatch.model.PmExternaldetailedModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class PmExternalDetailedAdapter extends RecyclerView.Adapter<PmExternalDetailedAdapter.ExternalDetailedViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<PmExternaldetailedModel> items;
    private OnItemClickListener2 itemListener;
    private String dateFormat;

    private String estimatedTimeLabel;
    private String startEndDateLabel;
    private String customerNameLabel;
    private String laborTypeLabel;

    public PmExternalDetailedAdapter(Context context, List<PmExternaldetailedModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // The format is read once, so a change to the stored "dateformat" only applies to adapters
        // created afterwards.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        // Four caption strings are resolved once here and shared by every holder the adapter
        // creates.
        this.estimatedTimeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_EstimatedTime);
        this.startEndDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_StartEndDate);
        this.customerNameLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name);
        this.laborTypeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_LaborType);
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
    public ExternalDetailedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExternalDetailedViewHolder(inflater.inflate(R.layout.pm_externaldetailed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ExternalDetailedViewHolder holder, final int position) {
        final PmExternaldetailedModel model = items.get(position);

        holder.extEmpNameView.setText(model.getExtempname());
        holder.ceqtyView.setText(model.getCeqty());
        holder.extCateDescView.setText(model.getExtcatedesc());
        // Both ends are formatted first and then joined; for example, formatted ends A and B give
        // "A ~ B". If either call throws, the whole range is dropped.
        try {
            String startDate = DateUtil.formatDate(context, model.getStartdate(), dateFormat);
            String endDate = DateUtil.formatDate(context, model.getEnddate(), dateFormat);
            holder.dateView.setText(startDate + " ~ " + endDate);
        } catch (Exception e) {
            // The view is cleared explicitly because a recycled holder would otherwise still show
            // the previous row's dates.
            holder.dateView.setText("");
        }

        // The handler captures this bind's model and position. No handler is attached while the
        // listener is null.
        if (itemListener != null) {
            holder.clickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, position, "item");
                }
            });
        }
    }

    /**
     * Declared as an inner class so that its constructor can read the adapter's caption fields.
     */
    class ExternalDetailedViewHolder extends RecyclerView.ViewHolder {
        private TextView extEmpNameResView;
        private TextView extCateDescResView;
        private TextView ceqtyResView;
        private TextView dateResView;

        private TextView extEmpNameView;
        private TextView ceqtyView;
        private TextView extCateDescView;
        private TextView dateView;

        private LinearLayout clickContainer;

        public ExternalDetailedViewHolder(View itemView) {
            super(itemView);

            extEmpNameView = (TextView) itemView.findViewById(R.id.tv_extempname);
            extEmpNameResView = (TextView) itemView.findViewById(R.id.tv_extempnameres);
            extCateDescView = (TextView) itemView.findViewById(R.id.tv_extcatedesc);
            extCateDescResView = (TextView) itemView.findViewById(R.id.tv_extcatedescres);
            ceqtyResView = (TextView) itemView.findViewById(R.id.tv_ceqtyres);
            ceqtyView = (TextView) itemView.findViewById(R.id.tv_ceqty);
            dateResView = (TextView) itemView.findViewById(R.id.tv_dateres);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);


            clickContainer = (LinearLayout) itemView.findViewById(R.id.rll_click);

            // Captions do not vary by row, so they are set once here rather than in
            // onBindViewHolder.
            ceqtyResView.setText(estimatedTimeLabel);
            dateResView.setText(startEndDateLabel);
            extEmpNameResView.setText(customerNameLabel);
            extCateDescResView.setText(laborTypeLabel);
        }
    }
}
