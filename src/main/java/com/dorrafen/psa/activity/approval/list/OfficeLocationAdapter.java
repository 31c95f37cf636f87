/*
 * Renders work-location and project pickers in a ListView, with the row content chosen by
 * listType. The two location types cast items to OfficeAddressModel and the two project types cast
 * them to ProjMainModel, so the list contents must match the type passed at construction. Each row
 * shows up to three lines and hides a line when its source text is empty. The row whose office
 * place id equals selectId shows a status icon. Rows are recycled through an OfficeViewHolder
 * stored in the view tag.
 */
package com.dorrafen.psa.activity.approval.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.activity.tc.model.OfficeAddressModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;

import java.util.List;

/**
 * 查找 工作地点
 */

public class OfficeLocationAdapter<T> extends BaseAdapter {
    private Activity activity;
    /**
     * Decides which branch getView takes and which model class each item is cast to. An unmatched
     * value leaves the row's layout or recycled content unchanged.
     */
    private String listType;
    /**
     * Compared with equals in every branch, so it must be non-null for any recognised listType.
     */
    private String selectId;
    private List<T> listData;
    private LayoutInflater inflater;


    public OfficeLocationAdapter(Activity context, String type, String selectId, List<T> data) {
        this.activity = context;
        this.listType = type;
        this.selectId = selectId;
        this.listData = data;
        this.inflater =LayoutInflater.from(activity);

        SharedPreferences preferences = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateFormat = preferences.getString("dateformat", "");
        String showCurrency = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        ResourceCache resourceCache = ResourceCache.getInstance(activity);
        String invoiceAmountStr = resourceCache.getLocalizedString(R.string.InvoiceReturnReq_InvoiceAmt);
        String invoiceDate = resourceCache.getLocalizedString(R.string.k_kpdate);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfficeViewHolder holder = null;
        if (convertView == null) {
            // Uses the find_threeline_item_ layout, which has its own ids (tv_one, tv_two,
            // tv_three) rather than the left and right columns used by FindThreeLineAdapter.
            convertView = inflater.inflate(R.layout.find_threeline_item_, null);
            holder = new OfficeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OfficeViewHolder) convertView.getTag();
        }

        // Project-location rows always set the title, even when it is empty. Only the WBS subtitle
        // is hidden when it is blank.
        if ("FIND_PROJLOCATION_LOCATION".equals(listType)){
            OfficeAddressModel model = (OfficeAddressModel) getItem(position);
            holder.titleView.setText(model.getDeflocationdesc());
            // Each hide has a matching explicit VISIBLE in its else branch, because a recycled row
            // may arrive with that view already hidden.
            if (TextUtils.isEmpty(model.getWbsdesc())) {
                holder.subtitleView.setVisibility(View.GONE);
            }else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(model.getWbsdesc());
            }

            // A checkcode of "1" shows coordinates as "longitude,latitude", for example
            // "121.5,31.2". Any other checkcode shows the rangemac value instead.
            if (TextUtils.equals("1", model.getCheckcode())) {
                holder.detailView.setText(model.getLongitude() + "," + model.getLatitude());
            }else {
                holder.detailView.setText(model.getRangemac());
            }

            if (selectId.equals(model.getOfficeplaceid())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else if ("FIND_CLOCK_LOCATION".equals(listType)) {
            // Clock-location rows differ from project-location rows in two ways: the title is
            // hidden when blank, and the subtitle comes from the project description, not the WBS
            // description.
            OfficeAddressModel model = (OfficeAddressModel) getItem(position);
            if (TextUtils.isEmpty(model.getDeflocationdesc())) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(model.getDeflocationdesc());
            }
            if (TextUtils.isEmpty(model.getProjdesc())) {
                holder.subtitleView.setVisibility(View.GONE);
            }else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(model.getProjdesc());
            }

            if (TextUtils.equals("1", model.getCheckcode())) {
                holder.detailView.setText(model.getLongitude() + "," + model.getLatitude());
            }else {
                holder.detailView.setText(model.getRangemac());
            }

            if (selectId.equals(model.getOfficeplaceid())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("FIND_PROJLOCATION_PROJ",listType)
                || "FIND_PROJCLOCK_LOCATION".equals(listType)) {
            // The two project list types share one rendering path, which shows the project
            // description, the location description and the coordinates.
            ProjMainModel model = (ProjMainModel) getItem(position);
            if (TextUtils.isEmpty(model.getProjdesc())){
                holder.titleView.setVisibility(View.GONE);
            }else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(model.getProjdesc());
            }
            if (TextUtils.isEmpty(model.getLocationdesc())) {
                holder.subtitleView.setVisibility(View.GONE);
            }else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(model.getLocationdesc());
            }
            // If either coordinate is empty, the detail line is hidden. The text is still written,
            // for example "121.5," when the latitude is "", but it is not displayed.
            if (TextUtils.isEmpty(model.getLongitude()) || TextUtils.isEmpty(model.getLatitude())){
                holder.detailView.setVisibility(View.GONE);
                holder.detailView.setText(model.getLongitude() + "," + model.getLatitude());
            }else {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.detailView.setText(model.getLongitude() + "," + model.getLatitude());
            }
            // Selection matches on the project model's officeplaceid, the same id field that the
            // location branches compare.
            if (selectId.equals(model.getOfficeplaceid())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            }else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the three text lines and the status icon, so each inflated row is looked up only once.
     */
    class OfficeViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView detailView;


        private ImageView statusIcon;

        public OfficeViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_one);
            subtitleView = (TextView) v.findViewById(R.id.tv_two);
            detailView = (TextView) v.findViewById(R.id.tv_three);
            statusIcon = (ImageView) v.findViewById(R.id.iv_status);
        }
    }


}
