/*
 * RecyclerView adapter for invoice totals, where each row shows a date, a signed amount and a
 * note. Credit rows get a red date, a red amount and a minus sign, while other rows get a blue
 * date. Rows with an attachment show a more button that opens a popup menu; its choices reach
 * OnItemClickListener2 through moreMenuListener, using the invoice remembered in selectedInvoice.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.InvoiceTotalModel;
import com.dorrafen.psa.activity.taskmanager.PopupMenu;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class InvoiceTotalAdapter extends RecyclerView.Adapter<InvoiceTotalAdapter.InvoiceViewHolder> {

    private List<InvoiceTotalModel> invoices;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    /**
     * Set when a row's more button is tapped, and read when a popup menu entry is chosen.
     */
    private InvoiceTotalModel selectedInvoice;
    /**
     * Resolved once in the constructor instead of on every bind.
     */
    private int textColorNormal, textColorBlue, textColorRed;
    private String showCurrency;

    public InvoiceTotalAdapter(List<InvoiceTotalModel> data, Context c) {
        this.invoices = data;
        this.context = c;
        inflater = LayoutInflater.from(context);
        textColorNormal = c.getResources().getColor(R.color.black);
        textColorBlue = c.getResources().getColor(R.color.q_blue);
        textColorRed = c.getResources().getColor(R.color.red);
        // The user's multi-currency flag; "1" appends each invoice's currency to its amount.
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.invoice_total_item, parent, false);
        return new InvoiceViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.listener = itemClickListener;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(final InvoiceViewHolder holder, final int position) {
        final InvoiceTotalModel invoice = invoices.get(position);
        holder.date.setText(invoice.getDate());
        holder.note.setText(invoice.getNote());

        // Reset first because holders are recycled: only the credit branch sets the amount color,
        // so a reused red row would otherwise stay red.
        holder.amount.setTextColor(textColorNormal);
        String amount;
        if (TextUtils.equals("1", invoice.getIscredit())) {//贷
            holder.amount.setTextColor(textColorRed);
            holder.date.setTextColor(textColorRed);
            // Example: an amount of 100 on a credit row with currency shown and currency USD reads
            // "-100 USD".
            amount = "-" + invoice.getInvoiceamt();
        } else {
            holder.date.setTextColor(textColorBlue);
            amount = "" + invoice.getInvoiceamt();
        }

        if (TextUtils.equals(showCurrency, "1")) {
            amount += " " + invoice.getCurrency();
        }
        holder.amount.setText(amount);

        // The more button appears only when the invoice has an attachment path.
        if (TextUtils.isEmpty(invoice.getAttachpath())) {
            holder.moreLayout.setVisibility(View.GONE);
        } else {
            holder.moreLayout.setVisibility(View.VISIBLE);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedInvoice = invoice;
                showMoreMenu(v);
            }
        });

        // Click handlers are attached only when a listener is already set at bind time, so
        // setOnItemClickListener must be called before rows bind. Plain clicks pass an empty
        // action string.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(invoices.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(invoices.get(position), holder.getAdapterPosition(), "");
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }
    }


    /**
     * The menu offers entry 1 (preview) and entry 2 (share).
     */
    public void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context);
        ArrayList<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem(context, 1, R.string.BusDocument_Preview));
        items.add(new PopupMenuItem(context, 2, R.string.Document_Share));
        popupMenu.setItems(items);
        popupMenu.setItemClickListener(moreMenuListener);
        popupMenu.show(view);
    }

    /**
     * Reports the remembered invoice with position 0 and the action "look" or "share"; nothing
     * happens without a listener.
     */
    public PopupMenu.PopupMenuItemClickListener moreMenuListener = new PopupMenu.PopupMenuItemClickListener() {
        @Override
        public void onItemClick2(View v, PopupMenuItem menuItem, int pos) {
            switch (menuItem.id) {
                case 1:
                    if (listener != null) {
                        listener.onItemClick(selectedInvoice, 0, "look");
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onItemClick(selectedInvoice, 0, "share");
                    }
            }
        }
    };

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView date, amount, note;
        LinearLayout moreLayout;

        public InvoiceViewHolder(View v) {
            super(v);
            date = (TextView) v.findViewById(R.id.tv_date);
            amount = (TextView) v.findViewById(R.id.tv_invoiceamt);
            note = (TextView) v.findViewById(R.id.tv_note);
            moreLayout = (LinearLayout) v.findViewById(R.id.ll_more);
        }
    }
}
