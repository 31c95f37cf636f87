/*
 * Displays option records in a RecyclerView, one row per record, and marks the row whose code
 * matches a code fixed at construction. Each row's text joins the record's value strings with HTML
 * line breaks and renders them through Html.fromHtml. Clicks and long clicks go to an optional
 * listener. The adapter keeps the caller's list reference, so the caller changes that list in
 * place and then calls notifyDataSetChanged.
 */
package com.dorrafen.psa.tool.optionalfield.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.util.List;

public class OptionalFieldAdapter extends RecyclerView.Adapter<OptionalFieldAdapter.ItemViewHolder> {
    private List<OptionalfieldsModel> items;
    private LayoutInflater inflater;
    /**
     * Rows whose code equals this one show the check layout; TextUtils.equals treats two nulls as
     * equal.
     */
    private String selectedCode;

    public OptionalFieldAdapter(Context context, List<OptionalfieldsModel> items, String selectedCode) {
        this.items = items;
        this.selectedCode = selectedCode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    private OnItemClickListener2 itemListener;

    /**
     * The listener is read only in onBindViewHolder, so rows bound before this call get no click
     * handlers until they are bound again.
     */
    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = inflater.inflate(R.layout.opf_search_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        OptionalfieldsModel model = items.get(position);

        // Builds the row text, for example values {"A","B","C"} become "A<br/>B<br/>C": the last
        // value gets no trailing break, and an empty array gives an empty string.
        String desc = "";
        for (int i = 0; i < model.getValue().length; i++) {
            if (i + 1 == model.getValue().length) {
                desc += model.getValue()[i];
            } else {
                desc += model.getValue()[i] + "<br/>";
            }
        }
        holder.descView.setText(Html.fromHtml(desc));
        // Both branches are needed because holders are recycled: a reused holder from a checked
        // row must be hidden again.
        if(TextUtils.equals(selectedCode,model.getCode())){
            holder.checkLayout.setVisibility(View.VISIBLE);
        }else {
            holder.checkLayout.setVisibility(View.GONE);
        }
        if (itemListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the position captured at bind time, while the reported
                    // position is the holder's current adapter position.
                    itemListener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the view may still
                    // treat it as a click.
                    return false;
                }
            });
        }
    }



    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView descView;
        private LinearLayout checkLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
