/*
 * Shows a list of archive requests, each with the requester's avatar and name, the formatted
 * request date, the archive name, the project description, an unread badge, a processors line and
 * a check box. Tapping the check area flips the row's selected flag and keeps the caller's
 * selectedItems list in step with it. Tapping the top area opens the detail screen with the whole
 * list, the row position and the detailIndex from the last refresh, and marks an unread row as
 * read. The date format and the localized processors prefix are read once, in the constructor.
 */
package com.dorrafen.psa.activity.approvelist;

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
import com.dorrafen.psa.activity.archiveapps.activity.ArchiveappsDetailActivity;
import com.dorrafen.psa.activity.archiveapps.model.ArchiveappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ArchiveMainAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ArchiveappsMainModel> items;
    private Context context;
    private LayoutInflater inflater;
    private String dateFormat;
    /**
     * Owned by the caller and changed in place by toggleSelection, so the caller sees every
     * selection change without a callback.
     */
    private List<ArchiveappsMainModel> selectedItems = null;
    /**
     * Set only by refresh and passed through unchanged to the detail screen; it is 0 until refresh
     * is first called.
     */
    private int detailIndex;
    /**
     * Read flag values compared against getReadflag(): "0" marks an unread row and "1" a read one.
     */
    private String unreadValue = "0";
    private String readValue = "1";
    private String processorPrefix = "";

    public ArchiveMainAdapter(Context context, List<ArchiveappsMainModel> items,List<ArchiveappsMainModel> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        inflater = LayoutInflater.from(context);
        SharedPreferences sharedata = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        // If no format was saved, an empty string is passed to DateUtil.formatDate.
        dateFormat = sharedata.getString("dateformat","");
        // Built once, so each row shows "<localized Processors>:  " followed by its reviewer text.
        processorPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)+":  ";
    }

    /**
     * Replaces the list and the detail index together and redraws. selectedItems is left
     * unchanged, so it still holds any models selected from the previous list.
     */
    public void refresh(List<ArchiveappsMainModel> items, int detailIndex) {
        this.items = items;
        this.detailIndex = detailIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ArchiveappsMainModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArchiveappsMainModel row = getItem(position);
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.archive_main_item, null);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.linear_top);
            holder.empNameView = (TextView) convertView.findViewById(R.id.tv_empname);
            holder.reqDateView = (TextView) convertView.findViewById(R.id.tv_reqdate);
            holder.archiveNameView = (TextView) convertView.findViewById(R.id.tv_archivename);
            holder.projDescView =(TextView) convertView.findViewById(R.id.tv_projdesc);
            holder.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            holder.employeeView=(TextView) convertView.findViewById(R.id.tv_employee);
            holder.reviewedByView = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Refreshed on every bind because a reused holder serves different rows, and the click
        // handlers read this field to find their model.
        holder.position = position;
        holder.checkLayout.setOnClickListener(this);
        // The holder is stored on each clickable layout so that onClick can reach both the row
        // position and the check icon from the clicked view.
        holder.checkLayout.setTag(holder);
        holder.topLayout.setOnClickListener(this);
        holder.topLayout.setTag(holder);
        bindItem(holder,row);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        ItemHolder holder=null;
        switch(view.getId()){
            case R.id.linear_check:
                holder= (ItemHolder)view.getTag();
                toggleSelection(holder,holder.position);
                break;
            case R.id.linear_top:
                holder = (ItemHolder)view.getTag();
                ArchiveappsMainModel model = getItem(holder.position);
                ArchiveappsDetailActivity.start(context,model.getReqid(),items,holder.position,detailIndex);
                // Only an unread row triggers a redraw. For example, readflag "0" becomes "1", and
                // the next bind hides the badge.
                if(unreadValue.equals(model.getReadflag())){
                    model.setReadflag(readValue);
                    notifyDataSetChanged();
                }

                break;
        }
    }

    private void bindItem(ItemHolder holder, ArchiveappsMainModel model) {
        // If formatting throws, the date text is not set and the view keeps whatever text it
        // already held.
        try{
            holder.reqDateView.setText(DateUtil.formatDate(context,model.getReqdate(),dateFormat));
        }catch (Exception e){}
        holder.archiveNameView.setText(model.getArchivename());
        holder.projDescView.setText(model.getProjdesc());
        // The badge shows only for exactly "0"; any other value, null included, hides it.
        if(unreadValue.equals(model.getReadflag())){
            holder.readFlagView.setVisibility(View.VISIBLE);
        }else{
            holder.readFlagView.setVisibility(View.GONE);
        }
        if(model.isSelected()){
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }else{
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeView, model.getEmpname());
        holder.reviewedByView.setText(processorPrefix+model.getReviewedby());


    }

    /**
     * Flips the model's selected flag and adds it to or removes it from selectedItems. It repaints
     * only this holder's check icon instead of calling notifyDataSetChanged. Removal goes through
     * List.remove, so it relies on the model's equals.
     */
    public void toggleSelection(ItemHolder holder, int position) {
        if (getItem(position).isSelected()) {
            selectedItems.remove(getItem(position));
            getItem(position).setSelected(false);
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {

            getItem(position).setSelected(true);
            selectedItems.add(getItem(position));
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Caches the row's child views and the position it was last bound to, so that click handlers
     * can map a tapped view back to its model.
     */
    class ItemHolder {
        LinearLayout checkLayout;
        ImageView checkIcon;
        LinearLayout topLayout;
        TextView empNameView;
        TextView reqDateView;
        TextView archiveNameView;
        TextView projDescView;
        TextView readFlagView;
        TextView employeeView;
        TextView reviewedByView;
        RoundedImageView avatarView;
        int position;
    }
}
