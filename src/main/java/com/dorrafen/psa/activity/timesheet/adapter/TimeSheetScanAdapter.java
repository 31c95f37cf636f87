/*
 * Lists scanned time records with three row kinds, chosen from each record's isstart value: a
 * finished record with its time span, project, WBS, notes and status icon; a timer row for
 * starting or running a record; and an empty placeholder. The adapter keeps one Chronometer
 * reference and its pause state for all rows. Binding a timer row points that reference at the
 * row's Chronometer and restarts it through updateTimer, and its per-second tick rewrites the
 * row's time text. Taps reach an OnItemClickListener as the row position plus an action string,
 * and resetTimer returns the chronometer to zero.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.calendar.CalendarViewHolder;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetScdatelistModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class TimeSheetScanAdapter extends RecyclerView.Adapter<CalendarViewHolder> {
    private List<TimeSheetScdatelistModel> scanList;
    private Context context;
    private OnItemClickListener listener; //事件监听
    /**
     * Chronometer of the most recently bound timer row; it is null until such a row binds, which
     * is why resetTimer checks it.
     */
    private Chronometer chronometer;
    private long elapsedTime = 0; //暂停时记录的时长
    private int chronometerOnOff = 0; //0：默认状态/刚点击start/resume 1:暂停 2:继续
    private String stopStr;
    private String finishStr;
    private String addRecordsStr;

    public TimeSheetScanAdapter(Context context, List<TimeSheetScdatelistModel> scanList) {
        this.context = context;
        this.scanList = scanList;
        stopStr = ResourceCache.getInstance(context).getLocalizedString(R.string.Public_Stop);
        finishStr = ResourceCache.getInstance(context).getLocalizedString(R.string.TS_SCFinish);
        addRecordsStr = ResourceCache.getInstance(context).getLocalizedString(R.string.TS_SCAddRecords);
    }

    @Override
    public int getItemCount() {
        if (scanList == null) {
            return 0;
        }
        return scanList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null isstart matches none of these checks and falls to the placeholder type 1003;
        // these checks must agree with ScanViewHolder.bind, which fills views only for "2" and for
        // "0" or "1".
        if ("2".equals(scanList.get(position).getIsstart())) {
            return 1001; // 详情
        } else if ("1".equals(scanList.get(position).getIsstart())
                || "0".equals(scanList.get(position).getIsstart())) {
            return 1002; // start
        } else {
            return 1003;
        }
    }

    //更新计时器时间
    private void updateTimer() {
        // When starting, the base is set to now, so intervalTime is about 0 ms, hour is 0 and the
        // format becomes "00:%s"; the chronometer's own elapsed text fills %s.
        if (chronometerOnOff == 0) { //开始
            chronometer.setBase(SystemClock.elapsedRealtime());
            long intervalTime = SystemClock.elapsedRealtime() - chronometer.getBase();
            int hour = (int) (intervalTime / 1000 / 3600);
            chronometer.setFormat("0" + String.valueOf(hour) + ":%s");
            chronometer.start();
        } else if (chronometerOnOff == 1) {
            // Pausing stops the ticks and keeps the elapsed milliseconds, so a later resume can
            // continue from them.
            chronometer.stop();
            //记录暂停的时间
            elapsedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        } else { //继续
            // Resuming moves the base back by the stored time so counting continues where it
            // paused; with 5,400,000 ms stored, hour is 5,400,000 / 1000 / 3600 = 1 after
            // truncation and the format becomes "01:%s".
            chronometer.setBase(SystemClock.elapsedRealtime() - elapsedTime);
            long intervalTime = SystemClock.elapsedRealtime() - chronometer.getBase();
            int hour = (int) (intervalTime / 1000 / 3600);
            chronometer.setFormat("0" + String.valueOf(hour) + ":%s");
            Log.i("tag", "chronometerchronometer==" + chronometer.getText().toString());
            chronometer.start();
        }
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType returns only 1001, 1002 or 1003, so the default branch is not reached
        // for this adapter's own types; all three kinds use ScanViewHolder and differ only in
        // layout.
        CalendarViewHolder viewHolder = null;
        switch (i) {
            case 1001:
                viewHolder = new ScanViewHolder(R.layout.timesheet_scan_item, viewGroup, i);
                break;
            case 1002:
                viewHolder = new ScanViewHolder(R.layout.timesheet_scan_time, viewGroup, i);
                break;
            case 1003:
                viewHolder = new ScanViewHolder(R.layout.calendarempty_layout, viewGroup, i);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Replaces the list and rebinds every row, which also restarts the chronometer of any timer
     * row through bind.
     */
    public void setScanList(List<TimeSheetScdatelistModel> scanList) {
        this.scanList = scanList;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, final int position) {
        // The holder receives the whole list with the position and reads its own record from it.
        if (holder instanceof ScanViewHolder) {
            holder.bind(scanList, position);
        }
    }

    //重置计时器
    public void resetTimer() {
        // Clearing the stored pause time and the state makes the next updateTimer call start from
        // zero rather than resume.
        elapsedTime = 0;
        chronometerOnOff = 0;
        if (chronometer != null) {
            chronometer.setBase(SystemClock.elapsedRealtime()); //计时器清零
            chronometer.setFormat("00:%s");
            chronometer.stop();
        }
    }

    /**
     * One holder type serves all three view types. The constructor looks up only the views its
     * layout's type needs, so the other fields stay null and bind must take the branch that
     * matches the view type.
     */
    class ScanViewHolder extends CalendarViewHolder<List<TimeSheetScdatelistModel>> {
        LinearLayout startLayout;
        LinearLayout runningLayout;
        LinearLayout endLayout;
        TextView cancelView;
        TextView endResultView;
        TextView addResultView;
        TextView projectView;
        TextView wbsView;
        TextView taskView;
        TextView timeMinuteView;
        TextView timeSecondView;
        TextView timeHourUnitView;
        TextView timeMinuteUnitView;
        TextView timeSecondUnitView;
        Chronometer timerView;
        TextView timeView;
        TextView workTimeView;
        TextView notesView;
        ImageView typeIcon;

        public ScanViewHolder(int layoutId, ViewGroup parent, int viewType) {
            super(layoutId, parent, viewType);
            // Timer rows get their button captions once here, at creation, not on every bind.
            switch (viewType) {
                case 1001:
                    typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
                    timeView = (TextView) itemView.findViewById(R.id.tv_time);
                    workTimeView = (TextView) itemView.findViewById(R.id.tv_worktime);
                    projectView = (TextView) itemView.findViewById(R.id.tv_project);
                    wbsView = (TextView) itemView.findViewById(R.id.tv_wbs);
                    taskView = (TextView) itemView.findViewById(R.id.tv_task);
                    notesView = (TextView) itemView.findViewById(R.id.tv_notes);
                    break;
                case 1002:
                    typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
                    timeView = (TextView) itemView.findViewById(R.id.tv_time);//开始时间；结束时间减去开始时间
                    projectView = (TextView) itemView.findViewById(R.id.tv_project);
                    wbsView = (TextView) itemView.findViewById(R.id.tv_wbs);
                    taskView = (TextView) itemView.findViewById(R.id.tv_task);
                    startLayout = (LinearLayout) itemView.findViewById(R.id.ll_isstart0);
                    runningLayout = (LinearLayout) itemView.findViewById(R.id.ll_isstart1);
                    endLayout = (LinearLayout) itemView.findViewById(R.id.ll_scanend);
                    cancelView = (TextView) itemView.findViewById(R.id.tv_cancle);
                    endResultView = (TextView) itemView.findViewById(R.id.tv_scanendres);
                    addResultView = (TextView) itemView.findViewById(R.id.tv_scanaddres);
                    timeMinuteView = (TextView) itemView.findViewById(R.id.tv_time_minute);
                    timeSecondView = (TextView) itemView.findViewById(R.id.tv_time_second);
                    timeHourUnitView = (TextView) itemView.findViewById(R.id.tv_time_h);
                    timeMinuteUnitView = (TextView) itemView.findViewById(R.id.tv_time_m);
                    timeSecondUnitView = (TextView) itemView.findViewById(R.id.tv_time_s);
                    timerView = (Chronometer) itemView.findViewById(R.id.chronometer);
                    cancelView.setText(stopStr);
                    endResultView.setText(finishStr);
                    addResultView.setText(addRecordsStr);
                    break;
                // For 1003 no views are looked up, and the placeholder layout is shown as
                // inflated.
                default:
                    break;
            }
        }

        @Override
        public void bind(final List<TimeSheetScdatelistModel> t, final int position) {
            final TimeSheetScdatelistModel scanModel = t.get(position);
            if (TextUtils.equals("2", scanModel.getIsstart())) { //详情
                wbsView.setVisibility(View.VISIBLE);
                taskView.setVisibility(View.GONE);
                String strEndTime = "";
                try {
                    // An end time of "00000000" shows as "24:00"; otherwise the first four
                    // characters are read as hours and minutes, so a btime of "0830" and an etime
                    // of "1745" give "08:30 - 17:45".
                    if (TextUtils.equals("00000000", t.get(position).getEtime())) {
                        strEndTime = "24:00";
                    } else {
                        strEndTime = t.get(position).getEtime().substring(0, 2) + ":"
                                + t.get(position).getEtime().substring(2, 4);
                    }
                    timeView.setText(t.get(position).getBtime().substring(0, 2) + ":"
                            + t.get(position).getBtime().substring(2, 4) + " - "
                            + strEndTime);
                } catch (Exception e) {
                    // This runs when btime or etime is null or shorter than four characters; the
                    // row then shows no time range instead of a partial one.
                    timeView.setText("");
                }
                workTimeView.setText(t.get(position).getWorktime());
                projectView.setText(t.get(position).getProjdesc());
                wbsView.setText(t.get(position).getWbsdesc());
                // Visibility is set in both branches because holders are reused and could still
                // carry the previous record's state.
                if (TextUtils.isEmpty(t.get(position).getNotes())) {
                    notesView.setVisibility(View.GONE);
                } else {
                    notesView.setVisibility(View.VISIBLE);
                    notesView.setText(t.get(position).getNotes());
                }
                if (TextUtils.equals("0", t.get(position).getStatus())) { //open
                    typeIcon.setBackgroundResource(R.drawable.ts_item_open);
                } else if (TextUtils.equals("1", t.get(position).getStatus())) { //pedding
                    typeIcon.setBackgroundResource(R.drawable.ts_item_pedding);
                } else if (TextUtils.equals("2", t.get(position).getStatus())) { //approved
                    typeIcon.setBackgroundResource(R.drawable.ts_item_approve);
                } else if (TextUtils.equals("3", t.get(position).getStatus())
                        || TextUtils.equals("9", t.get(position).getStatus())) { //rejected
                    typeIcon.setBackgroundResource(R.drawable.ts_item_rej);
                } else {
                    // Any status outside "0" to "3" and "9", including null, falls through to the
                    // grey icon.
                    typeIcon.setBackgroundResource(R.drawable.timesheet_tsgreay);
                }
                if (listener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This reports the position the row was bound at, with "item" as the
                            // action; the long press returns false, so a normal click may follow
                            // when the finger lifts.
                            listener.onItemClick(position, "item");
                        }
                    });
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            listener.onItemLongClick(position);
                            return false;
                        }
                    });
                }
            } else if (TextUtils.equals("0", scanModel.getIsstart())
                    || TextUtils.equals("1", scanModel.getIsstart())) { //start
                // All sections are hidden first, so a reused holder drops its previous record's
                // layout before the branch below shows the right one.
                startLayout.setVisibility(View.GONE);
                runningLayout.setVisibility(View.GONE);
                projectView.setVisibility(View.GONE);
                wbsView.setVisibility(View.GONE);
                taskView.setVisibility(View.GONE);
                // The shared reference now points at this row, and the state is forced back to 0.
                // updateTimer therefore restarts it from zero on every bind, and that start branch
                // ignores any stored pause time.
                chronometer = timerView;
                chronometerOnOff = 0;
                updateTimer();
                // Value "1" is a record already running, so project and WBS are shown with the
                // running controls; "0" shows only the start control.
                if (TextUtils.equals("1", scanModel.getIsstart())) {
                    projectView.setVisibility(View.VISIBLE);
                    wbsView.setVisibility(View.VISIBLE);
                    taskView.setVisibility(View.GONE);
                    projectView.setText(scanModel.getProjdesc());
                    wbsView.setText(scanModel.getWbsdesc());
                    runningLayout.setVisibility(View.VISIBLE);
                } else {
                    startLayout.setVisibility(View.VISIBLE);//开始
                }
                // The chronometer ticks about once per second, and each tick rewrites this row's
                // time views from the clock and the record, not from the chronometer's count.
                chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer c) {

                        Log.i("tag", "onChronometerTick==" + c.getText().toString());

                        // Before starting, the row shows the current time from
                        // CommonUtils.getCurrentTime and hides the minute, second and unit fields.
                        if (TextUtils.equals("0", scanModel.getIsstart())) {
                            timeView.setText(CommonUtils.getCurrentTime());
                            timeMinuteView.setVisibility(View.GONE);
                            timeSecondView.setVisibility(View.GONE);
                            timeHourUnitView.setVisibility(View.GONE);
                            timeMinuteUnitView.setVisibility(View.GONE);
                            timeSecondUnitView.setVisibility(View.GONE);
                        } else if (TextUtils.equals("1", scanModel.getIsstart())) {
                            timeMinuteView.setVisibility(View.VISIBLE);
                            timeSecondView.setVisibility(View.VISIBLE);
                            timeHourUnitView.setVisibility(View.VISIBLE);
                            timeMinuteUnitView.setVisibility(View.VISIBLE);
                            timeSecondUnitView.setVisibility(View.VISIBLE);
                            // Any exception, such as a btime shorter than four characters, is
                            // ignored for that tick.
                            try {
                                // The begin time is widened to seconds, so a btime of "0830"
                                // becomes "08:30:00". It is passed with the record's current date
                                // and the current date-time, so calcDurationAndShow can fill the
                                // time, minute and second views.
                                CommonUtils.calcDurationAndShow(context, scanModel.getCurrentdate(),
                                        scanModel.getBtime().substring(0, 2) + ":" + scanModel.getBtime().substring(2, 4) + ":00",
                                        CommonUtils.getCurrentDateTime(), timeView, timeMinuteView, timeSecondView);
                            } catch (Exception e) {
                            }
                        }
                    }
                });

                // Actions are sent as strings with the bound position: "scanstart" from the start
                // section, "scanend" from the finish section and "cancle" from the stop caption.
                // Nothing is attached if no listener was set before binding.
                if (listener != null) {
                    startLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //start
                            listener.onItemClick(position, "scanstart");
                        }
                    });
                    endLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //finish
                            listener.onItemClick(position, "scanend");
                        }
                    });
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //取消
                            listener.onItemClick(position, "cancle");
                        }
                    });
                }
            }
        }
    }
}
