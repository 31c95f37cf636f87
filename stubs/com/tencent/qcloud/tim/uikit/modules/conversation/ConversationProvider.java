// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.conversation.ConversationProvider: the loaded conversation rows.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider implements IConversationProvider {
    private final ArrayList<ConversationInfo> mDataSource = new ArrayList<>();

    @Override
    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(List<ConversationInfo> dataSource) {
        mDataSource.clear();
        mDataSource.addAll(dataSource);
    }

    public boolean deleteConversation(String id) {
        for (int i = 0; i < mDataSource.size(); i++) {
            if (mDataSource.get(i).getId().equals(id)) {
                mDataSource.remove(i);
                return true;
            }
        }
        return false;
    }
}
