/*
 * Renders invoice items already raised against a payment, showing description, date, requested
 * amount and a status label. The constructor reads the date format from the "config" shared
 * preferences and the "invoiceStatus" lookup list from LookupCache. getView inflates a fresh row
 * for every call and fills it through bindViewHolder. Status codes are turned into display text
 * with LookupCache.getLookupValue against that cached list.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.crm.model.InvoiceItem;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款已经开票 项目adapter
 */
public class InvoicedDetailAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the cached lookup list, which may be null; bindViewHolder
     * then skips the status text.
     */
    protected List<LookupModel> invoiceStatuses = new ArrayList<>();
    private List<InvoiceItem> invoices;
    private LayoutInflater inflater;
    private Context context;
    private String dateFormat;

    public InvoicedDetailAdapter(Context context, List<InvoiceItem> invoices) {

        this.context = context;
        this.invoices = invoices;

        this.inflater = LayoutInflater.from(context);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Falls back to an empty format string when no "dateformat" entry is stored.
        dateFormat = preferences.getString("dateformat", "");
        invoiceStatuses = LookupCache.getInstance(context).getLookupList("invoiceStatus");

    }

    @Override
    public int getCount() {
        if (null == invoices)
            return 0;
        return invoices.size();
    }

    @Override
    public InvoiceItem getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    /**
     * Fills one holder from an item. A date that DateUtil cannot format is skipped, leaving that
     * field blank on the freshly inflated row.
     */
    public void bindViewHolder(InvoicedDetailViewHolder holder, InvoiceItem invoiceItem) {

        holder.descriptionView.setText(invoiceItem.getDescription());

        try {
            holder.dateView.setText(DateUtil.formatDate(context, invoiceItem.getDate(), dateFormat));
        } catch (Exception e) {
        }

        holder.requestAmountView.setText(invoiceItem.getRequestAmount());
        //根据status显示不同的内容
        if (invoiceStatuses != null) {
            // Maps the item's status code to its display text using the cached lookup list.
            holder.statusView.setText(LookupCache.getLookupValue(context, invoiceStatuses, invoiceItem.getStatus()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // Get current invoice item
        InvoiceItem invoiceItem = getItem(position);

        InvoicedDetailViewHolder holder;
        // convertView is not reused; every call inflates and binds a new row without a parent.
        view = inflater.inflate(R.layout.paymentinvoiceddetailactivity_item, null);

        holder = new InvoicedDetailViewHolder();
        holder.descriptionView = (TextView) view.findViewById(R.id.tv_desc);
        holder.dateView = (TextView) view.findViewById(R.id.tv_date);
        holder.requestAmountView = (TextView) view.findViewById(R.id.tv_reqamt);
        holder.statusView = (TextView) view.findViewById(R.id.tv_status);
        view.setTag(holder);

        bindViewHolder(holder, invoiceItem);

        //行背景色
        int id = DialogHelper.getInstance().getRowColorsPlain(context, position).get(position);
        view.setBackgroundColor(id);

        return view;
    }

    class InvoicedDetailViewHolder {
        TextView descriptionView;
        TextView dateView;
        TextView requestAmountView;
        TextView statusView;
    }
}
