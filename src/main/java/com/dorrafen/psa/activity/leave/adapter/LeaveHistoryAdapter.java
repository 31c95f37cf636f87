/*
 * Binds Leave_holiday_editBean leave records to leave_history_item rows. The constructor reads
 * everything that stays fixed across rows: the date format from the "config" preferences, a date
 * style, localized labels and status texts, and three colours. convert then fills each row from
 * one record: formatted start and end dates with a half-day label or "HH:mm" time range, days
 * taken, notes and a coloured status. When a listener is set, it also sends each button tap to
 * that listener as the record, its position and an action string.
 */
package com.dorrafen.psa.activity.leave.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.model.leave.Leave_holiday_editBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;
import java.util.Locale;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LeaveHistoryAdapter extends BaseMultiItemQuickAdapter<Leave_holiday_editBean, BaseViewHolder> {

    private Context context;
    private OnItemClickListener2 listener;
    /**
     * Status codes compared with item.getStatus() in convert; statusPending ("1") is also compared
     * with item.getRepeat().
     */
    private String statusOpen = "0";
    private String statusPending = "1";
    private String statusApproved = "2";
    private String statusRejected = "3";
    private String statusCancelled = "4";
    private String statusToCancel = "5";
    private String allDayLabel,forenoonLabel,afternoonLabel;
    private int redColor,orangeColor,grayColor;
    /**
     * Set in the constructor from the language cookie; when that is empty it becomes "1" if the
     * device country equals ThirdLoginUtil.localCountryCode, otherwise "2".
     */
    public String dateStyle="1";
    private String openText,pendingText,approvedText,rejectedText,cancelledText,toCancelText;
    private String dayUnit;
    private String startTimeLabel,endTimeLabel,vacationDaysLabel;
    private String dateFormat;

    public LeaveHistoryAdapter(List<Leave_holiday_editBean> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.leave_history_item);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // With no stored format the empty string is passed to DateUtil.formatDate for every date.
        this.dateFormat = preferences.getString("dateformat", "");
        dateStyle = CookieTool.getValue(context, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(dateStyle)) {
            String localeLanguage = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equals(localeLanguage)) {
                dateStyle = "1";
            }else {
                dateStyle = "2";
            }
        }
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        this.startTimeLabel = resourceCache.getLocalizedString(R.string.Public_StartTime);
        this.endTimeLabel = resourceCache.getLocalizedString(R.string.Public_EndTime);
        // The two trailing spaces separate the label from the number shown after it.
        this.vacationDaysLabel = resourceCache.getLocalizedString(R.string.Public_VacationDays)+"  ";
        openText = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        pendingText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
        approvedText = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        rejectedText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);
        cancelledText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_cancel);
        toCancelText= ResourceCache.getInstance(context).getLocalizedString(R.string.DocStatus_ToCancel);
        // The leading space keeps the count apart from the unit, e.g. a dtaken of "3" is shown as
        // "3" followed by a space and the localized day word.
        dayUnit = " "+ResourceCache.getInstance(context).getLocalizedString(R.string.day);
        allDayLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.LEAVE_AllDayOff);
        forenoonLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.LEAVE_Forenoon);
        afternoonLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.LEAVE_Afternoon);
        redColor = context.getResources().getColor(R.color.red);
        grayColor = context.getResources().getColor(R.color.greay);
        orangeColor = context.getResources().getColor(R.color.global_orange);
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Leave_holiday_editBean item) {
        helper.setText(R.id.tv_dayres, vacationDaysLabel);
        String bDate = DateUtil.formatDate(context,item.getBdate(), dateFormat);
        String eDate = DateUtil.formatDate(context,item.getEdate(), dateFormat);
        // Half-day records ("1") show a label instead of clock times: codes "1", "2" and "3" map
        // to all day, forenoon and afternoon. Any other code leaves the label empty, so only the
        // date and two spaces remain.
        if (TextUtils.equals("1", item.getLvhalfdayenable())) {
            String bDesc = "";
            if (TextUtils.equals("1", item.getStarttime())) {
                bDesc = allDayLabel;
            } else if (TextUtils.equals("2", item.getStarttime())) {
                bDesc = forenoonLabel;
            } else if (TextUtils.equals("3", item.getStarttime())) {
                bDesc = afternoonLabel;
            }
            String eDesc = "";
            if (TextUtils.equals("1", item.getEndtime())) {
                eDesc = allDayLabel;
            } else if (TextUtils.equals("2", item.getEndtime())) {
                eDesc = forenoonLabel;
            } else if (TextUtils.equals("3", item.getEndtime())) {
                eDesc = afternoonLabel;
            }
            helper.setText(R.id.tv_bdate, bDate+"  "+bDesc);
            helper.setText(R.id.tv_edate, eDate+"  "+eDesc);
        }else {
            // times come as "HHmm" and are shown as "HH:mm"
            String preTime = "";
            // Any failure (a null time or one shorter than four characters) is caught and leaves
            // that part blank. For example, btime "0900" and etime "1200" give "09:00~12:00" after
            // the start date; btime/etime feed the start row and ebtime/eetime the end row.
            try {
                preTime = item.getBtime().substring(0, 2) + ":" + item.getBtime().substring(2,4);
            } catch (Exception e) {

            }
            String nxtTime = "";
            try {
                nxtTime = item.getEtime().substring(0, 2) + ":" + item.getEtime().substring(2,4);
            } catch (Exception e) {

            }
            String prebTime = "";
            try {
                prebTime = item.getEbtime().substring(0, 2) + ":" + item.getEbtime().substring(2,4);
            } catch (Exception e) {

            }
            String nxteTime = "";
            try {
                nxteTime = item.getEetime().substring(0, 2) + ":" + item.getEetime().substring(2,4);
            } catch (Exception e) {

            }
            helper.setText(R.id.tv_bdate, bDate+"  "+preTime+"~"+nxtTime);
            helper.setText(R.id.tv_edate, eDate+"  "+prebTime+"~"+nxteTime);
        }
        helper.setText(R.id.tv_bdateres, startTimeLabel);
        helper.setText(R.id.tv_edateres, endTimeLabel);
        helper.setText(R.id.tv_day, item.getDtaken()+dayUnit);
        // Visibility is set in both branches because RecyclerView reuses row views, and a row
        // without notes must not keep a note shown for an earlier record.
        if (TextUtils.isEmpty(item.getNotes())) {
            helper.setVisible(R.id.tv_note,false);
        }else {
            helper.setText(R.id.tv_note, item.getNotes());
            helper.setVisible(R.id.tv_note,true);
        }
        // Runs after the time and half-day text has been written, and overwrites the end row with
        // the bare date for a single-day leave (same bdate and edate) or when repeat equals "1".
        // Moving it above the branches would let them undo it.
        if (TextUtils.equals(item.getBdate(), item.getEdate()) || TextUtils.equals(statusPending, item.getRepeat())) {
            helper.setText(R.id.tv_edate, eDate);
        }
        // The reject view is hidden on every row, whatever the status.
        helper.setVisible(R.id.tv_reject,false);
        // Every status branch sets both the text and the colour of tv_status.
        if (TextUtils.equals(statusOpen, item.getStatus())) {
            helper.setText(R.id.tv_status, openText);
            helper.setTextColor(R.id.tv_status, grayColor);
        } else if (TextUtils.equals(statusPending, item.getStatus())) {
            helper.setText(R.id.tv_status, pendingText);
            helper.setTextColor(R.id.tv_status, orangeColor);
        } else if (TextUtils.equals(statusApproved, item.getStatus())) {
            helper.setText(R.id.tv_status, approvedText);
            helper.setTextColor(R.id.tv_status, grayColor);
        } else if (TextUtils.equals(statusRejected, item.getStatus())) {
            helper.setText(R.id.tv_status, rejectedText);
            helper.setTextColor(R.id.tv_status, redColor);
        } else if (TextUtils.equals(statusToCancel, item.getStatus())) {
            helper.setText(R.id.tv_status, toCancelText);
            helper.setTextColor(R.id.tv_status, grayColor);
        } else if (TextUtils.equals(statusCancelled, item.getStatus())) {
            helper.setText(R.id.tv_status, cancelledText);
            helper.setTextColor(R.id.tv_status, grayColor);
        } else {
            helper.setText(R.id.tv_status, "");
            helper.setTextColor(R.id.tv_status, grayColor);
        }
        // Handlers are only attached when a listener exists, so setListener needs to be called
        // before rows are bound for those rows to respond to taps.
        if(listener!=null){
        // Each button sends the same record and a distinct action string. getAdapterPosition is
        // read at tap time, so it reflects later moves and is RecyclerView.NO_POSITION if the row
        // has been removed.
        helper.setOnClickListener(R.id.tv_trail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(item,helper.getAdapterPosition(),"trail");
                    }
                });
        helper.setOnClickListener(R.id.tv_unsubmit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(item,helper.getAdapterPosition(),"unsubmit");
                    }
                });
        helper.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(item,helper.getAdapterPosition(),"cancel");
                    }
                });
        helper.setOnClickListener(R.id.tv_uncancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(item,helper.getAdapterPosition(),"uncancel");
                    }
                });
        helper.setOnClickListener(R.id.tv_submit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(item,helper.getAdapterPosition(),"submit");
                    }
                });
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(item,helper.getAdapterPosition(),"delete");
                    }
                });
        // A tap anywhere else on the row is reported with the action "item".
        helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(item,helper.getAdapterPosition(),"item");
                    }
                });
        }
    }
}
