/*
 * Supplies rows for a list of Chance items, each row showing the item's name with its check image
 * hidden. The constructor reads a date format from the "config" shared preferences. getView
 * inflates a row only when no recycled view is given, and otherwise reuses the CustomerViewHolder
 * kept in the view's tag.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class CustomerSearchAdapter extends BaseAdapter {

    private Context context;

    private List<Chance> items;

    private String dateFormat = null;

    public CustomerSearchAdapter(Context context, List<Chance> items) {
        this.items = items;
        this.context = context;
        // The field starts as null, so this branch runs on every construction and the format is
        // read once per adapter; a missing "dateformat" key leaves it as an empty string.
        if (dateFormat == null) {

            // 加载配置信息
            SharedPreferences preferences = context.getSharedPreferences("config",
                    Activity.MODE_MULTI_PROCESS);
            // 日期格式
            dateFormat = preferences.getString("dateformat", "");
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Chance getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;
        Chance chance = getItem(position);
        // Only rows inflated here get a holder tag, so the cast in the else branch relies on every
        // recycled view having come from this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.select_salechance_item, null);
            holder = new CustomerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }

        // update
        holder.checkImage.setVisibility(View.GONE);
        holder.nameText.setText(chance.getName());
        try {
            DateUtil.formatDate(context, "2016-06-13", dateFormat);
        } catch (Exception e) {
        }
        return convertView;
    }

    class CustomerViewHolder {
        private ImageView checkImage;
        private TextView nameText;

        public CustomerViewHolder(View view) {
            checkImage = (ImageView) view.findViewById(R.id.select_customersearch_item_image_check);
            nameText = (TextView) view.findViewById(R.id.select_customersearch_item_tv1);

        }
    }
}
