/*
 * Shows rows of BiddocappsModel in a RecyclerView, drawing the date, processor line, notes,
 * employee avatar and name, an unread marker and a check icon for each row. The caller passes in
 * the models list and the selectedModels list, and the adapter keeps them by reference. Toggling a
 * row's check therefore changes both the model's selected flag and the caller's selection list.
 * The date format and the processor prefix are read once, in the constructor. Taps and long taps
 * go to an OnItemClickListener2 only if one was set before the rows were bound.
 */
package com.dorrafen.psa.activity.bondapprove.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.biddocapps.model.BiddocappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class BondApproveAdapter extends RecyclerView.Adapter<BondApproveAdapter.ViewHolder>  {
    /**
     * Read during binding, so rows bound before setItemListener is called get no tap or long-tap
     * handlers.
     */
    private OnItemClickListener2 itemListener;

    private List<BiddocappsModel> models;
    /**
     * Shared with the caller, which sees the current selection through it because toggleSelection
     * adds and removes entries here directly.
     */
    private List<BiddocappsModel> selectedModels;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Empty string when "dateformat" is absent from the "config" preferences; it is passed to
     * DateUtil unchanged.
     */
    private String dateFormat;
    /**
     * Localized label followed by a colon and two spaces, put in front of each row's reviewer
     * name.
     */
    private String processorPrefix;

    public BondApproveAdapter(Context context, List<BiddocappsModel> models, List<BiddocappsModel> selectedModels) {
        this.context = context;
        this.models = models;
        this.selectedModels = selectedModels;
        inflater = LayoutInflater.from(context);
        // Read only here, so a later change to "dateformat" affects only adapters built after it.
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        ResourceCache cache = ResourceCache.getInstance(context);
        processorPrefix = cache.getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if(models == null) {
            return 0;
        }
        return models.size();
    }

    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.bond_approve_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BiddocappsModel model = models.get(position);
        holder.dateView.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        holder.reviewedByView.setText(processorPrefix + model.getReviewedby());
        if(TextUtils.isEmpty(model.getNotes())) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(model.getNotes());
        }
        // TelePhoneUtils fills the avatar and both name views from the employee id, and the
        // model's own name is passed along.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatar,holder.empNameView, holder.employeeView, model.getEmpname());

        // A readflag of "0" shows the marker, and any other value, null included, hides it; a row
        // tap in the controller sets it to "1".
        if(TextUtils.equals("0", model.getReadflag())) {
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }

        // The icon follows model.isSelected(), not membership in selectedModels; toggleSelection
        // and the controller keep the two in step.
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        if(TextUtils.isEmpty(model.getNotes())) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setText(model.getNotes());
            holder.notesView.setVisibility(View.VISIBLE);
        }

        // The listener captures this bind's model, and each rebind replaces it, so a recycled
        // holder toggles the row it now shows.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.checkIcon, model);
            }
        });

        // Handlers pass the model at the bound position, the holder's current adapter position and
        // an empty flag.
        if(itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(models.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling, such as the context menu the controller registers on the list, can
                    // still run.
                    return false;
                }
            });
        }

    }

    /**
     * Flips the flag, updates the shared list and redraws only this icon, without notifying the
     * adapter. Removal uses List.remove(Object), so it depends on BiddocappsModel equality. Adding
     * does not check for duplicates.
     */
    public void toggleSelection(ImageView selView, BiddocappsModel model) {
        if (model.isSelected()) {
            selectedModels.remove(model);
            model.setSelected(false);
            selView.setBackgroundResource(R.drawable.selproj01);
        } else {
            model.setSelected(true);
            selectedModels.add(model);
            selView.setBackgroundResource(R.drawable.selproj02);
        }
    }


    /**
     * Looks up each child view once, when the row is created, so binding never has to search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatar;
        private TextView employeeView;
        private TextView empNameView;
        private TextView dateView;
        private TextView notesView;
        private TextView readFlagView;
        private LinearLayout checkLayout;
        private ImageView checkIcon;
        private TextView reviewedByView;

        public ViewHolder(View itemView) {
            super(itemView);

            avatar = (RoundedImageView)itemView.findViewById(R.id.iv_employee);
            employeeView = (TextView) itemView.findViewById(R.id.tv_employee);
            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            notesView = (TextView) itemView.findViewById(R.id.tv_notes);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            checkIcon = (ImageView) itemView.findViewById(R.id.ig_check);
            reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);
        }
    }
}
