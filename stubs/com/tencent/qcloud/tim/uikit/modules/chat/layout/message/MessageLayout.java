// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.chat.layout.message.MessageLayout: the list of a chat's messages and each message's pop-up menu.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qcloud.tim.uikit.component.PopupList;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.view.MessageLayoutRecallListener;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    public static final int DATA_CHANGE_TYPE_REFRESH = 0;
    public static final int DATA_CHANGE_TYPE_LOAD = 1;
    public static final int DATA_CHANGE_TYPE_ADD_FRONT = 2;
    public static final int DATA_CHANGE_TYPE_ADD_BACK = 3;
    public static final int DATA_CHANGE_TYPE_UPDATE = 4;
    public static final int DATA_CHANGE_TYPE_DELETE = 5;

    /** The "forward" action of the message menu (app-added). */
    public static MessageLayoutRecallListener listener;

    public interface OnItemClickListener {
        void onMessageClick(View view, int position, MessageInfo messageInfo);

        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);
    }

    private OnItemClickListener mOnItemClickListener;
    private final List<PopMenuAction> mPopActions = new ArrayList<>();

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof MessageListAdapter) {
            ((MessageListAdapter) adapter).attach(this);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    public List<PopMenuAction> getPopActions() {
        return mPopActions;
    }

    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        mPopActions.clear();
        PopMenuAction delete = new PopMenuAction();
        delete.setActionName("删除");
        delete.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                MessageListAdapter adapter = (MessageListAdapter) getAdapter();
                if (adapter != null && adapter.getDataSource().remove(data)) {
                    if (messageInfo.getTIMMessage() != null) {
                        messageInfo.getTIMMessage().remove();
                    }
                    adapter.notifyDataSourceChanged(DATA_CHANGE_TYPE_DELETE, index);
                }
            }
        });
        mPopActions.add(delete);
        PopMenuAction forward = new PopMenuAction();
        forward.setActionName("转发");
        forward.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                if (listener != null) {
                    listener.callBack(index, (MessageInfo) data);
                }
            }
        });
        mPopActions.add(forward);

        List<String> names = new ArrayList<>();
        for (PopMenuAction action : mPopActions) {
            names.add(action.getActionName());
        }
        new PopupList(getContext(), 0).show2(view, names, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                PopMenuAction action = mPopActions.get(position);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(index, messageInfo);
                }
            }
        }, null);
    }
}
