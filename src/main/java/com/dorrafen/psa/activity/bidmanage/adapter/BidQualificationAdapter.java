/*
 * Lists bid qualification entries in a RecyclerView, filling each row with its purpose, category,
 * use and return dates, notes and attachment name. The fixed caption texts are looked up once, in
 * the constructor, through ResourceCache, and are stored on the adapter. Each view holder then
 * copies them into its caption views when it is created. Empty notes and a missing attachment path
 * hide their views, so rows shrink to the data present. Taps and long presses go to an optional
 * OnItemClickListener2.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BidManageQualificationModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class BidQualificationAdapter extends RecyclerView.Adapter<BidQualificationAdapter.BidQualificationViewHolder> {
    private LayoutInflater inflater;
    private List<BidManageQualificationModel> models;
    private OnItemClickListener2 itemClickListener;
    /**
     * These captions are the same for every row, so they are read once here rather than on each
     * bind.
     */
    private String typeLabel;
    private String useToDateLabel;
    private String backDateLabel;
    private String fileLabel;

    public BidQualificationAdapter(Context context, List<BidManageQualificationModel> models) {
        this.models = models;
        inflater = LayoutInflater.from(context);
        // the date format setting is read but not used here
        SharedPreferences shared = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateformat = shared.getString("dateformat", "");
        // The captions come through ResourceCache's getLocalizedString rather than plain
        // getString, so rows show the text that cache returns for the current locale.
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        typeLabel = resourceCache.getLocalizedString(R.string.BidManage_Type);
        useToDateLabel = resourceCache.getLocalizedString(R.string.BidManage_UsetoDate);
        backDateLabel = resourceCache.getLocalizedString(R.string.ArchiveBW_BackDate);
        fileLabel = resourceCache.getLocalizedString(R.string.BidManage_File);
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }


    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BidQualificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.bidmanage_qualificationitem, viewGroup, false);
        return new BidQualificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BidQualificationViewHolder holder, final int position) {
        BidManageQualificationModel item = models.get(position);
        holder.useToView.setText(item.getUseto());
        holder.categoryDescView.setText(item.getCategorydesc());
        holder.useDateView.setText(item.getUsedate());
        holder.returnDateView.setText(item.getReturndate());
        holder.notesView.setText(item.getNotes());
        // The name is set even when the attachment block is hidden below, so a recycled row never
        // keeps another item's name.
        holder.attachNameView.setText(item.getAttachname());
        // The attachment block is shown only when a path exists; a name without a path stays
        // hidden.
        if(TextUtils.isEmpty(item.getAttachpath())){
            holder.attachmentLayout.setVisibility(View.GONE);
        } else {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
        }
        // Both branches set the visibility explicitly, because a recycled holder may still be
        // hidden from an earlier item.
        if(TextUtils.isEmpty(item.getNotes())){
            holder.notesView.setVisibility(View.GONE);
        }else {
            holder.notesView.setVisibility(View.VISIBLE);
        }


        // The listener must be registered before binding; rows bound while it is null get no click
        // handlers.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is fetched by the bind-time position, while the reported position
                    // is the holder's live adapter position.
                    itemClickListener.onItemClick(models.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * This is a non-static inner class, so it can read the adapter's caption strings when it is
     * created.
     */
    class BidQualificationViewHolder extends RecyclerView.ViewHolder {
        private TextView useToView;
        private TextView categoryDescLabel;
        private TextView categoryDescView;
        private TextView useDateLabel;
        private TextView useDateView;
        private TextView returnDateLabel,returnDateView;
        private TextView attachNameLabel,attachNameView;
        private TextView notesView;
        private LinearLayout attachmentLayout;

        public BidQualificationViewHolder(View itemView) {
            super(itemView);
            useToView = itemView.findViewById(R.id.tv_useto);

            categoryDescLabel = itemView.findViewById(R.id.tv_categorydescres);
            categoryDescView = itemView.findViewById(R.id.tv_categorydesc);

            useDateLabel = itemView.findViewById(R.id.tv_usedateres);
            useDateView = itemView.findViewById(R.id.tv_usedate);

            returnDateLabel = itemView.findViewById(R.id.tv_returndateres);
            returnDateView = itemView.findViewById(R.id.tv_returndate);

            attachNameLabel = itemView.findViewById(R.id.tv_attachnameres);
            attachNameView = itemView.findViewById(R.id.tv_attachname);

            notesView = itemView.findViewById(R.id.tv_notes);
            attachmentLayout = itemView.findViewById(R.id.ll_attachment);

            // The captions never change, so they are set once per holder here instead of on every
            // bind.
            categoryDescLabel.setText(typeLabel);
            useDateLabel.setText(useToDateLabel);
            returnDateLabel.setText(backDateLabel);
            attachNameLabel.setText(fileLabel);
        }
    }
}
