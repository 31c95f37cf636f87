/*
 * Feeds a list of Apply_Errand_SwDetails into a ListView, one row per item showing begin date, end
 * date, from-address and to-address. The date pattern is read once, at construction, from the
 * "config" preferences. getView reuses recycled rows through a ViewHolder and passes each row to
 * bindItem to be filled.
 */
package com.dorrafen.psa.activity.apply_errands;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.Apply_Errand_SwDetails;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 出差目的地adapter
 */
public class ApplyErrandSwAdapter extends BaseAdapter {

    private Context context;
    private List<Apply_Errand_SwDetails> items;
    private LayoutInflater inflater;
    private String dateFormat;

    public ApplyErrandSwAdapter(Context context,List<Apply_Errand_SwDetails> items) {
        this.context = context;
        this.items = items;
        inflater= LayoutInflater.from(context);
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // The pattern is read only here, so a later change to the preference reaches only adapters
        // built afterwards; a missing key gives an empty pattern.
        dateFormat = pref.getString("dateformat", "");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Apply_Errand_SwDetails getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Apply_Errand_SwDetails item = getItem(position);

        // convertView is null only when the ListView has no recycled row to offer; the four
        // TextViews are then looked up once and kept in a ViewHolder stored as the view's tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.applyerrand_swdetails_item, null);
            holder=new ViewHolder();
            holder.bdateView = (TextView) convertView.findViewById(R.id.tv_bdate);
            holder.edateView = (TextView) convertView.findViewById(R.id.tv_edate);
            holder.fraddrView = (TextView) convertView.findViewById(R.id.tv_fraddr);
            holder.toaddrView = (TextView) convertView.findViewById(R.id.tv_toaddr);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        bindItem(holder,item);

        return convertView;
    }
    class ViewHolder{
        private TextView bdateView;
        private TextView edateView;
        private TextView fraddrView;
        private TextView toaddrView;
    }

    /**
     * Runs for new and recycled rows alike and sets every field, so no text from a previously
     * shown item survives recycling; both dates go through DateUtil.formatDate with the stored
     * pattern.
     */
    private void bindItem(ViewHolder holder, Apply_Errand_SwDetails item) {
        holder.bdateView.setText(DateUtil.formatDate(context, item.getBdate(), dateFormat));
        holder.edateView.setText(DateUtil.formatDate(context, item.getEdate(), dateFormat));
        holder.fraddrView.setText(item.getFraddr());
        holder.toaddrView.setText(item.getToaddr());
    }
}
