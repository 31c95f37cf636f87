/*
 * Binds the attendance-detail rows for one employee from a list of wrapped
 * TcAttendanceEmpInfoModel items, using the base adapter's mapping from view type to layout. Title
 * rows (view type 2) show a category name, a count and an expand arrow. A click on a title row
 * flips the selected flag of every entry that shares its type code, then rebinds the whole list.
 * Content rows (view types 1 and 3) go through bindItem, which formats dates and clock times by
 * type code and hides the row body while its entry is selected. Colours and localized strings are
 * resolved once in the constructor and reused on every bind.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.model.ListItemWrapper;
import com.dorrafen.psa.activity.tc.model.TcAttendanceEmpInfoModel;
import com.dorrafen.psa.activity.tc.view.StickyHeaderHelper;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class TcEmpInfoAdapter extends BaseTcAdapter<TcAttendanceEmpInfoModel, ListItemWrapper<TcAttendanceEmpInfoModel>> {

    private int blackColor;
    private int redColor;
    private int orangeColor;
    private Context context;
    private String dateFormat;

    private String unClockText;
    private String retroactiveText;
    private String nextDaySuffix;
    private String timesUnit;

    public TcEmpInfoAdapter(Context context, List<ListItemWrapper<TcAttendanceEmpInfoModel>> dataList) {
        super(dataList);
        this.context = context;
        // The date pattern is read from the "config" preferences only once, so a later change to
        // it only appears in a newly built adapter.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor = context.getResources().getColor(R.color.orange);
        redColor = context.getResources().getColor(R.color.red);

        unClockText = ResourceCache.getInstance(context).getLocalizedString(R.string.unClock);
        retroactiveText = ResourceCache.getInstance(context).getLocalizedString(R.string.the_retroactive);
        // The leading space keeps the suffix apart from the time, so "18:30" becomes "18:30 "
        // followed by the TC_NextDay text.
        nextDaySuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.TC_NextDay);
        timesUnit = ResourceCache.getInstance(context).getLocalizedString(R.string.TC_Times);

        String workOutsideTravel = ResourceCache.getInstance(context).getLocalizedString(R.string.workOutsideTravel);
        String outsideTravelSuffix = "(" + workOutsideTravel + ")";
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Both attach hooks pass view type 2, the type that getLayoutRes maps to the title layout,
        // so StickyHeaderHelper works with the title rows.
        StickyHeaderHelper.onAttachedToRecyclerView(recyclerView, this, 2);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StickyHeaderHelper.onViewAttachedToWindow(holder, this, 2);
    }

    @Override
    public int getLayoutRes(int viewType) {
        // View type 0 and any unknown type return 0, which names no layout resource.
        switch (viewType){
            case 0 : {
                return 0;
            }
            case 1 : {
                return R.layout.tc_summary_empcontent; // 详细信息
            }
            case 2 : {
                return R.layout.tc_summary_emptitle; // title
            }
            case 3 : {
                return R.layout.item_stock_small_sticky_data;
            }
            case 4 : {
                return R.layout.item_stock_header;
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public void convert(BaseViewHolder holder, int totalCount, final int position, final TcAttendanceEmpInfoModel item) {
        // The holder's view type chooses the binding, not the item's type code; type 3 rows reuse
        // bindItem and then also write the sticky header name into tv_stock_name.
        switch (holder.getItemViewType()){
            case 1 : {
                bindItem(holder, item, position);
                break;
            }
            case 2 :{
                holder.setText2(R.id.tv_title, item.getStickyHeadName());
                // The count is the item's size followed by the localized unit, so a size of 3
                // gives "3" plus the TC_Times text; type "1" clears this again below, so that
                // category shows no count.
                holder.setText2(R.id.tv_times, item.getSize() + timesUnit);

                // Codes "1", "5", "6", "7" and "8" are drawn black, "2" and "3" orange, and "4"
                // red; any other code sets no colour here, so the views keep whatever colour they
                // last had.
                if (TextUtils.equals("1", item.getType()) || TextUtils.equals("5", item.getType())
                        || TextUtils.equals("6", item.getType()) || TextUtils.equals("7", item.getType())
                        || TextUtils.equals("8", item.getType())) { // 正常,出差,加班,请假,记录
                    holder.setTextColor2(R.id.tv_title, blackColor);
                    holder.setTextColor2(R.id.tv_times, blackColor);
                    if (TextUtils.equals("1", item.getType())) {
                        holder.setText2(R.id.tv_times, "");
                    }
                } else if (TextUtils.equals("2", item.getType()) || TextUtils.equals("3", item.getType())) { // 迟到早退
                    holder.setTextColor2(R.id.tv_title, orangeColor);
                    holder.setTextColor2(R.id.tv_times, orangeColor);
                } else if (TextUtils.equals("4", item.getType())) { // 缺勤
                    holder.setTextColor2(R.id.tv_title, redColor);
                    holder.setTextColor2(R.id.tv_times, redColor);
                }

                LinearLayout relativeLayout = holder.getLinearLayout(R.id.ll_desc);
                ImageView imageView = holder.getImageView(R.id.iv_more);
                // The arrow shows the title item's own selected flag, which the click below flips
                // together with the flags of its entries.
                if (item.isSelected()) {
                    imageView.setBackgroundResource(R.drawable.down_up);
                } else {
                    imageView.setBackgroundResource(R.drawable.down);
                }

                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggles every entry of the same type
                        for (ListItemWrapper<TcAttendanceEmpInfoModel> infoModelListItemWrapper : dataList) {
                            // Matching is by type code only, so each matching wrapper flips its
                            // own flag, including the title's wrapper if it is in dataList; an
                            // entry already out of step with its title stays out of step.
                            if (TextUtils.equals(item.getType(), infoModelListItemWrapper.getData().getType())){
                                infoModelListItemWrapper.getData().setSelected(!infoModelListItemWrapper.getData().isSelected());
                            }
                        }

                        // Every row must be rebound, because bindItem reads isSelected to hide or
                        // show each entry body and the title reads it for the arrow.
                        notifyDataSetChanged();
                    }
                });
                break;
            }
            case 3 :{
                bindItem(holder, item, position);
                holder.setText2(R.id.tv_stock_name, item.getStickyHeadName());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Visibility is decided in steps. An isNull entry shows ll_desc and hides view_bg. Otherwise
     * ll_desc starts hidden and view_bg shown, the texts are filled by type code, and at the end
     * isLast hides view_bg and isSelected decides ll_desc, so a selected entry shows no body.
     */
    private void bindItem(BaseViewHolder holder, TcAttendanceEmpInfoModel item, int position) {
        if (item.isNull()) {
            holder.setVisible(R.id.ll_desc, true);
            holder.setVisible(R.id.view_bg, false);
        } else {
            holder.setVisible(R.id.ll_desc, false);
            holder.setVisible(R.id.view_bg, true);

            if (TextUtils.equals("1", item.getType())){

                String clockin = "";
                String clockout = "";
                try {
                    // A formatting failure is caught here, so for type "1" tv_date keeps its
                    // earlier text while the clock times are still bound.
                    holder.setText2(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
                }
                catch (Exception e){

                }

                // An empty clock-in shows the unClock text and "-" shows the retroactive text,
                // each wrapped in a font tag that carries redColor. Any other value must hold at
                // least four characters and is read as HHMM, so "0830" becomes "08:30".
                if (TextUtils.isEmpty(item.getClockin())) {
                    clockin = "<font color='" + redColor + "'>" + unClockText + "</font>";
                } else if (TextUtils.equals("-", item.getClockin())) {
                    clockin = "<font color='" + redColor + "'>" + retroactiveText + "</font>";
                } else {
                    clockin = item.getClockin().substring(0, 2) + ":" + item.getClockin().substring(2, 4);
                }

                if (TextUtils.isEmpty(item.getClockout())) {
                    clockout = "<font color='" + redColor + "'>" + unClockText + "</font>";
                } else if (TextUtils.equals("-", item.getClockout())) {
                    clockout = "<font color='" + redColor + "'>" + retroactiveText + "</font>";
                } else {
                    clockout = item.getClockout().substring(0, 2) + ":" + item.getClockout().substring(2, 4);
                    // The next-day suffix is added only to a real clock-out time, never to the
                    // unClock or retroactive texts.
                    if (TextUtils.equals("1", item.getIsnextday())) {
                        clockout = clockout + nextDaySuffix;
                    }
                }

                // Html.fromHtml turns the font tags into coloured spans; for example "08:30 - " is
                // followed by the red unClock text when the clock-out is empty.
                holder.setText3(R.id.tv_desc, Html.fromHtml(clockin + " - " + clockout));

            } else if (TextUtils.equals("2", item.getType()) || TextUtils.equals("3", item.getType())
                    || TextUtils.equals("6", item.getType())){ // 迟到 早退 加班
                holder.setText2(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
                holder.setText2(R.id.tv_desc, item.getTimes());
            }  else if (TextUtils.equals("4", item.getType())){ // 缺勤
                holder.setText2(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
                holder.setText2(R.id.tv_desc, "");
            } else if (TextUtils.equals("5", item.getType()) || TextUtils.equals("7", item.getType())) { // 出差 请假
                // Types "5" and "7" show a range, from the begin date to the end date joined by "
                // ~ ", instead of a single date.
                holder.setText2(R.id.tv_date, DateUtil.formatDate(context, item.getBdate(), dateFormat) + " ~ " + DateUtil.formatDate(context, item.getEdate(), dateFormat));
                holder.setText2(R.id.tv_desc, item.getTimes());
            } else if (TextUtils.equals("8", item.getType())) { // 记录
                holder.setText2(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat));
                // Type "8" shows only a time, read from getTime() as HHMM like the clock times, so
                // it needs at least four characters.
                holder.setText2(R.id.tv_desc, item.getTime().substring(0, 2) + ":" + item.getTime().substring(2, 4));
            }

            // The row background comes from DialogHelper's alternate row colours, looked up with
            // the item's bgColor value as the key.
            holder.setBackgroundColor2(R.id.ll_desc, DialogHelper.getInstance().getRowColorsAlt(context, item.getBgColor()).get(item.getBgColor()));

            if (item.isLast()){
                holder.setVisible(R.id.view_bg, false);
            }

            if (item.isSelected()){
                holder.setVisible(R.id.ll_desc, false);
            } else {
                holder.setVisible(R.id.ll_desc, true);
            }
        }
    }
}
