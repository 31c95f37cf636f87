/*
 * Supplies the popup menu's rows from a list of PopupMenuItem. A new row is inflated once and
 * keeps its icon and text views in a tag holder for reuse. Items of type 0 have their icon hidden,
 * and every row shows the item's label as text.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.ArrayList;

public class PopupMenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PopupMenuItem> items;

    public PopupMenuAdapter(Context context, ArrayList<PopupMenuItem> items) {
        super();

        this.context = context;
        // The list is kept by reference, so changes made by PopupMenu.setItems appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PopupMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_popmenu_more, null);

            MenuItemViewHolder holder = new MenuItemViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.menu_icon);
            holder.textView = (TextView)convertView.findViewById(R.id.menu_text);

            convertView.setTag(holder);
        } else {
            // A recycled view that is still attached to a parent is detached before it is
            // returned, because a view can have only one parent.
            if (convertView.getParent() != null) {
                ((ViewGroup)convertView.getParent()).removeView(convertView);
            }
        }

        MenuItemViewHolder holder = (MenuItemViewHolder)convertView.getTag();

        PopupMenuItem item = items.get(position);
        // Type 0 marks items built from a string resource id; these are the items whose icon is
        // set to GONE.
        if ( item.getType() == 0) {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.textView.setText(item.getLabel());

        return convertView;
    }

    private class MenuItemViewHolder {

        ImageView iconView;
        TextView textView;
    }
}
