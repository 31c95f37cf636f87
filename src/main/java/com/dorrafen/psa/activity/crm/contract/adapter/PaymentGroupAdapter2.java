/*
 * Grouped RecyclerView adapter over payment groups, each holding a list of ContractDetailModel
 * children. Groups start collapsed: checkedGroups records which ones are expanded, and
 * getChildCount reports zero children for the rest, so tapping a header's status icon or text
 * flips that entry and refreshes. Header delete icons are shown or hidden from the checkable flag,
 * contractStatus, actionType, edit privilege and approval fields, which updateFilter can replace.
 * In check mode, tapping a child toggles its checked flag and adds it to, or removes it from, the
 * selectedDetails list that setData or setDetailsWithCheck supplied. Clicks reach callers through
 * GroupClickListener and ItemActionListener, which are set with their setters.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.contract.PaymentgrounplistModel;
import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 付款 项目adapter
 */
public class PaymentGroupAdapter2 extends GroupedRecyclerAdapter<PaymentGroupAdapter2.GroupViewHolder, PaymentGroupAdapter2.ItemViewHolder> {

    private List<PaymentgrounplistModel> groups;
    private LayoutInflater inflater;
    private Context context;
    private String dateFormat;
    private String contractStatus;
    private String actionType;
    private String approveFlag;
    private String approveMode;
    /**
     * Turns on check mode: delete icons are hidden and child check boxes are shown. Set by
     * setDetailsWithCheck and cleared by updateFilter.
     */
    private boolean checkable;
    /**
     * The caller's own list, stored by reference; toggleSelection adds and removes entries
     * directly, so the caller sees each selection.
     */
    private List<ContractDetailModel> selectedDetails;
    /**
     * Read once when the adapter is created; actionType 2 shows the delete icon only when this is
     * edit.
     */
    private CrmPrivilegeCache.PrivilegeMode privilegeMode;

    /**
     * Group position to expanded flag; missing entries read as false, so every group starts
     * collapsed.
     */
    private SparseBooleanArray checkedGroups;

    /**
     * The group list is taken untyped and treated as PaymentgrounplistModel elements wherever it
     * is read.
     */
    public PaymentGroupAdapter2(Context context, List grounpList, String contractStatus, String actionType, String approveFlag, String approveMode) {
        this.context = context;
        this.groups = grounpList;
        this.contractStatus = contractStatus;
        this.actionType = actionType;
        this.approveFlag = approveFlag;
        this.approveMode = approveMode;

        this.inflater = LayoutInflater.from(context);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        privilegeMode = CrmPrivilegeCache.getInstance(context).getEditMode();

        checkedGroups = new SparseBooleanArray();
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(inflater.inflate(R.layout.paymentgroup_title_layout, parent, false));
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int group) {
        // Example: a group with 3 details reports 0 while collapsed and 3 once its flag is true.
        int cnt = groups.get(group).getList().size();

        return checkedGroups.get(group) ? cnt : 0;
    }

