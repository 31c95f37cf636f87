/*
 * Binds the project approval list into a RecyclerView using two item types: type 0 is a data row,
 * and type 1 is the placeholder row that the controller appends once no further page can be
 * loaded. The constructor resolves the date format, the four status colours and the six localized
 * status labels once, so convert only reads fields. For a data row, convert fills the texts and
 * maps the numeric status to a label and colour. When a listener has been set, it also forwards
 * taps and long presses together with the row's adapter position. Type 1 rows get nothing from
 * convert beyond their layout.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.SetprojaMainListModel;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SetprojaMainAdapter extends BaseMultiItemQuickAdapter<SetprojaMainListModel, BaseViewHolder> {

    /**
     * Optional; while it is null, convert attaches no click or long-click handlers to rows.
     */
    private com.dorrafen.psa.recyclerview.listener.OnItemClickListener2 itemListener;

    private Context context;

    private String dateFormat;
    /**
     * Colours are resolved from resources in the constructor, not per bind.
     */
    private int colorOrange, colorRed, colorBlack, colorGray;
    /**
     * Labels are copied out of ResourceCache once, so an existing adapter keeps the strings it was
     * built with.
     */
    private String statusOpen, statusPending, statusRejected, statusApproved, statusOvertimeCancel, statusCompleted;

    public SetprojaMainAdapter(Context context, List<SetprojaMainListModel> data) {
        super(data);
        // regular list item
        addItemType(0, R.layout.setproja_main_item);
        // empty placeholder item at the end of the list
        addItemType(1, R.layout.null_layout_valuse2);

        this.context = context;
        // The date format is read once here, so a change to the "dateformat" preference shows only
        // in adapters built afterwards; an empty default is passed straight to
        // DateUtil.formatDate.
        SharedPreferences loginPreferences = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = loginPreferences.getString("dateformat", "");

        colorOrange = context.getResources().getColor(R.color.global_orange);
        colorRed = context.getResources().getColor(R.color.red);
        colorBlack = context.getResources().getColor(R.color.black);
        colorGray = context.getResources().getColor(R.color.greay);

        ResourceCache resoureCache = ResourceCache.getInstance(context);
        statusOpen = resoureCache.getLocalizedString(R.string.open);
        statusPending = resoureCache.getLocalizedString(R.string.pending);
        statusRejected = resoureCache.getLocalizedString(R.string.ts_reject);
        statusApproved = resoureCache.getLocalizedString(R.string.approved);
        statusOvertimeCancel = resoureCache.getLocalizedString(R.string.overtime_cancel);
        statusCompleted = resoureCache.getLocalizedString(R.string.Status_Completed);
    }

    public void setItemListener(com.dorrafen.psa.recyclerview.listener.OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SetprojaMainListModel model) {

        // Only type 0 is bound here; a type 1 placeholder shows its layout as inflated.
        switch (model.getItemType()) {
            case 0:
                helper.setText(R.id.tv_prjtempname, model.getPrjtempname());
                helper.setText(R.id.tv_date, DateUtil.formatDate(context, model.getDate(), dateFormat));
                helper.setText(R.id.tv_customer, model.getCustomer());
                helper.setText(R.id.tv_prjname, model.getPrjname());
                // Hide the reject sign first because view holders are recycled; a holder last used
                // for a rejected row would otherwise keep the sign on an open or approved one.
                helper.setGone(R.id.llRejectSign, false);

                // The status string is parsed as a number, e.g. "3" gives the rejected label in
                // red with the reject sign shown. A value outside 0 to 5 leaves the label and
                // colour from the holder's previous row.
                switch (Integer.valueOf(model.getStatus())) {
                    case 0:
                        helper.setText(R.id.tv_status, statusOpen);
                        helper.setTextColor(R.id.tv_status, colorBlack);
                        break;
                    case 1:
                        helper.setText(R.id.tv_status, statusPending);
                        helper.setTextColor(R.id.tv_status, colorOrange);
                        break;
                    case 3:
                        helper.setText(R.id.tv_status, statusRejected);
                        helper.setTextColor(R.id.tv_status, colorRed);
                        helper.setGone(R.id.llRejectSign, true);
                        break;
                    // Statuses 5, 2 and 4 all share the gray colour and differ only in their
                    // label.
                    case 5:
                        helper.setText(R.id.tv_status, statusOvertimeCancel);
                        helper.setTextColor(R.id.tv_status, colorGray);
                        break;
                    case 2:
                        helper.setText(R.id.tv_status, statusApproved);
                        helper.setTextColor(R.id.tv_status, colorGray);
                        break;
                    case 4:
                        helper.setText(R.id.tv_status, statusCompleted);
                        helper.setTextColor(R.id.tv_status, colorGray);
                        break;
                }

                if (itemListener != null) {
                    // Handlers are set again on every bind, so a recycled view always reports the
                    // model it now shows; the position is read at click time, so it reflects later
                    // shifts in the list.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemListener.onItemClick(model, helper.getAdapterPosition(), "");
                        }
                    });
                    helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            itemListener.onItemLongClick(model, helper.getAdapterPosition(), "");
                            // Returning false leaves the long press unconsumed, so the view can go
                            // on to its context menu, which the controller registers on the
                            // RecyclerView.
                            return false;
                        }
                    });
                }
                break;

        }
    }

}
