/*
 * Binds cash-request records into a RecyclerView list whose fields depend on the tab the host has
 * selected. The constructor reads the date format, the multi-currency switch, the localized status
 * labels and four colors once, so convert only reuses them for each row. convert takes the amount,
 * description and status label from different model fields for tab 0 and tab 1, then sets the
 * unread marker through DialogHelper. Row clicks and long clicks go to an optional
 * OnItemClickListener2, which is only wired for rows bound after setItemListener has been called.
 */
package com.dorrafen.psa.activity.approval.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.cash.model.CashMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 申请状态列表适配器
 */

public class CashStatusAdapter extends BaseMultiItemQuickAdapter<CashMainModel,BaseViewHolder> {
    /**
     * Status codes compared with CashMainModel.getStatus(); code "5" is only matched on tab 1.
     */
    private String codeOpen = "0";
    private String codePending = "1";
    private String codeApproved = "2";
    private String codeRejected = "3";
    private String codeProcessing = "4";
    private String codeAccepted = "5";

    private Context context;
    /**
     * Colors and label strings are resolved once in the constructor and reused for every row by
     * convert.
     */
    private int colorBlack;
    private int colorGrey;
    private int colorOrange;
    private int colorRed;
    private String dateFormat;
    private String openText;
    private String approvedText;
    private String acceptedText;
    private String loanTransferText;
    private String rejectedText;
    private String pendingText;
    private String processingText;
    private String showCurrency;
    /**
     * Defaults to 0, so rows use the tab-0 fields until setTabIndex is called. Any value other
     * than 0 or 1 makes convert write no amount or description and show an empty status in black.
     */
    private int tabIndex;
    private OnItemClickListener2 itemListener;

    public CashStatusAdapter(List<CashMainModel> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.loan_listview_item);

        // These settings are read only at construction, so a later change to the date format or
        // the currency switch is not reflected by an existing adapter.
        SharedPreferences preferences= context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        // When this value equals "1", amounts get the currency code appended after a space. For
        // example, an amount of 500 with currency X is shown as "500 X".
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        openText = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        pendingText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
        approvedText = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        rejectedText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);
        loanTransferText = ResourceCache.getInstance(context).getLocalizedString(R.string.loan_guozhang);
        acceptedText = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_Accepted);
        processingText = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_Processing);

        colorBlack = context.getResources().getColor(R.color.Black);
        colorGrey = context.getResources().getColor(R.color.greay);
        colorOrange = context.getResources().getColor(R.color.global_orange);
        colorRed = context.getResources().getColor(R.color.red);
    }

    /**
     * Setting the tab does not rebind rows that are already bound. Callers must refresh the list,
     * for example with notifyDataSetChanged, before visible rows switch fields.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CashMainModel model) {
        holder.setText(R.id.tv_date, DateUtil.formatDate(context, model.getReqdate(), dateFormat));

        String statusStr = model.getStatus();
        // These defaults mean a status code that no branch matches shows a blank label in black.
        String state = "";
        int textColor = colorBlack;
        if (tabIndex == 0) {
            if (TextUtils.equals("1", showCurrency)) {
                holder.setText(R.id.tv_amount, model.getApproveamt() + " " + model.getCurrency());
            } else {
                holder.setText(R.id.tv_amount, model.getApproveamt());
            }
            holder.setText(R.id.tv_desc, model.getNotes());

            // Tab 0 mapping: "0" shows open in black, "1" pending in orange, "2" approved in grey,
            // "3" rejected in red, and "4" the loan-transfer label in grey.
            if (codeOpen.equals(statusStr)) {
                state = openText;
                textColor = colorBlack;
            }
            else if (codePending.equals(statusStr)) {
                state = pendingText;
                textColor = colorOrange;
            }
            else if (codeApproved.equals(statusStr)) {
                state = approvedText;
                textColor = colorGrey;
            }
            else if (codeRejected.equals(statusStr)) {
                state = rejectedText;
                textColor = colorRed;
            }
            else if(codeProcessing.equals(statusStr)) {
                state = loanTransferText;
                textColor = colorGrey;
            }
        } else if (tabIndex == 1) {
            if (TextUtils.equals("1", showCurrency)) {
                holder.setText(R.id.tv_amount, model.getRpamt() + " " + model.getCurrency());
            } else {
                holder.setText(R.id.tv_amount, model.getRpamt());
            }
            holder.setText(R.id.tv_desc, model.getDesc());

            // Tab 1 differs from tab 0 in three ways: "3" rejected is black, "4" shows the
            // processing label in red, and "5" shows accepted in grey.
            if (codeOpen.equals(statusStr)) {
                state = openText;
                textColor = colorBlack;
            }
            else if (codePending.equals(statusStr)) {
                state = pendingText;
                textColor = colorOrange;
            }
            else if (codeApproved.equals(statusStr)) {
                state = approvedText;
                textColor = colorGrey;
            }
            else if (codeRejected.equals(statusStr)) {
                state = rejectedText;
                textColor = colorBlack;
            }
            else if(codeProcessing.equals(statusStr)) {
                state = processingText;
                textColor = colorRed;
            }
            else if(codeAccepted.equals(statusStr)) {
                state = acceptedText;
                textColor = colorGrey;
            }
        }
        // The status is written for every row, even when it is empty, so a recycled view never
        // keeps the previous row's label or color.
        holder.setText(R.id.tv_status, state);
        holder.setTextColor(R.id.tv_status, textColor);

        TextView textView = (TextView) holder.getView(R.id.tv_readflag);
        // Passes the cash module key and the document id to DialogHelper, which sets the
        // visibility of the read-flag view for this row.
        DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.cash, model.getDocid(),textView);

        // The position is read with getAdapterPosition when the click happens, not at bind time,
        // so it follows moves made after binding. It can be RecyclerView.NO_POSITION (-1) if the
        // item was removed.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(model, holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so Android also performs
                    // the ordinary click when the finger lifts. As a result, onItemClick follows
                    // onItemLongClick.
                    return false;
                }
            });
        }
    }

}
