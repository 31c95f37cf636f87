/*
 * Lists project locations with a description, a "longitude,latitude" pair, an optional WBS
 * description and a check area that showCheck shows or hides for every row. The adapter draws
 * selection from each model's isSelected flag but never changes it. Check-area taps, row taps and
 * long presses all go to one OnItemClickListener2, told apart by the tags "select", "item" and "",
 * so the caller updates the models and refreshes.
 */
package com.dorrafen.psa.activity.projlocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class ProjGpsListAdapter extends RecyclerView.Adapter<ProjGpsListAdapter.GpsListHolder> {

    private List<ProjMainModel> items;
    private boolean showCheck;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemClickListener;

    public ProjGpsListAdapter(List<ProjMainModel> items, Context context, boolean showCheck) {
        this.items = items;
        this.showCheck = showCheck;
        this.inflater = LayoutInflater.from(context);
        
    }

    /**
     * Changes only the flag; rows already bound keep their check area until they are rebound, for
     * example by notifyDataSetChanged.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
    
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    @Override
    public GpsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.projlocation_gpslist_item, parent, false);
        return new GpsListHolder(view);
    }

    @Override
    public void onBindViewHolder(GpsListHolder holder, final int position) {
        final ProjMainModel model = items.get(position);
        holder.locationDescText.setText(model.getLocationdesc());
        // Joined with a comma and no space, so longitude 121.47 and latitude 31.23 show as
        // "121.47,31.23".
        holder.gpsText.setText(model.getLongitude() + "," + model.getLatitude());
        holder.wbsDescText.setText(model.getWbsdesc());
        // An empty or null WBS description hides the line so it takes no space.
        if (TextUtils.isEmpty(model.getWbsdesc())) {
            holder.wbsDescText.setVisibility(View.GONE);
        } else {
            holder.wbsDescText.setVisibility(View.VISIBLE);
            holder.wbsDescText.setText(model.getWbsdesc());
        }
        if (showCheck) {
            holder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }
        // The icon comes from the model so a recycled row shows the correct state.
        if (model.isSelected()) {
            holder.checkImage.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkImage.setBackgroundResource(R.drawable.selproj01);
        }

        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(model, position, "select");
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(model, position, "item");
            }
        });

        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemLongClick(model, position, "");
                // Returns true, consuming the long press even when no listener is set.
                return true;
            }
        });
    }

    class GpsListHolder extends RecyclerView.ViewHolder {
        private TextView locationDescText;
        private TextView gpsText;
        private TextView wbsDescText;
        private LinearLayout itemLayout;
        private LinearLayout checkLayout;
        private ImageView checkImage;
        public GpsListHolder(View view) {
            super(view);
            locationDescText = view.findViewById(R.id.tv_locationdesc);
            gpsText = view.findViewById(R.id.tv_gps);
            wbsDescText = view.findViewById(R.id.tv_wbsdesc);
            itemLayout = view.findViewById(R.id.ll_item);
            checkLayout = view.findViewById(R.id.linear_check);
            checkImage = view.findViewById(R.id.ig_check);
        }
    }
}
