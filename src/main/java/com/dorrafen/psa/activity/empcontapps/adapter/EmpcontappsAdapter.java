/*
 * Binds EmpcontappsModel records to RecyclerView rows and tracks which records the user has
 * ticked. The constructor reads the date format and four localized field labels once. Each view
 * holder writes those labels into its row when the row is created, and onBindViewHolder fills in
 * the values for each record. The models and selectedModels lists are stored by reference, so the
 * caller that passes them in shares them with the adapter. toggleSelection changes selectedModels
 * and the model's selected flag together, and row taps and long taps go to the optional listener
 * set with setItemListener.
 */
package com.dorrafen.psa.activity.empcontapps.adapter;

import android.content.Context;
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
import com.dorrafen.psa.activity.empcontapps.model.EmpcontappsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class EmpcontappsAdapter extends RecyclerView.Adapter<EmpcontappsAdapter.EmpcontappsViewHolder> {

    private List<EmpcontappsModel> models;
    private List<EmpcontappsModel> selectedModels;
    private Context context;
    private LayoutInflater inflater;
    /**
     * All five are filled once in the constructor; dateFormat is empty when no "dateformat"
     * preference is saved.
     */
    private String dateFormat, departmentLabel, positionLabel, descriptionLabel, processorsLabel;
    private OnItemClickListener2 itemListener;

    public EmpcontappsAdapter(Context context, List<EmpcontappsModel> models,
                              List<EmpcontappsModel>  selectedModels) {
        this.context = context;
        this.models = models;
        this.selectedModels = selectedModels;
        inflater = LayoutInflater.from(context);
        // Reads from the "config" preferences; the empty-string default is passed unchanged to
        // DateUtil.formatDate.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        ResourceCache resourceCache = ResourceCache.getInstance(context);
        departmentLabel = resourceCache.getLocalizedString(R.string.customer_bumen);
        positionLabel = resourceCache.getLocalizedString(R.string.JobTransfer_Position);
        descriptionLabel = resourceCache.getLocalizedString(R.string.description);
        processorsLabel = resourceCache.getLocalizedString(R.string.Processors);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be attached before any data exists.
        return models == null ? 0 : models.size();
    }

    /**
     * Only rows bound after this call get click handlers, because onBindViewHolder attaches them
     * only when the listener is non-null.
     */
    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public EmpcontappsViewHolder onCreateViewHolder(ViewGroup VGroup, int viewType) {
        View convertView = inflater.inflate(R.layout.empcontdoc_item, VGroup, false);
        return new EmpcontappsViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final EmpcontappsViewHolder holder, final int position) {
        final EmpcontappsModel model = models.get(position);
        holder.date.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        holder.departmentDesc.setText(model.getDepartmentdesc());
        holder.positionDesc.setText(model.getPositiondesc());
        holder.reviewedBy.setText(model.getReviewedby());
        // TelePhoneUtils fills the avatar, the name and the employee label from the employee id,
        // and is also given the record's name.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatar, holder.empName, holder.employeeLabel, model.getEmpname());

        //是否已读
        if (TextUtils.equals("0", model.getReadflag())) {
            // Only a read flag of exactly "0" shows the unread marker; null or any other value
            // hides it.
            holder.readFlag.setVisibility(View.VISIBLE);
        } else {
            holder.readFlag.setVisibility(View.GONE);
        }

        //是否被选中
        if (model.isSelected()) {
            // The icon is set in both branches because a recycled holder still shows the previous
            // record's icon.
            holder.selectIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Null or empty notes hide the view; otherwise it is made visible again, since an earlier
        // record may have hidden it in this recycled holder.
        if (TextUtils.isEmpty(model.getNotes())) {
            holder.notes.setVisibility(View.GONE);
        } else {
            holder.notes.setText(model.getNotes());
            holder.notes.setVisibility(View.VISIBLE);
        }

        // The check area only toggles selection, and toggleSelection updates the icon directly
        // without rebinding the row.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.selectIcon, model);
            }
        });
        if (null != itemListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read again using the position captured at bind time, while the
                    // reported position comes from getAdapterPosition; the two differ if the list
                    // changed after binding.
                    itemListener.onItemClick(models.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so other handlers such as
                    // a registered context menu can still react.
                    return false;
                }
            });
        }
    }

    /**
     * Keeps the model flag, the shared selectedModels list and the icon in step. Removal uses
     * List.remove and so relies on the model's equals. Adding does no duplicate check, so the list
     * stays free of duplicates only while the flag matches list membership.
     */
    public void toggleSelection(ImageView selectionView, EmpcontappsModel model) {
        if (model.isSelected()) {
            selectedModels.remove(model);
            model.setSelected(false);
            selectionView.setBackgroundResource(R.drawable.selproj01);
        } else {
            model.setSelected(true);
            selectedModels.add(model);
            selectionView.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Looks up every row view once. As a non-static inner class it reads the adapter's label
     * strings, so the four field captions are set once per holder rather than on every bind.
     */
    class EmpcontappsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private TextView employeeLabel, empName;
        private TextView date, departmentResLabel, departmentDesc;
        private TextView positionResLabel, positionDesc;
        private TextView notesResLabel, notes;
        private TextView reviewedByResLabel, reviewedBy;
        private TextView readFlag;
        private LinearLayout checkLayout;
        private ImageView selectIcon;

        public EmpcontappsViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView)itemView.findViewById(R.id.iv_employee);
            employeeLabel = (TextView)itemView.findViewById(R.id.tv_employee);
            empName = (TextView)itemView.findViewById(R.id.tv_empname);
            date = (TextView)itemView.findViewById(R.id.tv_date);

            //本地国际化
            departmentResLabel = (TextView)itemView.findViewById(R.id.tv_departmentdescres);
            departmentDesc = (TextView)itemView.findViewById(R.id.tv_departmentdesc);

            positionResLabel = (TextView)itemView.findViewById(R.id.tv_positiondescres);
            positionDesc = (TextView)itemView.findViewById(R.id.tv_positiondesc);

            notesResLabel = (TextView)itemView.findViewById(R.id.tv_notesres);
            notes = (TextView)itemView.findViewById(R.id.tv_notes);

            reviewedByResLabel = (TextView)itemView.findViewById(R.id.tv_reviewedbyres);
            reviewedBy = (TextView)itemView.findViewById(R.id.tv_reviewedby);

            readFlag = (TextView)itemView.findViewById(R.id.tv_readflag);
            checkLayout = (LinearLayout)itemView.findViewById(R.id.linear_check);
            selectIcon = (ImageView)itemView.findViewById(R.id.iv_select);

            //本地国际化
            departmentResLabel.setText(departmentLabel);
            positionResLabel.setText(positionLabel);
            notesResLabel.setText(descriptionLabel);
            reviewedByResLabel.setText(processorsLabel);

        }
    }
}
