/*
 * Feeds one half of a two-part attendance table: with side 0 every row is a date cell, otherwise
 * every row is a record cell with clock-in, clock-out and six totals. Both halves can share one
 * list, and position 0 is treated as the summary row. Binding reads viewMode (a string; "2" hides
 * date icons and underlines) and lock, a time-clock display setting read once in the constructor;
 * "1" hides icons, underlines and click handling. Clicks leave through OnItemClickListener2: the
 * left listener gets the shown date text, the right one gets the record plus "in" or "out".
 */
package com.dorrafen.psa.activity.work_attendance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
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
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;
import java.util.Map;

public class AttendanceCensusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    private List<Work_attendance_censusBean> list;

    /**
     * 0 makes every row a date cell; any other value makes every row a record cell.
     */
    private int side;

    /**
     * The only two view types; onCreateViewHolder picks the layout from them.
     */
    private int typeTitle = 1, typeRow = 2;

    private String dateFormat;
    private int red;
    private String unClock,retroactive;
    /**
     * Compared as a string; only "2" changes binding, and it hides the date icon and underlines.
     */
    private String viewMode;
    /**
     * Value of the time-clock display setting; "1" hides date icons, skips underlines and blocks
     * clicks on both cell kinds.
     */
    private String lock;

    public AttendanceCensusAdapter(Context context, List<Work_attendance_censusBean> list, int side,String viewMode) {
        this.context = context;
        this.list = list;
        this.side = side;
        this.viewMode = viewMode;
        // If no date format is stored, the empty string is
        // passed on to DateUtil.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Red, unClock and retroactive are resolved once here and reused for every row bound by
        // bindRow.
        this.red = context.getResources().getColor(R.color.red);
        unClock = ResourceCache.getInstance(context).getLocalizedString(R.string.unClock);
        retroactive = ResourceCache.getInstance(context).getLocalizedString(R.string.the_retroactive);
        // Only one key is requested, and its value becomes lock.
        Map<String, String> values = CookieTool.getValues(context, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.timeClockCode});
        lock = values.get(ModuleCodes.timeClockCode);

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty table rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on side, never on position, so one adapter never mixes the two
        // holder kinds.
        if (side == 0) {
            return typeTitle;
        } else {
            return typeRow;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CensusNameHolder) {
            CensusNameHolder censusNameHolder = ((CensusNameHolder) holder);
            // Row 0 with an empty date is the total row and shows the localized "sum" label; every
            // other row shows its date run through DateUtil with the stored format. The text must
            // be set before bindName because bindName reads it from the holder field.
            if (TextUtils.isEmpty(list.get(position).getDate())&&position==0){
                censusNameHolder.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sum));
                censusNameHolder.bindName(position);
            }else {
                censusNameHolder.setText(DateUtil.formatDate(context, list.get(position).getDate(), dateFormat));
                censusNameHolder.bindName(position);
            }
        } else if (holder instanceof CensusRowHolder) {
            ((CensusRowHolder) holder).setRecord(list.get(position));
            ((CensusRowHolder) holder).bindRow(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeTitle) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_lv_good_name, parent, false);
            return new CensusNameHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.table_right_item, parent, false);
            return new CensusRowHolder(view);
        }
    }

    /**
     * Each listener is read when a row is bound, so it must be set before binding; setting it
     * later only affects rows bound afterwards.
     */
    private OnItemClickListener2 rightListener;
    private OnItemClickListener2 leftListener;

    public void setRightClickListener(OnItemClickListener2 listener) {
        rightListener = listener;
    }

    public void setLeftClickListener(OnItemClickListener2 listener) {
        leftListener = listener;
    }

    /**
     * Swaps the list reference and redraws every row; there is no per-item diffing.
     */
    public void setData(List<Work_attendance_censusBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Left-column cell; the label is handed over with setText and shown by bindName.
     */
    class CensusNameHolder extends RecyclerView.ViewHolder {
        String text;
        TextView tv_name;
        ImageView iv_date;

        public CensusNameHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_date = (ImageView) itemView.findViewById(R.id.iv_date);
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Row 0 always hides the date icon; other rows hide it when viewMode is "2" or lock is
         * "1", else show it. The click handler passes the shown text (a formatted date, or the
         * "sum" label on row 0) with the position and an empty type, and does nothing while lock
         * is "1".
         */
        void bindName(final int positon) {
            tv_name.setText(text);
            if (positon == 0) {
                iv_date.setVisibility(View.GONE);
            }else{
                if (TextUtils.equals("2", viewMode)) {
                    iv_date.setVisibility(View.GONE);
                }else if (TextUtils.equals("1", lock)) {
                    iv_date.setVisibility(View.GONE);
                }else {
                    iv_date.setVisibility(View.VISIBLE);
                }
            }
            if (leftListener != null) {
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!lock.equals("1"))
                        leftListener.onItemClick(text, positon, "");
                    }
                });
            }
        }
    }

    class CensusRowHolder extends RecyclerView.ViewHolder {

        TextView tv_clock_in,tv_clock_out,tv_late_in,tv_earlyout,tv_workout,tv_offtime,tv_overtime,tv_earlytime;

        Work_attendance_censusBean record;

        /**
         * Captured from the inflated layout so a recycled cell that was painted red can get its
         * normal colour back.
         */
        ColorStateList defaultInColor, defaultOutColor;

        public CensusRowHolder(View itemView) {
            super(itemView);
            tv_clock_in= (TextView) itemView.findViewById(R.id.tv_clockin);
            tv_clock_out= (TextView) itemView.findViewById(R.id.tv_clockout);
            tv_late_in= (TextView) itemView.findViewById(R.id.tv_latein);
            tv_earlyout= (TextView) itemView.findViewById(R.id.tv_earlyout);
            tv_workout= (TextView) itemView.findViewById(R.id.tv_workout);
            tv_overtime= (TextView) itemView.findViewById(R.id.tv_overtime);
            tv_offtime= (TextView) itemView.findViewById(R.id.tv_offtime);
            tv_earlytime= (TextView) itemView.findViewById(R.id.tv_earlytime);
            defaultInColor = tv_clock_in.getTextColors();
            defaultOutColor = tv_clock_out.getTextColors();
        }

        public void setRecord(Work_attendance_censusBean record) {
            this.record = record;
        }

        /**
         * The six totals are copied as they are. For rows other than 0 each clock value chooses a
         * case: "" shows unClock in red, "-" shows retroactive in red, and four or more characters
         * are shown as a time. Any other value, such as a null or 1 to 3 characters, leaves the
         * text, colour and flags from the cell's previous binding.
         */
        void bindRow(final int positon) {
            tv_late_in.setText(record.getLate());
            tv_earlytime.setText(record.getTardy());
            tv_overtime.setText(record.getOvertime());
            tv_offtime.setText(record.getExchange());
            tv_earlyout.setText(record.getLeave());
            tv_workout.setText(record.getOutwork());
            if (positon != 0) {
                // Red text color is set here and restored to the layout color in the time branch,
                // where the paint flags are reset as well.
                if ("".equals(record.getClockin())) {
                    tv_clock_in.setText(unClock);
                    tv_clock_in.setTextColor(red);
                    if (TextUtils.equals("2", viewMode)) {
                        // setFlags replaces the whole flag set, so 0 clears every paint flag and
                        // UNDERLINE_TEXT_FLAG leaves only the underline; when viewMode is not "2"
                        // and lock is "1", flags stay as they were.
                        tv_clock_in.getPaint().setFlags(0);
                    }else if(!lock.equals("1")){
                        tv_clock_in.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                } else if("-".equals(record.getClockin())){
                    tv_clock_in.setText(retroactive);
                    tv_clock_in.setTextColor(red);
                    if (TextUtils.equals("2", viewMode)) {
                        tv_clock_in.getPaint().setFlags(0);
                    }else if(!lock.equals("1")){
                        tv_clock_in.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                }else if (!TextUtils.isEmpty(record.getClockin()) && 4 <= record.getClockin().length()) {
                    // The first four characters are read as HHMM; for example "0830" becomes
                    // "08:30", and any characters after the fourth are dropped.
                    tv_clock_in.setText(record.getClockin().substring(0,2)+":"+record.getClockin().substring(2,4));
                    tv_clock_in.setTextColor(defaultInColor);
                    tv_clock_in.getPaint().setFlags(0);
                }
                if ("".equals(record.getClockout())) {
                    tv_clock_out.setText(unClock);
                    tv_clock_out.setTextColor(red);
                    if (TextUtils.equals("2", viewMode)) {
                        tv_clock_out.getPaint().setFlags(0);
                    }else if(!lock.equals("1")){
                        tv_clock_out.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                } else if("-".equals(record.getClockout())){
                    tv_clock_out.setText(retroactive);
                    tv_clock_out.setTextColor(red);
                    if (TextUtils.equals("2", viewMode)) {
                        tv_clock_out.getPaint().setFlags(0);
                    }else if(!lock.equals("1")){
                        tv_clock_out.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                }else if(!TextUtils.isEmpty(record.getClockout()) && 4 <= record.getClockout().length()){
                    tv_clock_out.setText(record.getClockout().substring(0,2)+":"+record.getClockout().substring(2,4));
                    tv_clock_out.setTextColor(defaultOutColor);
                    tv_clock_out.getPaint().setFlags(0);
                }
            } else {
                // Row 0 is the summary row, so its clock values are shown unformatted with default
                // colours and no underline.
                if (positon == 0) {
                    tv_clock_in.setText(record.getClockin());
                    tv_clock_out.setText(record.getClockout());
                    tv_clock_in.setTextColor(defaultInColor);
                    tv_clock_out.setTextColor(defaultOutColor);
                    tv_clock_in.getPaint().setFlags(0);
                    tv_clock_out.getPaint().setFlags(0);
                }
            }

            // Listeners are attached only when a right listener exists and lock is not "1". Both
            // cells get one whatever their content, and the receiver decides from the record and
            // the "in"/"out" tag what to open.
            if (rightListener != null && !TextUtils.equals("1", lock)) {
                tv_clock_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightListener.onItemClick(record, positon,"in");
                    }
                });

                tv_clock_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rightListener.onItemClick(record, positon,"out");
                    }
                });
            }

        }
    }
}
