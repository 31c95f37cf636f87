/*
 * Binds the main material-receipt list in a BaseMultiItemQuickAdapter. The constructor resolves
 * the date format from the shared "config" preferences, the localized status labels, the status
 * colors and the user's description mode, so convert only reads these cached values for each row.
 * Each row shows the description, the formatted required date, a category or project label, a
 * colored status label and a read marker that DialogHelper toggles. Clicks and long clicks go to
 * the OnItemClickListener2 given through setItemListener.
 */
package com.dorrafen.psa.activity.matrec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UserManager;

import java.util.List;

/**
 * 物料签收 主页面Adapter
 */
public class MatrecMainAdapter extends BaseMultiItemQuickAdapter<MatrecappsMainModel, BaseViewHolder> {
    private Context context;
    /**
     * Status codes are held as strings and compared with equals against the row's status; "0" is
     * also compared with the description mode in convert.
     */
    private String statusOpen = "0";// 打开状态
    private String statusPending = "1";// 挂起状态
    private String statusApproved = "2";// 已批准
    private String statusRejected = "3";// 拒绝
    private String statusLoanHold = "4";// 过账中

    private OnItemClickListener2 itemListener;

    private String dateFormat; // 日期的格式

    private String openText;//打开
    private String pendingText;//挂起
    private String approvedText;//已批准
    private String rejectText;//拒绝
    private String loanHoldText;//过账中

    private int blackColor;
    private int greyColor;
    private int orangeColor;
    private int redColor;

    private String displayMode;//显示模式

    public MatrecMainAdapter(List<MatrecappsMainModel> list, Context context) {
        super(list);
        this.context = context;
        // Only type 0 is registered, and it is bound to this layout.
        addItemType(0, R.layout.matreccommon_main_item);

        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");//日期的格式

        openText  = ResourceCache.getInstance(context).getLocalizedString(R.string.open);//打开
        pendingText  = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);//挂起
        approvedText  = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);//已批准
        rejectText  = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);//拒绝
        loanHoldText  = ResourceCache.getInstance(context).getLocalizedString(R.string.loan_guozhang);//过账中

        blackColor = context.getResources().getColor(R.color.Black);
        greyColor = context.getResources().getColor(R.color.greay);
        orangeColor = context.getResources().getColor(R.color.global_orange);
        redColor = context.getResources().getColor(R.color.red);

        // Read once here, so a change to the user's description mode shows only in adapters
        // created afterwards.
        displayMode = UserManager.getInstance().getDescMode();
    }

    /**
     * Rows bound while no listener is set get no click handlers from convert.
     */
    public void setItemListener(OnItemClickListener2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MatrecappsMainModel item) {
        String statusText = "";

        // Black is the fallback: a status outside "0" to "4" keeps it, together with an empty
        // label.
        int statusColor = blackColor;

        holder.setText(R.id.tv_desc, item.getDesc());
        holder.setText(R.id.tv_requireddate, DateUtil.formatDate(context, item.getRequireddate(), dateFormat));

        // A description mode of "0" shows the category; any other value, null included, shows the
        // project.
        if (statusOpen.equals(displayMode)){// 以类别的方式显示
            holder.setText(R.id.tv_pc, item.getCatedesc());
        } else {// 以项目的方式显示 默认的
            holder.setText(R.id.tv_pc, item.getProjdesc());
        }

        // For example, status "3" gives the reject label in red, and both "2" and "4" are shown in
        // grey.
        String status = item.getStatus();//根据状态来判断显示什么
        if (statusOpen.equals(status)) {// 打开
            statusText = openText;
            statusColor = blackColor;
        }else if (statusPending.equals(status)) {// 挂起
            statusText = pendingText;
            statusColor = orangeColor;
        }else if (statusApproved.equals(status)) {// 已批准
            statusText = approvedText;
            statusColor = greyColor;
        }else if (statusRejected.equals(status)) {// 拒绝
            statusText = rejectText;
            statusColor = redColor;
        }else if (statusLoanHold.equals(status)) {// 过账中
            statusText = loanHoldText;
            statusColor = greyColor;
        }

        holder.setText(R.id.tv_status, statusText);
        holder.setTextColor(R.id.tv_status, statusColor);

        TextView tvReadFlag = (TextView) holder.getView(R.id.tv_readflag);//已读标识

        String docId = item.getReqid();

        // DialogHelper receives the matApp module key and the row's reqid together with the marker
        // view, and it sets the marker's visibility.
        final String rptFlag = CookieTool.ModuleKeys.matApp;

        DialogHelper.loadAndToggleVisibility(context, rptFlag, docId, tvReadFlag);


        // Listeners are set again on every bind and replace those of the item the recycled view
        // showed before; getAdapterPosition is read at click time, so the position reflects later
        // inserts or removals.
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
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }



    }
}
