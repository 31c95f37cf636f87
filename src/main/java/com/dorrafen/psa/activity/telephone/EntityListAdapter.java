/*
 * Shows a list of EntityItem rows, each with the entity name and a background colour picked by row
 * position. Inflated rows are reused through a holder kept in the view's tag.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

/**
 * 
 * @description 实体列表Adapter
 */
public class EntityListAdapter extends BaseAdapter {
    private Context context;
    private List<EntityItem> items;

    public EntityListAdapter(Context context, List<EntityItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public EntityItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.entity_item, parent, false);
            holder = new EntityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EntityViewHolder) convertView.getTag();
        }
        
        EntityItem entityItem = getItem(position);
        holder.nameView.setText(entityItem.getEntityname());
        // DialogHelper returns a map keyed by position, and the background is read from it with
        // the same position; if the map has no entry for that key, unboxing the null fails.
        java.util.Map<Integer, Integer> colors = DialogHelper.getInstance().getRowColorsPlain(context, position);
        convertView.setBackgroundColor(colors.get(position));
        
        return convertView;
    }
    
    class EntityViewHolder {
        ImageView avatarView;
        TextView nameView;

        public EntityViewHolder(View row) {
            avatarView = (ImageView) row.findViewById(R.id.avatar);
            nameView = (TextView) row.findViewById(R.id.name);
        }
    }
}
