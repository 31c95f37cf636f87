/*
 * Feeds a RecyclerView from a list of invoice request models, binding each one into the platform's
 * two-line layout. The model's own item type picks footer or request row at bind time. Taps and
 * long presses go to one optional listener with the model, its bound position and the tag
 * "detail". Because holders are recycled, every bind either sets or clears the text and listeners.
 */
package com.dorrafen.psa.activity.crm.invoice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.InvoiceMainListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * Invoice requests of the list screen (InvoiceListPresenter): one row a request, and a footer
 * row (item type 1) after the last page. A tap opens the request ("detail"); a long tap goes to
 * the listener's long-click.
 */
public class InvoiceMainListAdapter extends RecyclerView.Adapter<InvoiceMainListAdapter.RowHolder> {

    /**
     * Compared with each model's item type; any other value is bound as an ordinary request row.
     */
    private static final int TYPE_FOOTER = 1;

    private Context context;
    private List<InvoiceMainListModel> items;
    private OnItemClickListener2 itemClickListener;

    public InvoiceMainListAdapter(Context context, List<InvoiceMainListModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView makes no calls that would index into it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type passes through unchanged, but onCreateViewHolder ignores it and
        // inflates the same layout for footers and rows.
        return items.get(position).getItemtype();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, final int position) {
        final InvoiceMainListModel item = items.get(position);
        if (item.getItemtype() == TYPE_FOOTER) {
            // A recycled holder may have shown a request before, so the footer clears its second
            // line and removes both listeners; otherwise a tap on the footer would open that
            // earlier request.
            holder.title.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.no_more_data));
            holder.detail.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.title.setText(text(item.getReqid()));
        holder.detail.setText(text(item.getCustom()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position, "detail");
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(item, position, "detail");
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Maps null to an empty string so a missing request id or customer shows as a blank line.
     */
    private String text(String value) {
        return value == null ? "" : value;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView detail;

        RowHolder(View itemView) {
            super(itemView);
            // These are the two TextViews of simple_list_item_2: text1 holds the request id or
            // footer message, text2 the customer.
            title = (TextView) itemView.findViewById(android.R.id.text1);
            detail = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
