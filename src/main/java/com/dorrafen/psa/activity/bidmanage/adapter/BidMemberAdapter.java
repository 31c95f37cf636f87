/*
 * Fills a ListView-style BaseAdapter with bid team members, showing each name and a selected or
 * unselected status icon. Selection lives on the models themselves: select and deselect flip a
 * model's flag, and getView redraws the icon from that flag. Rows are recycled through a
 * tag-stored view holder.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BidMembersModel;

import java.util.List;

public class BidMemberAdapter extends BaseAdapter {
    /**
     * Protected, so subclasses can read or swap the list; getItem indexes it directly and throws
     * on an out-of-range position.
     */
    protected List<BidMembersModel> members;
    protected LayoutInflater inflater;

    public BidMemberAdapter(Context context, List<BidMembersModel> members) {
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public BidMembersModel getItem(int position) {
        return members.get(position);
    }

    /**
     * Only the model changes here; the row keeps its old icon until the caller notifies the
     * adapter and getView runs again.
     */
    public void select(int position) {
        getItem(position).setSelected(true);
    }

    public void deselect(int position) {
        getItem(position).setSelected(false);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BidMembersModel item = getItem(position);
        BidMemberViewHolder holder = null;
        View rowView = null;
        // A new row is inflated only when there is no view to recycle; otherwise the holder saved
        // in the view's tag is reused.
        if (convertView == null) {
            holder = new BidMemberViewHolder();
            // Inflating with a null parent means the root layout params in the row layout are not
            // applied.
            rowView = inflater.inflate(R.layout.bid_member_item, null);
            holder.nameView = rowView.findViewById(R.id.tv_empname);
            holder.statusIcon = rowView.findViewById(R.id.iv_status);
            rowView.setTag(holder);
        } else {
            holder = (BidMemberViewHolder) convertView.getTag();
            rowView = convertView;
        }

        bindMember(holder, item);
        return rowView;
    }

    /**
     * Public so callers can restyle a row they already hold without going through getView.
     */
    public void bindMember(BidMemberViewHolder holder, BidMembersModel member) {
        holder.nameView.setText(member.getEmpname());
        if(member.isSelected()){
            holder.statusIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.statusIcon.setBackgroundResource(R.drawable.selproj01);
        }
    }

    class BidMemberViewHolder {
        private TextView nameView;
        private ImageView statusIcon;
    }
}
