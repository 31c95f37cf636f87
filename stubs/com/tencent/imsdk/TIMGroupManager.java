// Stand-in for Tencent IM SDK (imsdk) TIMGroupManager: the served AAR is native code that can't load on this host; groups live in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private static int nextId = 1;

    /** A group as the IM service keeps it. */
    public static class Group {
        public final String id;
        public String name;
        public String type;
        public String notice = "";
        public String faceUrl = "";
        public String owner;
        public final List<String> members = new ArrayList<>();
        public final Map<String, TIMGroupReceiveMessageOpt> recvOpts = new HashMap<>();

        Group(String id, String name, String type, String owner) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.owner = owner;
        }
    }

    public static class ModifyMemberInfoParam {
        private final String groupId;
        private final String identifier;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;
        private String nameCard;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public String getGroupId() { return groupId; }
        public String getIdentifier() { return identifier; }
        public TIMGroupReceiveMessageOpt getReceiveMessageOpt() { return receiveMessageOpt; }
        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) { this.receiveMessageOpt = opt; return this; }
        public String getNameCard() { return nameCard; }
        public ModifyMemberInfoParam setNameCard(String nameCard) { this.nameCard = nameCard; return this; }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates a group owned by the logged-in user with the given members; returns its id. */
    public synchronized String createGroup(String type, String name, List<String> memberIds) {
        String owner = TIMManager.getInstance().getLoginUser();
        String id = "@TGS#" + (nextId++);
        Group group = new Group(id, name, type, owner);
        group.members.add(owner);
        if (memberIds != null) {
            for (String member : memberIds) {
                if (!group.members.contains(member)) {
                    group.members.add(member);
                }
            }
        }
        groups.put(id, group);
        return id;
    }

    public synchronized Group getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized boolean deleteGroup(String groupId) {
        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
        return groups.remove(groupId) != null;
    }

    public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        final List<TIMGroupBaseInfo> list = new ArrayList<>();
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (this) {
            for (Group group : groups.values()) {
                if (group.members.contains(user)) {
                    list.add(new TIMGroupBaseInfo(group.id, group.name, group.type, group.faceUrl));
                }
            }
        }
        TIMConversation.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(list);
            }
        });
    }

    public void getSelfInfo(final String groupId, final TIMValueCallBack<TIMGroupSelfInfo> callBack) {
        final String user = TIMManager.getInstance().getLoginUser();
        final Group group = getGroup(groupId);
        TIMConversation.post(new Runnable() {
            @Override
            public void run() {
                if (group == null || !group.members.contains(user)) {
                    callBack.onError(10007, "not a group member");
                    return;
                }
                TIMGroupReceiveMessageOpt opt = group.recvOpts.get(user);
                // Gives 400 for the owner and 200 for everyone else, the real SDK's owner and
                // normal-member roles; the admin role 300 is never reported here.
                callBack.onSuccess(new TIMGroupSelfInfo(user, opt == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : opt,
                        user.equals(group.owner) ? 400 : 200));
            }
        });
    }

    /**
     * Applies only the receive-message option and ignores any name card in param, which the real
     * SDK would also change.
     */
    public void modifyMemberInfo(final ModifyMemberInfoParam param, final TIMCallBack callBack) {
        final Group group = getGroup(param.getGroupId());
        if (group != null && group.members.contains(param.getIdentifier()) && param.getReceiveMessageOpt() != null) {
            synchronized (this) {
                group.recvOpts.put(param.getIdentifier(), param.getReceiveMessageOpt());
            }
        }
        TIMConversation.post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (group == null || !group.members.contains(param.getIdentifier())) {
                    callBack.onError(10007, "not a group member");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }
}
