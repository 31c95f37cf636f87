/*
 * Feeds a ListView with employee registration rows, each showing name, hire date, a selection
 * check, an unread badge, an avatar and a processors line. getView recycles row views through a
 * ViewHolder stored as the row tag. The same holder is also the tag of the check area and the top
 * area, so onClick can recover the row position from the tapped view. Tapping the check area flips
 * the model's selected flag and adds or removes it from the caller's selectedModels list. Tapping
 * the top area opens the detail screen with the current list and type, then marks an unread row as
 * read.
 */
package com.dorrafen.psa.activity.empregister.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.empregisterapps.activity.EmpregisterDetailActivity;
import com.dorrafen.psa.activity.empregisterapps.model.EmpregisterMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class EmpregisterMainAdapter extends BaseAdapter implements OnClickListener{
    private Context context;
    private List<EmpregisterMainModel> models;
    /**
     * Set only through updateData and forwarded to the detail screen; it stays 0 until updateData
     * is first called.
     */
    private int type;
    private LayoutInflater inflater;
    /**
     * Read once from the "config" preferences and passed to every DateUtil.formatDate call; an
     * empty string is used when no format is stored.
     */
    private String dateFormat;
    /**
     * Held by reference, so the adds and removes done in toggleSelection are visible to the caller
     * that owns the list.
     */
    private List<EmpregisterMainModel> selectedModels;
    private String unreadFlag = "0";//未读标识
    private String readFlag = "1";//已读标识
    /**
     * Resolved once here with a colon and two spaces appended, so getView only concatenates it
     * with the reviewer text.
     */
    private String processorsLabel;

    public EmpregisterMainAdapter(Context context, List<EmpregisterMainModel> models,List<EmpregisterMainModel> selectedModels) {
        super();
        this.context = context;
        this.models = models;
        this.selectedModels = selectedModels;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = preferences.getString("dateformat", "");
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)+":  ";
    }
    /**
     * Swaps in a new list and type and redraws; selectedModels is left as it is.
     */
    public void updateData(List<EmpregisterMainModel> models,int type){
        this.models = models;
        this.type = type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows empty instead of failing.
        return models == null ? 0 : models.size();
    }

    @Override
    public EmpregisterMainModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id names a slot and not a particular model
        // once the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        final EmpregisterMainModel model = getItem(position);
        // Rows are inflated and their views looked up only on first use; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.empregister_main_item, null);
            viewHolder.tvEmpname = (TextView) convertView.findViewById(R.id.tv_empname);
            viewHolder.tvHireddate = (TextView) convertView.findViewById(R.id.tv_hireddate);
            viewHolder.linearCheck = (LinearLayout) convertView.findViewById(R.id.linear_check);
            viewHolder.igCheck = (ImageView) convertView.findViewById(R.id.ig_check);
            viewHolder.linearTop = (LinearLayout) convertView.findViewById(R.id.linear_top);//点开跳转详情进入
            viewHolder.ivEmployee = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            viewHolder.tvEmployee = (TextView) convertView.findViewById(R.id.tv_employee);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);//人员名字
            viewHolder.tvReadflag = (TextView) convertView.findViewById(R.id.tv_readflag);//已读未读区分
            viewHolder.tvReviewedby = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stored on every bind because a recycled holder may have shown another row; onClick reads
        // this value to find the model.
        viewHolder.position = position;

        //点击checkBox
        viewHolder.linearCheck.setOnClickListener(this);
        viewHolder.linearCheck.setTag(viewHolder);
        //点击跳转详情
        viewHolder.linearTop.setOnClickListener(this);
        viewHolder.linearTop.setTag(viewHolder);
        viewHolder.tvName.setText(model.getName());
        try{
        viewHolder.tvHireddate.setText(DateUtil.formatDate(context, model.getHireddate(),dateFormat));
        } catch (Exception e) {
        }
        // Set on every bind, because a recycled row would otherwise keep the check image of the
        // row it showed before.
        if (model.isSelected()) {
            viewHolder.igCheck.setBackgroundResource(R.drawable.selproj02);
        } else {
            viewHolder.igCheck.setBackgroundResource(R.drawable.selproj01);
        }

        // Only the exact string "0" shows the badge; null or any other value hides it.
        if(unreadFlag.equals(model.getReadflag())){//未读
            viewHolder.tvReadflag.setVisibility(View.VISIBLE);
        }else{//已读
            viewHolder.tvReadflag.setVisibility(View.GONE);
        }

        //显示人员头像
        TelePhoneUtils.getIntance().showHeader(model.getEmpid(), viewHolder.ivEmployee, viewHolder.tvEmpname,viewHolder.tvEmployee);
        viewHolder.tvReviewedby.setText(""+processorsLabel+model.getReviewedby());
        return convertView;
    }
    class ViewHolder {
        TextView tvEmpname;
        TextView tvEmployee;
        TextView tvName;//人员姓名
        TextView tvReadflag;//Unread or Read Flag
        TextView tvHireddate;//hireddate
        TextView tvReviewedby;
        LinearLayout linearCheck;
        LinearLayout linearTop;
        ImageView igCheck;
        RoundedImageView ivEmployee;
        int position;
    }
    @Override
    public void onClick(View v) {
        // Both clickable layouts carry the ViewHolder as their tag, so the view id decides which
        // action runs.
        int id = v.getId();
        if (id == R.id.linear_check) {
            ViewHolder holder1 = (ViewHolder) v.getTag();
            int mPosition1 = holder1.position;
            toggleSelection(holder1,mPosition1);
        } else if (id == R.id.linear_top) {
                ViewHolder holder2 = (ViewHolder) v.getTag();
                int mPosition2 = holder2.position;
                EmpregisterMainModel empregisterModelBean = getItem(mPosition2);
                // The detail screen receives the request id, the whole list, the tapped position
                // and the current type.
                EmpregisterDetailActivity.start(context, empregisterModelBean.getReqid(), models,mPosition2,type);
            // The flag changes only in the local model, and the full refresh hides the unread
            // badge on this row.
            if(unreadFlag.equals(empregisterModelBean.getReadflag())){//点开未读变为已读
                empregisterModelBean.setReadflag(readFlag);
                this.notifyDataSetChanged();
            }
        }
    }
    /**
     * Updates the model flag, the shared selection list and this row's icon directly, with no
     * adapter refresh; remove relies on the model's equals to find the entry.
     */
    public void toggleSelection(ViewHolder holder, int mPosition) {

        if (getItem(mPosition).isSelected()) {
            selectedModels.remove(getItem(mPosition));
            //1.修改数据
            getItem(mPosition).setSelected(false);
            //2.修改CheckBox
            holder.igCheck.setBackgroundResource(R.drawable.selproj01);
        } else {
            //1.修改数据
            getItem(mPosition).setSelected(true);
            selectedModels.add(getItem(mPosition));
            //2.修改Checkbox
            holder.igCheck.setBackgroundResource(R.drawable.selproj02);
        }
    }
}
