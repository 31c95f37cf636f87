/*
 * Feeds one half of the summary table: with side 0 every row is a name cell showing the employee
 * name, otherwise every row is a record cell. The integer viewMode is fixed per instance. 1 shows
 * per-record clock-in and clock-out with unclocked and retroactive markers; any other value fills
 * those two columns with days and rate. Name cells report clicks to a single listener with the
 * record, unless the time-clock setting lock is "1". Record cells have no click handling.
 */
package com.dorrafen.psa.activity.work_attendance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;
import java.util.Map;

/**
 * Description : 汇总页面的RecyclerView的适配器
 */
public class AttendanceSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    private List<Work_attendance_censusBean> items;

    private int side;

    private int typeTitle = 1, typeRow = 2;

    /**
     * Integer here, unlike the string in AttendanceCensusAdapter. 2 shows the date icon in name
     * cells, and 1 selects clock-time display in record cells.
     */
    private int viewMode;

    private int red;
    private String unClock, retroactive;

    /**
     * Time-clock display setting read in the constructor; "1" makes name-cell clicks do nothing.
     */
    private String lock;

    public AttendanceSummaryAdapter(Context context, List<Work_attendance_censusBean> items, int side, int viewMode) {
        this.context = context;
        this.items = items;
        this.side = side;
        this.viewMode = viewMode;
        this.red = context.getResources().getColor(R.color.red);
        unClock = ResourceCache.getInstance(context).getLocalizedString(R.string.unClock);
        retroactive = ResourceCache.getInstance(context).getLocalizedString(R.string.the_retroactive);
        Map<String, String> values = CookieTool.getValues(context, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.timeClockCode});
        lock = values.get(ModuleCodes.timeClockCode);

    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on side, so each adapter instance produces a single holder kind.
        if (side == 0) {
            return typeTitle;
        } else {
            return typeRow;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder keeps the record before binding, because its bind method and its click
        // handlers read that field.
        if (holder instanceof SummaryNameHolder) {
            SummaryNameHolder censusNameHolder = ((SummaryNameHolder) holder);
            ((SummaryNameHolder) holder).setRecord(items.get(position));
            censusNameHolder.bindName(position);
        } else if (holder instanceof SummaryRowHolder) {
            ((SummaryRowHolder) holder).setRecord(items.get(position));
            ((SummaryRowHolder) holder).bindRow(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeTitle) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_lv_good_name, parent, false);
            return new SummaryNameHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.table_right_item, parent, false);
            return new SummaryRowHolder(view);
        }
    }
    /**
     * Read when a name cell is bound, so it must be set before binding; cells bound earlier keep
     * no handler.
     */
    private OnItemClickListener2 listener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }


    class SummaryNameHolder extends RecyclerView.ViewHolder {
        Work_attendance_censusBean record;
        TextView tv_name;
        ImageView iv_date;

        public SummaryNameHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_date = (ImageView) itemView.findViewById(R.id.iv_date);
        }

        public void setRecord(Work_attendance_censusBean record) {
            this.record = record;
        }

        /**
         * The icon is shown only when viewMode is 2. The name text and the icon both report the
         * same record, position and empty type, and both do nothing while lock is "1".
         */
        void bindName(final int positon) {
            tv_name.setText(record.getEmpname());
            if (viewMode == 2) {
                iv_date.setVisibility(View.VISIBLE);
            } else {
                iv_date.setVisibility(View.GONE);
            }
            if (listener != null) {
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!lock.equals("1"))
                        listener.onItemClick(record, positon, "");
                    }
                });
                iv_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!lock.equals("1"))
                        listener.onItemClick(record, positon, "");
                    }
                });
            }
        }
    }

    class SummaryRowHolder extends RecyclerView.ViewHolder {

        TextView tv_clock_in, tv_clock_out, tv_late_in, tv_earlyout, tv_workout, tv_offtime, tv_overtime, tv_earlytime;

        /**
         * Taken from the inflated layout so a time can restore the normal colour after a red
         * marker on a recycled cell.
         */
        ColorStateList clockInColors, clockOutColors;

        Work_attendance_censusBean record;

        public SummaryRowHolder(View itemView) {
            super(itemView);
            tv_clock_in = (TextView) itemView.findViewById(R.id.tv_clockin);
            tv_clock_out = (TextView) itemView.findViewById(R.id.tv_clockout);
            tv_late_in = (TextView) itemView.findViewById(R.id.tv_latein);
            tv_earlyout = (TextView) itemView.findViewById(R.id.tv_earlyout);
            tv_workout = (TextView) itemView.findViewById(R.id.tv_workout);
            tv_overtime = (TextView) itemView.findViewById(R.id.tv_overtime);
            tv_offtime = (TextView) itemView.findViewById(R.id.tv_offtime);
            tv_earlytime = (TextView) itemView.findViewById(R.id.tv_earlytime);
            clockInColors = tv_clock_in.getTextColors();
            clockOutColors = tv_clock_out.getTextColors();
        }

        public void setRecord(Work_attendance_censusBean record) {
            this.record = record;
        }

        /**
         * Totals are copied as they are. With viewMode 1 there is no special row 0 and no
         * underline: "" gives unClock in red, "-" gives retroactive in red, and four or more
         * characters read as HHMM, so "1745" becomes "17:45". Any other value leaves the cell as
         * previously bound. Paint flags are cleared only in the time case.
         */
        void bindRow(final int positon) {
            tv_late_in.setText(record.getLate());
            tv_earlytime.setText(record.getTardy());
            tv_overtime.setText(record.getOvertime());
            tv_offtime.setText(record.getExchange());
            tv_earlyout.setText(record.getLeave());
            tv_workout.setText(record.getOutwork());
            if (viewMode == 1) {
                if ("".equals(record.getClockin())) {
                    tv_clock_in.setText(unClock);
                    tv_clock_in.setTextColor(red);
                } else if ("-".equals(record.getClockin())) {
                    tv_clock_in.setText(retroactive);
                    tv_clock_in.setTextColor(red);

                } else if (!TextUtils.isEmpty(record.getClockin()) && 4 <= record.getClockin().length()) {
                    tv_clock_in.setText(record.getClockin().substring(0, 2) + ":" + record.getClockin().substring(2, 4));
                    tv_clock_in.setTextColor(clockInColors);
                    tv_clock_in.getPaint().setFlags(0);

                }

                if ("".equals(record.getClockout())) {
                    tv_clock_out.setText(unClock);
                    tv_clock_out.setTextColor(red);

                } else if ("-".equals(record.getClockout())) {
                    tv_clock_out.setText(retroactive);
                    tv_clock_out.setTextColor(red);
                } else if (!TextUtils.isEmpty(record.getClockout()) && 4 <= record.getClockout().length()) {
                    tv_clock_out.setText(record.getClockout().substring(0, 2) + ":" + record.getClockout().substring(2, 4));
                    tv_clock_out.setTextColor(clockOutColors);
                    tv_clock_out.getPaint().setFlags(0);

                }
            } else {
                // The clock-in column shows days and the clock-out column shows rate. Colours are
                // not reset because viewMode cannot change on an instance, so these cells never
                // receive red from this adapter.
                tv_clock_in.setText(record.getDays());
                tv_clock_out.setText(record.getRate());
                tv_clock_in.getPaint().setFlags(0);
                tv_clock_out.getPaint().setFlags(0);
            }

        }

    }

}
