/*
 * Builds one row per day of a week for a list view, pairing a date column with that day's calendar
 * entries. getItem maps a row position to a date string in weekDates and looks it up in the
 * dayItems map. getView then inflates a fresh row, fills the right table with one TextView per
 * entry, measures that column and gives the left date column the same height. Entry taps go to the
 * shared onItemClickListener, which opens a detail screen, and a long press can offer cancelEvent,
 * which posts to the server with the constructor's handler. Touches on entry lines are forwarded
 * to the shared GestureDetector.
 */
package com.dorrafen.psa.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.calendar.CalendarDayItem;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DateHelper;

import java.util.List;
import java.util.Map;

public class CalendarWeekAdapter extends BaseAdapter {

    /**
     * Keyed by the same date strings as weekDates. A missing key or an empty list renders a blank
     * row.
     */
    private Map<String, List<CalendarDayItem>> dayItems = null;
    private Handler handler;
    private Context context;
    private int itemHeight = 0;
    private int rowHeight = 0;
    private Calendar_ParseData parseData = new Calendar_ParseData();
    /**
     * Static, so it is shared by all instances and rewritten on each setMonthLabel call.
     */
    private static String language = "";// 语言
    private GestureDetector gestureDetector;
    private String[] weekDates;
    /**
     * Besides 1, the code treats 0 as the view that shows notes and allows cancelling. The
     * default, -1, allows neither, and any other value allows cancelling but shows neither name
     * nor notes.
     */
    private int calendarType = -1;// 日历类型，1 是我的团队

    /**
     * Entry lines are cut with an ellipsis past this width, 65% of the screen width; a
     * 1080-pixel-wide screen gives 702.
     */
    private int maxTextWidth = 0;

