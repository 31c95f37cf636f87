/*
 * Feeds a list view with one two-line row per request line: the first line joins the contract
 * description and the term code, and the second joins the term description and the requested cash
 * rounded to the current decimal count. The list is held by reference, so callers that change it
 * must call notifyDataSetChanged themselves. setDecimal only affects rows drawn after it is
 * called.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lines of an invoice request: contract and term, and the requested amount with the currency's
 * decimals.
 */
public class InvoiceItemAdapter extends BaseAdapter {

    private Context context;
    private List<K_Model_MingXi> items;
    /**
     * Scale that formatAmount rounds to. It stays at 2 until setDecimal is called.
     */
    private int decimal = 2;

    public InvoiceItemAdapter(Context context, List<K_Model_MingXi> items) {
        this.context = context;
        this.items = items;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public K_Model_MingXi getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates the platform two-line layout only when the list view passes no recycled row
            // to reuse.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        K_Model_MingXi item = getItem(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
        title.setText(text(item.getContractdesc()) + "  " + text(item.getTermcode()));
        detail.setText(text(item.getTermdesc()) + "  " + formatAmount(item.getReqcash()));
        return convertView;
    }

    private String formatAmount(String amount) {
        try {
            // Thousands separators are stripped before parsing and the value is rounded half up,
            // so "1,234.5" with decimal 2 gives "1234.50". toPlainString keeps large values out of
            // exponent form.
            return new BigDecimal(text(amount).replace(",", "")).setScale(decimal, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that does not parse, including an empty or null amount, is shown as received,
            // with null shown as empty.
            return text(amount);
        }
    }

    private String text(String value) {
        return value == null ? "" : value;
    }
}
