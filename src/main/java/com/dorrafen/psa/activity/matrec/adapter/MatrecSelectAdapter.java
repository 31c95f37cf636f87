/*
 * Binds a selectable material-receipt list. Each row shows the title, a category or project label,
 * the required date, the employee through TelePhoneUtils, the reviewer with a localized prefix, a
 * read marker and a check image. Selection is stored in two places, the selected flag on each
 * model and the selectedList the caller passes in, and toggleSelection keeps the two in step while
 * swapping the check drawable. Row clicks and long clicks go to the OnItemClickListener2 when one
 * is set.
 */
package com.dorrafen.psa.activity.matrec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UserManager;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * 电子签收 Select Adapter
 */
public class MatrecSelectAdapter extends BaseMultiItemQuickAdapter<MatrecappsMainModel, BaseViewHolder> {

    private Context context;

    private String dateFormat; // 日期的格式
    private String displayMode;// 显示模式
    /**
     * One marker value, "0", serves two checks: it selects the category label in convert and it is
     * also compared with the row's read flag.
     */
    private String flagOn = "0";
    private String reviewerPrefix;
    /**
     * Owned by the caller and changed in place; the adapter keeps the reference and never copies
     * it.
     */
    private List<MatrecappsMainModel> selectedList;

    private OnItemClickListener2 itemListener;

    public MatrecSelectAdapter(List<MatrecappsMainModel> list, Context context, List<MatrecappsMainModel> selectedList) {
        super(list);
        this.selectedList = selectedList;
        addItemType(0, R.layout.matrec_main_item);

        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");//日期的格式

        // The description mode is read once here, and the reviewer prefix built next ends in a
        // colon and two spaces so that the reviewer follows it directly in tv_reviewedby.
        displayMode = UserManager.getInstance().getDescMode();

        //审核人
        reviewerPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * 选择
     */
    public void toggleSelection(BaseViewHolder holder, MatrecappsMainModel model) {
        // The model's flag decides the direction, so the flag and the list must start in
        // agreement; a model that is marked selected but is missing from the list is simply
        // unmarked.
        if (model.isSelected()) {//选择
            selectedList.remove(model);
            model.setSelected(false);//取消
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        } else {
            model.setSelected(true);//选中
            selectedList.add(model);
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
        }
    }

    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MatrecappsMainModel item) {

        holder.setText(R.id.tv_desc, item.getDesc());//标题

        if (flagOn.equals(displayMode)){// 以类别的方式显示
            holder.setText(R.id.tv_pc, item.getCatedesc());
        } else {// 以项目的方式显示 默认的
            holder.setText(R.id.tv_pc, item.getProjdesc());
        }

        holder.setText(R.id.requireddate, DateUtil.formatDate(context, item.getRequireddate(), dateFormat));

        ImageView ivEmployee = (ImageView) holder.getView(R.id.iv_employee);
        TextView tvEmployee = (TextView) holder.getView(R.id.tv_employee);
        TextView tvEmpName = (TextView) holder.getView(R.id.tv_empname);

        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), ivEmployee, tvEmpName, tvEmployee, item.getName());

        holder.setText(R.id.tv_reviewedby, reviewerPrefix + item.getReviewedby());//审核人

        String readFlag = item.getReadflag();
        // The marker's visibility is set through setGone on every bind, so a recycled row never
        // keeps the previous item's state.
        if (flagOn.equals(readFlag)) {//已读
            holder.setGone(R.id.tv_readflag, true);
        } else {
            holder.setGone(R.id.tv_readflag, false);
        }

        boolean isSelected = item.isSelected();

        // The check image is redrawn from the model flag on each bind because the holder may have
        // shown another item's selection.
        if (isSelected) {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj02);
        } else {
            holder.setBackgroundRes(R.id.ig_check, R.drawable.selproj01);
        }

        // Only the linear_check area toggles selection; clicks on the rest of the row go to the
        // item listener below.
        holder.setOnClickListener(R.id.linear_check, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder, item);
            }
        });

        // The handlers are rebound on every convert, and the position is read at click time.
        if (itemListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, holder.getAdapterPosition(), "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, holder.getAdapterPosition(), "");
                    // Returning true consumes the long press so the row click does not also fire.
                    return true;
                }
            });
        }

    }

}
