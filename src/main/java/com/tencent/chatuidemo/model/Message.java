/*
 * Base of the chat message types: it wraps one IM SDK message held in message and draws the parts
 * every type shares into a list row's ViewHolder. A row is meant to go through checkRevoke first,
 * which swaps both bubbles for a one-line system text when the message was revoked. Otherwise
 * getBubbleView reveals the left or right panel and the time line, and hands back a cached,
 * reusable bubble for showMessage to fill. showStatus adds the sending and failed indicators.
 * setHasTime must run with the previous message before the row is bound, because getBubbleView
 * reads the flag it sets.
 */
package com.tencent.chatuidemo.model;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.chatuidemo.adapters.ChatAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

/**
 * 消息数据基类
 */
public abstract class Message {

    protected final String TAG = "Message";

    /**
     * Every method below reads this without a null check, so it must be set before any of them
     * runs.
     */
    TIMMessage message;

    /**
     * Whether the row shows a time line above the message; it stays false until setHasTime is
     * called.
     */
    private boolean hasTime;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 显示消息
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 获取消息摘要
     */
    public abstract String getSummary();

    /**
     * 保存消息到本地
     */
    public abstract void save();

    /**
     * The bubble of the side the message shows on (right for one's own), emptied of earlier content.
     */
    public LinearLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // The time line is hidden again on reused rows, so a ViewHolder that showed a time for
        // another message does not keep it.
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        if (hasTime) {
            // timestamp() is in seconds and formatDateTime takes milliseconds, so the value is
            // multiplied by 1000; for example, 90 s becomes 90000 ms.
            viewHolder.systemMessage.setText(DateUtils.formatDateTime(viewHolder.systemMessage.getContext(),
                    message.timestamp() * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
        RelativeLayout side;
        // Own messages go on the right; the sender name is set only on the left side.
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            side = viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            side = viewHolder.leftMessage;
            viewHolder.sender.setVisibility(View.VISIBLE);
            viewHolder.sender.setText(getSender());
        }
        // The bubble is cached as the side container's tag, so a recycled row reuses one
        // LinearLayout instead of stacking new ones; the first call creates and attaches it.
        LinearLayout bubble = (LinearLayout) side.getTag();
        if (bubble == null) {
            bubble = new LinearLayout(side.getContext());
            side.addView(bubble);
            side.setTag(bubble);
        }
        return bubble;
    }

    /**
     * 显示消息状态
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Status values other than the three handled here leave both indicators as the row's last
        // message left them.
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否是自己发的
     */
    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 清除气泡原有数据
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Both calls return the same cached bubble, so the second call clears the listener of the
        // bubble just emptied; each call also re-runs the panel and time setup.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 显示撤回的消息; true when the message was revoked and nothing else is to be shown.
     */
    public boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            return true;
        }
        return false;
    }

    /**
     * 获取发送者
     */
    public String getSender() {
        // A missing sender becomes "", so callers can concatenate it or set it as text;
        // getRevokeSummary then gives " revoked a message".
        if (message.getSender() == null) return "";
        return message.getSender();
    }

    /**
     * The summary of a revoked message, or null when the message was not revoked.
     */
    public String getRevokeSummary() {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            return getSender() + " revoked a message";
        }
        return null;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public void setHasTime(TIMMessage message) {
        if (message == null) {
            hasTime = true;
            return;
        }
        // The time shows when this message is more than 300 seconds after the given earlier one,
        // and a null earlier message always shows it. For example, 1000 against 600 is 400 > 300,
        // so true; exactly 300 apart gives false.
        hasTime = this.message.timestamp() - message.timestamp() > 300;
    }
}
