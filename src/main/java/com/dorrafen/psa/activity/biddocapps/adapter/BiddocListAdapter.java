/*
 * Shows bid document requests as RecyclerView rows, filling each row from one model: date,
 * project, amount, manager, processors, employee, notes and an unread marker. Labels and the date
 * format are read once in the constructor and reused on every bind. Selection is stored as a flag
 * on each model and mirrored into the caller's selectedModels list by toggleSelection, so the
 * owner sees checkbox changes without a callback. Row clicks and long clicks reach a listener only
 * if one was set before that row was bound.
 */
package com.dorrafen.psa.activity.biddocapps.adapter;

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

public class BiddocListAdapter extends RecyclerView.Adapter<BiddocListAdapter.ViewHolder> {

    private Context context;
    private List<BiddocappsModel> models;
    /**
     * Caller-owned list that toggleSelection adds to and removes from in place; the owner reads it
     * for batch actions.
     */
    private List<BiddocappsModel> selectedModels;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemListener;
    private String projectLabel;
    /**
     * Taken from the "config" preferences key "dateformat", or an empty string if none is stored,
     * and passed unchanged to DateUtil.formatDate for every row.
     */
    private String dateFormat;
    private String amountLabel;
    private String managerLabel;
    private String processorsLabel;


    public BiddocListAdapter(Context context,List<BiddocappsModel> models, List<BiddocappsModel> selectedModels) {
        this.context = context;
        this.models = models;
        this.selectedModels = selectedModels;
        inflater = LayoutInflater.from(this.context);
        ResourceCache rs = ResourceCache.getInstance(context);
        // Each label ends with a colon and two spaces so onBindViewHolder can append the value
        // directly, giving text like "Project:  <projdesc>".
        this.projectLabel = rs.getLocalizedString(R.string.Project) + ":  ";
        SharedPreferences sh = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = sh.getString("dateformat","");


        amountLabel = rs.getLocalizedString(R.string.Bid_Amount) + ":  ";
        managerLabel = rs.getLocalizedString(R.string.Bid_Manager) + ":  ";
        processorsLabel = rs.getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter works before any data exists.
        if(models == null){
            return 0;
        }
        return models.size();
    }

    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public BiddocListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.biddoc_item,parent,false);
        return new BiddocListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BiddocListAdapter.ViewHolder holder, final int position) {
        final BiddocappsModel model = models.get(position);
        // Uses the format captured at construction, so a later preference change only shows in a
        // newly built adapter.
        holder.dateView.setText(DateUtil.formatDate(context,model.getReqdate(),dateFormat));
        holder.projectView.setText(projectLabel + model.getProjdesc());

        holder.amountView.setText(amountLabel + model.getAmount());
        holder.managerView.setText(managerLabel + model.getManager());
        holder.reviewedByView.setText(processorsLabel + model.getReviewedby());

        // TelePhoneUtils fills the avatar and both employee text views from the model's empid and
        // empname.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(),
                holder.employeeImage, holder.employeeName, holder.employeeView, model.getEmpname());

        // unread item
        if(TextUtils.equals("0", model.getReadflag())) {
            // TextUtils.equals accepts null, so a missing readflag counts as read and hides the
            // marker; only "0" shows it.
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }

        // Both branches set the icon because holders are recycled; without the else a reused row
        // would keep the previous model's checked icon.
        if(model.isSelected()){
            holder.selectIcon.setBackgroundResource(R.drawable.selproj02);
        }else{
            holder.selectIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Null or empty notes make the view GONE, so rows without notes take no space.
        if (TextUtils.isEmpty(model.getNotes())) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setText(model.getNotes());
            holder.notesView.setVisibility(View.VISIBLE);
        }

        // Attached on every bind so the click acts on this row's model, not on whatever model a
        // recycled holder showed before.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.selectIcon,model);
            }
        });

        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the model captured at bind time together with the holder's current
                    // adapter position; the tag is always an empty string.
                    itemListener.onItemClick(models.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the view system can go
                    // on with its default long-press handling.
                    return false;
                }
            });
        }

    }

    /**
     * Flips the model's flag, keeps selectedModels in step and updates the icon at once, without
     * notifying the adapter. Removal uses List.remove, so it depends on the model's equals; a
     * model is added only when its flag was false, so this path does not add the same model twice.
     */
    public void toggleSelection(ImageView image,BiddocappsModel model) {
        // Check if this model is already in our selectedModels list
        if (model.isSelected()) {
            selectedModels.remove(model);
            model.setSelected(false);
            image.setBackgroundResource(R.drawable.selproj01);
        } else {
            // If not then add it to our selectedModels list
            model.setSelected(true);
            selectedModels.add(model);
            image.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Looks up every row view once per inflated item so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView employeeImage;
        private TextView employeeView;
        private TextView employeeName;
        private TextView dateView;
        private TextView projectView;
        private TextView notesView;
        private TextView readFlagView;
        private TextView amountView;
        private TextView managerView;
        private TextView reviewedByView;
        private LinearLayout checkLayout;
        private ImageView selectIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            employeeImage = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            employeeView = (TextView) itemView.findViewById(R.id.tv_employee);
            employeeName = (TextView) itemView.findViewById(R.id.tv_empname);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            projectView = (TextView) itemView.findViewById(R.id.tv_proj);
            notesView = (TextView) itemView.findViewById(R.id.tv_notes);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);

            managerView = (TextView) itemView.findViewById(R.id.tv_manager);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);
        }
    }
}