    @Override
    public ItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.paymentgroup_item_layout, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, final int groupPosition) {
        // Clears listeners left on a recycled holder, so a delete listener from another group does
        // not stay attached when groupListener is null.
        holder.groupDescView.setOnClickListener(null);
        holder.deleteView.setOnClickListener(null);

        holder.groupDescView.setText(groups.get(groupPosition).getGroupdesc());
        // The status drawable reflects whether the group is expanded.
        if (checkedGroups.get(groupPosition)) {
            holder.statusView.setBackgroundResource(R.drawable.contract_group2);
        } else {
            holder.statusView.setBackgroundResource(R.drawable.contract_group1);
        }
        holder.statusView.setTag(groupPosition);
        // The icon and the description text share the same toggle. Each reads the group from the
        // view tag, flips its flag and refreshes everything, so getChildCount is asked again.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (int) v.getTag();
                boolean status = checkedGroups.get(groupPosition);
                checkedGroups.put(groupPosition, !status);
                notifyDataSetChanged();
            }
        });
        holder.groupDescView.setTag(groupPosition);
        holder.groupDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (int) v.getTag();
                boolean status = checkedGroups.get(groupPosition);
                checkedGroups.put(groupPosition, !status);
                notifyDataSetChanged();
            }
        });

        // Visibility is decided in order: check mode hides the icon; otherwise contractStatus "0"
        // hides it; otherwise the actionType cases apply, and an approve mode overrides them last.
        if (checkable) {
            holder.deleteView.setVisibility(View.GONE);
        } else {
            if ("0".equals(contractStatus)) {
                holder.deleteView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(actionType)) {
                // actionType 1, 6 and 7 hide the icon, 3, 4 and 8 show it, and 2 shows it only
                // with edit privilege. Any other value leaves whatever visibility the holder
                // already had.
                switch (Integer.valueOf(actionType)) {
                    case 1:
                        holder.deleteView.setVisibility(View.GONE);

                        break;
                    case 2:
                        holder.deleteView.setVisibility(View.GONE);

                        if (CrmPrivilegeCache.PrivilegeMode.edit.equals(privilegeMode))
                            holder.deleteView.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        holder.deleteView.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        holder.deleteView.setVisibility(View.GONE);

                        break;
                    case 4:
                    case 8:
                        holder.deleteView.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        holder.deleteView.setVisibility(View.GONE);

                        break;
                }
            }

            // In approve mode, approveFlag "0" hides the icon and any other value shows it,
            // whatever actionType decided.
            if ("approve".equals(approveMode)) {
                if ("0".equals(approveFlag)) {
                    holder.deleteView.setVisibility(View.GONE);
                } else {
                    holder.deleteView.setVisibility(View.VISIBLE);
                }
            }
        }


        // The listener gets the whole group model for this position.
        if (groupListener != null) {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupListener.onGroupClicked(groups.get(groupPosition));
                }
            });
        }
    }

    @Override
    public void onBindChildViewHolder(final ItemViewHolder holder, final int groupPosition, final int childPosition) {
        // Each text view is filled from the ContractDetailModel getter written next to it, and the
        // date view from getReadFlag through DateUtil.
        ContractDetailModel contractDetailModel = groups.get(groupPosition).getList().get(childPosition);

        holder.titleText.setText(contractDetailModel.getTid());
        holder.instructionsText.setText(contractDetailModel.getPlusSign());
        holder.receAmountText.setText(contractDetailModel.getEmpId());
        holder.invoicedAmountText.setText(contractDetailModel.getStartDate());
        holder.payAmountText.setText(contractDetailModel.getApproveStatus());
        // A failed date format is only logged, leaving the text the recycled holder already
        // showed.
        try {
            holder.dateText.setText(DateUtil.formatDate(context, contractDetailModel.getReadFlag(), dateFormat));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Labels are fetched through ResourceCache's localized strings on every bind.
        holder.receAmountLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.amount_rece));
        holder.invoicedAmountLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.approvedfapiaomoney));
        holder.payAmountLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.tc_shoukuan));
        holder.leftView.setVisibility(View.INVISIBLE);

        // In check mode the check image follows the model's checked flag; outside it, the check
        // area stays INVISIBLE and keeps its space.
        if (checkable) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            if (contractDetailModel.isChecked()) {
                holder.checkImage.setBackgroundResource(R.drawable.selproj02);
            } else {
                holder.checkImage.setBackgroundResource(R.drawable.selproj01);
            }
        } else {
            holder.checkLayout.setVisibility(View.INVISIBLE);
        }

        // 状态为0时显示实收金额，1-4时隐藏
        if ("0".equals(contractDetailModel.getTermType())) {
            holder.receAmountLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(contractDetailModel.getTermType())) {
            holder.receAmountLayout.setVisibility(View.GONE);
        } else if ("2".equals(contractDetailModel.getTermType())) {
            holder.receAmountLayout.setVisibility(View.GONE);
        } else if ("3".equals(contractDetailModel.getTermType())) {
            holder.receAmountLayout.setVisibility(View.GONE);
        } else if ("4".equals(contractDetailModel.getTermType())) {
            holder.receAmountLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(actionType)) {
            // actionType 1, 2, 3 and 6 show the pay-amount row and 4, 7 and 8 hide it; other
            // values change nothing.
            switch (Integer.valueOf(actionType)) {
                case 1:
                case 2:
                case 3:
                case 6:
                    holder.payAmountLayout.setVisibility(View.VISIBLE);
                    break;
                case 7:
                case 4:
                case 8:
                    holder.payAmountLayout.setVisibility(View.GONE);
                    break;
            }
        }

        // Child click handlers are attached only when itemListener is set; otherwise the check
        // area ignores taps.
        if (itemListener != null) {
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onDetailSelected(groups.get(groupPosition).getList().get(childPosition), groupPosition);
                }
            });
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder, groups.get(groupPosition), childPosition);
                }
            });
            //long click
            holder.checkLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onGroupItemSelected(groups.get(groupPosition), childPosition);
                    return false;
                }
            });
        }
    }

    /**
     * Flips the checked flag and redraws only this holder's image, with no list refresh.
     * Unchecking removes the first selected entry whose getType equals this detail's. Example:
     * with selected types "A" and "B", unchecking a detail of type "B" removes index 1.
     */
    private void toggleSelection(ItemViewHolder holder, PaymentgrounplistModel group, int childPosition) {
        ContractDetailModel contractDetailModel = group.getList().get(childPosition);
        if (contractDetailModel.isChecked()) {
            for (int i = 0; i < selectedDetails.size(); i++) {
                if (selectedDetails.get(i).getType().equals(contractDetailModel.getType())) {
                    selectedDetails.remove(i);
                    break;
                }
            }
            contractDetailModel.setChecked(false);
            holder.checkImage.setBackgroundResource(R.drawable.selproj01);
        } else {
            contractDetailModel.setChecked(true);
            selectedDetails.add(contractDetailModel);

            holder.checkImage.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Replaces the groups and the shared selection list, then redraws.
     */
    public void setData(List<PaymentgrounplistModel> mdata, List<ContractDetailModel> selectedDetails) {
        this.selectedDetails = selectedDetails;
        this.groups = mdata;
        notifyDataSetChanged();
    }

    /**
     * Switches check mode on or off along with the selection list that toggleSelection will
     * change.
     */
    public void setDetailsWithCheck(List<ContractDetailModel> detailsWithCheck, boolean checkable) {
        this.selectedDetails = detailsWithCheck;
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    /**
     * 更新状态参数，并关闭选择模式
     */
    public void updateFilter(String status, String actionType, String approveFlag, String approveMode) {
        // No refresh happens here; the new values apply from the next bind.
        this.contractStatus = status;
        this.actionType = actionType;
        this.approveFlag = approveFlag;
        this.approveMode = approveMode;
        this.checkable = false;
    }

    //分组删除按钮监听
    GroupClickListener groupListener;

    public void setGroupListener(GroupClickListener groupListener) {
        this.groupListener = groupListener;
    }

    public interface GroupClickListener {
        void onGroupClicked(PaymentgrounplistModel paymentgrounplistModel);
    }

    //付款明细监听
    ItemActionListener itemListener;

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemActionListener {
        void onGroupItemSelected(PaymentgrounplistModel group, int childPosition);

        void onDetailSelected(ContractDetailModel contractDetailModel, int position);
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView groupDescView;
        public ImageView statusView;
        public ImageView deleteView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupDescView = (TextView) itemView.findViewById(R.id.tv_groupdesc);
            statusView = (ImageView) itemView.findViewById(R.id.iv_status);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * invoicedAmountLayout is looked up but never changed during binding.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView dateText;
        public TextView instructionsText;
        public TextView receAmountLabel;
        public TextView receAmountText;
        public TextView payAmountLabel;
        public TextView payAmountText;
        public TextView invoicedAmountLabel;
        public TextView invoicedAmountText;
        public LinearLayout contentLayout;
        public LinearLayout checkLayout;
        public ImageView checkImage;
        public LinearLayout payAmountLayout;
        public LinearLayout invoicedAmountLayout;
        public LinearLayout receAmountLayout;
        public View leftView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            instructionsText = (TextView) itemView.findViewById(R.id.tv_instrutions);
            receAmountLabel = (TextView) itemView.findViewById(R.id.tv_receamountres);
            receAmountText = (TextView) itemView.findViewById(R.id.tv_receamount);
            payAmountLabel = (TextView) itemView.findViewById(R.id.tv_payamtres);
            payAmountText = (TextView) itemView.findViewById(R.id.tv_payamt);
            invoicedAmountLabel = (TextView) itemView.findViewById(R.id.tv_invoicedamtres);
            invoicedAmountText = (TextView) itemView.findViewById(R.id.tv_invoicedamt);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            checkImage = (ImageView) itemView.findViewById(R.id.ig_check);
            payAmountLayout = (LinearLayout) itemView.findViewById(R.id.ll_payamt);
            invoicedAmountLayout = (LinearLayout) itemView.findViewById(R.id.ll_invoicedamt);
            receAmountLayout = (LinearLayout) itemView.findViewById(R.id.ll_receamount);
            leftView = itemView.findViewById(R.id.view_left);
        }
    }
}
