/*
 * Adapter that renders CustomerBalanceModel rows, each showing the customer name, due amount and
 * balance amount next to localized labels. getView builds a WeijieViewHolder for every row and
 * fillItemViews copies the model's values into it.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class CustomerWeijieAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CustomerBalanceModel> items;
    private Context context;


    public CustomerWeijieAdapter(Context c, List<CustomerBalanceModel> lists) {
        this.context = c;
        this.items = lists;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The two labels are read from ResourceCache again on every bind.
     */
    public void fillItemViews(WeijieViewHolder holder, CustomerBalanceModel item) {
        holder.dueAmtRes.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.yidaoqiamt));
        holder.balAmtRes.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.k_moneyshengyu));
        holder.custName.setText(item.getCustName());
        holder.dueAmt.setText(item.getDueAmt());
        holder.balAmt.setText(item.getBalAmt());
    }

    /**
     * A null list is reported as empty, so the list view shows no rows.
     */
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * A fresh row is inflated on every call and converView is ignored, so the holder stored as the
     * tag is never read back.
     */
    public View getView(int i, View converView, ViewGroup viewGroup) {
        WeijieViewHolder holder = null;
        final CustomerBalanceModel item = getItem(i);
        View itemView = inflater.inflate(R.layout.customer_weijie_item, null);
        holder = new WeijieViewHolder();
        holder.custName = (TextView) itemView.findViewById(R.id.tv_custname);
        holder.dueAmt = (TextView) itemView.findViewById(R.id.tv_dueamt);
        holder.balAmt = (TextView) itemView.findViewById(R.id.tv_balamt);
        holder.dueAmtRes = (TextView) itemView.findViewById(R.id.tv_dueamt_res);
        holder.balAmtRes = (TextView) itemView.findViewById(R.id.tv_balamt_res);
        itemView.setTag(holder);
        fillItemViews(holder, item);
        return itemView;
    }

    @Override
    public CustomerBalanceModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class WeijieViewHolder {
        private TextView custName, dueAmt, balAmt, dueAmtRes, balAmtRes;
    }
}
