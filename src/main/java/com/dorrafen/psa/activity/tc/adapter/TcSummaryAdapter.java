/*
 * Fills one column of an attendance summary grid, choosing by mode whether the whole list shows a
 * name row per employee or a row of daily values. Each bind hands the model at that position to
 * the holder through setModel and then calls bind, which writes text and colour into the inflated
 * views. Clock-in and clock-out strings are turned from HHMM into HH:MM, with red placeholder
 * texts for a missing or retroactive punch. The counts for late, tardy and absence each get their
 * own colour. Colours and localized strings are fetched once in the constructor.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.model.TcAttendanceSummaryModel;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class TcSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TcAttendanceSummaryModel> models;
    private int nameViewType = 1;
    private int summaryViewType = 2;
    /**
     * Set at construction and never changed here: 0 gives name rows, and any other value gives
     * summary rows.
     */
    private int mode;

    private int redColor;
    private int orangeColor;
    private int blackColor;

    private String unClockText;
    private String retroactiveText;
    private String timesUnit;
    private String outsideTravelSuffix;

    public TcSummaryAdapter(Context context, List<TcAttendanceSummaryModel> models, int mode) {
        this.context = context;
        this.models = models;
        this.mode = mode;
        this.redColor = context.getResources().getColor(R.color.red);
        this.orangeColor = context.getResources().getColor(R.color.orange);
        this.blackColor = context.getResources().getColor(R.color.black);
        this.unClockText = ResourceCache.getInstance(context).getLocalizedString(R.string.unClock);
        this.retroactiveText = ResourceCache.getInstance(context).getLocalizedString(R.string.the_retroactive);
        this.timesUnit = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_Times);

        String workOutsideTravel = ResourceCache.getInstance(context).getLocalizedString(R.string.workOutsideTravel);
        // Wraps the localized text in parentheses once, ready to append to clock times marked as
        // outside travel.
        this.outsideTravelSuffix = "(" + workOutsideTravel + ")";
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows no rows instead of calling size()
        // on null.
        return models == null ? 0 : models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type ignores position, so every row of one adapter gets the same layout;
        // onCreateViewHolder and onBindViewHolder both rely on this type to pick the holder class.
        if (mode == 0) { // name
            return nameViewType;
        } else {
            return summaryViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NameViewHolder) {
            NameViewHolder nameViewHolder = (NameViewHolder)holder;
            nameViewHolder.setModel(models.get(position));
            nameViewHolder.bind(position);
        } else if (holder instanceof SummaryRightViewHolder) {
            SummaryRightViewHolder summaryRightViewHolder = (SummaryRightViewHolder)holder;
            summaryRightViewHolder.setModel(models.get(position));
            summaryRightViewHolder.bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than nameViewType falls through to the summary layout.
        if (viewType == nameViewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_lv_good_name, parent, false);
            return new NameViewHolder(view);
        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.tc_summaryright_item, parent, false);
        return new SummaryRightViewHolder(view);
    }

    class NameViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView icon;
        TcAttendanceSummaryModel model;

        public NameViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            icon = (ImageView)itemView.findViewById(R.id.iv_date);
        }

        public void setModel(TcAttendanceSummaryModel model) {
            this.model = model;
        }

        /**
         * The date icon is always hidden in this adapter and the name is always black, which also
         * resets a recycled row.
         */
        void bind(final int position) {
            nameText.setText(model.getEmpname());
            icon.setVisibility(View.GONE);
            nameText.setTextColor(blackColor);
        }
    }

    class SummaryRightViewHolder extends RecyclerView.ViewHolder {

        TextView tvDays;
        TextView tvRate;
        TextView tvLateTimes;
        TextView tvTardyTimes;
        TextView tvAbsenteeismTimes;
        TextView tvOutWorkTimes;
        TextView tvOverTimes;
        TextView tvLeaveTimes;
        TcAttendanceSummaryModel model;

        public SummaryRightViewHolder(View itemView) {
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

        /**
         * Despite their names, tvDays receives the clock-in and tvRate the clock-out. Every branch
         * sets both text and colour for these two views, so a recycled row never keeps the red of
         * an earlier placeholder.
         */
        void bind(final int position) {

            String day = "";
            if (TextUtils.isEmpty(model.getClockin())) {
                day = unClockText;
                tvDays.setText(day);
                tvDays.setTextColor(redColor);
            } else if (TextUtils.equals("-", model.getClockin())) {
                day = retroactiveText;
                tvDays.setText(day);
                tvDays.setTextColor(redColor);
            } else {
                // A real clock-in must hold at least four characters, read as HHMM; with
                // isouttype_in set to "1", "0905" becomes "09:05" followed by the bracketed travel
                // text.
                day = model.getClockin().substring(0, 2) + ":" + model.getClockin().substring(2, 4);
                // 上班出差
                if (TextUtils.equals("1", model.getIsouttype_in())) {
                    day = day + outsideTravelSuffix;
                }
                tvDays.setText(day);
                tvDays.setTextColor(blackColor);
            }

            String clockout = "";
            if (TextUtils.isEmpty(model.getClockout())) {
                clockout = unClockText;
                tvRate.setText(clockout);
                tvRate.setTextColor(redColor);
            } else if (TextUtils.equals("-", model.getClockout())) {
                clockout = retroactiveText;
                tvRate.setText(clockout);
                tvRate.setTextColor(redColor);
            } else {
                clockout = model.getClockout().substring(0, 2) + ":" + model.getClockout().substring(2, 4);
                // 下班出差
                if (TextUtils.equals("1", model.getIsouttype_out())) {
                    clockout = clockout + outsideTravelSuffix;
                }
                // A next-day clock-out gets a superscript "+1" and the whole string goes through
                // Html.fromHtml, so "23:10" shows with a raised +1; otherwise the plain text is
                // set without HTML parsing.
                if (!TextUtils.equals("1", model.getIsnextday())) {
                    tvRate.setText(clockout);
                } else {
                    // 次日 
                    String headTitle = "<sup><small>+1</small></sup>";
                    clockout = clockout + headTitle;
                    tvRate.setText(Html.fromHtml(clockout));
                }
                tvRate.setTextColor(blackColor);
            }

            // 迟到
            String latetimes = model.getLate();
            // An empty value shows "-" in black; otherwise the raw text is shown in orange, with
            // no unit added.
            if (TextUtils.isEmpty(latetimes)) {
                tvLateTimes.setText("-");
                tvLateTimes.setTextColor(blackColor);
            } else {
                tvLateTimes.setTextColor(orangeColor);
                tvLateTimes.setText(model.getLate());
            }
            // 早退
            String tardytimes = model.getTardy();
            if (TextUtils.isEmpty(tardytimes)) {
                tvTardyTimes.setText("-");
                tvTardyTimes.setTextColor(blackColor);
            } else {
                tvTardyTimes.setText(model.getTardy());
                tvTardyTimes.setTextColor(orangeColor);
            }
            // 缺勤
            String absenteeismtimes = model.getAbsenteeismtimes();
            if (TextUtils.isEmpty(absenteeismtimes)) {
                tvAbsenteeismTimes.setText("-");
                tvAbsenteeismTimes.setTextColor(blackColor);
            } else {
                // Unlike late and tardy, the absence count gets the localized times unit and red,
                // so "2" becomes "2" followed by the TC_Times text.
                tvAbsenteeismTimes.setText(model.getAbsenteeismtimes() + timesUnit);
                tvAbsenteeismTimes.setTextColor(redColor);
            }
            // 出差
            String outworktimes = model.getOutwork();
            // Outwork, overtime and leave set no colour here, so these views keep the colour from
            // the layout.
            if (TextUtils.isEmpty(outworktimes)) {
                tvOutWorkTimes.setText("-");
            } else {
                tvOutWorkTimes.setText(model.getOutwork());
            }
            // 加班
            String overtimes = model.getOvertime();
            if (TextUtils.isEmpty(overtimes)) {
                tvOverTimes.setText("-");
            } else {
                tvOverTimes.setText(model.getOvertime());
            }
            // 请假
            String leavetimes = model.getLeave();
            if (TextUtils.isEmpty(leavetimes)) {
                tvLeaveTimes.setText("-");
            } else {
                tvLeaveTimes.setText(model.getLeave());
            }
        }
    }
}