    public CalendarWeekAdapter(Context context,
                               Map<String, List<CalendarDayItem>> dayItems,
                               GestureDetector gestureDetector,
                               String[] weekDates,
                               Handler handler, int isMyteam) {

        this.context = context;
        this.dayItems = dayItems;
        this.gestureDetector = gestureDetector;
        this.weekDates = weekDates;
        this.handler = handler;
        this.calendarType = isMyteam;

        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.item_height);
        rowHeight = context.getResources().getDimensionPixelSize(R.dimen.item_height);
        // The context must be an Activity, since it is cast to one here to read the display
        // metrics.
        DisplayMetrics dm = CommonUtils.getDisplayMetrics((Activity) context);
        maxTextWidth = (int) (dm.widthPixels * 0.65);

    }

    @Override
    public int getCount() {
        // The row count follows the map size, so weekDates needs at least as many entries as the
        // map has keys.
        if (dayItems == null || dayItems.isEmpty()) {
            return 0;
        }
        return dayItems.size();
    }

    @Override
    public List<CalendarDayItem> getItem(int position) {
        return dayItems.get(weekDates[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are rebuilt from scratch on every call and convertView is ignored, so nothing from
        // a previous row carries over.
        List<CalendarDayItem> listItems = this.getItem(position);
        // 创建Item的布局
        View ll = LayoutInflater.from(context).inflate(R.layout.calendar_week_item, null);
        TableLayout tl1 = (TableLayout) ll.findViewById(R.id.ca_week_tablelayout1);
        TableLayout tl2 = (TableLayout) ll.findViewById(R.id.ca_week_tablelayout2);

        LinearLayout secondLinearLayout = new LinearLayout(context);
        secondLinearLayout.setOrientation(LinearLayout.VERTICAL);

        TableRow tr1 = new TableRow(context);
        // 该参数作为TextView的参数
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                itemHeight);

        LinearLayout firstLinearLayout = new LinearLayout(context);
        firstLinearLayout.setOrientation(LinearLayout.VERTICAL);
        TableRow tr2 = new TableRow(context);

        // An empty day still gets one blank line of rowHeight that forwards touches to the gesture
        // detector, so swipes work over days without entries.
        if (listItems == null || listItems.size() <= 0) {
            lp.height = rowHeight;
            TextView tv = new TextView(context);
            tv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }

            });
            firstLinearLayout.addView(tv, lp);
            firstLinearLayout.setPadding(0, 5, 0, 5);
            tr2.addView(firstLinearLayout);
            tr2.setPadding(5, 0, 5, 0);
            tr2.setGravity(Gravity.CENTER_VERTICAL);
            tl2.addView(tr2);
            tl2.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            for (int i = 0; i < listItems.size(); i++) {
                CalendarDayItem c = listItems.get(i);
                TextView tv = new TextView(context);
                tv.setBackgroundResource(R.drawable.listview_item_selector);
                tv.setTextColor(Color.BLACK);

                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setSingleLine();
                tv.setMaxWidth(maxTextWidth);
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tv.setTextSize(16);

                String name = "";
                // Only the team calendar (type 1) starts the line with the entry's name.
                if (calendarType == 1) {
                    name = c.getName();
                }

                String notes = "";
                if (calendarType == 0) {
                    notes = c.getNotes();
                }

                SpannableString sp1 = null;
                SpannableString sp2 = null;

                // For type 0 with begin 09:00, end 10:00, type class Meeting and notes Room, this
                // gives ' 09:00~10:00 Meeting', with a leading space from the empty name. The
                // builder below turns it into ' 09:00~10:00 Meeting - Room', with the notes in
                // gray.
                String infoString = (name == null ? "" : name) + " " + c.getBtime() + "~"
                        + c.getEtime() + " " + c.getTypeCls(context);
                sp1 = new SpannableString(infoString);
                sp1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sp1.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


                if (!TextUtils.isEmpty(notes)) {
                    sp2 = new SpannableString(notes);
                    sp2.setSpan(new ForegroundColorSpan(Color.GRAY), 0, sp2.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(sp1);
                if (sp2 != null)
                    ssb.append(" - ").append(sp2);

                tv.setText(ssb);

                firstLinearLayout.addView(tv, lp);
                firstLinearLayout.setPadding(0, 5, 0, 5);
                firstLinearLayout.setBackgroundColor(Color.WHITE);
                // 有信息
                tv.setTag(c);
                // The tag carries the entry and the id marks the view. onItemClickListener and the
                // long-press dialog use these to find the entry again.
                tv.setId(R.id.ca_tabrow);

                tv.setOnClickListener(onItemClickListener);
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {

                        // Team (1) and default (-1) calendars return false without a dialog.
                        if (calendarType == -1 || calendarType == 1) {
                            return false;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setItems(new String[]{context.getResources().getString(R.string.cancel)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The entry is read from the view's tag when the option is
                                        // chosen, not captured from the loop variable.
                                        CalendarDayItem c = (CalendarDayItem) v.getTag();
                                        cancelEvent(c);
                                    }
                                });

                        builder.show();
                        return true;
                    }
                });

                // When the detector reports the event handled, the TextView's own click and
                // long-press processing is skipped for that event.
                tv.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }

                });
            }

            tr2.addView(firstLinearLayout);
            tr2.setPadding(5, 0, 5, 0);
            tr2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            tl2.addView(tr2);
            tl2.setGravity(Gravity.CENTER_VERTICAL);

        }

        // Measuring with unspecified specs gives the entry column's natural height. With three
        // entries and item_height at 48 px, that is 3 × 48 + 10 padding = 154, which then sizes
        // the date column.
        firstLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int layoutHeight = firstLinearLayout.getMeasuredHeight();

        TextView stMonth = new TextView(context);
        TextView ndMonth = new TextView(context);
        // Each weekDates entry must be year, month and day separated by hyphens. The three parts
        // are parsed as integers to get the weekday name.
        String week = DateHelper.getWeekdayName(context, Integer.parseInt(weekDates[position].split("-")[0]), Integer.parseInt(weekDates[position].split("-")[1]), Integer.parseInt(weekDates[position].split("-")[2]));

        ndMonth.setText(week);
        setMonthLabel(stMonth, position);// 放在setTextSize前一点

        stMonth.setTextColor(context.getResources().getColor(R.color.q_red));
        stMonth.setTextSize(16);
        stMonth.setGravity(Gravity.CENTER);
        ndMonth.setTextColor(context.getResources().getColor(R.color.q_red));
        ndMonth.setTextSize(16);
        ndMonth.setGravity(Gravity.CENTER);
        // The weekday name sits above the month-and-day label.
        secondLinearLayout.addView(ndMonth, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondLinearLayout.addView(stMonth, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondLinearLayout.setPadding(0, 5, 0, 5);
        secondLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // The date row takes the measured height so both columns line up.
        tr1.addView(secondLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);

        tl1.addView(tr1);
        tl1.setGravity(Gravity.CENTER);
        return ll;
    }

    /**
     * Shared by every entry line. It reacts only to views with the ca_tabrow id, whose tag is a
     * CalendarDayItem.
     */
    public View.OnClickListener onItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

                case R.id.ca_tabrow:
                    if (context == null)
                        return;

                    CalendarDayItem c = (CalendarDayItem) v.getTag();

                    String type = c.getType();
                    // The detail intent is chosen by entry type and date, then given the request
                    // id and, for the team calendar, a Calendar_Team flag.
                    Intent i = CommonUtils.buildDetailIntent(context, type, null, c.getDate());
                    i.putExtra("reqid", c.getReqid());
                    if (calendarType == 1)
                        i.putExtra("Calendar_Team", true);

                    // If no activity can handle the intent, the tap is ignored, because
                    // startActivity would otherwise throw.
                    if (i.resolveActivity(context.getPackageManager()) == null) {
                        return;
                    }

                    context.startActivity(i);

                    break;

            }

        }
    };

    private void setMonthLabel(TextView stMonth, int position) {

        language = CommonUtils.getLanguageIndex(context);
        // The fixed offsets 5–7 and 8–10 need a zero-padded two-digit month and day in the
        // yyyy-MM-dd layout.
        int month = Integer.parseInt(weekDates[position].substring(5, 7));
        int day = Integer.parseInt(weekDates[position].substring(8, 10));

        // Language index 1 builds the label from the month, the ca_month string, the day and the
        // Sunday string resource. Any other index uses English month names, and a month outside
        // 1–12 leaves the text unset.
        if (language.equals("1")) {
            stMonth.setText(month
                    + ResourceCache.getInstance(context).getLocalizedString(R.string.ca_month) + day +
                    ResourceCache.getInstance(context).getLocalizedString(R.string.Sunday));
        } else if (month == 1) {
            stMonth.setText("January " + day);
        } else if (month == 2) {
            stMonth.setText("February " + day);
        } else if (month == 3) {
            stMonth.setText("March " + day);
        } else if (month == 4) {
            stMonth.setText("April " + day);
        } else if (month == 5) {
            stMonth.setText("May " + day);
        } else if (month == 6) {
            stMonth.setText("June " + day);
        } else if (month == 7) {
            stMonth.setText("July " + day);
        } else if (month == 8) {
            stMonth.setText("August " + day);
        } else if (month == 9) {
            stMonth.setText("September " + day);
        } else if (month == 10) {
            stMonth.setText("October " + day);
        } else if (month == 11) {
            stMonth.setText("November " + day);
        } else if (month == 12) {
            stMonth.setText("December " + day);
        }

    }

    /***
     * 取消备忘录
     */
    public void cancelEvent(CalendarDayItem c) {
        // Posts the entry's uuid, id, type and source to the deleteEvent path under the base URL.
        // The handler passed to the constructor goes to the parser along with the request.
        String url = UrlBuilder.getBaseUrl(context) + "/app/ca/deleteEvent";
        RequestParams params = UrlBuilder.buildParams(context, null, null, new String[]{
                "uuid", c.getUuid(),
                "id", c.getId(),
                "type", c.getType(),
                "source", c.getSource()
        });
        parseData.postCancelBEPS(handler, params, url);
    }


}
