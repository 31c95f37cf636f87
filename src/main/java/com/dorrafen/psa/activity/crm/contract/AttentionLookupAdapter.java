/*
 * Shows a list of LookupModel entries as rows, each with the entry's value text and an icon whose
 * drawable follows the entry's select flag. selectItem and deselectItem only change that flag on
 * the shared model. A row shows the change the next time getView runs for it, for example after
 * setItems calls notifyDataSetChanged.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;

import java.util.List;

class AttentionLookupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LookupModel> items;

    /**
     * Holds a row's two widgets; getView stores it as the row's tag.
     */
    class ViewHolder {
        private TextView descText;
        private ImageView checkIcon;
    }

    public AttentionLookupAdapter(Context context, List<LookupModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows selproj02 for a selected entry and selproj01 otherwise; position is not used.
     */
    public void bindHolder(ViewHolder viewHolder, LookupModel item, int position) {
        viewHolder.descText.setText(item.getValue());
        if (item.isSelect()) {
            viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }
    }

    public void deselectItem(int position) {
        getItem(position).setSelect(false);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public LookupModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LookupModel item = getItem(position);
        // Every call inflates a new row and does not reuse convertView, so each row is bound from
        // its current model.
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.contract_attentionlookup_item, null);
        viewHolder.descText = (TextView) view.findViewById(R.id.tv_desc);
        viewHolder.checkIcon = (ImageView) view.findViewById(R.id.ig_check);
        view.setTag(viewHolder);
        bindHolder(viewHolder, item, position);
        return view;
    }

    public void setItems(List<LookupModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        getItem(position).setSelect(true);
    }
}
