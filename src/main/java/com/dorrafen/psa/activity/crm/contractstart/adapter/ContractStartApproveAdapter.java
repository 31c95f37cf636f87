/*
 * Backs the contract restart approval list, drawing each ContractStartMainModel as a row with
 * title, employee, request date, notes, reviewer, a check box and an unread marker. The caller
 * supplies both the row list and a selected list; tapping a row's check area flips the model's
 * selected flag and adds it to or removes it from that shared selected list. Tapping the row body
 * opens ContractStartDetailActivity with the row list, the row index and the page position given
 * to updateData, then marks an unread row as read. Each recycled view's ViewHolder remembers its
 * row index, so the one click listener can find the model again.
 */
package com.dorrafen.psa.activity.crm.contractstart.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contractstartapps.activity.ContractStartDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * Rows of the contract restart approval list (ContractStartMainActivity).
 */
public class ContractStartApproveAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    private LayoutInflater inflater;

    private List<ContractStartMainModel> list;

    /**
     * Owned by the caller and changed in place by toggleSelection, so the caller sees selections
     * without any callback.
     */
    private List<ContractStartMainModel> selctedList;

    /**
     * Read once in the constructor from the "config" preferences, defaulting to an empty string.
     */
    private String dateformat; //日期格式

    private String strsign_1 = "0";// 未读
    private String strsign_0 = "1";// 已读

    /**
     * Not a row index: it is the value given to updateData and is passed on to the detail screen
     * as the last launch argument; 0 until updateData is called.
     */
    private int position;
    /**
     * Built once in the constructor as the localized Processors label plus a colon and two spaces,
     * and prefixed to each row's reviewer.
     */
    private String cache;

    public ContractStartApproveAdapter(Context context, List<ContractStartMainModel> list,
            List<ContractStartMainModel> selctedList) {
        this.context = context;
        this.list = list;
        this.selctedList = selctedList;
        inflater = LayoutInflater.from(context);
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateformat = sp.getString("dateformat", "");
        String mcache = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors);
        cache = mcache+":  ";
    }
    
    /**
     * Replaces the whole row list and redraws; the selected list is left as it was.
     */
    public void updateData(List<ContractStartMainModel> list,int position){
        this.list=list;
        this.position=position;
        notifyDataSetChanged();
    }

    /**
     * 项目的数量
     */
    @Override
    public int getCount() {
        // A null list shows no rows, so getView and getItem are never called on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ContractStartMainModel model = getItem(position);
        // Only a new view is inflated and its child views looked up; a recycled one reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contractpause_main_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_contractdesc);
            holder.employee = (TextView) convertView.findViewById(R.id.tv_empname);
            holder.payDate = (TextView) convertView.findViewById(R.id.tv_reqdate);
            holder.notes = (TextView) convertView.findViewById(R.id.tv_notes);
            holder.img_check = (LinearLayout) convertView.findViewById(R.id.linear_check);
            holder.lin_wrap = (LinearLayout) convertView.findViewById(R.id.linear_wrapfour);
            holder.ig_check = (ImageView) convertView.findViewById(R.id.ig_check);
            holder.tv_readflag = (TextView) convertView.findViewById(R.id.tv_readflag);

            holder.head = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            holder.empNo = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.reviewedBy = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a recycled view may now show a different row and the click
        // handler reads the row index from here.
        holder.position = position;
        holder.img_check.setOnClickListener(this);
        // The holder is the tag of both clickable areas so onClick can reach the row index from
        // the tapped view.
        holder.img_check.setTag(holder);
        holder.lin_wrap.setOnClickListener(this);
        holder.lin_wrap.setTag(holder);
        
        setData(holder, model);
        return convertView;

    }

    /**
     * 控件的点击
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linear_check:
            // The check area toggles this row's selection.
            ViewHolder holderclic = (ViewHolder) v.getTag();
            int postion = holderclic.position;
            toggleSelection(holderclic, postion);
            break;

        case R.id.linear_wrapfour:
            ViewHolder holder = (ViewHolder) v.getTag();
            int pos = holder.position;
            ContractStartMainModel model = getItem(pos);
            // The detail screen gets the same list object the adapter shows, the tapped row index
            // and the stored page position.
            ContractStartDetailActivity.launch(context, model.getReqid(), list, pos, this.position);
            // Only an unread row ("0") is changed to read ("1") and redrawn; a read row needs no
            // redraw.
            if (strsign_1.equals(model.getReadflag())) {
                model.setReadflag(strsign_0);
                notifyDataSetChanged();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Getting item data
     */
    @Override
    public ContractStartMainModel getItem(int position) {
        // Throws for an index outside the list, as List.get does.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable across updateData.
        return position;
    }

    /**
     * 绑定数据到控件并将控件重新绘制
     */
    private void setData(ViewHolder holder, ContractStartMainModel entity) {
        // The reviewer line is the cached label followed by the model's reviewer value.
        holder.reviewedBy.setText(cache + entity.getReviewedby());

        holder.title.setText(entity.getContractdesc());
        // Formatted with the preference date format read in the constructor.
        holder.payDate.setText(DateUtil.formatDate(context, entity.getReqdate(), dateformat));
        holder.notes.setText(entity.getNotes());
        // The employee id and the head, employee and empNo views go to TelePhoneUtils.showHeader,
        // which fills them.
        TelePhoneUtils.getIntance().showHeader(entity.getEmpid(), holder.head,
                holder.employee, holder.empNo);
        // The check icon follows the model's flag, so recycled views never keep another row's
        // icon.
        if (entity.isSelected()) {
            holder.ig_check.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.ig_check.setBackgroundResource(R.drawable.selproj01);
        }
        /*判断是否显示未读标记*/
        if (strsign_1.equals(entity.getReadflag())) {
            holder.tv_readflag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_readflag.setVisibility(View.GONE);
        }
    }

    /**
     * 多选的点击按钮
     * 
     * @param position
     */
    public void toggleSelection(ViewHolder holder, int position) {
        // A row whose plussign is "1" cannot be selected: a message dialog is shown and neither
        // the flag nor the selected list changes.
        if (TextUtils.equals("1", getItem(position).getPlussign())) {
            DialogHelper.getInstance().showListDialog(context, R.string.Message,
                    ResourceCache.getInstance(context).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
            return;
        }
        // Removes with List.remove(Object), which drops the first element equal to the model.
        if (getItem(position).isSelected()) {
            selctedList.remove(getItem(position));
            getItem(position).setSelected(false);
            // Only this holder's icon changes; no notifyDataSetChanged is needed, and setData
            // shows the same state on the next bind.
            holder.ig_check.setBackgroundResource(R.drawable.selproj01);
        } else {

            getItem(position).setSelected(true);
            // Flag and list change together so the selected list matches the rows whose flag is
            // set.
            selctedList.add(getItem(position));
            holder.ig_check.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * 控件容器
     */
    class ViewHolder {
        /**
         * Index into list of the row this holder currently shows.
         */
        int          position;
        TextView     title, employee, payDate, notes,tv_readflag;
        LinearLayout img_check;
        LinearLayout lin_wrap;
        ImageView    ig_check;

        RoundedImageView head;
        TextView empNo;
        TextView reviewedBy;

    }

}
