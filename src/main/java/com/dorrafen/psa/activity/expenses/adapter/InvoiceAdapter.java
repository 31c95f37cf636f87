/*
 * Lists expense invoices, showing each one's seller, total, issue date, invoice number and code
 * beside caption labels. The constructor reads the date format from the "config" shared
 * preferences and fetches the four localized captions once. Each view holder writes those captions
 * into its label views when it is created, and onBindViewHolder fills in only the values for each
 * invoice. Dates go through DateUtil.formatDate with the stored format. Clicks and long clicks go
 * to the listener together with the bound invoice.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.ExpenseInvoiceModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private Context context;
    private OnItemClickListener2 listener;
    private List<ExpenseInvoiceModel> items;
    private LayoutInflater inflater;
    private String dateFormat;

    private String totalLabel, dateLabel, invoiceLabel, codeLabel;

    public InvoiceAdapter(Context context, List<ExpenseInvoiceModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Read once here, so a later change to the setting shows only in adapters built afterward.
        dateFormat = context.getSharedPreferences("config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        // Captions are resolved once per adapter, because the inner view holders read these fields
        // each time a holder is created.
        totalLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Exp_InvTotalAmt);
        dateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Exp_InvoicingDate);
        invoiceLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Exp_Invoice);
        codeLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Exp_InvCode);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.expense_invoice_item, parent, false);
        return new InvoiceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final InvoiceViewHolder holder, final int position) {
        final ExpenseInvoiceModel item = items.get(position);
        // Without a seller name, fall back to the seller of the first voucher entry
        holder.issuerView.setText(TextUtils.isEmpty(item.getSellerName()) ? item.getVouContent().get(0).getSeller() : item.getSellerName());
        // The total is joined after a fullwidth currency sign and a space, e.g. a total of 12.5
        // shows as "￥ 12.5"; no rounding or formatting is applied here.
        holder.totalView.setText("￥ " + item.getTotal());
        // Any exception from formatting makes the row show the raw issue date text instead.
        try {
            holder.dateView.setText(DateUtil.formatDate(context, item.getIssueDate(), dateFormat));
        } catch (Exception e) {
            holder.dateView.setText(item.getIssueDate());
        }
        holder.invoiceNumView.setText(item.getVouNo());
        holder.invoiceCodeView.setText(item.getCode());

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry comes from the position captured at bind time, while the second
                    // argument is the holder's current adapter position.
                    listener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the tap may also reach
                    // the click listener.
                    return false;
                }
            });
        }
    }

    /**
     * A non-static inner class, so it can read the adapter's caption fields; the "Res" views hold
     * the fixed captions and the others hold the values for each invoice.
     */
    class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView issuerView, totalResView, totalView, dateResView, dateView, invoiceNumResView, invoiceNumView, invoiceCodeResView, invoiceCodeView;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            issuerView = (TextView) itemView.findViewById(R.id.tv_issuer);
            totalResView = (TextView) itemView.findViewById(R.id.tv_totalres);
            totalView = (TextView) itemView.findViewById(R.id.tv_total);
            dateResView = (TextView) itemView.findViewById(R.id.tv_dateres);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            invoiceNumResView = (TextView) itemView.findViewById(R.id.tv_invoicenumres);
            invoiceNumView = (TextView) itemView.findViewById(R.id.tv_invoicenum);
            invoiceCodeResView = (TextView) itemView.findViewById(R.id.tv_invoicecoderes);
            invoiceCodeView = (TextView) itemView.findViewById(R.id.tv_invoicecode);

            // Captions are set only here because they are the same on every row and stay in place
            // through recycling.
            totalResView.setText(totalLabel);
            dateResView.setText(dateLabel);
            invoiceNumResView.setText(invoiceLabel);
            invoiceCodeResView.setText(codeLabel);
        }
    }
}
