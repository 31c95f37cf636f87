/*
 * Binds attendance-summary beans to table rows in a list, where row 0 is a totals row and later
 * rows are days. getView reuses rows through ViewHolder and sizes each cell from a quarter of the
 * screen width. It then resets colors and underline flags, fills in the text, and marks missing
 * clock times in red. Each bind stores the row position in the holder and tags the date and clock
 * cells with the holder, so onClick can look up the bean. A click on an eligible cell sends a
 * broadcast carrying the date and the stored flag, then finishes the hosting activity.
 */
package com.dorrafen.psa.attendance.census;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.model.Work_attendance_censusBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class WorkAttendanceCensusAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private List<Work_attendance_censusBean> items;
    /**
     * Screen width in pixels, read once in the constructor; every cell width is derived from it,
     * so a later change of width is not seen by this adapter instance.
     */
    private int screenWidth;
    /**
     * Display setting read in the constructor. "1" suppresses the underline on missing clock times
     * and blocks clock-cell clicks, and "0" blocks date clicks. It is compared with equals, so it
     * must not be null when rows bind or cells are clicked.
     */
    private String flag = "";
    /**
     * Date pattern passed to DateUtil.formatDate for day rows; it is empty when the "config"
     * preferences hold no "dateformat" entry.
     */
    private String dateFormat;

    public WorkAttendanceCensusAdapter(Activity activity, List<Work_attendance_censusBean> items) {
        this.activity = activity;
        // 获取手机一行显示的手机像素
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // 读取考勤标记
        flag = CookieTool.getValues(activity, ModuleCodes.displaySettingSp, new String[]{ModuleCodes.timeClockCode}).get(ModuleCodes.timeClockCode);
        this.items = items;
        // 系统日期格式
        SharedPreferences pref = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
    }

    /**
     * 建立内部ViewHolder类
     */
    class ViewHolder {
        private TextView dateText;
        // 上班签到
        private TextView clockInText;
        //下班签退
        private TextView clockOutText;
        // 晚到
        private TextView lateText;
        //早退
        private TextView earlyText;
        //加班
        private TextView overTimeText;
        //调休
        private TextView offTimeText;
        //请假
        private TextView leaveText;
        //出差
        private TextView attendanceText;

        private LinearLayout censusLayout;

        /**
         * Row index from the last bind. onClick reads it through the view tag, so it must be
         * rewritten on every bind of a recycled row.
         */
        private int position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such guard and needs a valid index.
        return (this.items) != null ? this.items.size() : 0;
    }

    public Work_attendance_censusBean getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Work_attendance_censusBean work_attBean = getItem(position);

        ViewHolder holder;
        // A recycled view that carries no holder tag is treated like a missing view and inflated
        // anew.
        if (convertView == null || convertView.getTag() == null) {

            holder = new ViewHolder();
            // Inflated with no parent, so the root view's XML layout attributes are not applied.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.work_attendatece_headadapter_item, null);

            holder.dateText = (TextView) convertView.findViewById(R.id.item_date);
            holder.clockInText = (TextView) convertView.findViewById(R.id.item_clockTimeUp);
            holder.clockOutText = (TextView) convertView.findViewById(R.id.item_clockTimeDown);
            holder.lateText = (TextView) convertView.findViewById(R.id.lateTime);
            holder.earlyText = (TextView) convertView.findViewById(R.id.earlyTime);
            holder.overTimeText = (TextView) convertView.findViewById(R.id.overTime);
            holder.offTimeText = (TextView) convertView.findViewById(R.id.offTime);
            holder.leaveText = (TextView) convertView.findViewById(R.id.leaveTime);
            holder.attendanceText = (TextView) convertView.findViewById(R.id.attendanceTime);

            holder.censusLayout = (LinearLayout) convertView.findViewById(R.id.head_linear_census);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        // 设置每个子View的宽度
        setHeaderWidth(holder.dateText, 0);
        setItemWidth(holder.clockInText, 0);
        setItemWidth(holder.clockOutText, 0);
        setItemWidth(holder.lateText, 0);
        setItemWidth(holder.leaveText, 0);

        setItemWidth(holder.overTimeText, 1);
        setItemWidth(holder.offTimeText, 1);
        setItemWidth(holder.earlyText, 1);

        setItemWidth(holder.attendanceText, 0);

        // The resource id is resolved to its color value before it is applied to the text.
        int black = activity.getResources().getColor(R.color.Black);
        // Colors are reset on every bind because a recycled row may still carry the red that
        // another row set for a missing clock time.
        holder.leaveText.setTextColor(black);
        holder.dateText.setTextColor(black);
        holder.lateText.setTextColor(black);
        holder.earlyText.setTextColor(black);
        holder.overTimeText.setTextColor(black);
        holder.offTimeText.setTextColor(black);
        holder.attendanceText.setTextColor(black);
        holder.clockInText.setTextColor(black);
        holder.clockOutText.setTextColor(black);

        // A date is underlined only on dated rows after row 0. A row that has a date at position
        // 0, or has none at a later position, shows an empty date cell without underline.
        if (TextUtils.isEmpty(work_attBean.getDate()) && position == 0) {
            holder.dateText.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.sum));
            holder.dateText.getPaint().setFlags(0);
        } else if (!TextUtils.isEmpty(work_attBean.getDate()) && position != 0) {
            holder.dateText.setText(DateUtil.formatDate(activity, work_attBean.getDate(),dateFormat));
            holder.dateText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        } else {
            holder.dateText.setText("");
            holder.dateText.getPaint().setFlags(0);
        }

        holder.lateText.setText(work_attBean.getLate());
        holder.earlyText.setText(work_attBean.getTardy());
        holder.overTimeText.setText(work_attBean.getOvertime());
        holder.offTimeText.setText(work_attBean.getExchange());
        holder.leaveText.setText(work_attBean.getLeave());
        holder.attendanceText.setText(work_attBean.getOutwork());

        // Day rows format their clock times, while the totals row at 0 shows the raw values.
        if (position != 0) {
            // A clock-in of "-" or "" counts as missing. It shows the localized unclocked label in
            // red, underlined unless flag is "1".
            if ("-".equals(work_attBean.getClockin()) || "".equals(work_attBean.getClockin())) {
                holder.clockInText.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.unClock));
                holder.clockInText.setTextColor(activity.getResources().getColor(R.color.red));
                if (!flag.equals("1")) {
                    holder.clockInText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                }
            } else {
                // Takes the first four characters as hours and minutes, so a value starting "0905"
                // shows as "09:05". A value shorter than four characters makes substring throw.
                StringBuilder sb = new StringBuilder(work_attBean.getClockin());
                holder.clockInText.setText(sb.substring(0, 2) + ":" + sb.substring(2, 4));
                // setFlags replaces the whole paint flag set, so this clears an underline left by
                // an earlier bind of the recycled view.
                holder.clockInText.getPaint().setFlags(0);
            }

            // Same rule as clock-in, applied to the clock-out value.
            if ("-".equals(work_attBean.getClockout()) || "".equals(work_attBean.getClockout())) {
                holder.clockOutText.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.unClock));
                holder.clockOutText.setTextColor(activity.getResources().getColor(R.color.red));
                if (!flag.equals("1")) {
                    holder.clockOutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                }
            } else {
                StringBuilder sb = new StringBuilder(work_attBean.getClockout());
                holder.clockOutText.setText(sb.substring(0, 2) + ":" + sb.substring(2, 4));
                holder.clockOutText.getPaint().setFlags(0);
            }
        } else if (position == 0) {
            holder.clockInText.setText(work_attBean.getClockin());
            holder.clockOutText.setText(work_attBean.getClockout());
            holder.clockInText.getPaint().setFlags(0);
            holder.clockOutText.getPaint().setFlags(0);
        }


        bindClickListeners(holder, work_attBean);
        if (position == 0) {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.gloable_bgColor));
        }

        // The final background comes from the color list DialogHelper returns, indexed by this
        // row's position.
        convertView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(activity, position).get(position));

        return convertView;
    }

    //给类添加点击事件监听
    private void bindClickListeners(ViewHolder holder, Work_attendance_censusBean attbean) {
        // The holder, not the bean, is stored as the tag, so a click resolves its row through the
        // position last written by getView.
        holder.clockInText.setTag(holder);
        holder.clockOutText.setTag(holder);
        holder.dateText.setTag(holder);

        // One listener, this adapter, serves all three cells and tells them apart by view id in
        // onClick.
        holder.clockInText.setOnClickListener(this);
        holder.clockOutText.setOnClickListener(this);
        holder.dateText.setOnClickListener(this);
    }

    /**
     * 设置表头描述的长度
     */
    private void setHeaderWidth(View view, int state) {
        // The cast assumes the view's parent is a LinearLayout. getView only passes state 0, and
        // any other state than 0 or 1 leaves the width as it is but still reapplies the params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (state == 0) {
            // Integer division comes first, so a 1081-pixel screen also gives a quarter of 270 and
            // a width of 324.
            params.width = (int) ((screenWidth / 4) * 1.2);
        } else if (state == 1) {
            params.width = (int) ((screenWidth / 4) * 0.9);
        }
        view.setLayoutParams(params);
    }

    private void setItemWidth(View view, int state) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (state == 0) {
            params.width = (int) ((screenWidth / 4) * 0.8);
        } else if (state == 1) {
            params.width = (screenWidth / 4) * 1;
        }
        view.setLayoutParams(params);
    }


    @Override
    public void onClick(View v) {

        // Only the date and the two clock cells get this listener, so no other id reaches the
        // switch.
        switch (v.getId()) {

            case R.id.item_date://点击日期


                int i1 = ((ViewHolder) v.getTag()).position;
                Work_attendance_censusBean bean2 = getItem(i1);
                Log.i("CCG", "flag_date:" + flag);
                // A date click stops when flag is "0", on the totals row, or when the row has no
                // date. Otherwise the date and flag are broadcast and the activity is closed.
                if (flag.equals("0")) {
                    return;
                }

                //表头一样不可点击
                if (i1 == 0) {
                    return;
                }
                //为空时，不可点击
                if (TextUtils.isEmpty(bean2.getDate())) {
                    return;
                }

                Intent intent2 = new Intent();
                Bundle b2 = new Bundle();
                intent2.setAction("work_attendance_census");
                b2.putString("date", bean2.getDate());
                b2.putString("falg_date", flag);
                intent2.putExtras(b2);
                activity.sendBroadcast(intent2);
                activity.finish();

                break;
            case R.id.item_clockTimeUp://点击上班签到

                int i2 = ((ViewHolder) v.getTag()).position;

                Work_attendance_censusBean bean = getItem(i2);
                Log.i("CCG", "flag2:" + flag);
                // When flag is "1", every clock-in click returns: rows other than 0 return here,
                // and row 0 returns at the header check below. Otherwise only a missing clock-in
                // on a day row goes on.
                if (!flag.equals("1")) {
                } else {
                    if (i2 != 0) {
                        return;
                    }
                }

                if (bean.getClockin().equals("-") || TextUtils.isEmpty(bean.getClockin())) {

                } else {
                    return;
                }

                //表头一样不可点击
                if (i2 == 0) {
                    return;
                }

                // The broadcast carries the row date, a fixed "time" string, a "census" marker and
                // the flag, and then the activity finishes.
                Intent intent = new Intent();
                Bundle b = new Bundle();
                intent.setAction("work_attendanceAdapter");
                b.putString("date", bean.getDate());
                b.putString("time", "09000000");
                b.putString("census", "census");
                b.putString("falg_date", flag);
                intent.putExtras(b);
                activity.sendBroadcast(intent);
                activity.finish();


                break;
            case R.id.item_clockTimeDown://点击下班签退

                int i3 = ((ViewHolder) v.getTag()).position;
                Work_attendance_censusBean bean1 = getItem(i3);
                Log.i("CCG", "flag3:" + flag);
                // Same gate as the clock-in case, checking the clock-out value.
                if (!flag.equals("1")) {
                } else {
                    if (i3 != 0) {
                        return;
                    }
                }

                if (bean1.getClockout().equals("-") || TextUtils.isEmpty(bean1.getClockout())) {

                } else {
                    return;
                }

                //表头一样不可点击
                if (i3 == 0) {
                    return;
                }


                // Differs from the clock-in broadcast only in its "time" value.
                Intent intent3 = new Intent();
                intent3.setAction("work_attendanceAdapter");
                Bundle b3 = new Bundle();
                b3.putString("date", bean1.getDate());
                b3.putString("time", "18000000");
                b3.putString("census", "census");
                b3.putString("falg_date", flag);
                intent3.putExtras(b3);
                activity.sendBroadcast(intent3);
                activity.finish();

                break;
        }
    }
}
