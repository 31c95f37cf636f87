/*
 * Lists request items, each row showing the applicant, project description, formatted request
 * date, a processor line and an unread marker. getView reuses rows through ViewHolder, stores each
 * row's position in its holder and tags the top layout with the holder, so the shared onClick can
 * find the item. A click opens IndepappsDetailActivity with the request id, the whole list, the
 * row position and selectedPosition, then marks an unread item read and refreshes. updateData
 * swaps the list and the selectedPosition passed on to the detail screen.
 */
package com.dorrafen.psa.activity.indepapps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.indepapps.activity.IndepappsDetailActivity;
import com.dorrafen.psa.activity.indepapps.model.IndepappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class IndepappsListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<IndepappsMainModel> items;
    private LayoutInflater inflater;
    private String dateFormat;
    /**
     * Read flags are compared as strings: only "0" shows the marker, and any other value, null
     * included, hides it.
     */
    private String readFlagUnread = "0";
    private String readFlagRead = "1";
    private String reviewedByPrefix;
    /**
     * Only forwarded to the detail screen on click; it is 0 until updateData sets it.
     */
    private int selectedPosition;

    public IndepappsListAdapter(Context context, List<IndepappsMainModel> currentItems, List<IndepappsMainModel> fallbackItems) {
        this.context = context;
        this.items = currentItems;
        this.inflater = LayoutInflater.from(context);
        // An absent date format yields "" and is passed to DateUtil
        // as is.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Fetched once per adapter; each row appends the reviewer after the localized label and
        // two spaces.
        this.reviewedByPrefix = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    public void updateData(List<IndepappsMainModel> newItems, int pos) {
        this.items = newItems;
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not called for it.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public IndepappsMainModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndepappsMainModel item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.indep_main_item, null);
            holder = new ViewHolder();
            holder.layoutTop = (LinearLayout) convertView.findViewById(R.id.linear_top);
            holder.empName = (TextView) convertView.findViewById(R.id.tv_empname);
            holder.projDesc = (TextView) convertView.findViewById(R.id.tv_projdesc);
            holder.reqDate = (TextView) convertView.findViewById(R.id.tv_reqdate);
            holder.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            holder.employeeName = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.reviewedBy = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because recycled rows change position; onClick reads it back from the
        // holder tagged on layoutTop.
        holder.position = position;
        holder.layoutTop.setOnClickListener(this);
        holder.layoutTop.setTag(holder);
        bindItem(holder, item);
        return convertView;
    }

    private void bindItem(ViewHolder holder, IndepappsMainModel item) {
        holder.empName.setText(item.getEmpname());
        holder.projDesc.setText(item.getProjdesc());
        holder.reqDate.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        holder.reviewedBy.setText(reviewedByPrefix + item.getReviewedby());
        if (readFlagUnread.equals(item.getReadflag())) {
            // The marker is GONE rather than INVISIBLE, so a hidden marker takes no space.
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.avatar, holder.empName, holder.employeeName, item.getEmpname());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_top:
                ViewHolder holder = (ViewHolder) v.getTag();
                IndepappsMainModel item = getItem(holder.position);
                // The detail screen is opened first; the read flag is then changed only on the
                // local item, and no request is made here.
                IndepappsDetailActivity.open(context, item.getReqid(), items, holder.position, selectedPosition);
                if (readFlagUnread.equals(item.getReadflag())) {
                    item.setReadflag(readFlagRead);
                    notifyDataSetChanged();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Caches a row's views so recycled rows skip the findViewById calls, and carries the row
     * position for onClick.
     */
    class ViewHolder {
        TextView projDesc;
        LinearLayout layoutTop;
        TextView empName;
        TextView reqDate;
        RoundedImageView avatar;
        int position;
        TextView employeeName;
        TextView readFlagView;
        TextView reviewedBy;
    }
}
