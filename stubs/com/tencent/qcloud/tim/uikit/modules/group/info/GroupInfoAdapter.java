// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.group.info.GroupInfoAdapter: the member grid of a group's profile, with add and remove cells.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends BaseAdapter {
    private static final int ADD_TYPE = -100;
    private static final int DEL_TYPE = -101;
    private final List<GroupMemberInfo> mGroupMembers = new ArrayList<>();
    private IGroupMemberRouter mTailListener;
    private GroupInfo mGroupInfo;

    public void setManagerCallBack(IGroupMemberRouter listener) {
        mTailListener = listener;
    }

    public void setDataSource(GroupInfo info) {
        mGroupInfo = info;
        mGroupMembers.clear();
        if (info != null && info.getMemberDetails() != null) {
            mGroupMembers.addAll(info.getMemberDetails());
        }
        GroupMemberInfo add = new GroupMemberInfo();
        add.setMemberType(ADD_TYPE);
        mGroupMembers.add(add);
        if (info != null && info.isOwner()) {
            GroupMemberInfo del = new GroupMemberInfo();
            del.setMemberType(DEL_TYPE);
            mGroupMembers.add(del);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroupMembers.size();
    }

    @Override
    public GroupMemberInfo getItem(int i) {
        return mGroupMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        TextView cell = view instanceof TextView ? (TextView) view : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        final GroupMemberInfo info = getItem(i);
        if (info.getMemberType() == ADD_TYPE) {
            cell.setText("+");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTailListener != null) {
                        mTailListener.forwardAddMember(mGroupInfo);
                    }
                }
            });
        } else if (info.getMemberType() == DEL_TYPE) {
            cell.setText("-");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTailListener != null) {
                        mTailListener.forwardDeleteMember(mGroupInfo);
                    }
                }
            });
        } else {
            cell.setText(info.getPsaname() != null ? info.getPsaname() : info.getAccount());
            cell.setOnClickListener(null);
        }
        return cell;
    }
}
