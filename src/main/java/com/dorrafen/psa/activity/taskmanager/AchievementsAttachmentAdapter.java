/*
 * Binds attachment rows (uploader, formatted date, size, name) into a quick adapter with a single
 * layout, and can show a per-row checkbox for multi-select. The date pattern is read once from the
 * "config" preferences when the adapter is built, so a later change there only shows in a new
 * adapter. Selection lives in two places, each model's selected flag and the caller-supplied
 * selectedList. toggleSelection keeps the two in step and repaints only the tapped row's icon.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AchievementsAttachmentAdapter extends BaseMultiItemQuickAdapter<AchievementsAttachmentModel, BaseViewHolder> {

    private Context context;
    private OnItemClickListener2 itemListener;
    private String dateFormat;
    private boolean selectMode;  // 控制是否显示复选框模式
    /**
     * This is the same list object the caller passed in; toggleSelection adds to it and removes
     * from it directly, so the caller sees selections without a callback.
     */
    private List<AchievementsAttachmentModel> selectedList;  // 存储选中的附件

    public AchievementsAttachmentAdapter(List<AchievementsAttachmentModel> datas, Context context, List<AchievementsAttachmentModel> selectedList) {
        super(datas);
        // Type 0 is the only registered view type, so every model is expected to report type 0 to
        // get this row layout.
        addItemType(0, R.layout.achievements_entry_item);
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An empty string is used when the key is unset, and DateUtil.formatDate receives it
        // unchanged.
        dateFormat = preferences.getString("dateformat", "");
        this.selectedList = selectedList;
    }

    /**
     * The flag is only read in convert, so after changing it the caller must refresh the rows to
     * show or hide the checkboxes.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AchievementsAttachmentModel item) {
        holder.setText(R.id.tv_attachuploader, item.getAttachuploader());
        holder.setText(R.id.tv_attachdate, DateUtil.formatDate(context, item.getAttachdate(), dateFormat));
        holder.setText(R.id.tv_attachsize, item.getAttachsize());
        holder.setText(R.id.tv_attachname, item.getAttachname());

        if (selectMode) {
            // In this library setGone's flag means visible, so true shows the checkbox container
            // and the false below removes it from layout.
            holder.setGone(R.id.linear_check, true);
            // 运用imageResources控制复选框的显示，深色为选中，空心为未选中
            if (item.isSelected()) {
                holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
            } else {
                holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
            }
        } else {
            holder.setGone(R.id.linear_check, false); // 隐藏复选框
        }

        // This listener is bound on every bind, even while the checkbox is hidden; a hidden view
        // cannot be tapped, so toggling only happens in select mode.
        holder.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击切换选中或取消选中状态
                toggleSelection(holder, item);
            }
        });

        // 点击事件
        if (itemListener != null) {
            // Row listeners are attached only when setItemListener ran before this row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows inserts and removals above the row.
                    itemListener.onItemClick(item, holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    // 处理选中状态的切换
    public void toggleSelection(BaseViewHolder holder, AchievementsAttachmentModel item) {
        // The model's flag picks the direction. If the flag is set but the item is absent from
        // selectedList, remove does nothing and the flag is still cleared.
        if (item.isSelected()) {
            selectedList.remove(item);
            item.setSelected(false);
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);  // 空心复选框
        } else {
            item.setSelected(true);
            selectedList.add(item);
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);  // 深色复选框
        }
    }

    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

}
