/*
 * Lists attendance locations in rows built by LocationViewHolder. Type 0 rows show the location,
 * its check method (range or router MAC) and its active state; other rows show only a background
 * block. The source passed to the constructor selects the layout of the text: "0" shows default
 * and detailed location descriptions. Any other value shows the project description and maps the
 * project status code to a label. All labels are read once from ResourceCache in the constructor.
 */
package com.dorrafen.psa.activity.tc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.calendar.CalendarViewHolder;
import com.dorrafen.psa.activity.tc.model.AttendanceLocationsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class TcLocationAdapter extends RecyclerView.Adapter<CalendarViewHolder>  {

    private List<AttendanceLocationsModel> locations;
    private OnItemClickListener itemListener;
    /**
     * Localized labels read once in the constructor, plus source, which switches the row layout in
     * bind.
     */
    private String rangeStr, macStr, activeStr, inactiveStr, source, riceStr, projStatusDraft, projStatusToBeStarted, projStatusOngoing, projStatusSuspended, projStatusFive, projStatusClosed;


    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public TcLocationAdapter(Context context, List<AttendanceLocationsModel> locations, String source) {
        this.locations = locations;
        this.source = source;
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        // The range and MAC prefixes end with ": " and riceStr starts with a space, so bind can
        // join them with a value directly.
        rangeStr = resourceCache.getLocalizedString(R.string.TC_ClockRange) + ": ";
        macStr = resourceCache.getLocalizedString(R.string.TC_RouterMAC) + ": ";
        activeStr = resourceCache.getLocalizedString(R.string.ProjClock_Active);
        inactiveStr = resourceCache.getLocalizedString(R.string.ProjClock_Inactive);
        riceStr = " " + resourceCache.getLocalizedString(R.string.TC_Rice);
        projStatusDraft = resourceCache.getLocalizedString(R.string.proj_s_item0);
        projStatusToBeStarted = resourceCache.getLocalizedString(R.string.BusDocument_TobeStarted);
        projStatusOngoing = resourceCache.getLocalizedString(R.string.proj_s_item2);
        projStatusSuspended = resourceCache.getLocalizedString(R.string.BusDocument_Suspended);
        projStatusFive = resourceCache.getLocalizedString(R.string.proj_s_item5);
        projStatusClosed = resourceCache.getLocalizedString(R.string.TASKCOP_ProjStatusClose);
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is a LocationViewHolder, so the instanceof check in onBindViewHolder always
        // passes for this adapter.
        return new LocationViewHolder(R.layout.tc_attendancelocation_item, parent, viewType);
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder){
            holder.bind(locations,position);
        }
    }

    /**
     * Holds the row's views, found once in the constructor, and fills them in bind from the list
     * and position it is given.
     */
    class LocationViewHolder extends CalendarViewHolder<List<AttendanceLocationsModel>>{

        ImageView typeIcon;
        View bg;
        TextView locationDesc, checkText, statusText, projLocationDesc, projStatuesText;
        View line;
        LinearLayout top, clickLayout;

        public LocationViewHolder(int resId, ViewGroup parent, int viewType) {
            super(resId,parent,viewType);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            projLocationDesc = (TextView) itemView.findViewById(R.id.tv_deflocationdesc);
            locationDesc = (TextView) itemView.findViewById(R.id.tv_locationdesc);
            checkText = (TextView) itemView.findViewById(R.id.tv_check);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            projStatuesText = (TextView) itemView.findViewById(R.id.tv_projstatus);
            bg = itemView.findViewById(R.id.view_bg);
            line = itemView.findViewById(R.id.view_line);
            top = (LinearLayout) itemView.findViewById(R.id.ll_top);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.ll_click);
        }

        @Override
        public void bind(List<AttendanceLocationsModel> data, int position) {
            AttendanceLocationsModel model = data.get(position);
            // Only type 0 fills the text; any other type shows the background view and hides the
            // divider line and top block.
            if (model.getItemType() == 0){
                if (TextUtils.equals("0", source)){
                    projStatuesText.setText("");
                    projLocationDesc.setText(model.getDeflocationdesc());
                    locationDesc.setText(model.getLocationdesc());
                }else {
                    projLocationDesc.setText(model.getProjdesc());
                    locationDesc.setText(model.getDeflocationdesc());
                    // Project status codes "0", "1", "2", "3", "5" and "17" each get a label; any
                    // other code clears the text so a recycled row shows nothing stale.
                    if (TextUtils.equals("0", model.getProjstatus())){
                        projStatuesText.setText(projStatusDraft);
                    }else if (TextUtils.equals("1", model.getProjstatus())){
                        projStatuesText.setText(projStatusToBeStarted);
                    }else if (TextUtils.equals("2", model.getProjstatus())){
                        projStatuesText.setText(projStatusOngoing);
                    }else if (TextUtils.equals("3", model.getProjstatus())){
                        projStatuesText.setText(projStatusSuspended);
                    }else if (TextUtils.equals("5", model.getProjstatus())){
                        projStatuesText.setText(projStatusFive);
                    }else if (TextUtils.equals("17", model.getProjstatus())){
                        projStatuesText.setText(projStatusClosed);
                    }else {
                        projStatuesText.setText("");
                    }
                }
                // Check code "1" shows the range, for example prefix + "200" + riceStr, with the
                // long/lat icon. Code "2" shows the router MAC with the Wi-Fi icon. Status "1"
                // picks the true icon, and anything else picks the false one. Other codes clear
                // the text and leave the icon as it was.
                if (TextUtils.equals("1", model.getCheckcode())){
                    checkText.setText(rangeStr + model.getRange() + riceStr);
                    if (TextUtils.equals("1", model.getStatus())){
                        typeIcon.setBackgroundResource(R.drawable.attendance_longlat_true);
                    }else {
                        typeIcon.setBackgroundResource(R.drawable.attendance_longlat_false);
                    }
                }else if (TextUtils.equals("2", model.getCheckcode())){
                    checkText.setText(macStr + model.getRangemac());
                    if (TextUtils.equals("1", model.getStatus())){
                        typeIcon.setBackgroundResource(R.drawable.attendance_wifi_true);
                    }else {
                        typeIcon.setBackgroundResource(R.drawable.attendance_wifi_false);
                    }
                }else {
                    checkText.setText("");
                }
                if (TextUtils.equals("1", model.getStatus())){
                    statusText.setText(activeStr);
                }else {
                    statusText.setText(inactiveStr);
                }
                bg.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
            }else {
                bg.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind and capture the bound position. A row moved
            // without being rebound would report its old position. With no listener set, earlier
            // listeners on a recycled view stay in place.
            if (itemListener != null) {
                clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(position,"");
                    }
                });
                clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemListener.onItemLongClick(position);
                        // Returns false, so the long press is not consumed.
                        return false;
                    }
                });
            }
        }
    }

}
