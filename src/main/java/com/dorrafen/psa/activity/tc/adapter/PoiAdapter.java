/*
 * Lists Baidu map points of interest in a RecyclerView, each row showing the point's name, its
 * address and its distance from the user's current location, and passes row taps to a
 * PoiSelectListener. updateData replaces the list and the location together and redraws every row.
 * The row holder is an inner class, so it reads the adapter's currentLocation, selectedLatLng and
 * listener fields directly. A tap stores the tapped point's location as the selection, and the
 * check icon is shown on any row whose location is that same object.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.CalendarViewHolder;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<CalendarViewHolder> {

    private List<PoiInfo> poiList;

    /**
     * Only updateData sets this, and bind reads it for every row, so updateData has to run before
     * any row is bound.
     */
    private BDLocation currentLocation;

    /**
     * Set when a row is tapped. On bind it is compared by reference with each point's location, so
     * a row's icon only changes when that row is bound again.
     */
    private LatLng selectedLatLng;

    private PoiSelectListener listener;

    public PoiAdapter(Context context, List<PoiInfo> list){
        this.poiList = list;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return  poiList == null ? 0 : poiList.size();
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(R.layout.tc_poicity_item, parent, viewType);
    }

    public void setListener(PoiSelectListener listener) {
        this.listener = listener;
    }

    public void updateData(List<PoiInfo> list, BDLocation location) {
        this.poiList = list;
        this.currentLocation = location;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        if (holder instanceof PoiViewHolder) {
            // Each row gets the whole list and its own index, and bind picks out its item from
            // them.
            holder.bind(poiList, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1001;
    }

    public interface PoiSelectListener {
        void onPoiSelected(LatLng latLng, PoiInfo info);
    }

    class PoiViewHolder extends CalendarViewHolder<List<PoiInfo>> {

        /**
         * Java runs field initializers after the super constructor returns, so itemView is already
         * set when these lookups run.
         */
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_location);
        TextView distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
        TextView descriptionText = (TextView) itemView.findViewById(R.id.tv_locationdesc);
        LinearLayout itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_location);
        ImageView selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);

        public PoiViewHolder(int layout, ViewGroup parent, int viewType) {
            super(layout, parent, viewType);
        }

        @Override
        public void bind(final List<PoiInfo> list, int position) {
            final PoiInfo poi = list.get(position);
            nameText.setText(poi.getName());
            descriptionText.setText(poi.getAddress());

            LatLng currentLatlng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            double distance = DistanceUtil.getDistance(poi.location, currentLatlng);
            // Distances of 1000 m or more show in km with one decimal, for example 1534.6 becomes
            // "1.5 km". Shorter distances are rounded to whole metres, so 842.4 becomes "842 m".
            // String.format uses the default locale, so some locales show a comma as the decimal
            // mark.
            if (distance >= 1000) {
                distanceText.setText(String.format("%.1f", distance / 1000) + " km");
            } else {
                distanceText.setText(Math.round(distance) + " m");
            }

            if (selectedLatLng != null && selectedLatLng == poi.getLocation()) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the listener is called, so a listener that
                    // rebinds rows will already see the new selection.
                    selectedLatLng = poi.getLocation();
                    if (listener != null) {
                        listener.onPoiSelected(poi.getLocation(), poi);
                    }
                }
            });
        }
    }
}
