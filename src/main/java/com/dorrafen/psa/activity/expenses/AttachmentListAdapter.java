/*
 * Feeds a ListView with one row per expense attachment, showing its description, its size text and
 * an icon chosen from the extension of the attachment path. The constructor keeps the given list
 * as its data, and rows are recycled through a ViewHolder stored as each row's tag. Glide loads
 * each icon into the row's ImageView, including rows that are being reused.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.List;

public class AttachmentListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero rows, so the ListView asks for no row.
     */
    private List<AttachListModel> dataes;

    /**
     * Caches the three child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView iconView;
    }

    public AttachmentListAdapter(Context context, List<AttachListModel> dataes) {
        this.context = context;
        this.dataes = dataes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataes == null ? 0 : dataes.size();
    }

    @Override
    public AttachListModel getItem(int position) {
        return dataes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AttachListModel model = getItem(position);
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is attached as the tag. The else branch reads that tag back for recycled rows.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.expense_attachment_item, null);

            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_attachname);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_attachsize);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_file);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(model.getFiledesc());
        holder.sizeView.setText(model.getAttachsize());
        // The extension is everything after the first dot in the path, e.g. "scan.v2.pdf" gives
        // "v2.pdf". A path with no dot gives the whole path, because indexOf returns -1 and the
        // substring starts at 0. A null path throws inside the try and leaves ext empty.
        String ext = "";
        try {
            ext = model.getAttachpath().substring(model.getAttachpath().indexOf(".") + 1, model.getAttachpath().length());
        } catch (Exception e) {
        }
        // The branches are tried in order and the first match wins; a path that matches none of
        // them gets the generic file icon.
        if(FileUtils.endsWithAny(ext, new String[]{})) {
            Glide.with(context).load(R.drawable.busdoc_photo).into(holder.iconView);
        } else if(FileUtils.endsWithAny(ext, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_excel).into(holder.iconView);
        } else if(FileUtils.endsWithAny(ext, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_word).into(holder.iconView);
        } else if(FileUtils.endsWithAny(ext, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_pdf).into(holder.iconView);
        } else if(FileUtils.endsWithAny(ext, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_txt).into(holder.iconView);
        } else if(FileUtils.endsWithAny(ext, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_ppt).into(holder.iconView);
        } else {
            Glide.with(context).load(R.drawable.busdoc_file).into(holder.iconView);
        }

        return convertView;
    }
}
