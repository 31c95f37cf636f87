/*
 * Binds a grouped employee list for a RecyclerView in which each entry wraps a SortModel and its
 * view type picks the layout. getLayoutRes maps view types 1 to 4 to layouts, and convert fills
 * rows of types 1 to 3, with type 2 registered with StickyHeaderHelper as the sticky group header.
 * Tapping a header flips the selected flag on every item of the same group type and redraws the
 * list. bindEmployee reads that flag to show or hide each employee's ll_desc area.
 */
package com.dorrafen.psa.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.tc.adapter.BaseTcAdapter;
import com.dorrafen.psa.activity.tc.adapter.BaseViewHolder;
import com.dorrafen.psa.activity.tc.model.ListItemWrapper;
import com.dorrafen.psa.activity.tc.view.StickyHeaderHelper;
import com.dorrafen.psa.app.ResourceCache;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ContactSortAdapter extends BaseTcAdapter<SortModel, ListItemWrapper<SortModel>> {


    private Context context;
    /**
     * Colors and localized labels are resolved once in the constructor and reused for every bound
     * row.
     */
    private int greenColor;
    private int blueColor;
    private int grayColor;
    private String  workPhoneTag;
    private String  privatePhoneTag;
    private String  contactsTag;

    public ContactSortAdapter(Context context, List<ListItemWrapper<SortModel>> data) {
        super(data);
        this.context = context;
        greenColor = context.getResources().getColor(R.color.bottle_green);
        blueColor = context.getResources().getColor(R.color.tele_blue);
        grayColor = context.getResources().getColor(R.color.greay);
        this.workPhoneTag = ResourceCache.getInstance(context).getLocalizedString(R.string.work_phone);
        this.privatePhoneTag = ResourceCache.getInstance(context).getLocalizedString(R.string.private_phone);
        this.contactsTag = ResourceCache.getInstance(context).getLocalizedString(R.string.Contacts_Tag);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The 2 passed here matches the sticky-header view type used in convert and getLayoutRes.
        StickyHeaderHelper.onAttachedToRecyclerView(recyclerView, this, 2);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StickyHeaderHelper.onViewAttachedToWindow(holder, this, 2);
    }


    @Override
    public void convert(BaseViewHolder holder, int viewType, int position, final SortModel item) {
        // The holder's view type, not the viewType argument, picks the branch; a type with no case
        // here, such as 4, binds nothing.
        switch (holder.getItemViewType()) {
            case 1:
                bindEmployee(holder, item, position);
                break;
            case 2://粘性头
                holder.setText2(R.id.tv_title,item.getStickyHeadName());
                //取出group的个数sum
                holder.setText2(R.id.tv_times,item.getSize());
                LinearLayout ll = holder.getLinearLayout(R.id.ll_desc);
                ImageView iv = holder.getImageView(R.id.iv_more);
                // The header icon mirrors the selected flag: org_open when selected, org_close
                // otherwise.
                if(item.isSelected()){
                    iv.setBackgroundResource(R.drawable.org_open);
                }else{
                    iv.setBackgroundResource(R.drawable.org_close);
                }
                ll.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // 切换同一分组下所有条目的展开状态
                        for(ListItemWrapper m : ContactSortAdapter.this.dataList) {
                            // Matching is by getType, so the header item, whose type equals its
                            // group's, is toggled along with its employees. For a header with
                            // three employees, all four flags flip.
                            if(TextUtils.equals(item.getType(), ((SortModel) m.getData()).getType())){
                                ((SortModel) m.getData()).setSelected(!((SortModel) m.getData()).isSelected());
                            }
                        }
                        // The whole list is redrawn because the flipped items can be anywhere in
                        // dataList, not only at this position.
                        ContactSortAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case 3:
                bindEmployee(holder, item, position);
                // Type 3 rows bind as an employee and also show the sticky header name in
                // tv_stock_name.
                holder.setText2(R.id.tv_stock_name,item.getStickyHeadName());
                break;
        }
    }

    /**
     * Fills the avatar and name through TelePhoneUtils, then picks the subtitle by searchType.
     * Empty shows the position with a blue name, and "0" shows the department with a green name.
     * "1" and "2" show the work or private phone, and "3" shows the single label name, each as a
     * gray label followed by a green value. Any other value leaves tv_persition and the name color
     * untouched.
     */
    private void bindEmployee(final BaseViewHolder holder,SortModel item, int position) {
        ImageView employee = holder.getImageView(R.id.iv_employee);
        TextView empname = holder.getTextView(R.id.tv_empname);
        TextView tv_employee = holder.getTextView(R.id.tv_employee);
        TelePhoneUtils.getIntance().showHeader(context, item.getEmpid(), employee, empname, tv_employee, item.getEmpname());
        if(TextUtils.isEmpty(item.getSearchType())){
            holder.setText2(R.id.tv_persition, item.getPersition());
            holder.setTextColor2(R.id.tv_persition,grayColor);
            empname.setTextColor(blueColor);
        }else if(TextUtils.equals("0", item.getSearchType())){
            holder.setText2(R.id.tv_persition, item.getDepartment());
            holder.setTextColor2(R.id.tv_persition,grayColor);
            empname.setTextColor(greenColor);
        }else if(TextUtils.equals("1", item.getSearchType())){
            empname.setTextColor(blueColor);
            holder.setText3(R.id.tv_persition, Html.fromHtml("<font color='" + grayColor + "'>" + workPhoneTag+ ": "+"</font>" +
                    "<font color='" + greenColor + "'>" + item.getCompphone() + "</font>"));
        }else if(TextUtils.equals("2", item.getSearchType())){
            empname.setTextColor(blueColor);
            holder.setText3(R.id.tv_persition, Html.fromHtml("<font color='" + grayColor + "'>" +privatePhoneTag+ ": "+"</font>" +
                    "<font color='" + greenColor + "'>" + item.getPrivatephone() + "</font>"));
        }else if(TextUtils.equals("3", item.getSearchType())){
            empname.setTextColor(blueColor);
            holder.setText3(R.id.tv_persition, Html.fromHtml("<font color='" + grayColor + "'>" +contactsTag+ ": "+"</font>" +
                    "<font color='" + greenColor + "'>" + item.getOnlyOneLabelName() + "</font>"));
        }

        // Selected items hide ll_desc and unselected ones show it, so a header tap changes this
        // for the whole group.
        if(item.isSelected()){
            holder.setVisible(R.id.ll_desc,false);
        }else{
            holder.setVisible(R.id.ll_desc,true);
        }
    }

    @Override
    public int getLayoutRes(int viewType) {
        // An unmatched view type returns 0, which is not a layout id.
        int layoutRes = 0;
        switch (viewType) {
            case 1:
                layoutRes=R.layout.orglist_itemcontent;
                break;
            case 2://粘性头
                layoutRes = R.layout.orglist_itemtitle;
                break;
            case 3:
                layoutRes=R.layout.item_stock_small_sticky_data;
                break;
            case 4:
                layoutRes = R.layout.item_stock_header;
                break;
        }
        return layoutRes;
    }
}
