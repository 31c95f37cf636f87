/*
 * RecyclerView adapter that shows mark records as rows with date, project, optional notes,
 * reviewer, employee details, an unread marker and a selection checkbox. It shares the items and
 * selectedItems lists with its caller by reference. Tapping a row's checkbox flips the model's
 * selected flag and adds it to or removes it from selectedItems directly, so the caller sees the
 * change without a callback. Row clicks and long clicks go to the OnItemClickListener2, which must
 * be set before rows are bound, since handlers are attached only when a listener exists.
 */
package com.dorrafen.psa.activity.bidroutes.adapter;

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
import com.dorrafen.psa.activity.mark.model.MarkModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class MarkListAdapter extends RecyclerView.Adapter<MarkListAdapter.MarkViewHolder>{
    private Context context;
    private List<MarkModel> items;
    private List<MarkModel> selectedItems;
    private LayoutInflater inflater;
    private String dateFormat;
    private String processorPrefix ;

    public MarkListAdapter(Context contet, List<MarkModel> items, List<MarkModel> selectedItems){
        this.context = contet;
        this.items = items;
        this.selectedItems = selectedItems;
        this.inflater = LayoutInflater.from(contet);
        // The date format comes from the config preferences and defaults to an empty string, which
        // is passed unchanged to DateUtil.formatDate.
        SharedPreferences pre = contet.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pre.getString("dateformat", "");
        // Built once per adapter: the localized Processors label followed by a colon and two
        // spaces.
        processorPrefix =  ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    private OnItemClickListener2 listener;

    public void setListener(OnItemClickListener2 listener){
        this.listener = listener;
    }

    @Override
    public MarkListAdapter.MarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mark_main_item, parent, false);
        return new MarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MarkViewHolder holder, final int position) {
        final MarkModel model = items.get(position);

        //日期
        holder.dateText.setText(DateUtil.formatDate(context,model.getDate(), dateFormat));
        //项目
        holder.projectText.setText(model.getProjectdesc());

        //备注
        if(TextUtils.isEmpty(model.getNotes())){
            // Visibility is set in both branches because a recycled holder keeps the previous
            // row's state.
            holder.notesText.setVisibility(View.GONE);
        }else {
            holder.notesText.setVisibility(View.VISIBLE);
            holder.notesText.setText(model.getNotes());
        }
        //审核人
        holder.reviewedByText.setText(processorPrefix+model.getReviewedby());

        // TelePhoneUtils fills the avatar and both employee text views from the employee id and
        // name.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(),holder.avatar, holder.employeeNameText, holder.employeeText, model.getEmpname());



        // A read flag of "0" shows the unread marker.
        if(TextUtils.equals("0",model.getReadflag())){
            holder.readFlagView.setVisibility(View.VISIBLE);
        }else{
            holder.readFlagView.setVisibility(View.GONE);
        }
        // The icon is reset on every bind, since a recycled holder may still show another row's
        // selection.
        if(model.isSelected()){
            holder.selectIcon.setBackgroundResource(R.drawable.selproj02);
        }else{
            holder.selectIcon.setBackgroundResource(R.drawable.selproj01);
        }
        // The checkbox area toggles selection in place without notifying the adapter.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.selectIcon,model);
            }
        });
        // Click handlers are attached only when a listener was set before binding.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the view can still run.
                    return false;
                }
            });
        }


    }


    class MarkViewHolder extends RecyclerView.ViewHolder{

        private RoundedImageView avatar;
        private TextView employeeText;
        private TextView employeeNameText;
        private TextView dateText;
        private TextView readFlagView;
        private LinearLayout checkLayout;
        private ImageView selectIcon;
        private TextView projectText;
        private TextView notesText;
        private TextView reviewedByText;
        private TextView reviewedByLabel;

        /**
         * Views are looked up once per inflated row and reused across binds.
         */
        public MarkViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            employeeText = (TextView) itemView.findViewById(R.id.tv_employee);
            employeeNameText = (TextView) itemView.findViewById(R.id.tv_empname);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            projectText = (TextView) itemView.findViewById(R.id.tv_projectname);
            notesText = (TextView) itemView.findViewById(R.id.tv_notes);
            reviewedByText = (TextView) itemView.findViewById(R.id.tv_reviewedbyres);
            reviewedByLabel = (TextView) itemView.findViewById(R.id.tv_reviewedby);

        }
    }

    /**
     * Keeps the model's flag, selectedItems and the icon in step; removal relies on MarkModel
     * equality, and the list given to the constructor is changed directly.
     */
    public void toggleSelection(ImageView selectIcon,MarkModel model){
        if(model.isSelected()){
            selectedItems.remove(model);
            model.setSelected(false);
            selectIcon.setBackgroundResource(R.drawable.selproj01);
        }else{
            model.setSelected(true);
            selectedItems.add(model);
            selectIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }
}
