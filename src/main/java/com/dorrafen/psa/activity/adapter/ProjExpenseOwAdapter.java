/*
 * Renders ProjExpenseOwModel rows showing the employee, a from/to date-and-time range, a balance
 * figure, an optional description and a selection check icon. The constructor reads the date
 * format from the "config" preferences, the multi-currency switch from CookieTool and the
 * localized labels from ResourceCache once, and onBindViewHolder combines these with each model.
 * The mode string chooses what the balance column shows: days taken for "1", an estimate for "2".
 * Row clicks go to the listener set through setItemClickListener, with the tag "item".
 */
package com.dorrafen.psa.activity.adapter;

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
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ProjExpenseOwAdapter extends RecyclerView.Adapter<ProjExpenseOwAdapter.OwViewHolder> {

    private List<ProjExpenseOwModel> items;
    private LayoutInflater inflater;
    /**
     * mode selects the balance content; showCurrency is compared with "1" to decide whether the
     * currency code follows the estimate.
     */
    private String dateFormat, showCurrency, mode;
    private String dayUnit;
    private Context context;
    private String fromLabel, toLabel;

    public ProjExpenseOwAdapter(Context context, List<ProjExpenseOwModel> items, String mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData,
                                           CookieTool.UserInfoKeys.swMultCurn,
                                           Context.MODE_MULTI_PROCESS);
        ResourceCache cache = ResourceCache.getInstance(context);
        String period = cache.getLocalizedString(R.string.ts_period) + ": ";
        // Labels are built once with a trailing ": " and the day unit with a leading space, so
        // binding only has to concatenate them with values.
        fromLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.from_date) + ": ";
        toLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.To_date) + ": ";
        dayUnit = " " + cache.getLocalizedString(R.string.ca_day);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    private OnItemClickListener2 itemListener;

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public OwViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.projexp_ow_item, parent, false);
        return new OwViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OwViewHolder holder, final int position) {
        final ProjExpenseOwModel model = items.get(position);
        holder.nameView.setText(model.getEmpname());
        String bdateStr = "";
        // Each date is formatted inside its own try, so a start date that fails to format leaves
        // only that part empty and the rest of the row is still filled.
        try {
            bdateStr = DateUtil.formatDate(context, model.getBdate(), dateFormat);
        } catch (Exception e) {
        }
        String edateStr = "";
        try {
            edateStr = DateUtil.formatDate(context, model.getEdate(), dateFormat);
        } catch (Exception e) {
        }
        String bTime = "";
        String eTime = "";
        String ebTime = "";
        String eeTime = "";
        // Times are stored as HHmm digits and split after the second character, so "0930" becomes
        // "09:30"; a null or shorter string throws and leaves that time empty.
        try {
            bTime = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
        } catch (Exception e) {
        }
        try {
            eTime = model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4);
        } catch (Exception e) {
        }
        try {
            ebTime = model.getEbtime().substring(0, 2) + ":" + model.getEbtime().substring(2, 4);
        } catch (Exception e) {
        }
        try {
            eeTime = model.getEetime().substring(0, 2) + ":" + model.getEetime().substring(2, 4);
        } catch (Exception e) {
        }

        // The first line shows the start date followed by the bTime ~ eTime range.
        holder.bdateView.setText(fromLabel + bdateStr + " " + bTime + " ~ " + eTime);

        // When start and end format to the same date, the second line shows only the date;
        // otherwise it adds the ebTime ~ eeTime range, and two dates that both failed to format
        // also count as equal and take the short form.
        if (TextUtils.equals(bdateStr, edateStr)) {
            holder.edateView.setText(toLabel + edateStr);
        } else {
            holder.edateView.setText(toLabel + edateStr + " " + ebTime + " ~ " + eeTime);
        }

        // In mode "1" the balance is the days taken plus the localized day unit; in mode "2" it is
        // the estimate, followed by the currency when the multi-currency switch is "1"; any other
        // mode leaves the view as it was.
        if (TextUtils.equals("1", mode)) {
            holder.balanceView.setText(model.getDtaken() + dayUnit);
        } else if (TextUtils.equals("2", mode)) {
            if (TextUtils.equals("1", showCurrency)) {
                holder.balanceView.setText(model.getEstimate() + " " + model.getCurrency());
            } else {
                holder.balanceView.setText(model.getEstimate());
            }
        }

        // A null or empty description hides the view with GONE so the row collapses; a non-empty
        // one sets it visible again because the holder may have been hidden for an earlier item.
        if (TextUtils.isEmpty(model.getDesc())) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(model.getDesc());
        }
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, position, "item");
                }
            });

        }
    }

    /**
     * Looks up the row's views once per inflated layout.
     */
    class OwViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, bdateView, edateView, balanceView, descView;
        private ImageView checkIcon;
        private LinearLayout checkLayout;

        public OwViewHolder(View view) {

            super(view);

            nameView = (TextView) view.findViewById(R.id.tv_empname);
            bdateView = (TextView) view.findViewById(R.id.tv_bdate);
            edateView = (TextView) view.findViewById(R.id.tv_edate);
            balanceView = (TextView) view.findViewById(R.id.tv_balance);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            checkIcon = (ImageView) view.findViewById(R.id.ig_check);
            checkLayout = (LinearLayout) view.findViewById(R.id.linear_check);
        }
    }

}
