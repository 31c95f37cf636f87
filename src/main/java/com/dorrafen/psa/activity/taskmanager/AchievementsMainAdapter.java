/*
 * Binds each achievement record to a list row, and picks the row's status label, colour, badge
 * background and optional action button from the record's status code. The constructor resolves
 * the date format, localized labels and colours once, so binding a row only does lookups. Taps on
 * the attach, detail and action views and on the row itself go to the listener from
 * setItemListener, tagged "attach", "detail", "more" or (for the whole row) "detail", and that
 * listener decides what happens. Each bind first resets the row defaults, because RecyclerView
 * reuses holders across records with different statuses.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Every row uses the one item type registered in the constructor, so all records are inflated from
 * the same layout.
 */
public class AchievementsMainAdapter extends BaseMultiItemQuickAdapter<AchievementsMainModel, BaseViewHolder> {
    private Context context;

    /**
     * These codes are compared with equals against item.getStatus(); codes "4" to "7" are compared
     * inline in convert instead.
     */
    private String statusOpen = "0";
    private String statusPending = "1";
    private String statusApproved = "2";
    private String statusRejected = "3";

    /**
     * Read once from the "config" preferences, so a format change made after the adapter is built
     * shows up only in a new adapter.
     */
    private String dateFormat;

    /**
     * Each label already ends in ": ", so convert appends the formatted value directly.
     */
    private String plannedDeliveryLabel;
    private String actualDeliveryLabel;

    private String openText;
    private String pendingText;
    private String approvedText;
    private String rejectedText;


    private String withdrawingText;
    private String withdrawnText;
    private String voidingText;
    private String voidedText;
    private String chargeLabel;

    private String updateFileText;
    private String showDetailsText;
    private String submitText;
    private String unsubmitText;

    private int blueColor;
    private int grayColor;
    private int blackColor;

    /**
     * Stays null until setItemListener is called; while it is null, convert attaches no click
     * handlers at all.
     */
    private OnItemClickListener2 itemListener;

