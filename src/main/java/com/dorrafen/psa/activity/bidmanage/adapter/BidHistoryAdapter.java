/*
 * Shows a read-only list of bid history entries in a RecyclerView, one row per BidHistoryListModel
 * with description, employee name, action date and optional notes. The constructor looks up the
 * two localized row labels once, and each view holder copies them into its label views when it is
 * created, so binding only fills in the per-entry values. Clicks and long clicks are forwarded to
 * an OnItemClickListener2, always with an empty flag string.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BidHistoryListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class BidHistoryAdapter extends RecyclerView.Adapter<BidHistoryAdapter.BidHistoryViewHolder> {
    /**
     * Holds the caller's list reference directly; the caller changes the data and then notifies
     * the adapter.
     */
    private List<BidHistoryListModel> historyList;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemListener;
    private String employeeLabel;
    private String actionDateLabel;

    public BidHistoryAdapter(Context context, List<BidHistoryListModel> list) {
        historyList = list;
        inflater = LayoutInflater.from(context);
        // Labels are fetched once here rather than on every bind; the inner view holder reads
        // these fields, so they must be set before any holder is created.
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        employeeLabel = resourceCache.getLocalizedString(R.string.Employee);
        actionDateLabel = resourceCache.getLocalizedString(R.string.Bid_ActionDate);
    }

    @Override
    public BidHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bid_history_item, parent, false);
        return new BidHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before data arrives.
        if (historyList == null)
            return 0;
        else
            return historyList.size();
    }

    public void setItemListener(OnItemClickListener2 listener) {
        itemListener = listener;
    }

    @Override
    public void onBindViewHolder(final BidHistoryViewHolder holder, final int position) {
        BidHistoryListModel model = historyList.get(position);
        holder.descView.setText(model.getDesc());
        holder.empNameView.setText(model.getEmpname());
        holder.dateView.setText(model.getDate());
        holder.notesView.setText(model.getNotes());
        // TextUtils.isEmpty is true for both null and "", so either hides the notes line; both
        // branches are needed because a recycled holder keeps the visibility of the row it showed
        // before.
        if(TextUtils.isEmpty(model.getNotes()))
            holder.notesView.setVisibility(View.GONE);
        else
            holder.notesView.setVisibility(View.VISIBLE);
        // Listeners are attached only if a listener was set when this row was bound; setting one
        // later affects a row only once it is rebound.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(historyList.get(position), holder.getAdapterPosition(),"");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(historyList.get(position), holder.getAdapterPosition(),"");
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    class BidHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView descView;
        private TextView empNameLabelView;
        private TextView empNameView;
        private TextView dateLabelView;
        private TextView dateView;
        private TextView notesView;

        public BidHistoryViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            empNameLabelView = (TextView) itemView.findViewById(R.id.tv_empnameres);
            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            dateLabelView = (TextView) itemView.findViewById(R.id.tv_dateres);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            notesView = (TextView) itemView.findViewById(R.id.tv_notes);

            empNameLabelView.setText(employeeLabel);
            dateLabelView.setText(actionDateLabel);
        }
    }
}
