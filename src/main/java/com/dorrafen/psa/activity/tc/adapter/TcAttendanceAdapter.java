/*
 * Renders one day's attendance as a clock-in row and a clock-out row, where the clock-out row
 * reads the clock-in record at index 0 and the code indexes row 1 from both rows. updateData
 * stores the list, the display mode and the date, and takes its rule times from the rule model. It
 * rewrites those times from HHmm to HH:mm, splits standard hours plus noon break into hours and
 * minutes, and decides whether clocking in is still allowed before refreshing. Each bind picks a
 * renderer from the record type (0 not punched, 1 pending approval, 2 pending signature, 3
 * punched) and the mode, then sets the message line, icon and listeners. Renderers set public
 * static flags recording whether a punch prompt was shown or a punch is missing, and binding row 0
 * resets them.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.CalendarViewHolder;
import com.dorrafen.psa.activity.tc.model.AttendanceNewtcrecordsModel;
import com.dorrafen.psa.activity.tc.model.AttendanceRulesModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.Date;
import java.util.List;

public class TcAttendanceAdapter extends RecyclerView.Adapter<CalendarViewHolder> {
    private List<AttendanceNewtcrecordsModel> records;
    /**
     * Mode "0" renders not-punched rows as missed, "1" decides live whether each row can be
     * punched, and "2" shows a plain status. Mode "1" also picks the today wording in
     * showRecordTip.
     */
    private String mode = ""; // "0" "1" "2"，"1" 时显示当天的提示
    /**
     * Base date handed to addTimeOffset when the expected clock-out time is computed.
     */
    private String date = "";
    /**
     * Arrive from the rule model as HHmm and are rewritten to HH:mm in updateData, or to "00:00"
     * when the value is null or shorter than four characters.
     */
    private String firstWorkingTime, lastWorkingTime, lastClosingTime, standardClosingTime;
    /**
     * Localized once at construction; the labels carry a trailing space and nextDayText a leading
     * space so they can be joined directly to a time.
     */
    private String nextDayText, clockInText, noClockInText, clockInSignatureText, clockInSigningText, clockInRejectedText, clockOutText, noClockOutText,
            clockOutSignatureText, clockOutSigningText, clockOutRejectedText, firstClockInLabel, lastClockInLabel,
            notStartedText, unClockLabel, clickSignatureText, findSignatureText, clickUpdateText, standardClockOutLabel,
            clockETodayTip, clockEThatDayTip, clockSLateText, noClockSText, punchedOutClockInText, punchedOutClockOutText;
    /**
     * Resolved color ints, also concatenated into the font color attributes of the HTML built in
     * showClockIn and showClockOut.
     */
    private int blackColor, redColor, greyColor;
    private String isAttendanceReq;
    /**
     * Recomputed on every updateData: false only when overnight work is off and the current time
     * is past the raw last closing time.
     */
    private boolean canClockIn = true;
    /**
     * Captured when the adapter is built and never reassigned here, so the before-work check in
     * bind compares against that moment.
     */
    private Date today = new Date();
    private String isOvernightWork;
    /**
     * Standard working hours plus noon break, split into whole hours and minutes; both keep their
     * earlier values (initially 0) if parsing fails.
     */
    private int standardHours;
    private int standardMinutes;

    public TcAttendanceAdapter(Context context, List<AttendanceNewtcrecordsModel> records) {
        this.records = records;
        ResourceCache cache = ResourceCache.getInstance(context);
        nextDayText = " " + cache.getLocalizedString(R.string.TC_NextDay);
        clockInText = cache.getLocalizedString(R.string.TC_AttendClockin);
        punchedOutClockInText = cache.getLocalizedString(R.string.TC_PunchedOutClockin);
        noClockInText = cache.getLocalizedString(R.string.TC_NoClockingClockin);
        clockInSignatureText = cache.getLocalizedString(R.string.TC_ClcokinSignature);
        clockInSigningText = cache.getLocalizedString(R.string.TC_ClcokinSigning);
        clockInRejectedText = cache.getLocalizedString(R.string.TC_ClcokinRejected);

        clockOutText = cache.getLocalizedString(R.string.TC_AttendClockout);
        noClockOutText = cache.getLocalizedString(R.string.TC_NoClockingClockout);
        punchedOutClockOutText = cache.getLocalizedString(R.string.TC_PunchedOutClockout);
        clockOutSignatureText = cache.getLocalizedString(R.string.TC_ClcokoutSignature);
        clockOutSigningText = cache.getLocalizedString(R.string.TC_ClcokoutSigning);
        clockOutRejectedText = cache.getLocalizedString(R.string.TC_ClcokoutRejected);
        firstClockInLabel = cache.getLocalizedString(R.string.TC_FirstClockin) + " ";
        lastClockInLabel = cache.getLocalizedString(R.string.TC_LastClockin)  + " ";
        notStartedText = cache.getLocalizedString(R.string.TC_NotStarted);
        unClockLabel = cache.getLocalizedString(R.string.unClock) + " ";
        standardClockOutLabel = cache.getLocalizedString(R.string.TC_StandardClockout) + " ";
        clickSignatureText = cache.getLocalizedString(R.string.TC_ClickSignature);
        findSignatureText = cache.getLocalizedString(R.string.TC_findSignature);
        clickUpdateText = cache.getLocalizedString(R.string.TC_ClickUpdate);
        clockETodayTip = cache.getLocalizedString(R.string.TC_ClockETodayTip);
        clockEThatDayTip = cache.getLocalizedString(R.string.TC_ClockEThatDayTip);
        clockSLateText = cache.getLocalizedString(R.string.TC_ClockSLate);
        noClockSText = cache.getLocalizedString(R.string.TC_NoClockS);

        blackColor = context.getResources().getColor(R.color.Black);
        greyColor = context.getResources().getColor(R.color.greay);
        int bluecolor = context.getResources().getColor(R.color.q_blue);
        redColor = context.getResources().getColor(R.color.red);
    }

    /**
     * 返回总条目数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return records == null ? 0 : records.size();
    }

    /**
     * 刷新数据
     *
     * @param newList
     * @param day       显示模式
     * @param date
     * @param ruleModel 考勤规则
     */
    public void updateData(List<AttendanceNewtcrecordsModel> newList, String day, String date, AttendanceRulesModel ruleModel) {
        // Replaces the reference; bind reads this same list, including indexes 0 and 1 from either
        // row.
        this.records = newList;
        this.mode = day;
        this.date = date;
        {
            // ruleModel must be non-null; a null rule throws here, before notifyDataSetChanged
            // runs.
            firstWorkingTime = ruleModel.getFirstworkingtime();
            lastWorkingTime = ruleModel.getLastworkingtime();
            lastClosingTime = ruleModel.getLastclosingtime();
            standardClosingTime = ruleModel.getStandardclosingtime();
            isOvernightWork = ruleModel.getIsovernightwork();
            String firstClosingTime = ruleModel.getFirstclosingtime();
            isAttendanceReq = ruleModel.getIsattendancereq();
            String noonBreaketime = ruleModel.getNoonbreaketime();
            String noonBreakbtime = ruleModel.getNoonbreakbtime();
            String standardworkinghours = ruleModel.getStandardworkinghours();
            String noonbreakhours = ruleModel.getNoonbreakhours();
            float v1 = 0;
            try {
                // 标准工时加午休时长，拆分为小时和分钟
                v1 = Float.parseFloat(standardworkinghours) + Float.parseFloat(noonbreakhours);
                // Example: "8" plus "1.5" gives 9.5f, printed "9.5"; the part before the dot gives
                // 9 hours and "0.5" times 60 gives 30 minutes. For "8" plus "0.25" it is 8 hours
                // and 15 minutes; the int cast truncates any fractional minute.
                String s2 = v1 + "";
                String substring = s2.substring(0, s2.indexOf("."));
                String str2 = (int) (Float.parseFloat("0." + s2.substring(substring.length() + 1, s2.length())) * 60) + "";
                standardHours = Integer.parseInt(substring);
                standardMinutes = Integer.parseInt(str2);
            } catch (Exception e) {

            }
            // The compact current time gets "00" appended so it can be compared as a string with
            // the raw lastClosingTime. This must run before that field is reformatted to HH:mm
            // further down.
            String currentTimeCompact = CommonUtils.getCurrentTimeCompact() + "00";
            canClockIn = true;
            // With overnight work "1" the closing-time check is skipped, so clocking in stays
            // allowed at any hour.
            if (TextUtils.equals("1", isOvernightWork)) {
                // 隔天下班时可以打卡
                canClockIn = true;
            } else {
                if (currentTimeCompact.compareTo(lastClosingTime) > 0) {
                    // 不能打卡
                    canClockIn = false;
                }
            }
            try {
                // Example: "0830" becomes "08:30"; null or a value under four characters throws
                // and falls back to "00:00".
                firstWorkingTime = firstWorkingTime.substring(0, 2) + ":" + firstWorkingTime.substring(2, 4);
            } catch (Exception e) {
                firstWorkingTime = "00:00";
            }
            try {
                lastWorkingTime = lastWorkingTime.substring(0, 2) + ":" + lastWorkingTime.substring(2, 4);
            } catch (Exception e) {
                lastWorkingTime = "00:00";
            }
            try {
                lastClosingTime = lastClosingTime.substring(0, 2) + ":" + lastClosingTime.substring(2, 4);
            } catch (Exception e) {
                lastClosingTime = "00:00";
            }
            try {
                standardClosingTime = standardClosingTime.substring(0, 2) + ":" + standardClosingTime.substring(2, 4);
            } catch (Exception e) {
                standardClosingTime = "00:00";
            }
        }
        // Every row depends on the mode and rule fields, so the whole list is rebound.
        notifyDataSetChanged();
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout; getItemViewType returns a single constant.
        return new AttendanceViewHolder(R.layout.tc_attendance_item, parent, viewType);
    }

    /**
     * 设置RecyclerView的点击事件接口
     *
     * @param clickListener
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private OnItemClickListener clickListener;
    /**
     * Public static, so they are shared by every instance of this adapter. Binding row 0 resets
     * them, while rebinding row 1 alone only adds to their current values.
     */
    public static boolean clockInTipShown; // 是否显示了上班打卡提示
    public static boolean clockOutTipShown; // 是否显示了下班打卡提示
    /**
     * Set by showUnclocked for whichever row type it renders, and left set even when an overnight
     * clock-out row is switched to punchable.
     */
    public static boolean missingClockOut = false;
    public static boolean missingClockIn = false;

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, final int position) {
        if (holder instanceof AttendanceViewHolder) {
            // The holder gets the whole list rather than one record because the clock-out row
            // consults row 0 and both rows consult row 1.
            holder.bind(records, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1001;
    }

    /**
     * 内部自定义的ViewHolder，每个Item是一条签到或签退记录
     */
    class AttendanceViewHolder extends CalendarViewHolder<List<AttendanceNewtcrecordsModel>> {
        ImageView typeIcon, clickIcon;
        TextView resultText, tipText, messageText, timeText, timeTipText;
        View topView;
        LinearLayout clickLayout, timeLayout;

        /**
         * 构造函数
         *
         * @param layoutId 当前Item在RecyclerView中的布局ID
         * @param parent   ViewGroup，传入即可
         */
        public AttendanceViewHolder(int layoutId, ViewGroup parent, int type) {
            super(layoutId, parent, type);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            resultText = (TextView) itemView.findViewById(R.id.tv_clockres);
            tipText = (TextView) itemView.findViewById(R.id.tv_tip);
            messageText = (TextView) itemView.findViewById(R.id.tv_message);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            timeTipText = (TextView) itemView.findViewById(R.id.tv_timetip);
            clickIcon = (ImageView) itemView.findViewById(R.id.iv_click);
            topView = itemView.findViewById(R.id.view_top);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.ll_click);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);
        }

        @Override
        public void bind(List<AttendanceNewtcrecordsModel> modelList, final int position) {
            if (position == 0) {// 首行,重置状态
                clockInTipShown = false;
                clockOutTipShown = false;
                missingClockIn = false;
                missingClockOut = false;
            }
            // Holders are recycled, so every view the renderers may change is reset first; without
            // this a row could keep the previous row's times and tips.
            AttendanceNewtcrecordsModel attendanceNewtcrecordsModel = modelList.get(position);
            // 初始化
            clickIcon.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            timeTipText.setVisibility(View.GONE);
            tipText.setText("");
            messageText.setText("");
            if (TextUtils.equals("0", attendanceNewtcrecordsModel.getType())) {
                // Type "0" means not yet punched; the mode decides whether it shows as missed,
                // punchable or a plain status.
                if (TextUtils.equals("0", mode)) {
                    showUnclocked(attendanceNewtcrecordsModel.getClockinouttype());
                } else if (TextUtils.equals("1", mode)) {
                    if (TextUtils.equals("0", attendanceNewtcrecordsModel.getClockinouttype())) {
                        // 第一行,签到
                        if (canClockIn) {
                            // Clock-in is offered only while the clock-out row carries neither a
                            // request id nor a signature request id; otherwise the clock-in row
                            // shows as missed.
                            if (TextUtils.isEmpty(modelList.get(1).getReqid()) && TextUtils.isEmpty(modelList.get(1).getSignaturereqid())) {
                                // 可以打卡
                                showClockIn();
                            } else {
                                showUnclocked("0");
                            }
                        } else {
                            // 不能打卡
                            showUnclocked("0");
                        }
                    } else {
                        // 签退
                        if (CommonUtils.isBeforeTime(today, firstWorkingTime)) {
                            // 当前时间还未到上班时间
                            showClockStatus(attendanceNewtcrecordsModel.getClockinouttype(), true);
                        } else {
                            // Once the first working time has passed, the clock-out row shows the
                            // expected-end tip and then the punchable label.
                            showRecordTip();
                            showClockOut();
                        }
                    }
                } else if (TextUtils.equals("2", mode)) {
                    // Mode "2" passes false, so a clock-out row shows the not-started text instead
                    // of the expected-end tip.
                    showClockStatus(attendanceNewtcrecordsModel.getClockinouttype(), false);
                }
            } else if (TextUtils.equals("1", attendanceNewtcrecordsModel.getType())) {
                // 待审核,待审批
                showApprovalState(attendanceNewtcrecordsModel.getClockinouttype(), attendanceNewtcrecordsModel.getTime(), attendanceNewtcrecordsModel.getStatus());
            } else if (TextUtils.equals("2", attendanceNewtcrecordsModel.getType())) {
                // 待签名
                showSignatureState(attendanceNewtcrecordsModel.getClockinouttype(), attendanceNewtcrecordsModel.getTime());
            } else if (TextUtils.equals("3", attendanceNewtcrecordsModel.getType())) {
                // 已打卡
                showPunchState(attendanceNewtcrecordsModel.getClockinouttype(), attendanceNewtcrecordsModel.getTime(), attendanceNewtcrecordsModel.getIsenableclock(), attendanceNewtcrecordsModel.getIsouttype());
            }
            // Written after the renderers, which never touch messageText. Clock-out rows show the
            // standard closing time, clock-in rows the last allowed clock-in time, and any other
            // value leaves it empty.
            if (TextUtils.equals("1", attendanceNewtcrecordsModel.getClockinouttype())) {
                messageText.setText(standardClockOutLabel + standardClosingTime);
            } else {
                if (TextUtils.equals("0", attendanceNewtcrecordsModel.getClockinouttype())) {
                    messageText.setText(lastClockInLabel + lastWorkingTime);
                }
            }
            // Not-punched rows get the plain in and out icons; any other type, including unknown
            // ones, gets the completed variants.
            if (TextUtils.equals("0", attendanceNewtcrecordsModel.getType())) {
                if (TextUtils.equals("0", attendanceNewtcrecordsModel.getClockinouttype())) {
                    typeIcon.setBackgroundResource(R.drawable.attendance_in);
                } else {
                    typeIcon.setBackgroundResource(R.drawable.attendance_out);
                }
            } else {
                if (TextUtils.equals("0", attendanceNewtcrecordsModel.getClockinouttype())) {
                    typeIcon.setBackgroundResource(R.drawable.attendance_ined);
                } else {
                    typeIcon.setBackgroundResource(R.drawable.attendance_outed);
                }
            }
            if (clickListener != null) {
                // Only the time area is clickable. The position is the one captured at this bind,
                // and the click passes an empty string as its second argument.
                timeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(position, "");
                    }
                });
                timeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        clickListener.onItemLongClick(position);
                        // Returning false leaves the long press unconsumed, so Android still
                        // delivers the click when the finger lifts.
                        return false;
                    }
                });
            }
        }

        /**
         * 根据第一行的记录设置签退行的提示文案
         */
        private void showRecordTip() {
            // Works from row 0. A punched (3) or pending-signature (2) clock-in yields an expected
            // clock-out tip or a late notice, while types 1 and 0 show the missed-clock-in text.
            // Any other type leaves tipText untouched.
            if (TextUtils.equals("3", records.get(0).getType()) || TextUtils.equals("2", records.get(0).getType())) {
                // Row 0's time must hold at least four characters in HHmm form, or the substring
                // throws out of bind.
                String t1 = records.get(0).getTime().substring(0, 2) + ":" + records.get(0).getTime().substring(2, 4);
                // Example: with first working time 08:30, a clock-in at 0800 uses 0830 as the base
                // for the offset. A clock-in at 0900 within the window uses 0900 itself.
                if (CommonUtils.isTimeBefore(t1, firstWorkingTime)) {
                    // t1在f1前面 添加 ClockETodayTip
                    String t2 = CommonUtils.addTimeOffset("HH:mm", date, firstWorkingTime.substring(0, 2) + firstWorkingTime.substring(3, 5), standardHours, standardMinutes);
                    // Mode "1" uses the today wording and other modes the that-day wording, each
                    // with the computed time filling the placeholder.
                    if (TextUtils.equals("1", mode)) {
                        tipText.setText(DialogHelper.formatPlaceholders(clockETodayTip, new String[]{t2}));
                    } else {
                        tipText.setText(DialogHelper.formatPlaceholders(clockEThatDayTip, new String[]{t2}));
                    }
                } else if (CommonUtils.isTimeBefore(lastWorkingTime, t1)) {
                    // t1在f2后面 添加 ClockSLate
                    tipText.setText(clockSLateText);
                } else {
                    // f1 < t1 < f2  t1添加 ClockETodayTip
                    String t2 = CommonUtils.addTimeOffset("HH:mm", date, records.get(0).getTime(), standardHours, standardMinutes);
                    if (TextUtils.equals("1", mode)) {
                        tipText.setText(DialogHelper.formatPlaceholders(clockETodayTip, new String[]{t2}));
                    } else {
                        tipText.setText(DialogHelper.formatPlaceholders(clockEThatDayTip, new String[]{t2}));
                    }
                }
            } else if (TextUtils.equals("1", records.get(0).getType()) || TextUtils.equals("0", records.get(0).getType())) {
                tipText.setText(noClockSText);
            }
        }

        /**
         * 显示打卡状态
         *
         * @param clockType
         * @param isClock
         */
        private void showClockStatus(String clockType, boolean isClock) {
            // The greyed-out click icon marks a row that cannot be punched now; the text stays
            // black.
            resultText.setTextColor(blackColor);
            if (TextUtils.equals("0", clockType)) {
                // 第一行签到显示正常打卡
                resultText.setText(clockInText);
                // 显示正常上班时间
                tipText.setText(firstClockInLabel + firstWorkingTime);
            } else {
                // 签退
                resultText.setText(clockOutText);
                // true comes from the live-mode before-work branch and shows the expected-end tip;
                // false comes from mode "2".
                if (isClock) {
                    showRecordTip();
                } else {
                    tipText.setText(notStartedText);
                }
            }
            clickIcon.setVisibility(View.VISIBLE);
            clickIcon.setBackgroundResource(R.drawable.attendance_clockfalse);
        }

        /**
         * 显示未打卡状态
         *
         * @param clockType
         */
        private void showUnclocked(String clockType) {
            // show controls whether the click-to-sign hint is added at the end; it is cleared only
            // when an overnight clock-out row turns punchable.
            boolean show = true;
            resultText.setTextColor(redColor);
            if (TextUtils.equals("0", clockType)) {
                resultText.setText(noClockInText);
                tipText.setText(firstClockInLabel  + firstWorkingTime);
                missingClockIn = true;
            } else {
                missingClockOut = true;
                resultText.setText(punchedOutClockOutText);
                showRecordTip();
                // With overnight work on, clocking out enabled on row 1, and the current time
                // still before the first working time, the clock-out row is offered as punchable.
                if (TextUtils.equals("1", isOvernightWork) && TextUtils.equals("1", records.get(1).getIsenableclock())) {
                    String currentHM = CommonUtils.getCurrentTimeCompact();
                    String currentTime = currentHM.substring(0, 2) + ":" + currentHM.substring(2, 4);
                    if (CommonUtils.isTimeBefore(currentTime, firstWorkingTime)) {
                        showClockOut();
                        show = false;
                    }
                }
            }
            if (show) {
                // The signature hint appears only when the rule's isattendancereq flag is "1".
                if (TextUtils.equals("1", isAttendanceReq)) {
                    timeTipText.setVisibility(View.VISIBLE);
                    timeTipText.setText(clickSignatureText);
                }
            }
        }

        /**
         * 显示签到可打卡状态
         */
        private void showClockIn() {
            // Three font spans render the label and brackets in black around the unclocked label
            // in red, so resultText's own color plays no part.
            String clcokInNor = "<font color='" + blackColor + "'>" + clockInText + "( </font><font color='" + redColor + "'>" + unClockLabel + "</font><font color='" + blackColor + "'> )</font>";
            Spanned spanned = Html.fromHtml(clcokInNor);
            resultText.setText(spanned);
            tipText.setText(firstClockInLabel + firstWorkingTime);
            clickIcon.setVisibility(View.VISIBLE);
            clickIcon.setBackgroundResource(R.drawable.attendance_clocktrue);
            clockInTipShown = true;
        }

        /**
         * 显示签退可打卡状态
         */
        private void showClockOut() {
            String clcokOutNor = "<font color='" + blackColor + "'>" + clockOutText + "( </font><font color='" + redColor + "'>" + unClockLabel + "</font><font color='" + blackColor + "'> )</font>";
            Spanned spanned = Html.fromHtml(clcokOutNor);
            resultText.setText(spanned);
            clickIcon.setVisibility(View.VISIBLE);
            clickIcon.setBackgroundResource(R.drawable.attendance_clocktrue);
            // Also set by the overnight path of showUnclocked and by showPunchState.
            clockOutTipShown = true;
        }

        /**
         * 显示待审批
         */
        private void showApprovalState(String clockType, String time, String status) {
            // Grey by default; status "3" switches the text to red with the rejected wording.
            resultText.setTextColor(greyColor);
            // time must be HHmm with at least four characters, e.g. "1805" shows as "18:05".
            String times = time.substring(0, 2) + ":" + time.substring(2, 4);
            if (TextUtils.equals("0", clockType)) {
                if (TextUtils.equals("3", status)) {
                    resultText.setTextColor(redColor);
                    resultText.setText(clockInRejectedText);
                } else {
                    resultText.setText(clockInSigningText);
                }
                tipText.setText(firstClockInLabel + firstWorkingTime);
            } else {
                showRecordTip();
                if (TextUtils.equals("3", status)) {
                    resultText.setTextColor(redColor);
                    resultText.setText(clockOutRejectedText);
                } else {
                    resultText.setText(clockOutSigningText);
                }
            }
            timeText.setVisibility(View.VISIBLE);
            timeTipText.setVisibility(View.VISIBLE);
            // The next-day suffix depends on row 1's isnextday flag, so it applies only to
            // clock-out rows.
            if (TextUtils.equals("1", clockType) && TextUtils.equals("1", records.get(1).getIsnextday())) {
                // 签退,并且是第二天
                timeText.setText(times + nextDayText);
            } else {
                timeText.setText(times);
            }
            timeTipText.setText(findSignatureText);
        }

        /**
         * 显示待签名
         */
        private void showSignatureState(String clockType, String time) {
            // Same layout as the approval state but without a status check: grey text, the time,
            // and the find-signature hint.
            resultText.setTextColor(greyColor);
            String times = time.substring(0, 2) + ":" + time.substring(2, 4);
            if (TextUtils.equals("0", clockType)) {
                // 第一行签到显示
                resultText.setText(clockInSignatureText);
                tipText.setText(firstClockInLabel + firstWorkingTime);
            } else {
                // 签退
                showRecordTip();
                resultText.setText(clockOutSignatureText);
            }
            timeText.setVisibility(View.VISIBLE);
            timeTipText.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", clockType) && TextUtils.equals("1", records.get(1).getIsnextday())) {
                // 签退,并且是第二天
                timeText.setText(times + nextDayText);
            } else {
                timeText.setText(times);
            }
            timeTipText.setText(findSignatureText);
        }

        /**
         * 显示已打卡状态
         */
        private void showPunchState(String clockType, String time, String isenableclock, String isouttype) {
            // A punched clock-in row gets no time hint, because timeTipText stays hidden from the
            // reset in bind.
            resultText.setTextColor(greyColor);
            String times = time.substring(0, 2) + ":" + time.substring(2, 4);
            if (TextUtils.equals("0", clockType)) {
                // 第一行签到
                resultText.setText(punchedOutClockInText);
                tipText.setText(firstClockInLabel + firstWorkingTime);
            } else {
                // 签退
                showRecordTip();
                resultText.setText(noClockOutText);
                // In live mode a punched clock-out can always be updated. In other modes it can
                // only when the record allows clocking and overnight work is on.
                if (TextUtils.equals("1", mode)) {
                    timeTipText.setVisibility(View.VISIBLE);
                    timeTipText.setText(clickUpdateText);
                    clockOutTipShown = true;
                } else {
                    if (TextUtils.equals("1", isenableclock) && TextUtils.equals("1", isOvernightWork)) {
                        timeTipText.setVisibility(View.VISIBLE);
                        timeTipText.setText(clickUpdateText);
                        clockOutTipShown = true;
                    }
                }
            }
            timeText.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", clockType) && TextUtils.equals("1", records.get(1).getIsnextday())) {
                // 签退,并且是第二天
                timeText.setText(times + nextDayText);
            } else {
                timeText.setText(times);
            }
        }
    }
}
