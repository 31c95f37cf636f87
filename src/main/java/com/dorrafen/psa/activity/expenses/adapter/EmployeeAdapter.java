/*
 * Shows lookup key/value entries as rows of names and puts a check icon on the row whose key
 * equals the key given at construction. The list and the selected key are fixed when the adapter
 * is built. The listener passed to setListener gets each tapped or long-pressed entry. Rows bound
 * while no listener is set get no click handlers until they are bound again.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeViewHolder> {

    private LayoutInflater inflater;
    private List<LookupModel> items;
    private OnItemClickListener2 listener;
    /**
     * Compared with each entry's key through TextUtils.equals, so a null selectedKey marks only
     * entries whose key is also null.
     */
    private String selectedKey;

    public EmployeeAdapter(Context context, List<LookupModel> items, String selectedKey) {
        this.items = items;
        this.selectedKey = selectedKey;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.expense_emp_item, parent, false);
        return new EmployeeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EmployeeViewHolder holder, final int position) {
        final LookupModel model = items.get(position);
        holder.nameView.setText(model.getValue());
        // Visibility is set in both branches because a recycled holder still shows the check state
        // of the row it held before.
        if(TextUtils.equals(selectedKey, model.getKey())) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry comes from the position captured at bind time, while the second
                    // argument is the holder's current adapter position; the third argument is
                    // always an empty string here.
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

    class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView checkView;
        public EmployeeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_employee);
            checkView = (ImageView) itemView.findViewById(R.id.ig_check);
        }
    }

}
