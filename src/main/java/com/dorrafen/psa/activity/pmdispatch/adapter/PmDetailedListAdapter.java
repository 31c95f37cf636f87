/*
 * Shows detail rows from pm_detailed_item, each with an employee name, an entity description and a
 * position next to localized captions. The three captions are resolved once in the constructor.
 * Each holder writes them into its caption views when it is created, so binding only sets the
 * three values. A tap on the row container is reported to the shared listener with the tag "item",
 * but only if a listener was set before binding.
 */
package com.dorrafen.psa.activity.pmdispatch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.pmdispatch.model.PmDetailedlistModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class PmDetailedListAdapter extends RecyclerView.Adapter<PmDetailedListAdapter.DetailedViewHolder>{
    private LayoutInflater inflater;
    private List<PmDetailedlistModel> items;

    private OnItemClickListener2 itemListener;

    /**
     * Caption texts shared by every row. They are resolved once here rather than on each bind.
     */
    private String entityLabel;
    private String positionLabel;
    private String customerLabel;

    public PmDetailedListAdapter(Context context, List<PmDetailedlistModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.entityLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.ProjChange_Entity);
        // The position caption comes from the customer_zhiwu resource as it stands.
        this.positionLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.customer_zhiwu);
        this.customerLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public DetailedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailedViewHolder(inflater.inflate(R.layout.pm_detailed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DetailedViewHolder holder, final int position) {
        final PmDetailedlistModel model = items.get(position);

        holder.empNameView.setText(model.getEmpname());
        holder.entityDescView.setText(model.getEntitydesc());
        holder.positionView.setText(model.getPosition());


        // No handler is attached when the listener is absent. The handler captures this bind's
        // model and position.
        if (itemListener != null) {
            holder.clickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, position, "item");
                }
            });
        }
    }

    /**
     * Declared as an inner class so that its constructor can read the adapter's caption fields.
     */
    class DetailedViewHolder extends RecyclerView.ViewHolder{
        private TextView empNameResView;
        private TextView entityDescResView;
        private TextView positionResView;

        private TextView empNameView;
        private TextView entityDescView;
        private TextView positionView;

        private LinearLayout clickContainer;

        public DetailedViewHolder(View itemView) {
            super(itemView);

            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            empNameResView = (TextView) itemView.findViewById(R.id.tv_empnameres);
            entityDescResView = (TextView) itemView.findViewById(R.id.tv_entitydescres);
            entityDescView = (TextView) itemView.findViewById(R.id.tv_entitydesc);
            positionResView = (TextView) itemView.findViewById(R.id.tv_positionres);
            positionView = (TextView) itemView.findViewById(R.id.tv_position);

            clickContainer = (LinearLayout) itemView.findViewById(R.id.rll_click);

            // Captions are the same on every row, so they are written once at holder creation and
            // not on each bind.
            entityDescResView.setText(entityLabel);
            positionResView.setText(positionLabel);
            empNameResView.setText(customerLabel);
        }
    }
}