    public AchievementsMainAdapter(List<AchievementsMainModel> data, Context context) {
        super(data);
        // Records are inflated with this layout when they report item type 0, the only type this
        // adapter registers.
        addItemType(0, R.layout.achievement_main_item);
        this.context = context;

        // An absent "dateformat" preference yields an empty pattern, which is passed to
        // DateUtil.formatDate unchanged.
        SharedPreferences pref = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An absent key gives an empty pattern.
        dateFormat = pref.getString("dateformat", "");

        // All localized strings are fetched here once, so the text shown stays fixed for the life
        // of this adapter.
        plannedDeliveryLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Gains_PlannedDeliveryDate) + ": ";
        actualDeliveryLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Gains_ActualDeliveryDate) + ": ";
        String filesLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Gains_Files) + ": ";

        openText = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        pendingText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
        approvedText = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        rejectedText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);

        withdrawingText = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Withdrawing);
        withdrawnText = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Withdrawn);
        voidingText = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Voiding);
        voidedText = ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_Voided);
        chargeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.contant_charge) + ": ";

        updateFileText = ResourceCache.getInstance(context).getLocalizedString(R.string.TASKCOP_UpdateFile);
        showDetailsText = ResourceCache.getInstance(context).getLocalizedString(R.string.TASKCOP_ShowDetails);
        submitText = ResourceCache.getInstance(context).getLocalizedString(R.string.submit);
        unsubmitText = ResourceCache.getInstance(context).getLocalizedString(R.string.unsubmit);

        // Colours are resolved to ints up front so that convert can pass them straight to
        // setTextColor.
        blueColor = context.getResources().getColor(R.color.q_blue);
        grayColor = context.getResources().getColor(R.color.greay);
        blackColor = context.getResources().getColor(R.color.black);
    }

    /**
     * Handlers are attached inside convert, so rows that were bound before this call get the
     * listener only when they are bound again.
     */
    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AchievementsMainModel item) {
        holder.setText(R.id.tv_delivdesc, item.getDelivdesc());
        holder.setText(R.id.tv_delivcode, item.getDelivcode());
        holder.setText(R.id.tv_manager, chargeLabel + item.getPrincipal());
        // The actual delivery date is the default; an open record (status "0") overwrites this
        // view with the planned date.
        holder.setText(R.id.tv_delivafdate, actualDeliveryLabel + DateUtil.formatDate(context, item.getActualdate(), dateFormat));
        String statusName = "";
        String status = item.getStatus();
        // Resets the action button and its divider to hidden and the attach text to grey. A reused
        // holder would otherwise keep the button of the record it showed before.
        holder.setGone(R.id.tv_more, false);
        holder.setGone(R.id.view_more, false);
        holder.setTextColor(R.id.tv_attach, grayColor);
        holder.setText(R.id.tv_attach, updateFileText);
        holder.setText(R.id.tv_detail, showDetailsText);
        // For example, status "1" shows the pending text on a blue badge with an unsubmit button
        // and grey attach text. An unmatched or null status leaves statusName empty and the badge
        // colours as the holder last had them.
        if (statusOpen.equals(status)) {
            statusName = openText;
            // Open records show the planned date and make the attach text blue, which matches the
            // presenter offering the attach menu only for statuses "0" and "3".
            holder.setText(R.id.tv_delivafdate, plannedDeliveryLabel + DateUtil.formatDate(context, item.getDelivafdate(), dateFormat));
            holder.setTextColor(R.id.tv_status, blueColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_blue);
            holder.setGone(R.id.tv_more, true);
            holder.setGone(R.id.view_more, true);
            holder.setTextColor(R.id.tv_attach, blueColor);
            holder.setText(R.id.tv_more, submitText);
        } else if (statusPending.equals(status)) {
            statusName = pendingText;
            holder.setTextColor(R.id.tv_status, blueColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_blue);
            holder.setGone(R.id.tv_more, true);
            holder.setGone(R.id.view_more, true);
            holder.setTextColor(R.id.tv_attach, grayColor);
            holder.setText(R.id.tv_more, unsubmitText);
        } else if (statusApproved.equals(status)) {
            statusName = approvedText;
            holder.setTextColor(R.id.tv_status, blackColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_black);
        }  else if (statusRejected.equals(status)) {
            statusName = rejectedText;
            holder.setTextColor(R.id.tv_status, blueColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_blue);
            holder.setGone(R.id.tv_more, true);
            holder.setGone(R.id.view_more, true);
            holder.setTextColor(R.id.tv_attach, blueColor);
            holder.setText(R.id.tv_more, submitText);
        } else if (TextUtils.equals("4", status)) {
            statusName = withdrawingText;
            holder.setTextColor(R.id.tv_status, blackColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_black);
        } else if (TextUtils.equals("5", status)) {
            statusName = withdrawnText;
            holder.setTextColor(R.id.tv_status, blueColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_blue);
            holder.setGone(R.id.tv_more, true);
            holder.setGone(R.id.view_more, true);
            holder.setTextColor(R.id.tv_attach, blueColor);
            holder.setText(R.id.tv_more, submitText);
        } else if (TextUtils.equals("6", status)) {
            statusName = voidingText;
            holder.setTextColor(R.id.tv_status, blackColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_black);
        } else if (TextUtils.equals("7", status)) {
            statusName = voidedText;
            holder.setTextColor(R.id.tv_status, blackColor);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.text_black);
        }
        // Written after the branch so that every path, including an unmatched status, sets the
        // badge text.
        holder.setText(R.id.tv_status, statusName);

        // Handlers are attached on every bind, which replaces any handler left by a previous
        // record on a reused holder.
        if (itemListener != null) {
            holder.setOnClickListener(R.id.tv_attach, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // reflects inserts and removals since binding; it is RecyclerView.NO_POSITION
                    // (-1) if the row has been removed.
                    itemListener.onItemClick(item, holder.getAdapterPosition(), "attach");
                }
            });
            holder.setOnClickListener(R.id.tv_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, holder.getAdapterPosition(), "detail");
                }
            });
            holder.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, holder.getAdapterPosition(), "more");
                }
            });
            // A tap anywhere on the row reports "detail", the same tag as the details text.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, holder.getAdapterPosition(), "detail");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver its ordinary click when the finger lifts.
                    return false;
                }
            });
        }

    }
}
