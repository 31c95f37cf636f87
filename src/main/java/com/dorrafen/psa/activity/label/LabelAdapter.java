/*
 * Shows a list of telephone label models as fixed green chips in a RecyclerView, each with its
 * delete icon hidden. The adapter keeps the list it was given and reads it directly while binding.
 * A tap on a row reports its position, with an empty name, to the supplied listener; long presses
 * are left unhandled.
 */
package com.dorrafen.psa.activity.label;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.TelephoneLabelModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {
    private List<TelephoneLabelModel> labels;
    private LayoutInflater inflater;
	private OnItemClickListener listener;
    private Context context;

    public LabelAdapter(Context context, List<TelephoneLabelModel> labels, OnItemClickListener listener) {
        this.context = context;
        this.labels = labels;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from it.
        if(labels == null)
            return 0;
        else
            return labels.size();
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, final int position) {
        // Holders are recycled, so every bind hides the delete icon again and reapplies the green
        // background and text color.
        holder.deleteView.setVisibility(View.GONE);
        holder.nameView.setText(labels.get(position).getName());

        holder.containerView.setBackgroundResource(R.drawable.personallabel_green);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.green1));

        // With no listener, no click handlers are set on the row at all.
        if (null != listener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, always with an empty name
                    // string.
                    LabelAdapter.this.listener.onItemClick(position, "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning false reports the long press as not handled.
                @Override
                public boolean onLongClick(View v) {
                    // Long click disabled
                    return false;
                }
            });
        }
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.labelpersondetailadapter_item, parent, false);
        return new LabelViewHolder(view);
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RelativeLayout containerView;
        public ImageView deleteView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_label_item);
            containerView = (RelativeLayout) itemView.findViewById(R.id.rll_label_item);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
