/*
 * Shows a list of expense attachments in a RecyclerView, one row per AttachListModel with its
 * description, size and a file-type icon loaded through Glide. onCreateViewHolder inflates a row
 * and AttachViewHolder caches its three views once; onBindViewHolder fills them from the item at
 * the given position. A listener passed to setItemClickListener is attached to each row as it is
 * bound, so rows already bound only get it once they are bound again.
 */
package com.dorrafen.psa.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.AttachListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.List;

public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.AttachViewHolder> {

    /**
     * The backing list is held by reference as passed in; a null list yields zero rows from
     * getItemCount.
     */
    private List<AttachListModel> items;
    private LayoutInflater inflater;
    private Context context;

    public AttachAdapter(Context context, List<AttachListModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    private OnItemClickListener2 itemListener;

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.expense_attachment_item, parent, false);
        return new AttachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachViewHolder holder, final int position) {
        final AttachListModel model = items.get(position);
        holder.nameView.setText(model.getFiledesc());
        holder.sizeView.setText(model.getAttachsize());

        // The type is the text after the first dot of the path, so "a.b.pdf" gives "b.pdf", and a
        // path with no dot gives the whole path because indexOf returns -1 and substring starts at
        // 0; a null path throws inside the try and leaves the type empty.
        String filePath = model.getAttachpath();
        String fileType = "";
        try {
            int begin = filePath.indexOf(".");
            int end = filePath.length();
            fileType = filePath.substring(begin + 1, end);
        } catch (Exception e) {
        }
        // The branches are tried in order against the type through FileUtils.endsWithAny, and the
        // generic file icon is the fallback when no branch matches.
        if (FileUtils.endsWithAny(fileType, new String[]{})) {
            Glide.with(context).load(R.drawable.busdoc_photo).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileType, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_excel).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileType, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_word).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileType, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_pdf).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileType, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_txt).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileType, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_ppt).into(holder.iconView);
        } else {
            Glide.with(context).load(R.drawable.busdoc_file).into(holder.iconView);
        }


        // Listeners are set again on every bind, replacing the handlers left from the row's
        // previous item; while itemListener is null nothing is attached.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is looked up with the position captured at bind time, while the
                    // position reported is the holder's current adapter position.
                    itemListener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long click unconsumed, so the view's other
                    // long-click handling, such as a context menu, can still run.
                    return false;
                }
            });
        }
    }

    /**
     * Finds the name, size and icon views once per inflated row so that binding does not repeat
     * the lookups.
     */
    class AttachViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, sizeView;
        private ImageView iconView;

        public AttachViewHolder(View view) {
            super(view);
        nameView = (TextView) view.findViewById(R.id.tv_attachname);
            sizeView = (TextView) view.findViewById(R.id.tv_attachsize);
            iconView = (ImageView) view.findViewById(R.id.iv_file);
    }
}

}
