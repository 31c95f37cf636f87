/*
 * Shows a list of appeal attachments in a RecyclerView, with one row per attachment. Each row gets
 * the attachment's name, its size text and a file-type icon loaded through Glide. The icon is
 * picked from the text after the first dot of the attachment path. Taps and long presses are
 * passed to an optional OnItemClickListener2, which must be registered before rows are bound.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.procurement.AppealAttachmentModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    /**
     * Held by reference, not copied, so later changes to the caller's list only appear after the
     * adapter is notified; a null list yields zero rows.
     */
    private List<AppealAttachmentModel> attachments;

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemClickListener;

    public AttachmentAdapter(Context context, List<AppealAttachmentModel> attachments) {
        this.context = context;
        this.attachments = attachments;
        // The inflater is built once from the constructor's context and reused for every row
        // created in onCreateViewHolder.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return attachments == null ? 0 : attachments.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public AttachmentAdapter.AttachmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout's params are resolved.
        View view = inflater.inflate(R.layout.contract_attach_item, viewGroup, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttachmentAdapter.AttachmentViewHolder holder, final int position) {
        AppealAttachmentModel item = attachments.get(position);
        holder.nameView.setText(item.getAttachname());
        holder.sizeView.setText(item.getAttachsize());
        // Stays empty when the path is null or the substring fails, which sends the row to the
        // fallback icon below.
        String fileName = "";
        try {
            String imgPath = item.getAttachpath();
            // The suffix starts after the first dot, not the last: "files/report.v2.pdf" gives
            // "v2.pdf", and a path with no dot gives the whole path, since indexOf returns -1 and
            // -1 + 1 = 0.
            fileName = imgPath.substring(imgPath.indexOf(".") + 1, imgPath.length());
        } catch (Exception ex) {
        }

        // The first branch whose suffix test passes decides the icon; when none passes, the
        // generic busdoc_file drawable is loaded.
        if (FileUtils.endsWithAny(fileName, new String[]{})) {
            Glide.with(context).load(R.drawable.busdoc_photo).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileName, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_excel).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileName, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_word).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileName, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_pdf).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileName, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_txt).into(holder.iconView);
        } else if (FileUtils.endsWithAny(fileName, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_ppt).into(holder.iconView);
        } else {
            Glide.with(context).load(R.drawable.busdoc_file).into(holder.iconView);
        }

        // Handlers are attached only if a listener is already set when the row binds, so rows
        // bound earlier keep no handler.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the position captured at bind time, while the position
                    // reported is the holder's current adapter position.
                    itemClickListener.onItemClick(attachments.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(attachments.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private ImageView iconView;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_file);
            nameView = itemView.findViewById(R.id.tv_attachname);
            sizeView = itemView.findViewById(R.id.tv_attachsize);
        }
    }

}
