/*
 * Hosts the group-info screen and turns member add and remove requests into group operations.
 * initView passes the "group_id" argument to GroupInfoLayoutPSA and installs a router whose add
 * and delete handlers store the current GroupInfo in mGroupInfo, map members to SortModels and
 * launch a picker. The pickers report back through broadcasts caught by the receiver registered in
 * onCreateView. Each receiver branch loads mGroupInfo into a fresh GroupInfoProvider, invites or
 * removes members, and on success refreshes the layout. mGroupInfo is set only by the router
 * callbacks, so one of them must run before any broadcast is handled.
 */
package com.tencent.chatuidemo.tuikit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.SelectionHolder;
import com.tencent.chatuidemo.model.UpDataGroupCountModel;
import com.tencent.chatuidemo.ui.PublicChooseTelephonePersonActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoFragmentPSA extends BaseFragment {

    private View mBaseView;
    private GroupInfoLayoutPSA mGroupInfoLayout;
    /**
     * The group last passed to a router callback; the receiver branches read it to find the
     * members and the group id.
     */
    private GroupInfo mGroupInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Three results are handled: members removed by the owner, members picked on
        // "select_finish", and invitees chosen through SelectionHolder.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TencentChatTool.OWNERREMOVEGROUPPERSON);
        filter.addAction("select_finish");
        filter.addAction("ACTION_TUIKIT_GROUP_INVITEES");
        // RECEIVER_NOT_EXPORTED exists only from API 33, where it limits the receiver to this
        // app's broadcasts; older releases use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        mBaseView = inflater.inflate(R.layout.group_info_fragmentpsa, container, false);
        initView();
        return mBaseView;
    }


    private void initView() {
        mGroupInfoLayout = (GroupInfoLayoutPSA) mBaseView.findViewById(R.id.group_info_layout);
        // The fragment's arguments must contain "group_id"; without arguments, getArguments
        // returns null and this line fails.
        String groupId = getArguments().getString("group_id");
        mGroupInfoLayout.setGroupId(groupId);

        mGroupInfoLayout.setRouter(new IGroupMemberRouter() {
            @Override
            public void forwardAddMember(GroupInfo info) {
                // Stored so that the invitee broadcast sent after the picker closes works on this
                // group.
                mGroupInfo = info;

                // One SortModel per current member, in member order, looked up by account and sent
                // to the picker as "groupIdlist".
                ArrayList<SortModel> arrayList = new ArrayList<SortModel>();
                List<GroupMemberInfo> memberDetails = info.getMemberDetails();
                for (GroupMemberInfo details2 : memberDetails) {
                    arrayList.add(TelePhoneUtils.getIntance().getSortModel(details2.getAccount()));
                }

                Intent intent = new Intent(getActivity(), InviteesAddContactActivity.class);
                intent.putExtra("beFrom", "TUIKIT_GROUP_INVITEES");
                intent.putExtra("groupId", info.getId());
                intent.putExtra("groupIdlist", arrayList);
                getActivity().startActivity(intent);
            }

            @Override
            public void forwardListMember(GroupInfo info) {

            }

            @Override
            public void forwardDeleteMember(GroupInfo info) {
                // The member list is mapped the same way for removal. It is kept in
                // TelePhoneUtils.setRemoveList and also passed in the bundle as "list".
                mGroupInfo = info;
                Intent in = new Intent(getActivity(), PublicChooseTelephonePersonActivity.class);
                Bundle b = new Bundle();
                ArrayList<SortModel> arrayList = new ArrayList<SortModel>();
                List<GroupMemberInfo> memberDetails = info.getMemberDetails();
                for (GroupMemberInfo details2 : memberDetails) {
                    arrayList.add(TelePhoneUtils.getIntance().getSortModel(details2.getAccount()));
                }
                TelePhoneUtils.getIntance().setRemoveList(arrayList);
                b.putSerializable("list", arrayList);
                in.putExtras(b);
                getActivity().startActivity(in);

            }
        });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            if (TencentChatTool.OWNERREMOVEGROUPPERSON.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // Each removed imid is matched against the current member accounts. An imid listed
                // twice adds that member to the removal list twice, and one with no match adds
                // nothing.
                List<UpDataGroupCountModel> removelist = (List<UpDataGroupCountModel>) bundle.getSerializable("removelist");
                List<GroupMemberInfo> members = new ArrayList<>();
                for (UpDataGroupCountModel group:removelist) {
                    for (GroupMemberInfo information : mGroupInfo.getMemberDetails()) {
                        if(group.getImid().equals(information.getAccount())) {
                            members.add(information);
                        }
                    }
                }
                // The provider must have the group loaded before removeGroupMembers, so it knows
                // which group to act on.
                GroupInfoProvider infoProvider = new GroupInfoProvider();
                infoProvider.loadGroupInfo(mGroupInfo);
                infoProvider.removeGroupMembers(members, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the layout drops the removed models and reloads for the group
                        // id; on error nothing changes.
                        mGroupInfoLayout.updateGroupMembers(null, removelist, false);
                        mGroupInfoLayout.updataGroupId(mGroupInfo.getId());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            }  else if ("select_finish".equals(intent.getAction())) {
                //加人的动作
                Bundle bundle = intent.getExtras();
                // A missing or empty list ends the handling, so no invite call is made.
                List<UpDataGroupCountModel> newmembers = (List<UpDataGroupCountModel>) bundle.getSerializable("newmembers");
                if(newmembers==null || newmembers.size()==0)
                    return;
                List<String> imlist = new ArrayList<>();
                for (int i = 0; i < newmembers.size(); i++) {
                    imlist.add(newmembers.get(i).getImid());
                }

                GroupInfoProvider infoProvider = new GroupInfoProvider();
                // Each branch uses a fresh provider, so it loads the group again before inviting.
                infoProvider.loadGroupInfo(mGroupInfo);
                infoProvider.inviteGroupMembers(imlist, new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof String) {
                        }
                        // The layout adds the models exactly as received, while the invite itself
                        // used only their imids.
                        mGroupInfoLayout.updateGroupMembers(newmembers, null, false);
                        mGroupInfoLayout.updataGroupId(mGroupInfo.getId());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            } else if ("ACTION_TUIKIT_GROUP_INVITEES".equals(intent.getAction())) {
                //加人的动作
                List<SortModel> lists = SelectionHolder.getInstance().getSelectedList();
                if (lists != null && lists.size() > 0) {

                    List<String> imlist = new ArrayList<>();
                    List<String> imlist2 = new ArrayList<>();

                    for (SortModel sortModel : lists) {
                        imlist.add(sortModel.getImid());
                    }

                    // Collects the accounts already in the group, so they can be removed from the
                    // invite list.
                    for (int i = 0; i < mGroupInfo.getMemberDetails().size(); i++) {
                        imlist2.add(mGroupInfo.getMemberDetails().get(i).getAccount());
                    }

                    // 去掉已经在群里的成员
                    imlist.removeAll(imlist2);

                    // Only new accounts are invited. For example, selecting a, b and c with b
                    // already a member invites a and c; if every pick is already a member, no call
                    // is made.
                    if (imlist.size() > 0) {
                        List<UpDataGroupCountModel> myAddlist = new ArrayList<>();
                        // Rebuilds models only for the remaining imids, in selection order,
                        // pairing each imid with its employee id for the layout update.
                        for (SortModel sortModel : lists) {
                            for (String imid_temp : imlist) {
                                if (sortModel.getImid().equals(imid_temp)) {
                                    UpDataGroupCountModel newone = new UpDataGroupCountModel();
                                    newone.setImid(sortModel.getImid());
                                    newone.setEmpid(sortModel.getEmployee());
                                    myAddlist.add(newone);
                                }
                            }
                        }
                        GroupInfoProvider infoProvider = new GroupInfoProvider();
                        infoProvider.loadGroupInfo(mGroupInfo);
                        infoProvider.inviteGroupMembers(imlist, new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                if (data instanceof String) {
                                }
                                // Only the newly added models reach the layout, so existing
                                // members are not added again.
                                mGroupInfoLayout.updateGroupMembers(myAddlist, null, false);
                                mGroupInfoLayout.updataGroupId(mGroupInfo.getId());
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {

                            }
                        });
                    }
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreateView; this must stay paired with it, since
        // unregistering a receiver that was never registered throws.
        getActivity().unregisterReceiver(receiver);
    }

}
