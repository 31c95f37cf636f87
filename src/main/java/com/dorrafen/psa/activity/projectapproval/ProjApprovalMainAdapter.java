/*
 * Binds a list of project-approval records to rows of a ListView. The constructor reads the user's
 * settings once: whether finance columns show, whether amounts carry a currency suffix, the date
 * format, and a localized processors label. bindRow then applies these settings to each record.
 * getView inflates a row only when it is given no recycled view, and caches that row's child views
 * in a MainRowHolder stored as the view's tag. It then always rebinds the current record, so every
 * visible field and visibility must be set on each bind.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.UserInfoKeys;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ProjApprovalMainAdapter extends BaseAdapter{
    // 上下文,列表数据,适配器填充器
    private Context context;
    private LayoutInflater inflater;
    private List<ModelProjApprovalDetail> items;
    /**
     * A record whose readflag equals this value gets its read-flag marker shown; any other value,
     * including null, hides it.
     */
    private String readFlagValue = "0";
    /**
     * Read from the saved login data; the value "0" hides the income and profit columns on every
     * row.
     */
    private String showFinanceFlag;
    /**
     * When "0", amounts are shown bare; any other value, including null, appends the record's
     * currency after a space.
     */
    private String showCurrency;
    /**
     * Empty string when the config preferences hold no "dateformat" entry; passed as it is to
     * DateUtil.formatDate on every bind.
     */
    private String dateFormat;
    private String processorsLabel;

    public ProjApprovalMainAdapter(Context context, List<ModelProjApprovalDetail> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        showFinanceFlag = CookieTool.getValues(context, UserInfoKeys.loginData, new String[]{UserInfoKeys.swProduct})
                .get(UserInfoKeys.swProduct);
        showCurrency = CookieTool.getValue(context, UserInfoKeys.loginData, UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Built once with its trailing separator, so each bind only appends the reviewer name.
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups; one instance
     * per inflated row, kept as its tag.
     */
    class MainRowHolder {
        private TextView descView;// 描述
        private TextView customerView;// 客户
        private TextView projectView;// 项目
        private TextView startDateView;// 起始时间
        private TextView estIncomeResView;//预估收入
        private TextView estIncomeView;// 预估收入
        private TextView estCostResView;//预估成本
        private TextView estCostView;//预估成本
        private TextView estProfitResView;//预估利润
        private TextView estProfitView;// 预估利润
        private LinearLayout incomeLayout;//收入列
        private LinearLayout profitLayout;//利润列
        private RoundedImageView employeeImage;// 员工头像
        private TextView employeeNameView;// 员工名字
        private TextView readFlagView;// 是否已读
        private TextView employeeView;// 员工
        private TextView reviewedByView;// 处理人
    }

    /**
     * Writes every field of one record into a cached row; each branch sets visibility explicitly
     * because a recycled row still carries the previous record's state.
     */
    public void bindRow(MainRowHolder holder, ModelProjApprovalDetail item) {
        holder.descView.setText(item.getDocdesc());
        holder.customerView.setText(item.getCustname());
        holder.projectView.setText(item.getOrgname());
        String startTime = DateUtil.formatDate(context, item.getPlandate(), dateFormat);
        holder.startDateView.setText(startTime);
        // Income and profit are hidden when finance display is off for the user or the record is
        // not billable, leaving only cost. Example: showFinanceFlag "1" with billable "0" still
        // hides both columns, since either condition is enough.
        if ("0".equals(showFinanceFlag) || "0".equals(item.getBillable())){
            holder.incomeLayout.setVisibility(View.GONE);
            holder.profitLayout.setVisibility(View.GONE);
            if ("0".equals(showCurrency)){
                holder.estCostView.setText(item.getCosttotal());
            } else {
                holder.estCostView.setText(item.getCosttotal() + " " + item.getCurrency());
            }
        } else {
            holder.incomeLayout.setVisibility(View.VISIBLE);
            holder.profitLayout.setVisibility(View.VISIBLE);
            if ("0".equals(showCurrency)){
                holder.estIncomeView.setText(item.getRevenuetotal());
                holder.estCostView.setText(item.getCosttotal());
                holder.estProfitView.setText(item.getProfittotal());
            } else {
                holder.estIncomeView.setText(item.getRevenuetotal() + " " + item.getCurrency());
                holder.estCostView.setText(item.getCosttotal() + " " + item.getCurrency());
                holder.estProfitView.setText(item.getProfittotal() + " " + item.getCurrency());
            }
        }
        if (readFlagValue.equals(item.getReadflag())) {
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }
        // Fills the avatar and both employee name views from the record's employee id through
        // TelePhoneUtils.
        TelePhoneUtils.getIntance().showHeader(item.getEmpid(), holder.employeeImage ,holder.employeeNameView, holder.employeeView);
        holder.reviewedByView.setText(processorsLabel + item.getReviewedby());
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public ModelProjApprovalDetail getItem(int position) {
        // No null guard here; ListView asks only for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when records are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainRowHolder holder;
        ModelProjApprovalDetail item = getItem(position);
        if (convertView == null) {
            holder = new MainRowHolder();
            convertView = inflater.inflate(
                    R.layout.projapproval_main_item, null);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            holder.customerView = (TextView) convertView
                    .findViewById(R.id.tv_customer);
            holder.projectView = (TextView) convertView
                    .findViewById(R.id.tv_project);
            holder.startDateView = (TextView) convertView
                    .findViewById(R.id.tv_startdate);
            holder.estIncomeResView = (TextView) convertView
                    .findViewById(R.id.tv_estincome_res);
            holder.estIncomeView = (TextView) convertView
                    .findViewById(R.id.tv_estincome);
            holder.estCostResView = (TextView) convertView
                    .findViewById(R.id.tv_estcost_res);
            holder.estCostView = (TextView) convertView
                    .findViewById(R.id.tv_estcost);
            holder.estProfitResView = (TextView) convertView.findViewById(R.id.tv_estprofit_res);
            holder.estProfitView = (TextView) convertView
                    .findViewById(R.id.tv_estprofit);
            holder.incomeLayout = (LinearLayout) convertView.findViewById(R.id.ll_estincome);
            holder.profitLayout = (LinearLayout) convertView.findViewById(R.id.ll_estprofit);
            holder.employeeImage = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            holder.employeeNameView = (TextView) convertView.findViewById(R.id.tv_empname);
            holder.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
            holder.employeeView = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.reviewedByView = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            // The three caption labels are the same for every row, so they are set once when the
            // row is created, not on each bind.
            holder.estProfitResView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.profittotal));
            holder.estIncomeResView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.revenuetotal));
            holder.estCostResView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.costtotal));
            convertView.setTag(holder);
        } else {
            holder = (MainRowHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so the recycled row shows this position's record.
        bindRow(holder, item);
        return convertView;
    }
}
