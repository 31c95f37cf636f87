/*
 * Feeds a list view with the attachment rows of a procurement appeal, each row showing the
 * attachment's name and its notes. Row views are recycled through a ViewHolder kept in the view's
 * tag. An attachment with no notes shows the localized Comments text instead.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

/**
 * 采购申诉 附件 适配器
 */
public class AppealAttachmentAdapter extends BaseAdapter {

    protected Context context;
    protected List<AppealAttachmentModel> items;
    protected LayoutInflater inflater;

    public AppealAttachmentAdapter(Context context, List<AppealAttachmentModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and the list is never
        // read.
        return items == null ? 0 : items.size();
    }

    @Override
    public AppealAttachmentModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppealAttachmentModel item = getItem(position);

        ViewHolder holder;
        // A row is inflated only when the list offers no recycled view; otherwise the holder
        // stored in the tag spares repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.procurement_attachment_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.notesView = (TextView) convertView.findViewById(R.id.tv_notes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getName());

        if (TextUtils.isEmpty(item.getNotes())) {
            holder.notesView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Comments));
        } else {
            holder.notesView.setText(item.getNotes());
        }

        return convertView;
    }

    class ViewHolder{
        private TextView nameView;
        private TextView notesView;
    }
}
