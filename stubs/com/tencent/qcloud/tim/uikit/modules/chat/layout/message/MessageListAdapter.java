// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.chat.layout.message.MessageListAdapter: the rows of a chat, one per message.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    private final List<MessageInfo> mDataSource = new ArrayList<>();
    private MessageLayout mRecycleView;

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView userName;
        public final TextView content;

        MessageViewHolder(LinearLayout itemView, TextView userName, TextView content) {
            super(itemView);
            this.userName = userName;
            this.content = content;
        }
    }

    void attach(MessageLayout layout) {
        mRecycleView = layout;
    }

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(List<MessageInfo> list) {
        mDataSource.clear();
        if (list != null) {
            mDataSource.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDataSource(MessageInfo info) {
        if (info != null) {
            mDataSource.add(info);
        }
    }

    public MessageInfo getItem(int position) {
        return position >= 0 && position < mDataSource.size() ? mDataSource.get(position) : null;
    }

    /** type as MessageLayout.DATA_CHANGE_TYPE_*, value the number of rows concerned. */
    public void notifyDataSourceChanged(int type, int value) {
        if (type == MessageLayout.DATA_CHANGE_TYPE_ADD_BACK && value > 0) {
            notifyItemRangeInserted(mDataSource.size() - value, value);
            if (mRecycleView != null) {
                mRecycleView.scrollToEnd();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView userName = new TextView(parent.getContext());
        TextView content = new TextView(parent.getContext());
        row.addView(userName);
        row.addView(content);
        return new MessageViewHolder(row, userName, content);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        final MessageInfo info = mDataSource.get(position);
        holder.userName.setText(info.getFromUser());
        holder.content.setText(info.getExtra() == null ? "" : info.getExtra().toString());
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageLayout.OnItemClickListener l = mRecycleView == null ? null : mRecycleView.getOnItemClickListener();
                if (l != null) {
                    l.onUserIconClick(v, holder.getAdapterPosition(), info);
                }
            }
        });
        holder.userName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageLayout.OnItemClickListener l = mRecycleView == null ? null : mRecycleView.getOnItemClickListener();
                if (l != null) {
                    l.onUserIconLongClick(v, holder.getAdapterPosition(), info);
                }
                return true;
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageLayout.OnItemClickListener l = mRecycleView == null ? null : mRecycleView.getOnItemClickListener();
                if (l != null) {
                    l.onMessageClick(v, holder.getAdapterPosition(), info);
                }
            }
        });
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessageLayout.OnItemClickListener l = mRecycleView == null ? null : mRecycleView.getOnItemClickListener();
                if (l != null) {
                    // The kit counts a header row first, so positions reach the listener one higher.
                    l.onMessageLongClick(v, holder.getAdapterPosition() + 1, info);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }
}
