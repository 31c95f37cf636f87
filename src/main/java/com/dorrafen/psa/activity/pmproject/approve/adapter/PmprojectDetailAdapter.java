/*
 * Shows the detail lines of one project in a RecyclerView, one row per PmprojectDetailItemModel.
 * The constructor resolves the date format from the "config" preferences and two localized labels,
 * which each new holder writes once. Binding fills the job text, the baohedays value, a formatted
 * start-to-end period and the selection icon. Taps go to one OnItemClickListener2 as "item" or
 * "select", and only if the listener was set before the row was bound.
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
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmproject.model.PmprojectDetailItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class PmprojectDetailAdapter extends RecyclerView.Adapter<PmprojectDetailAdapter.DetailViewHolder> {
    private Context context;
    private List<PmprojectDetailItemModel> items;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;

    /**
     * Defaults to "" when "dateformat" is absent from preferences; it is used for both ends of the
     * period.
     */
    private String dateFormat;//日期格式
    /**
     * Shown as the period's label, not a single date; both strings are resolved once per adapter.
     */
    private String dateLabel;
    private String saturatedManDayLabel;

    public PmprojectDetailAdapter(Context context, List<PmprojectDetailItemModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences pref = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");

        dateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Date);

        saturatedManDayLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_SXDSaturatedManDay);
    }


    @Override
    public int getItemCount() {
        // Treats a null list as empty, so binding never runs against a null list.
        return items == null ? 0 : items.size();
    }

    /**
     * Affects only rows bound afterwards; rows already bound keep whatever handlers they had.
     */
    public void setListener( OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(inflater.inflate(R.layout.pmproject_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, final int position) {
        final PmprojectDetailItemModel model = items.get(position);
        // String concatenation turns a null jobid or sallevel into the text "null". For example,
        // "J01" and null gives "J01 null".
        holder.jobId.setText(model.getJobid() + " " + model.getSallevel());
        holder.baohedays.setText(model.getBaohedays());
        // Both dates are formatted inside one try, so a failure on either end blanks the whole
        // period rather than showing half of it, e.g. "2020-01-01 ~ ".
        try {
            holder.period.setText(DateUtil.formatDate(context, model.getStartdate(), dateFormat) + " ~ " + DateUtil.formatDate(context, model.getEnddate(), dateFormat));
        }catch (Exception e){
            holder.period.setText("");
        }
        // Set in both branches because holders are reused across positions.
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }
        if (listener != null) {

            // Row-body taps report "item" and check-area taps report "select"; position is the
            // adapter position captured when this row was bound.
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

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView jobId;
        private TextView periodLabel;
        private TextView period;
        private TextView baohedaysLabel;
        private TextView baohedays;
        private ImageView checkIcon;
        private LinearLayout clickArea;
        private LinearLayout checkLayout;

        public DetailViewHolder(View convertView) {
            super(convertView);
            jobId = (TextView) convertView.findViewById(R.id.tv_jobid);
            periodLabel = (TextView) convertView.findViewById(R.id.tv_priodres);
            period = (TextView) convertView.findViewById(R.id.tv_priod);
            baohedaysLabel = (TextView) convertView.findViewById(R.id.tv_baohedaysres);
            baohedays = (TextView) convertView.findViewById(R.id.tv_baohedays);
            checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
            // The cast must match the view type that pmproject_detail_item declares for rll_click,
            // which is a LinearLayout here; otherwise findViewById's result throws
            // ClassCastException.
            clickArea = (LinearLayout) convertView.findViewById(R.id.rll_click);
            checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);


            // The holder's fields are named differently from dateLabel and saturatedManDayLabel,
            // so the adapter's strings are reachable without qualification.
            periodLabel.setText(dateLabel);
            baohedaysLabel.setText(saturatedManDayLabel);
        }
    }
}
