/*
 * Adapts a list of SalesChanceItem to rows that each show a status image chosen by item type, the
 * item name and a flag that is visible only for selected items. Each getView call inflates a new
 * row layout and binds it through a RightItemHolder, so a recycled view is never reused.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

/**
 * 销售机会列表view
 */
public class SalesChanceListAdapter2 extends BaseAdapter {

    private List<SalesChanceItem> items;
    private Context context;

    private String dateFormat = null;

    public SalesChanceListAdapter2(Context context, List<SalesChanceItem> items) {
        this.items = items;
        this.context = context;
        // dateFormat is always null here, so the "dateformat" value from "config" is read on every
        // construction and defaults to an empty string.
        if (null == dateFormat) {
            SharedPreferences settings = context.getSharedPreferences("config",
                    Context.MODE_MULTI_PROCESS);

            dateFormat = settings.getString("dateformat", "");
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final SalesChanceItem item = getItem(position);

        LayoutInflater inflater = LayoutInflater.from(context);
        View inflateView = inflater.inflate(R.layout.saleschance_right_item, null);
        RightItemHolder holder = new RightItemHolder(inflateView);

        // Type 1 uses the chance shape, 3 the lost shape, and both 2 and 0 the win shape; any
        // other type leaves the background unset.
        if (item.getType() == 1) {
            holder.statusImage.setBackgroundResource(R.drawable.sc_chance_shaps);
        } else if (item.getType() == 3) {
            holder.statusImage.setBackgroundResource(R.drawable.sc_lost_shaps);
        } else if (item.getType() == 2) {
            holder.statusImage.setBackgroundResource(R.drawable.sc_win_shaps);
        } else if (item.getType() == 0) {
            holder.statusImage.setBackgroundResource(R.drawable.sc_win_shaps);
        }

        holder.titleText.setText(item.getName());
        // INVISIBLE keeps the flag's space, so titles stay aligned whether or not an item is
        // selected.
        if (item.isSelected()) {
            holder.flagImage.setVisibility(View.VISIBLE);
        } else {
            holder.flagImage.setVisibility(View.INVISIBLE);
        }
        return inflateView;
    }

    @Override
    public SalesChanceItem getItem(int location) {
        SalesChanceItem salesChanceItem = null;

        salesChanceItem = items.get(location);
        return salesChanceItem;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }


    class RightItemHolder {
        private LinearLayout itemLayout;//整个右侧item
        private ImageView statusImage;
        private ImageView flagImage;
        private TextView titleText;

        public RightItemHolder(View inflateView) {
            itemLayout = (LinearLayout) inflateView.findViewById(R.id.sc_rightItem_ll);
            statusImage = (ImageView) inflateView.findViewById(R.id.sc_rightItem_img);
            flagImage = (ImageView) inflateView.findViewById(R.id.sc_rightItem_img2);
            titleText = (TextView) inflateView.findViewById(R.id.sc_rightItem_tv1);
        }
    }
}
