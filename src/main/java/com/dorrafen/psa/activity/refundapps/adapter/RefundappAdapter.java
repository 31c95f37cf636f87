/*
 * Binds each refund record from a caller-supplied list into a row showing date, description,
 * amount, processor, employee, an unread marker and a selection icon. Tapping a row's check area
 * flips that record's selected flag and adds it to or removes it from the caller's selection list,
 * keeping the two in step. Row taps and long presses go to an optional listener, which is checked
 * when a row is bound. A listener set later reaches only rows bound after that. The date format,
 * processor label and currency switch are read once, in the constructor.
 */
package com.dorrafen.psa.activity.refundapps.adapter;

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
import com.dorrafen.psa.activity.refundapps.model.RefundappModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class RefundappAdapter extends android.support.v7.widget.RecyclerView.Adapter<RefundappAdapter.ViewHolder> {

    private Context context; // 上下文对象
    private List<RefundappModel> refundList; // 返属批单列表
    private List<RefundappModel> selectedList; // 选中的返属批单

    /**
     * Value read from login data. When it equals "1", amounts are shown with their currency
     * appended.
     */
    private String showTodolist;
    private String dateFormat; // 日期格式
    private String processorsLabel;// 负责人标签

    private LayoutInflater inflater; // 布局
    private OnItemClickListener2 listener; // 监听器

    public RefundappAdapter(Context context, List<RefundappModel> refundList,
                            List<RefundappModel> selectedList) {
        this.context = context;
        this.refundList = refundList;
        this.selectedList = selectedList;
        inflater = LayoutInflater.from(context);
        // An empty date format is passed to DateUtil when the "config" preferences hold no
        // "dateformat" entry.
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
        showTodolist = CookieTool
                .getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, 0x0004);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return refundList == null ? 0 : refundList.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ticketrefun_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so that the check-area handler below toggles the record this row was
        // bound to.
        final RefundappModel model = refundList.get(position);
        // 显示提交日期
        holder.dateView.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
        // 显示描述
        holder.customerDescView.setText(model.getCustomerdesc());
        // 显示返批金额

        if(TextUtils.equals("1",showTodolist))
        {
            // Example: amount "100" with currency "USD" displays "100 USD".
            holder.amountView.setText(model.getAmount() + " " + model.getCurrency());
        }else{
            holder.amountView.setText(model.getAmount());
        }

        // 显示负责人
        holder.reviewedByView.setText(processorsLabel + model.getReviewedby());
        // 显示员工名称和头像
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeLabel, model.getName());

        // 显示已读或者未读
        if (TextUtils.equals("0", model.getReadflag())) {
            // Only a readflag of exactly "0" shows the unread marker. Any other value, including
            // null, hides it.
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }
        // 显示 选中状态
        if (model.isSelected()) {
            holder.selectIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.selproj01);
        }
        // The handler is replaced on every bind so it always refers to the record currently shown
        // in this row.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.selectIcon, model);
            }
        });
        // 点击事件
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is looked up by the position captured at bind time, while the
                    // reported position is the holder's current adapter position.
                    listener.onItemClick(refundList.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(refundList.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the context menu the
                    // list controller registers on the list can still open.
                    return false;
                }
            });
        }
    }

    /**
     * Updates the model flag, the shared selection list and the icon directly, without notifying
     * the adapter. Removal relies on the model's equals, and removing a record that isn't in the
     * list changes nothing.
     */
    public void toggleSelection(ImageView iconView, RefundappModel model) {
        if (model.isSelected()) {
            selectedList.remove(model);
            model.setSelected(false);
            iconView.setBackgroundResource(R.drawable.selproj01);
        } else {
            model.setSelected(true);
            selectedList.add(model);
            iconView.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Looks up each child view once per row, so binding does no repeated searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView; // 头像
        private TextView employeeLabel; // 员工标签
        private TextView empNameView; // 员工名字
        private TextView dateView; // 日期
        private TextView customerDescView; // 描述
        private TextView readFlagView; // 已读标识
        private LinearLayout checkLayout; // 选中布局
        private ImageView selectIcon; // 已选中图标
        private TextView amountView; // 返批金额
        private TextView reviewedByView; // 负责人

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            employeeLabel = (TextView) itemView.findViewById(R.id.tv_employee);
            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            customerDescView = (TextView) itemView.findViewById(R.id.tv_customerdesc);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);
        }
    }
}
