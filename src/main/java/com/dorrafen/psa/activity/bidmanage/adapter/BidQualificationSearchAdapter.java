/*
 * Lists searchable bid qualifications in a RecyclerView for picking. Each row shows a bracketed
 * code with the name, the category, the person in charge, the notes when present, and a check icon
 * drawn from the model's selected flag. Captions come from ResourceCache once per adapter and are
 * written into each holder when it is created. Selection is not changed here; a click is reported
 * to an optional OnItemClickListener2, and the caller is expected to flip the flag and rebind.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.TbBidQuaModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class BidQualificationSearchAdapter extends RecyclerView.Adapter<BidQualificationSearchAdapter.BidQualificationSearchViewHolder> {
    private LayoutInflater inflater;
    private List<TbBidQuaModel> models;
    private OnItemClickListener2 itemClickListener;
    /**
     * Fixed captions, resolved once so view holders can copy them without further lookups.
     */
    private String typeLabel;
    private String chargeLabel;

    public BidQualificationSearchAdapter(Context context, List<TbBidQuaModel> models) {
        this.models = models;
        inflater = LayoutInflater.from(context);
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        typeLabel = resourceCache.getLocalizedString(R.string.BidManage_Type);
        chargeLabel = resourceCache.getLocalizedString(R.string.contant_charge);
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }


    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BidQualificationSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.tbbid_qua_search, viewGroup, false);
        return new BidQualificationSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BidQualificationSearchViewHolder holder, final int position) {
        TbBidQuaModel item = models.get(position);
        // The code and name are joined as "[Q01] Builder licence" for code "Q01"; a null code or
        // name prints as "null" through string concatenation.
        holder.nameView.setText("["+item.getCode()+"] "+item.getName());
        holder.categoryDescView.setText(item.getCategorydesc());
        holder.managerView.setText(item.getManager());
        // Visibility is set in both branches, because recycled rows may arrive hidden or shown
        // from another item.
        if(TextUtils.isEmpty(item.getNotes())){
            holder.notesView.setVisibility(View.GONE);
        }else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(item.getNotes());
        }

        // The icon only mirrors the model flag; tapping a row changes nothing until the caller
        // updates the flag and rebinds the row.
        if (item.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // A listener set after rows are bound does not reach those rows until they bind again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is looked up at the bind-time position; the reported position is
                    // the holder's live one.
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

    class BidQualificationSearchViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView categoryLabel,categoryDescView;
        private TextView managerLabel,managerView;
        private TextView notesView;
        private LinearLayout checkLayout;
        private ImageView checkIcon;

        public BidQualificationSearchViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);

            categoryLabel = itemView.findViewById(R.id.tv_categorydescres);
            categoryDescView = itemView.findViewById(R.id.tv_categorydesc);

            managerLabel = itemView.findViewById(R.id.tv_managerres);
            managerView = itemView.findViewById(R.id.tv_manager);

            notesView = itemView.findViewById(R.id.tv_notes);
            checkLayout = itemView.findViewById(R.id.linear_check);
            checkIcon = itemView.findViewById(R.id.ig_check);

            // These captions are identical for all rows, so they are set once when the holder is
            // created.
            categoryLabel.setText(typeLabel);
            managerLabel.setText(chargeLabel);
        }
    }
}
