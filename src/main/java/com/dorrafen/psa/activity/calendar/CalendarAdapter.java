/*
 * Feeds a calendar day's RecyclerView in one of two layouts chosen by mode. The personal modes
 * show one row per ScheduleListModel, and rows whose view type is "0" become an empty placeholder
 * or a strip of shortcut buttons. Team mode puts a horizontal strip of team members above the
 * schedule rows. getItemCount and getItemViewType map adapter positions to four view-type codes,
 * onCreateViewHolder turns each code into a holder, and onBindViewHolder hands each holder its
 * data, shifting team-mode schedule positions down by one for the strip. Picking a team member
 * sets the shared selectedPosition, writes the employee into the ScheduleController given to
 * setTeamCallback and asks it to refresh through the stored Handler.
 */
package com.dorrafen.psa.activity.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_Activity;
import com.dorrafen.psa.activity.leave.activity.LeaveMainListActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeApplicationActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetCalendarActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetFindprojectActivity;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetKeys;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.ImageActivity;
import com.dorrafen.psa.tool.ActionTracker;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.SmartSelectDispatcher;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;
import java.util.Map;

/**
 * Data arrives through updateSchedules, updateSortModels and setStringItems, and each of them
 * rebinds every row with notifyDataSetChanged. setItemClickListener must be called before binding
 * for schedule rows to get tap listeners. setTeamCallback must be called before a team member is
 * tapped, because the tap dereferences it.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarViewHolder> {

    /**
     * Team members drawn in the horizontal strip; handed whole to TeamListHolder.bind and replaced
     * through updateSortModels.
     */
    public List<SortModel> sortModels;
    /**
     * Passed as is to the shortcut row's bind through setStringItems.
     */
    public List<String> stringItems;
    /**
     * Given to ScheduleController.refresh when a team member is tapped; set through setHandler.
     */
    private Handler handler;

    /**
     * Index of the highlighted member in the team strip. Because it is static, every
     * CalendarAdapter instance shares it; updateSortModels resets it to 0 and a member tap sets it
     * to that member's position.
     */
    public static int selectedPosition;

    private Context context;
    private List<ScheduleListModel> schedules;
    /**
     * Compared with ScheduleController.typePersonal, typePersonalNotModel and typeTeam to decide
     * row count, view types and how adapter positions map onto schedules.
     */
    private String mode;
    /**
     * Day being shown, set by updateSchedules; work-outside and expense rows compare their begin
     * and end dates with it to choose which pair of times to show.
     */
    private String currentDate;
    /**
     * When true, the personal-mode list holds a leading non-schedule row, so ScheduleHolder.bind
     * treats index 1 as the first schedule when choosing rounded backgrounds.
     */
    private boolean headerEnabled;
    /**
     * Read once from the work-time preferences; a value of "2" makes timesheet rows show only the
     * project description.
     */
    private String timesheetFlag;
    /**
     * Read once from the login preferences; timesheet rows show their times only when this is "1"
     * and timesheetFlag is not "2".
     */
    private String timesheetEnabled;
    private String textLeave;
    private String textOvertime;
    private String textWorkOutside;
    /**
     * Built in the constructor with a leading space, then placed after the time of attendance and
     * replacement rows whose isnextday flag is "1".
     */
    private String nextDaySuffix;

    private String textProjectTask;
    private String textSalesComm;
    private String textCustomerComm;
    private String textProjectComm;
    private String textPlan;
    private String textVacation;
    private String textAttendance;
    private String textExpense;
    private String textTimesheet;
    private String textReplace;

    /**
     * Display settings keyed by module code and read once in the constructor; a value of "0" makes
     * the shortcut row swap the matching button for its disabled view.
     */
    private Map<String, String> settings;

    /**
     * Horizontal pixel offset of the team strip. TeamListHolder.saveScrollState writes it when the
     * strip leaves the window, and the strip replays it on its first scroll event after it comes
     * back, because each bind gives the strip a new adapter that starts at the left.
     */
    private int scrollOffset = 0;

    /*
    * 0,无
    * 1,Project Task
    * 2,Sales Comm
    * 3,leave
    * 4,Customer Comm
    * 5,Project comm
    * 8,Calendar Full Day
    * 9,Calendar Plan
    * 10,Vacation Plan
    * 11,untitled
    * 12,Attendance
    * 13,Work Outside
    * 14,Expenses
    * 15,Timesheet
    * 16,Overtime
    * */

    public String typeNone = "0";
    /**
     * Codes are compared with model.getType() through TextUtils.equals, so a null type matches
     * none of them and bindItem blanks the row.
     */
    public String typeProjectTask = "1";
    public String typeSalesComm = "2";
    public String typeLeave = "3";
    public String typeCustomerComm = "4";
    public String typeProjectComm = "5";
    public String typeFullDay = "8";
    public String typePlan = "9";
    public String typeVacation = "10";
    public String typeUnused11 = "11";
    public String typeAttendance = "12";
    public String typeWorkOutside = "13";
    public String typeExpense = "14";
    public String typeTimesheet = "15";
    public String typeOvertime = "16";
    public String typeReplace = "17";

    /**
     * The context must be an Activity, because it is cast to one to read display metrics; it is
     * also used later to start screens and read resources. Labels, preference flags and display
     * settings are all read here once, so this adapter does not see changes made to them after
     * construction.
     */
    public CalendarAdapter(Context context, List<ScheduleListModel> schedules, String mode, boolean headerEnabled) {
        this.context = context;
        this.schedules = schedules;
        this.mode = mode;
        this.headerEnabled = headerEnabled;


        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        Map<String, String> worketime = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime,
                CookieTool.WorkTimeKeys.bTime, CookieTool.WorkTimeKeys.eTime);
        String btime = worketime.get("btime");
        String etime = worketime.get("etime");
        timesheetFlag = CookieTool.getValue(context, CookieTool.WorkTimeKeys.loginTime, CookieTool.WorkTimeKeys.swTime, Context.MODE_MULTI_PROCESS);
        timesheetEnabled = CookieTool.getValue(context, CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.tmFormat, Context.MODE_MULTI_PROCESS);

        String textFullDay = ResourceCache.getInstance(context).getLocalizedString(R.string.Calendar_FullDay);
        textLeave = ResourceCache.getInstance(context).getLocalizedString(R.string.Leave);
        textOvertime = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_title);
        textWorkOutside = ResourceCache.getInstance(context).getLocalizedString(R.string.workOutside);
        nextDaySuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NextDay);
        textProjectTask = ResourceCache.getInstance(context).getLocalizedString(R.string.project_task);
        textSalesComm = ResourceCache.getInstance(context).getLocalizedString(R.string.sales_communication);
        textCustomerComm = ResourceCache.getInstance(context).getLocalizedString(R.string.customer_comm);
        textProjectComm = ResourceCache.getInstance(context).getLocalizedString(R.string.project_communication);
        textPlan = ResourceCache.getInstance(context).getLocalizedString(R.string.Calendar_PlanTitle);
        textVacation = ResourceCache.getInstance(context).getLocalizedString(R.string.vacationplan);
        textAttendance = ResourceCache.getInstance(context).getLocalizedString(R.string.attendance);
        textExpense = ResourceCache.getInstance(context).getLocalizedString(R.string.EROUT_ModuleTitleSingular);
        textTimesheet = ResourceCache.getInstance(context).getLocalizedString(R.string.TS_Timesheet_ShortFor);
        textReplace = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_SignREQ);



        int COLOR_BLACK = context.getResources().getColor(R.color.black);
        int COLOR_GREY = context.getResources().getColor(R.color.greay);
        int COLOR_ORANGE = context.getResources().getColor(R.color.orange);
        int COLOR_RED = context.getResources().getColor(R.color.red);

        // Only the four module codes used by the shortcut row are loaded; ActionsHolder treats a
        // null entry as enabled.
        settings = CookieTool.getValues(context, ModuleCodes.displaySettingSp, ModuleCodes.leaveCode, ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.timesheetCode);

    }

    @Override
    public int getItemCount() {
        // Personal modes show exactly one row per schedule, and 0 while no list has been given.
        // Team mode adds one row for the member strip, so it returns 1 even with no schedules.
        // Example: three schedules give 3 rows in personal mode and 4 in team mode.
        if (ScheduleController.typePersonal.equals(mode) || ScheduleController.typePersonalNotModel.equals(mode)) {
            if (schedules != null) {
                return schedules.size();
            }
            return 0;
        } else {
            if (schedules == null) {
                return 1;
            } else {
                return schedules.size() + 1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so schedules is non-null here
        // in the personal modes. In onCreateViewHolder, 1000 is the member strip, 1001 a schedule
        // row, 1002 a schedule holder on the empty layout and 1003 the shortcut row. A row whose
        // view type is "0" gets the empty layout in typePersonalNotModel and the shortcut row in
        // typePersonal.
        if (ScheduleController.typePersonalNotModel.equals(mode)) {
            if ("0".equals(schedules.get(position).getViewType())) {
                return 1002;
            }
            return 1001;
        }
        if (ScheduleController.typePersonal.equals(mode)) {
            if ("0".equals(schedules.get(position).getViewType())) {
                return 1003;
            }
            return 1001;
        }
        // In any other mode, position 0 is always the member strip and every later position is a
        // schedule row.
        if (position == 0) {
            return 1000;//team
        }
        return 1001;
    }

    public void updateSortModels(List<SortModel> sortModels) {
        // The highlight goes back to index 0, so a fresh member list starts with its first entry
        // highlighted.
        selectedPosition=0;
        this.sortModels = sortModels;
        notifyDataSetChanged();
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType produces only these four codes, so the null fallback below is not
        // reached.
        switch (viewType) {
            case 1000: {
                return new TeamListHolder(R.layout.item_recyclerview, parent, viewType);
            }
            case 1001: {
                return new ScheduleHolder(R.layout.calendar_schedule_item, parent, viewType);
            }
            case 1002: {
                return new ScheduleHolder(R.layout.calendarempty_layout, parent, viewType);
            }
            case 1003: {
                return new ActionsHolder(R.layout.calendar_schedule_horizontal, parent, viewType);
            }
        }
        return null;
    }

    public void updateSchedules(List<ScheduleListModel> lists, String currentDate) {
        // Keeps the given list reference rather than a copy, so later changes to it appear on the
        // next bind. The date is stored before the refresh so that rebinding rows compare against
        // the new day.
        schedules = lists;
        this.currentDate = currentDate;
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(CalendarViewHolder holder) {
        Log.i("devlog", "onViewDetachedFromWindow:" + holder.getClass().toString());

        // Only the member strip keeps state across a detach: its scroll distance is saved so the
        // next attach can restore it.
        if (holder instanceof TeamListHolder) {
            ((TeamListHolder) holder).saveScrollState();
        }


    }

    public void setStringItems(List<String> stringItems) {
        this.stringItems = stringItems;
        notifyDataSetChanged();
    }
    private ScheduleController teamCallback;
    public void setTeamCallback(ScheduleController teamCallback){
        this.teamCallback = teamCallback;
    }
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        // The holder's class, fixed by its view type, decides which list it receives. In team mode
        // schedule rows sit one below the member strip, so adapter position 4 reads schedules
        // index 3; in the personal modes positions and indexes match. In any other mode, schedule
        // rows are left unbound.
        if (holder instanceof TeamListHolder) {
            holder.bind(sortModels, position);
        } else if (holder instanceof ActionsHolder) {
            holder.bind(stringItems, position);
        } else if (holder instanceof ScheduleHolder) {
            if (ScheduleController.typePersonal.equals(mode) || ScheduleController.typePersonalNotModel.equals(mode)) {
                holder.bind(schedules, position);

            } else if (ScheduleController.typeTeam.equals(mode)) {
                holder.bind(schedules, position - 1);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(CalendarViewHolder holder) {
        Log.i("devlog", "onViewAttachedToWindow:" + holder.getClass().toString());
    }

    private OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows one schedule with a type label, a description built from the model's time and text
     * fields, a type icon and a finished mark. The same class also serves the empty layout.
     */
    class ScheduleHolder extends CalendarViewHolder<List<ScheduleListModel>> {

        /**
         * Looked up once per holder. Every bind rewrites texts, icon and visibility, because the
         * holder is reused for other rows.
         */
        TextView tvType = (TextView) itemView.findViewById(R.id.tv_type);
        TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        LinearLayout  llClick= (LinearLayout)itemView.findViewById(R.id.ll_click);
        ImageView ivFinished = (ImageView) itemView.findViewById(R.id.iv_finished);
        View viewBottom = itemView.findViewById(R.id.view_bottom);
        ImageView ivType = (ImageView) itemView.findViewById(R.id.iv_type);
        LinearLayout llTop = (LinearLayout) itemView.findViewById(R.id.ll_top);
        ImageView ivShow = (ImageView) itemView.findViewById(R.id.iv_show);


        public ScheduleHolder(int resId, ViewGroup parent, int type) {
            super(resId, parent, type);

        }

        /**
         * Chooses label, description and icon by testing the type code against each constant in
         * turn. Times arrive as strings whose first four characters are hours and minutes, so
         * "0930" becomes "09:30". A null or shorter value throws inside the try, and the row falls
         * back to its text alone. ivShow is hidden first so that a recycled attendance row's image
         * button does not show on other types.
         */
        private void bindItem(final ScheduleListModel model) {
            ivShow.setVisibility(View.GONE);
            if (TextUtils.equals(typeProjectTask, model.getType())) {
                tvType.setText(textProjectTask);
                try {
                    // Example: btime "0830", etime "1200" and notes "Review" give "08:30 ~ 12:00
                    // Review".
                    String beginTime = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
                    String endTime = model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4);
                    tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getNotes());
                } catch (Exception e) {
                    tvDesc.setText(model.getNotes());
                }
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));
            } else if (TextUtils.equals(typeSalesComm, model.getType())) {
                tvType.setText(textSalesComm);
                tvDesc.setText(model.getNotes());
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));
            } else if (TextUtils.equals(typeLeave, model.getType())) {
                tvType.setText(textLeave);
                try {
                    String beginTime = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
                    String endTime = model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4);
                    tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getNotes());
                } catch (Exception e) {
                    tvDesc.setText(model.getNotes());
                }
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type3));
            } else if (TextUtils.equals(typeCustomerComm, model.getType())) {
                tvType.setText(textCustomerComm);
                tvDesc.setText(model.getNotes());
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));
            } else if (TextUtils.equals(typeProjectComm, model.getType())) {
                tvType.setText(textProjectComm);
                tvDesc.setText(model.getNotes());
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));

            } else if (TextUtils.equals(typeFullDay, model.getType())) {
                // Full-day entries get no type label, only their notes.
                tvType.setText("");
                tvDesc.setText(model.getNotes());
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));

            } else if (TextUtils.equals(typePlan, model.getType())) {
                tvType.setText(textPlan);
                tvDesc.setText(model.getNotes());
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));

            } else if (TextUtils.equals(typeVacation, model.getType())) {
                tvType.setText(textVacation);
                tvDesc.setText(model.getNotes());
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));

            } else if (TextUtils.equals(typeUnused11, model.getType())) {
                tvType.setText("");
                tvDesc.setText(model.getNotes());
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));

            } else if (TextUtils.equals(typeAttendance, model.getType())) {
                tvType.setText(textAttendance);
                try {
                    String time = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
                    // An isnextday flag of "1" puts the next-day label between the time and the
                    // address.
                    if (TextUtils.equals("1", model.getIsnextday())) {
                        tvDesc.setText(time + " " + nextDaySuffix + " " + model.getAddress());
                    } else {
                        tvDesc.setText(time + " " + model.getAddress());
                    }
                } catch (Exception e) {
                    tvDesc.setText(model.getAddress());
                }
                // The photo button appears only for attendance marked with isouttype "1" that also
                // carries an attachment id; in every other case it is hidden.
                if (TextUtils.equals("1", model.getIsouttype())) {
                    if (!TextUtils.isEmpty(model.getAttachid())) {
                        ivShow.setVisibility(View.VISIBLE);
                    }else{
                        ivShow.setVisibility(View.GONE);
                    }
                } else {
                    ivShow.setVisibility(View.GONE);
                }
                // The listener is set on every attendance bind but fires only while ivShow is
                // visible. It prefixes the attachment path with "/", resolves it through
                // UrlBuilder, and opens ImageActivity with that URL and an imageSign of "1".
                ivShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = UrlBuilder.getInstance().buildUrl(context, "/" + model.getAttachpath());
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("filePath", url);
                        intent.putExtra("imageSign", "1");
                        context.startActivity(intent);
                    }
                });
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type12));

            } else if (TextUtils.equals(typeWorkOutside, model.getType())) {
                tvType.setText(textWorkOutside);
                try {
                    // For an entry whose bdate differs from the shown day and whose edate equals
                    // it, the ebtime/eetime pair is shown instead of btime/etime. Example: edate
                    // equals currentDate while bdate does not, so ebtime "0000" and eetime "1030"
                    // give "00:00 ~ 10:30" followed by the project description.
                    if (!TextUtils.equals(model.getBdate(), currentDate) && TextUtils.equals(model.getEdate(), currentDate)) {
                        String beginTime = model.getEbtime().substring(0, 2) + ":" + model.getEbtime().substring(2, 4);
                        String endTime = model.getEetime().substring(0, 2) + ":" + model.getEetime().substring(2, 4);
                        tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getProjdesc());
                    } else {
                        String beginTime = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
                        String endTime = model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4);
                        tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getProjdesc());
                    }

                } catch (Exception e) {
                    tvDesc.setText(model.getProjdesc());
                }
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type13));

            } else if (TextUtils.equals(typeExpense, model.getType())) {
                tvType.setText(textExpense);
                try {
                    // Same date rule as work outside: for an entry that ends on the shown day but
                    // began on a different one, ebtime and eetime are used instead of btime and
                    // etime.
                    if (!TextUtils.equals(model.getBdate(), currentDate) && TextUtils.equals(model.getEdate(), currentDate)) {
                        String beginTime = model.getEbtime().substring(0, 2) + ":" + model.getEbtime().substring(2, 4);
                        String endTime = model.getEetime().substring(0, 2) + ":" + model.getEetime().substring(2, 4);
                        tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getProjdesc());
                    } else {
                        String beginTime = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
                        String endTime = model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4);

                        tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getProjdesc());
                    }

                } catch (Exception e) {
                    tvDesc.setText(model.getProjdesc());
                }
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type14));

            } else if (TextUtils.equals(typeTimesheet, model.getType())) {
                tvType.setText(textTimesheet);
                // Times are shown only when timesheetEnabled is "1" and timesheetFlag is not "2";
                // otherwise the row shows just the project description.
                if (!TextUtils.equals("1", timesheetEnabled) || TextUtils.equals("2", timesheetFlag)) {
                    tvDesc.setText(model.getProjdesc());
                } else {
                    try {
                        String beginTime = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
                        String endTime = model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4);
                        tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getProjdesc());
                    } catch (Exception e) {
                        tvDesc.setText(model.getProjdesc());
                    }
                }
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type15));

            } else if (TextUtils.equals(typeOvertime, model.getType())) {
                tvType.setText(textOvertime);
                try {
                    // Both times are formatted before the check, so a null or short etime still
                    // lands in the catch.
                    String beginTime = model.getBtime().substring(0, 2) + ":" + model.getBtime().substring(2, 4);
                    String endTime = model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4);
                    // An etime of exactly "00000000" is shown as 24:00; for example, btime "1800"
                    // gives "18:00 ~ 24:00" followed by the description.
                    if (TextUtils.equals("00000000", model.getEtime())) {
                        tvDesc.setText(beginTime + " ~ 24:00 " + model.getProjdesc());
                    } else {
                        tvDesc.setText(beginTime + " ~ " + endTime + " " + model.getProjdesc());
                    }
                } catch (Exception e) {
                    tvDesc.setText(model.getProjdesc());
                }
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type16));

            } else if (TextUtils.equals(typeReplace, model.getType())) {
                tvType.setText(textReplace);
                // Like the other time fields, a null or short replacetime falls back to the
                // address alone.
                try {
                    // Replacement rows use replacetime and replaceaddress in place of btime and
                    // address, with the same next-day rule as attendance.
                    String time = model.getReplacetime().substring(0, 2) + ":" + model.getReplacetime().substring(2, 4);
                    if (TextUtils.equals("1", model.getIsnextday())) {
                        tvDesc.setText(time + " " + nextDaySuffix + " " + model.getReplaceaddress());
                    } else {
                        tvDesc.setText(time + " " + model.getReplaceaddress());
                    }
                } catch (Exception e) {
                    tvDesc.setText(model.getReplaceaddress());
                }
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type17));

            } else {
                // Unknown or null types clear both texts, so a recycled row shows nothing left
                // over from its previous model.
                tvType.setText("");
                tvDesc.setText("");
                ivType.setBackground(context.getResources().getDrawable(R.drawable.calendar_type1));
            }

            // The finished mark shows when getFinished() equals "1", the value held in
            // typeProjectTask.
            if (typeProjectTask.equals(model.getFinished())) {
                ivFinished.setVisibility(View.VISIBLE);
            } else {
                ivFinished.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(final List<ScheduleListModel> schedules, final int position) {
            ScheduleListModel model = schedules.get(position);
            if(ScheduleController.typePersonal.equals(mode) || ScheduleController.typePersonalNotModel.equals(mode)){
                if(!"0".equals(model.getViewType())){
                    // with a header row the first schedule sits at position 1
                    if (headerEnabled) {
                        // With a header, size 2 means a single schedule, so it gets all corners
                        // rounded. Example with size 4: position 1 gets the top shape, position 2
                        // plain white and position 3 the bottom shape.
                        if (schedules.size() == 2) {
                            llClick.setBackgroundResource(R.drawable.homelist);
                        } else {
                            if (schedules.size() == position + 1) {
                                llClick.setBackgroundResource(R.drawable.homelist_bottom);
                            } else {
                                if (position == 1) {
                                    llClick.setBackgroundResource(R.drawable.homelist_top);
                                } else {
                                    llClick.setBackgroundResource(R.color.white);
                                }
                            }
                        }
                    } else {
                        // Without a header, size 4 gives position 0 the top shape, positions 1 and
                        // 2 white and position 3 the bottom shape.
                        if (schedules.size() == 1) {
                            llClick.setBackgroundResource(R.drawable.homelist);
                        } else {
                            if (schedules.size() == position + 1) {
                                llClick.setBackgroundResource(R.drawable.homelist_bottom);
                            } else {
                                if (position == 0) {
                                    llClick.setBackgroundResource(R.drawable.homelist_top);
                                } else {
                                    llClick.setBackgroundResource(R.color.white);
                                }
                            }
                        }
                    }
                    bindItem(model);
                    // Listeners are attached only when a click listener exists, and they capture
                    // the position passed to bind. The long-click handler returns false, which
                    // leaves the press unconsumed, so Android may also report a normal click when
                    // the finger lifts.
                    if(onItemClickListener != null) {
                        llClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickListener.onItemClick(position, "");
                            }
                        });
                        llClick.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onItemClickListener.onItemLongClick(position);
                                return false;
                            }
                        });
                    }
                }
            }else {
                // Team-mode "0" rows hide the clickable body and the bottom divider.
                if("0".equals(model.getViewType())){
                    llClick.setVisibility(View.GONE);
                    viewBottom.setVisibility(View.GONE);
                }else {
                    // Both views are made visible again, because this holder may have been hidden
                    // while showing an earlier "0" row.
                    viewBottom.setVisibility(View.VISIBLE);
                    llClick.setVisibility(View.VISIBLE);

                    // Same corner rules, without a header offset; size counts the whole schedules
                    // list, including any "0" rows that are hidden.
                    if (schedules.size() == 1) {
                        llClick.setBackgroundResource(R.drawable.homelist);
                    } else {
                        if (schedules.size() == position + 1) {
                            llClick.setBackgroundResource(R.drawable.homelist_bottom);
                        } else {
                            if (position == 0) {
                                llClick.setBackgroundResource(R.drawable.homelist_top);
                            } else {
                                llClick.setBackgroundResource(R.color.white);
                            }
                        }
                    }
                    bindItem(model);

                    // Positions here are schedule indexes, one less than the adapter position,
                    // because onBindViewHolder subtracts the member strip.
                    if(onItemClickListener != null) {
                        llClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickListener.onItemClick(position, "");
                            }
                        });
                        llClick.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onItemClickListener.onItemLongClick(position);
                                return false;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shortcut strip with four entries that open the leave list, the overtime application, the
     * errand application and the timesheet screens. Each entry has a disabled twin that is shown
     * in its place when the entry's module setting is "0".
     */
    private class ActionsHolder extends CalendarViewHolder<List<String>> {
        private LinearLayout viewLeave = (LinearLayout) itemView.findViewById(R.id.ll_leave);
        private LinearLayout viewOvertime = (LinearLayout) itemView.findViewById(R.id.ll_overtime);
        private LinearLayout viewWorkOutside = (LinearLayout) itemView.findViewById(R.id.ll_workoutside);
        private LinearLayout viewErrand = (LinearLayout) itemView.findViewById(R.id.ll_erout);

        private TextView tvLeave = (TextView) itemView.findViewById(R.id.tv_leave);
        private TextView tvOvertime = (TextView) itemView.findViewById(R.id.tv_overtime);
        private TextView tvWorkOutside = (TextView) itemView.findViewById(R.id.tv_workoutside);
        private TextView tvErrand = (TextView) itemView.findViewById(R.id.tv_erout);

        private View viewLeaveDisabled = itemView.findViewById(R.id.ll_leave_enablefalse);
        private View viewOvertimeDisabled = itemView.findViewById(R.id.ll_overtime_enablefalse);
        private View viewWorkOutsideDisabled = itemView.findViewById(R.id.ll_workoutside_enablefalse);
        private View viewErrandDisabled = itemView.findViewById(R.id.ll_erout_enablefalse);

        public ActionsHolder(int resId, ViewGroup parent, int type) {
            super(resId, parent, type);
        }

        @Override
        public void bind(List<String> data, int position) {
            // Labels are reapplied from the strings cached in the constructor on each bind.
            tvLeave.setText(textLeave);
            tvOvertime.setText(textOvertime);
            tvWorkOutside.setText(textWorkOutside);

            // A setting of exactly "0" disables the module; a null entry or any other value keeps
            // the live button. The checks run on each bind, so a recycled row always matches the
            // current settings map.
            if (settings.get(ModuleCodes.leaveCode) != null && settings.get(ModuleCodes.leaveCode).equals("0")) {
                viewLeave.setVisibility(View.GONE);
                viewLeaveDisabled.setVisibility(View.VISIBLE);
            } else {
                viewLeave.setVisibility(View.VISIBLE);
                viewLeaveDisabled.setVisibility(View.GONE);
            }
            if (settings.get(ModuleCodes.overtimeCode) != null && settings.get(ModuleCodes.overtimeCode).equals("0")) {
                viewOvertime.setVisibility(View.GONE);
                viewOvertimeDisabled.setVisibility(View.VISIBLE);
            } else {
                viewOvertime.setVisibility(View.VISIBLE);
                viewOvertimeDisabled.setVisibility(View.GONE);
            }
            if (settings.get(ModuleCodes.outWorkCode) != null && settings.get(ModuleCodes.outWorkCode).equals("0")) {
                viewWorkOutside.setVisibility(View.GONE);
                viewWorkOutsideDisabled.setVisibility(View.VISIBLE);
            } else {
                viewWorkOutside.setVisibility(View.VISIBLE);
                viewWorkOutsideDisabled.setVisibility(View.GONE);
            }
            // The fourth entry follows the timesheet module code.
            if (settings.get(ModuleCodes.timesheetCode) != null && settings.get(ModuleCodes.timesheetCode).equals("0")) {
                viewErrand.setVisibility(View.GONE);
                viewErrandDisabled.setVisibility(View.VISIBLE);
            } else {
                viewErrand.setVisibility(View.VISIBLE);
                viewErrandDisabled.setVisibility(View.GONE);
            }


            viewLeave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LeaveMainListActivity.class);
                    context.startActivity(intent);
                }
            });
            viewOvertime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OvertimeApplicationActivity.class);
                    context.startActivity(intent);
                }
            });
            viewWorkOutside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Apply_Errand_Activity.class);
                    context.startActivity(intent);
                }
            });
            viewErrand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Usage is reported before navigating, tagged with the work tag plus the
                    // timesheet result code.
                    ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag + String.valueOf(ResultCodes.timesheet));

                    // A stored preference equal to TimeSheetKeys.expectedValue opens the project
                    // search; any other value opens the timesheet calendar.
                    if (TextUtils.equals(CookieTool.getValue(context, TimeSheetKeys.prefsName, TimeSheetKeys.prefsKey, Context.MODE_MULTI_PROCESS), TimeSheetKeys.expectedValue)) {
                        Intent intent = new Intent(context, TimeSheetFindprojectActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TimeSheetCalendarActivity.class);
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Header row holding a horizontal list of team members. bind installs a new adapter each time,
     * which loses the horizontal position, so a scroll listener tracks distance and the adapter's
     * scrollOffset carries it across a detach and reattach.
     */
    private class TeamListHolder extends CalendarViewHolder<List<SortModel>> {
        private RecyclerView recyclerTeam = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
        private ImageView ivAdd = (ImageView) itemView.findViewById(R.id.iv_add);
        public List<SortModel> teamMembers;
        /**
         * Pixels scrolled since the last save, summed from the dx values of onScrolled; scrolling
         * back to the left lowers it.
         */
        private int scrollDistance;
        /**
         * False after a save, so that the next scroll event replays scrollOffset exactly once.
         */
        private boolean scrollAdjusted = false;

        public TeamListHolder(int resId, ViewGroup parent, int type) {
            super(resId, parent, type);
            recyclerTeam.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // on the first scroll event, restore the offset saved when the holder was detached
                    if (!scrollAdjusted) {
                        scrollAdjusted = true;
                        // scrollBy raises onScrolled again for the distance actually moved.
                        // scrollAdjusted is already true, so that nested call only adds to
                        // scrollDistance, which then again matches the strip's offset. Example:
                        // with 300 saved, the replay moves 300 and scrollDistance becomes 300.
                        recyclerTeam.scrollBy(scrollOffset, 0);
                    }
                    scrollDistance += dx;
                }
            });
        }

        @Override
        public void bind(List<SortModel> data, int pos) {
            // Keeps the list reference for the inner adapter. A new horizontal layout manager and
            // a new adapter are installed on every bind, which puts the strip back at its start.
            teamMembers = data;
            recyclerTeam.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerTeam.setAdapter(new TeamListAdapter());

        }

        /**
         * Called from onViewDetachedFromWindow. Moves the running distance into the adapter-wide
         * scrollOffset and clears it, so after the replay the count restarts from the restored
         * offset instead of counting it twice.
         */
        public void saveScrollState() {
            scrollOffset = scrollDistance;
            scrollAdjusted = false;
            scrollDistance = 0;
        }


        /**
         * Inner adapter that reads teamMembers from the enclosing holder, with one
         * TeamMemberHolder per member; a null list gives no items.
         */
        private class TeamListAdapter extends RecyclerView.Adapter<CalendarViewHolder> {

            @Override
            public void onBindViewHolder(CalendarViewHolder holder, int position) {
                holder.bind(teamMembers.get(position), position);
            }

            @Override
            public int getItemCount() {
                if (teamMembers == null) {
                    return 0;
                }
                return teamMembers.size();
            }

            @Override
            public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TeamMemberHolder(R.layout.calendar_x2_team, parent, viewType);
            }
        }

        private class TeamMemberHolder extends CalendarViewHolder<SortModel> {
            private RoundedImageView ivAvatar = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            private TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
            private TextView tvEmployee = (TextView) itemView.findViewById(R.id.tv_employee);

            public TeamMemberHolder(int resId, ViewGroup parent, int type) {
                super(resId, parent, type);
            }

            @Override
            public void bind(final SortModel data, final int position) {
                // Highlights the member whose position equals the static selectedPosition. Only
                // positions are compared, so after the list changes the highlight follows the
                // index, not the person.
                if (position == selectedPosition) {
                    Log.i("tag", "SortModel==true==" + data.getEmpname() + ",position==" + position);
                    tvName.setTextColor(context.getResources().getColor(R.color.q_blue));
                } else {
                    Log.i("tag", "SortModel==false==" + data.getEmpname() + ",position==" + position);
                    tvName.setTextColor(context.getResources().getColor(R.color.Black));
                }
                // TelePhoneUtils fills the avatar and both name views from the employee id.
                TelePhoneUtils.getIntance().showHeader(data.getEmployee(), ivAvatar, tvName, tvEmployee);
                // A tap records this position as selected, hands the employee to teamCallback and
                // calls refresh with the adapter's handler. The strip is not notified here, so the
                // new highlight appears the next time its rows are bound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        teamCallback.teamEmpId = data.getEmployee();
                        teamCallback.refresh(handler);
                    }

                });
            }


        }

    }
}
