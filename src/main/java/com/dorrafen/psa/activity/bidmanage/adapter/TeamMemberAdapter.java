/*
 * Lists team members in a BaseAdapter with their avatar, name, org code and position, and an
 * optional check box, phone icon and mail icon. The adapter itself is the click listener for all
 * three controls. Each control carries the row's view holder as its tag, and the holder's position
 * field is refreshed on every getView, so a click finds the right member even on a recycled row.
 * Selection is kept in two places at once: the model's select flag and the shared selectedMembers
 * list passed in by the caller.
 */
package com.dorrafen.psa.activity.bidmanage.adapter;

import android.content.Context;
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
import com.dorrafen.psa.activity.taskmanager.TeamMembersModel;
import com.dorrafen.psa.tool.CommonUtils;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class TeamMemberAdapter extends BaseAdapter implements View.OnClickListener{

    private List<TeamMembersModel> members;
    private Context context;

    private LayoutInflater inflater;
    /**
     * When true, each row shows its check box; it is changed only through setSelectionMode.
     */
    private boolean isClick = false;
    /**
     * Owned by the caller and changed here in place: toggleSelect adds and removes models
     * directly.
     */
    private List<TeamMembersModel> selectedMembers;
    /**
     * Called without a null check when the phone icon is tapped, so it must be set before a phone
     * number is shown.
     */
    private PhoneCallListener phoneListener;


    public TeamMemberAdapter(Context context, List<TeamMembersModel> members,List<TeamMembersModel> selectedMembers) {
        this.context = context;
        this.members = members;
        this.selectedMembers = selectedMembers;
        inflater = LayoutInflater.from(context);
    }

    public void setPhoneListener(PhoneCallListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
    }

    @Override
    public TeamMembersModel getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeamMembersModel item = getItem(position);
        TeamMemberViewHolder holder = null;
        View rowView = null;
        if (convertView == null) {
            holder = new TeamMemberViewHolder();
            // Inflating with a null parent skips the root layout params of the row layout.
            rowView = inflater.inflate(R.layout.task_teammembers_item, null);
            holder.checkLayout = rowView.findViewById(R.id.linear_check);
            holder.checkIcon = rowView.findViewById(R.id.ig_check);
            holder.phoneIcon = rowView.findViewById(R.id.iv_phone);
            holder.msgIcon = rowView.findViewById(R.id.iv_msg);
            holder.nameView = rowView.findViewById(R.id.tv_name);
            holder.plantimeView = rowView.findViewById(R.id.tv_plantime);
            holder.realtimeView = rowView.findViewById(R.id.tv_realtime);
            holder.employeeView = rowView.findViewById(R.id.tv_employee);
            holder.avatarView   = rowView.findViewById(R.id.iv_employee);
            rowView.setTag(holder);
        } else {
            holder = (TeamMemberViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Updated on every bind because recycled rows are reused for different positions, and
        // onClick reads the row from this field.
        holder.position = position;
        // The real-time field is always hidden in this list.
        holder.realtimeView.setVisibility(View.GONE);
        // Handlers and tags are reset on every bind rather than only at inflate, which keeps the
        // tag pointing at the current holder.
        holder.msgIcon.setOnClickListener(this);
        holder.msgIcon.setTag(holder);
        holder.phoneIcon.setOnClickListener(this);
        holder.phoneIcon.setTag(holder);

        holder.checkLayout.setOnClickListener(this);
        holder.checkLayout.setTag(holder);


        bindMember(holder, item);
        return rowView;
    }


    /**
     * Only the reference is replaced; the caller must notify the adapter to redraw.
     */
    public void setMembers(List<TeamMembersModel> members) {
        this.members = members;
    }


    public void setSelectionMode(boolean isClick) {
        this.isClick = isClick;
        // The loop clears the select flag on every member, so the list must be non-null here, and
        // then redraws all rows.
        for (TeamMembersModel member : members) {
            member.setSelect(false);
        }
        notifyDataSetChanged();
    }


    class TeamMemberViewHolder{
        private TextView nameView, plantimeView, realtimeView,employeeView;
        private ImageView checkIcon,phoneIcon,msgIcon;
        private RoundedImageView avatarView;
        private LinearLayout checkLayout;


        /**
         * The adapter position of the member this holder is currently showing, read back by
         * onClick.
         */
        int position;
    }


    public void bindMember(TeamMemberViewHolder holder, TeamMembersModel member) {
        holder.nameView.setText(member.getEmpname());
        // The second line reads org code and position, e.g. "D01/Engineer"; a null part prints as
        // "null".
        String planStr = member.getOrgcode() + "/" + member.getPosition();
        holder.plantimeView.setText(planStr);

        // Avatar and employee details are filled by the TelePhoneUtils helper from the employee id
        // and name.
        TelePhoneUtils.getIntance().showTodolistEmp(member.getEmpid(),holder.avatarView,holder.nameView,holder.employeeView,member.getEmpname());

        if (member.isSelect()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // A status of "0" greys out the name; any other value, including null, shows it in black.
        if ("0".equals(member.getStatus())) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.greay));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.Black));
        }

        if (this.isClick) {
            holder.checkLayout.setVisibility(View.VISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }

        // The phone and mail icons appear only when a number or address exists, so onClick's empty
        // checks are a second guard.
        if(TextUtils.isEmpty(member.getTelephone())){
            holder.phoneIcon.setVisibility(View.GONE);
        }else {
            holder.phoneIcon.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(member.getEmail())){
            holder.msgIcon.setVisibility(View.GONE);
        }else {
            holder.msgIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list, the model flag and the icon are all updated directly, so the row changes without a
     * notifyDataSetChanged call.
     */
    public void toggleSelect(TeamMemberViewHolder holder, int position) {
        if (getItem(position).isSelect()) {
            selectedMembers.remove(getItem(position));
            getItem(position).setSelect(false);
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {
            selectedMembers.add(getItem(position));
            getItem(position).setSelect(true);
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_check:
                // The tag holds the view holder, so the row position is read from it rather than
                // from the view.
                toggleSelect((TeamMemberViewHolder) v.getTag(), ((TeamMemberViewHolder) v.getTag()).position);
                break;
            case R.id.iv_msg:
                TeamMembersModel member=this.getItem(((TeamMemberViewHolder) v.getTag()).position);
                if(TextUtils.isEmpty(member.getEmail())){
                    return;
                }
                CommonUtils.sendEmail(context,member.getEmail());
                break;
            case R.id.iv_phone:
                TeamMembersModel member2=this.getItem(((TeamMemberViewHolder) v.getTag()).position);
                if(TextUtils.isEmpty(member2.getTelephone())){
                    return;
                }
                // The number is handed to the registered PhoneCallListener with "1" as the second
                // argument; this adapter does not dial.
                phoneListener.onPhoneCall(member2.getTelephone(),"1");
                break;
            default:
                break;

        }
    }
    public interface PhoneCallListener{
        void onPhoneCall(String tel,String name);
    }
}
