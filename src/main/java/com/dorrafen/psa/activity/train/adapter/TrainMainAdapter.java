/*
 * Shows pending training items as RecyclerView rows and lets the user tick rows for batch
 * approval. selectedModels is shared with the caller: toggleSelection flips a model's selected
 * flag and adds it to or removes it from that list in the same step, so the flag and list
 * membership stay in step. Row taps and long presses go to the OnItemClickListener2 given through
 * setItemListener. That listener must be set before rows are bound, because click handlers are
 * attached only when it is non-null. The date format and the reviewer label prefix are read once
 * in the constructor.
 */
package com.dorrafen.psa.activity.train.adapter;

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
import com.dorrafen.psa.activity.train.model.TrainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class TrainMainAdapter extends RecyclerView.Adapter<TrainMainAdapter.MainViewHolder> {

    private List<TrainModel> models;
    /**
     * The caller owns this list; toggleSelection changes it in place, so the caller sees every
     * tick and untick without a callback.
     */
    private List<TrainModel> selectedModels; // 批准的数据集合
    private Context context;
    private LayoutInflater inflater;
    private String dateFormat;
    private String labelPrefix;
    // Item 短按，长按监听器
    private OnItemClickListener2 itemListener;

    public TrainMainAdapter(Context context, List<TrainModel> models, List<TrainModel> selectedModels) {
        this.context = context;
        this.models = models;
        this.selectedModels = selectedModels;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // With a localized label such as "Processors", a reviewer named Li is shown as
        // "Processors:  Li".
        labelPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.train_main_item, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final TrainModel model = models.get(position);
        holder.dateView.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
        holder.docDescView.setText(model.getDocdesc());
        holder.reviewedByView.setText(labelPrefix + model.getReviewedby());
        // Avatar and both name views are filled by TelePhoneUtils from the employee id and name;
        // this adapter does not set them directly.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatar, holder.empName, holder.employeeName, model.getName());

        // TextUtils.equals tolerates null, so only a readflag of exactly "0" shows the unread
        // marker; null or any other value hides it.
        if (TextUtils.equals("0", model.getReadflag())) { // 未读标志
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }

        // 选中的图标
        if (model.isSelected()) {
            holder.selectIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // for approve function, and click to select/unselect item
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSelection(holder.selectIcon, model);
            }
        });

        // When no listener is set, no click handlers are attached here, so taps on the row body do
        // nothing.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model comes from the position captured at bind time, while the index
                    // passed is the holder's current adapter position.
                    itemListener.onItemClick(models.get(position), holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so Android also delivers
                    // the ordinary click when the finger lifts.
                    return false;
                }
            });
        }

    }

    /**
     * Public so other code can toggle a model and its icon directly; because a model is added only
     * when its flag is false, repeated calls alternate between add and remove.
     */
    public void toggleSelection(ImageView view, TrainModel model) {
        if (model.isSelected() == true) {
            selectedModels.remove(model);
            model.setSelected(false);
            view.setBackgroundResource(R.drawable.selproj01);
        } else {
            model.setSelected(true);
            selectedModels.add(model);
            view.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;
        private TextView docDescView, employeeName, empName;
        private TextView dateView;
        private TextView readFlagView;
        private ImageView selectIcon;
        private TextView reviewedByView;
        private LinearLayout checkLayout;
        public MainViewHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            employeeName = (TextView) itemView.findViewById(R.id.tv_employee);
            empName = (TextView) itemView.findViewById(R.id.tv_empname);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            docDescView = (TextView) itemView.findViewById(R.id.tv_docdesc);
            reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);
        }
    }
}
