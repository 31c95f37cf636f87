/*
 * A summary adapter whose cells report taps, with one mode that shows employee names beside a
 * visible date icon and another that shows days, rate and a count per category. Each bind stores
 * the model in its holder. When the matching listener has been set, the bind also attaches click
 * handlers that pass the model, the bound position and a string code to OnItemClickListener2. Name
 * taps pass an empty code, while summary cells pass "1" to "7" according to their column. Counts
 * carry the localized times unit and a colour per category, and "-" stands in for an empty value.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.model.TcAttendanceSummaryModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class TcSummaryClickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TcAttendanceSummaryModel> models;
    private int nameViewType = 1;
    private int summaryViewType = 2;
    /**
     * 0 selects name rows for the whole list; any other value selects summary rows.
     */
    private int mode;

    private int redColor;
    private int orangeColor;
    private int blackColor;

    private String timesUnit;

    /**
     * Both listeners are read only when a row is bound, so they must be set before rows are bound,
     * or the list rebound afterwards, to take effect.
     */
    private OnItemClickListener2 itemClickListener;
    private OnItemClickListener2 summaryClickListener;

    public TcSummaryClickAdapter(Context context, List<TcAttendanceSummaryModel> models, int mode) {
        this.context = context;
        this.models = models;
        this.mode = mode;
        this.redColor = context.getResources().getColor(R.color.red);
        this.orangeColor = context.getResources().getColor(R.color.orange);
        this.blackColor = context.getResources().getColor(R.color.black);
        ResourceCache.getInstance(context).getLocalizedString(R.string.unClock);
        ResourceCache.getInstance(context).getLocalizedString(R.string.the_retroactive);
        this.timesUnit = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_Times);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return models == null ? 0 : models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position does not matter: the type depends on mode alone, and onCreateViewHolder
        // inflates the name layout only for nameViewType.
        if (mode == 0) { // name
            return nameViewType;
        } else {
            return summaryViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NameClickViewHolder) {
            NameClickViewHolder nameViewHolder = (NameClickViewHolder)holder;
            nameViewHolder.setModel(models.get(position));
            nameViewHolder.bind(position);
        } else if (holder instanceof SummaryRightClickViewHolder) {
            SummaryRightClickViewHolder summaryRightViewHolder = (SummaryRightClickViewHolder)holder;
            summaryRightViewHolder.setModel(models.get(position));
            summaryRightViewHolder.bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == nameViewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_lv_good_name, parent, false);
            return new NameClickViewHolder(view);
        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.tc_summaryright_item, parent, false);
        return new SummaryRightClickViewHolder(view);
    }

    class NameClickViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView icon;
        TcAttendanceSummaryModel model;

        public NameClickViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            icon = (ImageView)itemView.findViewById(R.id.iv_date);
        }

        public void setModel(TcAttendanceSummaryModel model) {
            this.model = model;
        }

        /**
         * Unlike in TcSummaryAdapter, the icon is shown, and both the name text and the icon fire
         * the same callback.
         */
        void bind(final int position) {
            nameText.setText(model.getEmpname());
            icon.setVisibility(View.VISIBLE);
            nameText.setTextColor(blackColor);
            // With no listener, this bind attaches no click handler; when one is set, the handlers
            // capture this holder's model and the position it was bound at.
            if (itemClickListener != null) {
                nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty third argument marks a name tap, apart from the column codes
                        // that the summary cells send.
                        itemClickListener.onItemClick(model, position, "");
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(model, position, "");
                    }
                });
            }
        }
    }

    class SummaryRightClickViewHolder extends RecyclerView.ViewHolder {

        TextView tvDays;
        TextView tvRate;
        TextView tvLateTimes;
        TextView tvTardyTimes;
        TextView tvAbsenteeismTimes;
        TextView tvOutWorkTimes;
        TextView tvOverTimes;
        TextView tvLeaveTimes;
        TcAttendanceSummaryModel model;

        public SummaryRightClickViewHolder(View itemView) {
            super(itemView);
            tvDays = (TextView)itemView.findViewById(R.id.tv_days);
            tvRate = (TextView)itemView.findViewById(R.id.tv_rate);
            tvLateTimes = (TextView)itemView.findViewById(R.id.tv_latetimes);
            tvTardyTimes = (TextView)itemView.findViewById(R.id.tv_tardytimes);
            tvAbsenteeismTimes = (TextView)itemView.findViewById(R.id.tv_absenteeismtimes);
            tvOutWorkTimes = (TextView)itemView.findViewById(R.id.tv_outworktimes);
            tvOverTimes = (TextView)itemView.findViewById(R.id.tv_overtimes);
            tvLeaveTimes = (TextView)itemView.findViewById(R.id.tv_leavetimes);
        }

        public void setModel(TcAttendanceSummaryModel model) {
            this.model = model;
        }

        void bind(final int position) {

            // Days and rate are shown exactly as the model gives them, with no empty check and no
            // colour change.
            tvDays.setText(model.getDays());
            tvRate.setText(model.getRate());

            // An empty late count shows "-" in black; otherwise the count plus the times unit is
            // shown in orange, so "3" becomes "3" followed by the TC_Times text.
            if (TextUtils.isEmpty(model.getLatetimes())) {
                tvLateTimes.setText("-");
                tvLateTimes.setTextColor(blackColor);
            } else {
                tvLateTimes.setTextColor(orangeColor);
                tvLateTimes.setText(model.getLatetimes() + timesUnit);
            }
            // 早退
            String tardytimes = model.getTardytimes();
            if (TextUtils.isEmpty(tardytimes)) {
                tvTardyTimes.setText("-");
                tvTardyTimes.setTextColor(blackColor);
            } else {
                tvTardyTimes.setText(model.getTardytimes() + timesUnit);
                tvTardyTimes.setTextColor(orangeColor);
            }
            // 缺勤
            String absenteeismtimes = model.getAbsenteeismtimes();
            if (TextUtils.isEmpty(absenteeismtimes)) {
                tvAbsenteeismTimes.setText("-");
                tvAbsenteeismTimes.setTextColor(blackColor);
            } else {
                // Absence counts are red; outwork, overtime and leave get the unit below but no
                // colour, so they keep the layout's colour.
                tvAbsenteeismTimes.setText(model.getAbsenteeismtimes() + timesUnit);
                tvAbsenteeismTimes.setTextColor(redColor);
            }
            // 出差
            String outworktimes = model.getOutworktimes();
            if (TextUtils.isEmpty(outworktimes)) {
                tvOutWorkTimes.setText("-");
            } else {
                tvOutWorkTimes.setText(model.getOutworktimes() + timesUnit);
            }
            // 加班
            String overtimes = model.getOvertimes();
            if (TextUtils.isEmpty(overtimes)) {
                tvOverTimes.setText("-");
            } else {
                tvOverTimes.setText(model.getOvertimes() + timesUnit);
            }
            // 请假
            String leavetimes = model.getLeavetimes();
            if (TextUtils.isEmpty(leavetimes)) {
                tvLeaveTimes.setText("-");
            } else {
                tvLeaveTimes.setText(model.getLeavetimes() + timesUnit);
            }

            // Each summary cell sends a column code: days and rate share "1", then late sends "2",
            // tardy "3", absence "4", outwork "5", overtime "6" and leave "7", the same strings
            // that TcEmpInfoAdapter branches on as type codes.
            if (summaryClickListener != null) {
                tvDays.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "1");
                    }
                });
                tvRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "1");
                    }
                });

                tvLateTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "2");
                    }
                });
                
                tvTardyTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "3");
                    }
                });
                
                tvAbsenteeismTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "4");
                    }
                });
                
                tvOutWorkTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "5");
                    }
                });

                tvOverTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "6");
                    }
                });
                
                tvLeaveTimes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        summaryClickListener.onItemClick(model, position, "7");
                    }
                });
            }
        }
    }

    /**
     * Receives taps on employee names and date icons, with an empty string as the third argument.
     */
    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives taps on summary cells, with the column code "1" to "7" as the third argument.
     */
    public void setSummaryClickListener(OnItemClickListener2 summaryClickListener) {
        this.summaryClickListener = summaryClickListener;
    }
}
