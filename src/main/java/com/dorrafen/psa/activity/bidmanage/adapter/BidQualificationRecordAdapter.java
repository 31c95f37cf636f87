/*
 * Shows the usage records of bid qualifications in a RecyclerView, with the name, use date and
 * return date of each, and notes only when present. The two date captions are resolved once, in
 * the constructor, and each view holder writes them into its caption views when it is built. Taps
 * and long presses are passed to an optional OnItemClickListener2 registered before binding.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.TbBidQuaModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class BidQualificationRecordAdapter extends RecyclerView.Adapter<BidQualificationRecordAdapter.BidQualificationRecordViewHolder> {
    private LayoutInflater inflater;
    private OnItemClickListener2 itemClickListener;
    /**
     * These captions are shared by all rows; they are read once so each holder can reuse them.
     */
    private String useDateLabel;
    private String backDateLabel;

    private List<TbBidQuaModel> models;

    public BidQualificationRecordAdapter(Context context, List<TbBidQuaModel> models) {
        this.models = models;
        inflater = LayoutInflater.from(context);
        // the date format setting is read but not used here
        SharedPreferences shared = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateformat = shared.getString("dateformat", "");
        // ResourceCache.getInstance is called twice with the same context, once for each caption.
        useDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.BidManage_UsetoDate);
        backDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.ArchiveBW_BackDate);
    }


    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }


    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BidQualificationRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets layout params resolve without adding the
        // row twice.
        View view = inflater.inflate(R.layout.tbbid_qua_item, viewGroup, false);
        return new BidQualificationRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BidQualificationRecordViewHolder holder, final int position) {
        TbBidQuaModel item = models.get(position);
        holder.nameView.setText(item.getName());
        holder.useDateView.setText(item.getUsedate());
        holder.returnDateView.setText(item.getReturndate());
        // Notes text is set only in the visible branch; a hidden view can keep stale text, which
        // is harmless while it stays gone.
        if (TextUtils.isEmpty(item.getNotes())) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(item.getNotes());
        }

        // Handlers are set only when a listener exists at bind time, so the listener should be set
        // before the adapter is attached.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read by the position fixed at bind, while the position passed on
                    // is the holder's current one.
                    itemClickListener.onItemClick(models.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }


    /**
     * This is an inner class, so its constructor reads the adapter's caption fields, which the
     * adapter constructor has already filled.
     */
    class BidQualificationRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView useDateLabelView;
        private TextView useDateView;
        private TextView returnDateLabelView,returnDateView;
        private TextView notesView;

        public BidQualificationRecordViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            useDateLabelView = itemView.findViewById(R.id.tv_usedateres);
            useDateView = itemView.findViewById(R.id.tv_usedate);
            returnDateLabelView = itemView.findViewById(R.id.tv_returndateres);
            returnDateView = itemView.findViewById(R.id.tv_returndate);
            notesView = itemView.findViewById(R.id.tv_notes);
            useDateLabelView.setText(useDateLabel);
            returnDateLabelView.setText(backDateLabel);
        }
    }
}
