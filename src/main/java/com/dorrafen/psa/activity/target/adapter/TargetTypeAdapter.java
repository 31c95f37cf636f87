/*
 * Binds a list of TargetItemModel rows into RecyclerView cards, each of which shows a path plus
 * one of two field groups. The constructor resolves all eight localized captions once, and each
 * view holder writes them into its caption views when it is created. onBindViewHolder then fills
 * only the value views. itemType is shared by every row and decides which group is visible, so
 * setItemType must run before rows are bound for the choice to apply.
 */
package com.dorrafen.psa.activity.target.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.targetoutput.model.TargetItemModel;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class TargetTypeAdapter extends RecyclerView.Adapter<TargetTypeAdapter.TargetTypeViewHolder> {
    private List<TargetItemModel> items;
    private LayoutInflater inflater;
    private String sumCompletedLabel;
    private String sumTargetLabel;
    private String sumPercentLabel;
    private String wbsCompletedLabel;
    private String wbsTargetLabel;
    private String completedLabel;
    private String beforeTargetLabel;
    private String newTargetLabel;
    /**
     * A value of "0" selects the summary and WBS group. Any other value, including null, selects
     * the completed, before-target and new-target group.
     */
    private String itemType;

    /**
     * The caption strings are fetched here once rather than on each bind, because they stay the
     * same for every row.
     */
    public TargetTypeAdapter(Context context, List<TargetItemModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        ResourceCache res = ResourceCache.getInstance(context);
        sumCompletedLabel = res.getLocalizedString(R.string.Target_Sumcompleted);
        sumTargetLabel = res.getLocalizedString(R.string.Target_Sumtarget);
        sumPercentLabel = res.getLocalizedString(R.string.Target_Sumpercent);
        wbsCompletedLabel = res.getLocalizedString(R.string.Target_Wbscompleted);
        wbsTargetLabel = res.getLocalizedString(R.string.Target_Wbstarget);
        completedLabel = res.getLocalizedString(R.string.Target_Completed);
        beforeTargetLabel = res.getLocalizedString(R.string.Target_Beforetarget);
        newTargetLabel = res.getLocalizedString(R.string.Target_Newtarget);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of throwing
        // an exception.
        return items == null ? 0 : items.size();
    }

    /**
     * This does not call notifyDataSetChanged, so rows that are already bound keep their old
     * layout until they are rebound.
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    @Override
    public TargetTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.target_type_item, parent, false);
        return new TargetTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TargetTypeViewHolder holder, int position) {
        // Each bind sets every value view in the visible group, so a recycled holder never keeps a
        // value left over from another row.
        TargetItemModel item = items.get(position);
        holder.pathView.setText(item.getPath());
        // TextUtils.equals accepts a null itemType, so a missing type quietly falls through to the
        // second group.
        if (TextUtils.equals("0", itemType)) {
            holder.type0Layout.setVisibility(View.VISIBLE);
            holder.type1Layout.setVisibility(View.GONE);
            holder.sumCompletedView.setText(item.getSumcompleted());
            holder.sumTargetView.setText(item.getSumtarget());
            holder.sumPercentView.setText(item.getSumpercent());
            holder.wbsCompletedView.setText(item.getWbscompleted());
            holder.wbsTargetView.setText(item.getWbstarget());
        } else {
            holder.type0Layout.setVisibility(View.GONE);
            holder.type1Layout.setVisibility(View.VISIBLE);
            holder.completedView.setText(item.getCompleted());
            holder.beforeTargetView.setText(item.getBeforetarget());
            holder.newTargetView.setText(item.getNewtarget());
        }
    }

    /**
     * This holder is a non-static inner class so that its constructor can read the adapter's
     * caption fields. The captions are set once per holder, not once per bind.
     */
    class TargetTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView pathView;
        private TextView sumCompletedResView;
        private TextView sumCompletedView;
        private TextView sumTargetResView;
        private TextView sumTargetView;
        private TextView sumPercentResView;
        private TextView sumPercentView;
        private TextView wbsCompletedResView;
        private TextView wbsCompletedView;
        private TextView wbsTargetResView;
        private TextView wbsTargetView;
        private TextView completedResView;
        private TextView completedView;
        private TextView beforeTargetResView;
        private TextView beforeTargetView;
        private TextView newTargetResView;
        private TextView newTargetView;
        private LinearLayout type0Layout;
        private LinearLayout type1Layout;

        public TargetTypeViewHolder(View itemView) {
            super(itemView);
            pathView = (TextView) itemView.findViewById(R.id.tv_path);
            sumCompletedResView = (TextView) itemView.findViewById(R.id.tv_sumcompletedres);
            sumCompletedView = (TextView) itemView.findViewById(R.id.tv_sumcompleted);
            sumTargetResView = (TextView) itemView.findViewById(R.id.tv_sumtargetres);
            sumTargetView = (TextView) itemView.findViewById(R.id.tv_sumtarget);
            sumPercentResView = (TextView) itemView.findViewById(R.id.tv_sumpercentres);
            sumPercentView = (TextView) itemView.findViewById(R.id.tv_sumpercent);
            wbsCompletedResView = (TextView) itemView.findViewById(R.id.tv_wbscompletedres);
            wbsCompletedView = (TextView) itemView.findViewById(R.id.tv_wbscompleted);
            wbsTargetResView = (TextView) itemView.findViewById(R.id.tv_wbstargetres);
            wbsTargetView = (TextView) itemView.findViewById(R.id.tv_wbstarget);
            completedResView = (TextView) itemView.findViewById(R.id.tv_completedres);
            completedView = (TextView) itemView.findViewById(R.id.tv_completed);
            beforeTargetResView = (TextView) itemView.findViewById(R.id.tv_beforetargetres);
            beforeTargetView = (TextView) itemView.findViewById(R.id.tv_beforetarget);
            newTargetResView = (TextView) itemView.findViewById(R.id.tv_newtargetres);
            newTargetView = (TextView) itemView.findViewById(R.id.tv_newtarget);
            type0Layout = (LinearLayout) itemView.findViewById(R.id.ll_type0);
            type1Layout = (LinearLayout) itemView.findViewById(R.id.ll_type1);
            // The "Res" views hold only the fixed captions, while the matching views without "Res"
            // receive per-row values in onBindViewHolder.
            sumCompletedResView.setText(sumCompletedLabel);
            sumTargetResView.setText(sumTargetLabel);
            sumPercentResView.setText(sumPercentLabel);
            wbsCompletedResView.setText(wbsCompletedLabel);
            wbsTargetResView.setText(wbsTargetLabel);
            completedResView.setText(completedLabel);
            beforeTargetResView.setText(beforeTargetLabel);
            newTargetResView.setText(newTargetLabel);
        }
    }

}
