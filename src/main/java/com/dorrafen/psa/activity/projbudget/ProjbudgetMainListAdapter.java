/*
 * Adapter that draws each budget request row of the main list and turns stored codes into display
 * text. The constructor reads the currency mode, the project status and budget control type lookup
 * lists, the configured date format and the processors label once, and bindItem uses them for
 * every row. getView inflates a row and sets its fixed labels only when no view is recycled. It
 * then always calls bindItem to fill the row from the item at that position.
 */
package com.dorrafen.psa.activity.projbudget;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjbudgetMainListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference; the main list activity fills it and calls
     * notifyDataSetChanged.
     */
    private List<ModelProjbudgetMainList> items;
    private List<LookupModel> projectStatuses = new ArrayList<LookupModel>();
    private List<LookupModel> budgetTypes = new ArrayList<LookupModel>();
    /**
     * Read flag value that marks a row as unread.
     */
    private String unreadFlag = "0";
    /**
     * "0" shows amounts without a currency; any other value, null included, appends the currency.
     */
    private String currencyMode;
    private String dateFormat;
    private String processorsLabel;

    public ProjbudgetMainListAdapter(Context context, List<ModelProjbudgetMainList> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Read once from the stored login data, so a change takes effect only in a new adapter.
        currencyMode = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);

        // These lookup lists replace the empty ones set on the fields.
        projectStatuses = LookupCache.getInstance(context).getLookupList("projectstatus");
        budgetTypes = LookupCache.getInstance(context).getLookupList("budgetcontroltype");

        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Empty when no date format is stored; DateUtil.formatDate receives it as it is.
        dateFormat = sp.getString("dateformat", "");

        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors);
    }

    /**
     * Sets every field of the holder on each call, so nothing from a recycled row's earlier item
     * stays on screen.
     */
    public void bindItem(MainListViewHolder holder, ModelProjbudgetMainList item){

        holder.descText.setText(item.getDocdesc());
        holder.orgNameText.setText(item.getOrgname());
        holder.projDescText.setText(item.getProjdesc());
        // Status and budget type codes are shown as their lookup values, not as raw codes.
        holder.projStatusText.setText(LookupCache.getLookupValue(context, projectStatuses, item.getProjstatus()));
        holder.budgetTypeText.setText(LookupCache.getLookupValue(context, budgetTypes, item.getBudgettype()));
        holder.resCategoryText.setText(item.getRescategory());
        holder.reviewedByText.setText(item.getReviewedby());
        holder.reqDateText.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        // 是否显示币种
        if ("0".equals(currencyMode)) {
            holder.budgetAmtText.setText(item.getBudgamt());
        } else {
            holder.budgetAmtText.setText(item.getBudgamt() + " " + item.getCurrency());
        }

        // Calling equals on unreadFlag means a null read flag counts as read.
        if (unreadFlag.equals(item.getReadflag())) {//未读
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {//已读
            holder.readFlagView.setVisibility(View.GONE);
        }

        // Avatar, name and employee text are filled from the employee id by TelePhoneUtils.
        TelePhoneUtils.getIntance().showHeader(item.getEmpid(), holder.avatarImage, holder.empNameText, holder.employeeText);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainListViewHolder holder = null;
        ModelProjbudgetMainList item = getItem(position);
        if (convertView == null) {
            holder = new MainListViewHolder();
            // The fixed labels are localized only when a row is inflated, because they are the
            // same for every item.
            convertView = inflater.inflate(R.layout.projbudget_mainlist_item, null);
            // find views
            holder.descText = (TextView)convertView.findViewById(R.id.tv_desc);
            holder.orgNameText = (TextView)convertView.findViewById(R.id.tv_orgname);
            holder.projDescText = (TextView)convertView.findViewById(R.id.tv_projdesc);
            holder.projStatusText = (TextView)convertView.findViewById(R.id.tv_projstatus);
            holder.budgetTypeLabel = (TextView)convertView.findViewById(R.id.tv_budgettype_res);
            holder.budgetTypeText = (TextView)convertView.findViewById(R.id.tv_budgettype);
            holder.resCategoryLabel = (TextView)convertView.findViewById(R.id.tv_rescategory_res);
            holder.resCategoryText = (TextView)convertView.findViewById(R.id.tv_rescategory);
            holder.budgetAmtLabel = (TextView)convertView.findViewById(R.id.tv_budgamt_res);
            holder.budgetAmtText = (TextView)convertView.findViewById(R.id.tv_budgamt);
            holder.readFlagView = (TextView)convertView.findViewById(R.id.tv_readflag);
            holder.empNameText = (TextView)convertView.findViewById(R.id.tv_empname);
            holder.reqDateText = (TextView)convertView.findViewById(R.id.tv_reqdate);
            holder.avatarImage = (RoundedImageView)convertView.findViewById(R.id.iv_employee);
            holder.employeeText = (TextView)convertView.findViewById(R.id.tv_employee);
            holder.reviewedByText = (TextView)convertView.findViewById(R.id.tv_reviewedby);
            holder.reviewedByLabel = (TextView)convertView.findViewById(R.id.tv_reviewedbyres);
            // 国际化set text
            holder.budgetTypeLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.budgettype));
            holder.resCategoryLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.rescategory));
            holder.budgetAmtLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.budgamt));
            holder.reviewedByLabel.setText(processorsLabel);

            convertView.setTag(holder);
        } else {
            holder = (MainListViewHolder)convertView.getTag();
        }

        bindItem(holder, item);
        return convertView;
    }

    @Override
    public ModelProjbudgetMainList getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    class MainListViewHolder {
    	private TextView descText, orgNameText, projDescText, projStatusText, budgetTypeText, budgetTypeLabel,
                resCategoryText, resCategoryLabel, budgetAmtText, budgetAmtLabel, readFlagView,
                empNameText, employeeText, reqDateText, reviewedByText, reviewedByLabel;
    	private RoundedImageView avatarImage;
    }
}
