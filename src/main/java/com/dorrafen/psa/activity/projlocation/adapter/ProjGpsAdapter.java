/*
 * Lists projects, each row giving the project description and customer name. A tap on a row's GPS
 * area is forwarded to an OnItemClickListener2 with the model, the bound position and the tag
 * "item". The listener is checked at tap time, so it can be set before or after rows bind.
 */
package com.dorrafen.psa.activity.projlocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class ProjGpsAdapter extends RecyclerView.Adapter<ProjGpsAdapter.GpsItemHolder> {

    private List<ProjMainModel> items;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemClickListener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    public ProjGpsAdapter(List<ProjMainModel> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        ResourceCache cache = ResourceCache.getInstance(context);
        String customer = cache.getLocalizedString(R.string.customer_address) + ": ";
        String proj_manager = cache.getLocalizedString(R.string.proj_manager) + ": ";
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public GpsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.projlocation_gps_item, parent, false);
        return new GpsItemHolder(view);
    }

    @Override
    public void onBindViewHolder(GpsItemHolder holder, final int position) {
        final ProjMainModel model = items.get(position);
        holder.projDescText.setText(model.getProjdesc());
        holder.customerNameText.setText(model.getCustomername());
        // Uses the model and position captured at this bind; the tap does nothing while no
        // listener is set.
        holder.gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(model, position, "item");
            }
        });
    }

    /**
     * Looks up the row's three views once when the holder is created, so binding only sets text
     * and listeners.
     */
    class GpsItemHolder extends RecyclerView.ViewHolder {
        private TextView projDescText;
        private TextView customerNameText;
        private LinearLayout gpsLayout;
        public GpsItemHolder(View view) {
            super(view);
            projDescText = view.findViewById(R.id.tv_projdesc);
            customerNameText = view.findViewById(R.id.tv_customername);
            gpsLayout = view.findViewById(R.id.ll_gps);
        }
    }
}
