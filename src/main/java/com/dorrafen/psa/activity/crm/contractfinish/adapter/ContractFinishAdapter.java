package com.dorrafen.psa.activity.crm.contractfinish.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contractfinishapps.activity.ContractFinishDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.contractfinishapps.ContractFinishMainModel;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * 结清申请复数项目的adapter
 *
 */
public class ContractFinishAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * List adapter for settlement requests with multi-select and an unread marker.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<ContractFinishMainModel> list;
    private String dateformat; //日期格式
    /**
     * Shared with the caller; toggleSelection adds and removes the same model objects that are in
     * list.
     */
    private List<ContractFinishMainModel> selctedList;
    /**
     * The names are crossed: strsign_1 holds "0" (unread) and strsign_0 holds "1" (read).
     */
    private String strsign_1 = "0";// 未读
    private String strsign_0 = "1";// 已读
    /**
     * Value passed through to the detail screen; it is separate from the row position held by each
     * ViewHolder.
     */
    private int position;
    private String cache;

    public ContractFinishAdapter(Context context, List<ContractFinishMainModel> list, List<ContractFinishMainModel> selctedList) {
        this.context = context;
        this.list = list;
        this.selctedList = selctedList;
        inflater=LayoutInflater.from(context);
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateformat = sp.getString("dateformat", "");
        String mcache = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors);
        // Prefix for the reviewer line, e.g. label "Processors" gives "Processors:  " followed by
        // the name.
        cache = mcache+":  ";
    }
    
    /**
     * Swaps in a new list reference, so selections already in selctedList may point to models from
     * the old list.
     */
    public void updateItems(List<ContractFinishMainModel> list,int position){
        this.list=list;
        this.position=position;
        notifyDataSetChanged();
    }

    /**
     * 项目的数量
     */
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ContractFinishMainModel model = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params from the item's root are not applied.
            convertView = inflater.inflate(R.layout.contractfinish_mainapprove_item, null);
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_contractdesc);
            holder.oprmaster = (TextView) convertView.findViewById(R.id.tv_empname);
            holder.tvfrequencypaydate = (TextView) convertView.findViewById(R.id.tv_reqdate);
            holder.oprrecord = (TextView) convertView.findViewById(R.id.tv_notes);
            holder.img_check = (LinearLayout) convertView.findViewById(R.id.linear_check);
            holder.lin_wrap = (LinearLayout) convertView.findViewById(R.id.linear_wrapfour);
            holder.ig_check = (ImageView) convertView.findViewById(R.id.ig_check);
            holder.tv_readflag = (TextView) convertView.findViewById(R.id.tv_readflag);

            //头像
            holder.head = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            holder.empNo = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.reviewedBy = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled views get the current row position each time, so click handlers read the row
        // now shown, not the one the view was made for.
        holder.position = position;
        holder.img_check.setOnClickListener(this);
        // The holder goes on the clickable views as their tag; onClick reads the row position back
        // from it.
        holder.img_check.setTag(holder);
        holder.lin_wrap.setOnClickListener(this);
        holder.lin_wrap.setTag(holder);
        
        setData(holder, model);
        return convertView;
    }

    /**
     * 控件的点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_check:
                ViewHolder holderclic = (ViewHolder) v.getTag();
                int postion = holderclic.position;
                toggleSelection(holderclic, postion);
                break;

            case R.id.linear_wrapfour:
                ViewHolder holder = (ViewHolder) v.getTag();
                int pos = holder.position;
                ContractFinishMainModel model = getItem(pos);
                // The whole list and both positions go to the detail screen, and the row is then
                // marked read locally without waiting for a server reply.
                ContractFinishDetailActivity.launch(context, model.getReqid(), list, pos, this.position);
                // Only unread rows ("0") switch to "1" and trigger a redraw.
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
    public ContractFinishMainModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 绑定数据到控件并将控件重新绘制
     */
    private void setData(ViewHolder holder, ContractFinishMainModel entity) {
        holder.tvtitle.setText(entity.getContractdesc());
        holder.oprmaster.setText(entity.getEmpname());
        holder.oprrecord.setText(entity.getNotes());
        String reqdate = entity.getReqdate();
        holder.tvfrequencypaydate.setText(DateUtil.formatDate(context, reqdate, dateformat));
        holder.reviewedBy.setText(cache + entity.getReviewedby());

        // The check image is set on every bind so recycled views do not keep another row's state.
        if (entity.isSelected()) {
            holder.ig_check.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.ig_check.setBackgroundResource(R.drawable.selproj01);
        }
        if (strsign_1.equals(entity.getReadflag())) {
            holder.tv_readflag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_readflag.setVisibility(View.GONE);
        }
        TelePhoneUtils.getIntance().showTodolistEmp(entity.getEmpid(), holder.head,
                holder.oprmaster, holder.empNo, entity.getEmpname());
    }

    /**
     * 多选的点击按钮
     */
    public void toggleSelection(ViewHolder holder, int position) {
        // The model's selected flag and its presence in selctedList are kept in step; the image is
        // updated directly without a full redraw.
        if (getItem(position).isSelected()) {
            selctedList.remove(getItem(position));
            getItem(position).setSelected(false);
            holder.ig_check.setBackgroundResource(R.drawable.selproj01);
        } else {
            getItem(position).setSelected(true);
            selctedList.add(getItem(position));
            holder.ig_check.setBackgroundResource(R.drawable.selproj02);
        }
    }
    
    /**
     * 控件容器
     */
    class ViewHolder {
        int          position;
        TextView     tvtitle,oprmaster,tvfrequencypaydate,oprrecord,tv_readflag;
        LinearLayout img_check;
        LinearLayout lin_wrap;
        ImageView    ig_check;

        RoundedImageView head;
        TextView empNo;
        TextView reviewedBy;
    }
}
