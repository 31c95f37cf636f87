/*
 * Binds HrextempDetailItemModel rows into a selectable RecyclerView list. Each row shows name,
 * labor category, entity, long-employment status and a start–end date range. The constructor
 * resolves the date format and five localized captions once, and DetailItemViewHolder writes four
 * of them into its caption views on creation. onBindViewHolder fills per-row values, mirrors the
 * model's selection flag in the check icon, and routes taps to an OnItemClickListener2 with an
 * "item" or "select" tag.
 */
package com.dorrafen.psa.activity.hrextemp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempDetailItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class HrextempDetailItemAdapter extends RecyclerView.Adapter <HrextempDetailItemAdapter.DetailItemViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HrextempDetailItemModel> models;
    private OnItemClickListener2 listener;

    private String dateFormat = "";

    /**
     * Localized caption strings resolved once in the constructor, not per bind.
     */
    private String entityLabel = "";

    public HrextempDetailItemAdapter(Context context, List<HrextempDetailItemModel> models) {
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        // The "" initializers of the fields declared below the constructor do not overwrite these
        // assignments. Java runs all field initializers before the constructor body, wherever the
        // fields appear.
        this.customerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name);
        this.entityLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.ProjChange_Entity);
        this.dateRangeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_StartEndDate);
        this.longEmpLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_LongEmployment);
        this.noLongEmpLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_NoLongEmployment);

        this.laborTypeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_LaborType);
    }

    private String customerLabel = "";
    private String dateRangeLabel = "";
    private String longEmpLabel = "";
    private String noLongEmpLabel = "";

    private String laborTypeLabel = "";

    @Override
    public DetailItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.hrextemp_detail_item, parent, false);
        return new DetailItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailItemViewHolder holder, int position) {

        final HrextempDetailItemModel item = models.get(position);
        final int pos = position;

        // Hidden on every bind, so no row shows the adjustment-name view.
        holder.adjextView.setVisibility(View.GONE);
        holder.nameView.setText(item.getName());
        holder.extCateView.setText(item.getExtcatedesc());
        holder.entityView.setText(item.getEntitydesc());

        // Only a long-employment value of exactly "0" shows the not-long caption; any other value,
        // null included, shows the long-employment caption.
        if (TextUtils.equals("0", item.getLongext())) {
            holder.longExtView.setText(noLongEmpLabel);
        } else {
            holder.longExtView.setText(longEmpLabel);
        }

        // Start and end are joined with " ~ ", giving "<start> ~ <end>". Both calls run before
        // setText, so if either throws, the catch clears the whole range rather than showing half
        // of it.
        try {
            holder.dateView.setText(DateUtil.formatDate(context, item.getStartdate(), dateFormat) + " ~ " + DateUtil.formatDate(context, item.getEnddate(), dateFormat));
        } catch (Exception e) {
            holder.dateView.setText("");
        }

        // The check icon follows the model's selection flag. The caller toggles isSelected and
        // rebinds to change it.
        if (item.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Handlers are attached only if a listener was set before this bind. The "item" tag marks
        // a tap on the row body and "select" a tap on the check area, both with the bound
        // position.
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

    public void setKeyword(String keyword) {
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    class DetailItemViewHolder extends RecyclerView.ViewHolder {

        private TextView adjextView;

        private TextView nameView;
        private TextView nameLabelView;

        private TextView extCateView;
        private TextView extCateLabelView;

        private TextView entityView;
        private TextView entityLabelView;

        private TextView longExtView;
        private TextView dateLabelView;
        private TextView dateView;
        private ImageView checkIcon;
        private LinearLayout clickLayout;
        private LinearLayout checkLayout;

        public DetailItemViewHolder(View itemView) {
            super(itemView);
            adjextView = itemView.findViewById(R.id.tv_adjextname);
            nameView = itemView.findViewById(R.id.tv_name);
            nameLabelView = itemView.findViewById(R.id.tv_nameres);
            extCateView = itemView.findViewById(R.id.tv_extcatedesc);
            extCateLabelView = itemView.findViewById(R.id.tv_extcatedescres);
            entityView = itemView.findViewById(R.id.tv_entitydesc);
            entityLabelView = itemView.findViewById(R.id.tv_entitydescres);
            longExtView = itemView.findViewById(R.id.tv_longext);
            dateLabelView = itemView.findViewById(R.id.tv_dateres);
            checkIcon = itemView.findViewById(R.id.ig_check);
            dateView = itemView.findViewById(R.id.tv_date);
            clickLayout = itemView.findViewById(R.id.rll_click);
            checkLayout = itemView.findViewById(R.id.linear_check);

            // Captions are fixed for every row, so they are set once per holder. The name caption
            // uses the customer-name string and the category caption the labor-type string.
            dateLabelView.setText(dateRangeLabel);
            nameLabelView.setText(customerLabel);
            extCateLabelView.setText(laborTypeLabel);
            entityLabelView.setText(entityLabel);
        }
    }
}
