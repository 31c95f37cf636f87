/*
 * Binds a list of customer bargain records to ListView rows, one row per record. The constructor
 * reads the date pattern and the multi-currency flag from stored preferences and resolves three
 * badge colors once. getView reuses recycled rows through a holder kept in the view tag, rewrites
 * the two caption labels and then calls bindBargain. bindBargain fills in the status badge,
 * contract text, amounts and date range. updateItems swaps in a new list and asks the ListView to
 * redraw.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 客户的Bargain 列表adapter
 */
public class CustomerBargainAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and replaced as a whole by updateItems; a null list counts as
     * zero rows.
     */
    private List<CustomerBargainModel> items;
    private Context context;

    /**
     * Pattern handed to DateUtil.formatDate; it is the empty string when the "config" preferences
     * have no "dateformat" entry.
     */
    private String dateFormat = "";
    /**
     * Login-data value for swMultCurn; only the exact string "1" makes bindBargain append the
     * currency code to each amount.
     */
    protected String showCurrency = "";

    /**
     * These point at the caption views of whichever row getView bound last; they are reassigned on
     * every call and belong to no single row.
     */
    protected TextView priceLabel;
    protected TextView paymentLabel;
    
    /**
     * Resolved once here so that binding a row reuses plain ints instead of looking up resources
     * each time.
     */
    private int colorRed;
    private int colorGreen;
    private int colorOrange;

    public CustomerBargainAdapter(Context context, List<CustomerBargainModel> items) {
        this.context = context;
        this.items = items;

        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat",
                "");
        context.getSharedPreferences("customer_detail", Context.MODE_MULTI_PROCESS);
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        colorRed = context.getResources().getColor(R.color.red);
        colorGreen = context.getResources().getColor(R.color.sc_color_win);
        colorOrange = context.getResources().getColor(R.color.global_orange);
    }

    /**
     * Takes the caller's list as is; notifyDataSetChanged makes the ListView query getCount and
     * getView again, so changes to the list become visible.
     */
    public void updateItems(List<CustomerBargainModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView never calls getItem on it.
        return items == null ? 0 : items.size();
    }

    @Override
    public CustomerBargainModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id does not follow a record after updateItems
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CustomerBargainModel bargain = getItem(position);
        BargainViewHolder holder;
        // A new row is inflated only when none is recycled; its holder is stored in the tag so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            // Passing a null parent means the root's layout_* attributes in the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.customerdetailadapter_item1, null);
            // tv_bargain_status must be a RotateTextView in the layout, otherwise this cast throws
            // ClassCastException.
            holder = new BargainViewHolder((RotateTextView) convertView.findViewById(R.id.tv_bargain_status),
                    (TextView) convertView.findViewById(R.id.tv_bargain_amount),
                    (TextView) convertView.findViewById(R.id.tv_pay_amount),
                    (TextView) convertView.findViewById(R.id.tv_bargain_end_date),
                    (TextView) convertView.findViewById(R.id.hetongmiaoshu),
                    (TextView) convertView.findViewById(R.id.tv_invoicedamtres),
                    (TextView) convertView.findViewById(R.id.tv_invoicedamt));
            convertView.setTag(holder);
        } else {
            holder = (BargainViewHolder) convertView.getTag();
        }

        // The captions are not kept in the holder, so they are looked up and set again on every
        // bind, whether the row is recycled or new.
        initLabels(convertView);
        bindBargain(holder, bargain);

        return convertView;
    }
    
    /** 初始化label **/
    private void initLabels(View convertView) {
        priceLabel = (TextView) convertView.findViewById(R.id.tv_bar_c1);
        paymentLabel = (TextView) convertView.findViewById(R.id.tv_bar_c2);
        priceLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.con_cprice) + ":");
        paymentLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.tc_shoukuan) + ":");
    }

    /**
     * Caches a row's seven views so a recycled row can be rebound without searching its view tree.
     */
    class BargainViewHolder {

        RotateTextView statusView;
        TextView amountView;
        TextView receiptView;
        TextView dateView;
        TextView contractView;
        TextView paidLabelView;
        TextView invoicedView;

        public BargainViewHolder(RotateTextView statusView, TextView amountView, TextView receiptView,
                TextView dateView, TextView contractView, TextView paidLabelView, TextView invoicedView) {
            this.statusView = statusView;
            this.amountView = amountView;
            this.receiptView = receiptView;
            this.dateView = dateView;
            this.contractView = contractView;
            this.paidLabelView = paidLabelView;
            this.invoicedView =invoicedView;
        }
    }

    /**
     * 绑定bargain
     */
    private void bindBargain(BargainViewHolder holder, CustomerBargainModel bargain) {
        // Integer.valueOf throws on a null or non-numeric status. A status outside the listed
        // cases leaves the badge blank.
        switch (Integer.valueOf(bargain.getStatus())) {
        // Each case sets the text, color and background together, so a recycled row never keeps
        // the previous record's badge; the cases are not in numeric order.
        case 4: // Open
            holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.open));
            holder.statusView.setTextColor(colorOrange);
            holder.statusView.setBackgroundResource(R.drawable.orange_status);
            break;
        case 1: // Approved
            holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.approved));
            holder.statusView.setTextColor(colorGreen);
            holder.statusView.setBackgroundResource(R.drawable.green_status);
            break;
        case 7: // Pending
            holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.pending));
            holder.statusView.setTextColor(colorOrange);
            holder.statusView.setBackgroundResource(R.drawable.orange_status);
            break;
        case 8: // Reject
            holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ts_reject));
            holder.statusView.setTextColor(colorRed);
            holder.statusView.setBackgroundResource(R.drawable.bkr_status);
            break;
        case 3:
            holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.had_hang));
            holder.statusView.setTextColor(colorRed);
            holder.statusView.setBackgroundResource(R.drawable.bkr_status);
            break;
        case 2:
            holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.had_begin));
            holder.statusView.setTextColor(colorGreen);
            holder.statusView.setBackgroundResource(R.drawable.green_status);
            break;
        case 6: // Won
            holder.statusView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_won));
            holder.statusView.setTextColor(colorGreen);
            holder.statusView.setBackgroundResource(R.drawable.green_status);
            break;
        // The text color is left as last set, which does not show because the text is empty and
        // the background is removed.
        default:
            holder.statusView.setText("");
            holder.statusView.setBackgroundResource(0);
            break;
        }

        // The invoiced caption is built from a localized string plus ":", in the same way as the
        // captions in initLabels.
        holder.paidLabelView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_moneyyikai)+":");
        holder.contractView.setText(bargain.getContractdesc());

        // 金额
        if (showCurrency.equals("1")) {
            // With the flag at "1", agreementcash "1200" and currency "USD" display as "1200 USD";
            // a null getter result would print as "null".
            holder.amountView.setText(bargain.getAgreementcash() + " " + bargain.getCurrency());
            holder.receiptView.setText(bargain.getMoneyreceipt() + " " + bargain.getCurrency());
            holder.invoicedView.setText(bargain.getInvoicedamt() + " " + bargain.getCurrency());
        } else {
            // Without the flag, the raw amount strings are shown with no currency.
            holder.amountView.setText(bargain.getAgreementcash());
            holder.receiptView.setText(bargain.getMoneyreceipt());
            holder.invoicedView.setText(bargain.getInvoicedamt());
        }

        // 日期
        if (!TextUtils.isEmpty(bargain.getBdate()) && !TextUtils.isEmpty(bargain.getEdate())) {
            // Both dates must be non-empty; formatted start A and end B display as "A ~ B".
            // Otherwise the field is cleared so a recycled row shows no stale range.
            String dateStart = DateUtil.formatDate(context, bargain.getBdate(), dateFormat);
            String dateEnd = DateUtil.formatDate(context, bargain.getEdate(), dateFormat);
            String dateRange = dateStart + " ~ " + dateEnd;
            holder.dateView.setText(dateRange);
        } else {
            holder.dateView.setText("");
        }
    }
}
