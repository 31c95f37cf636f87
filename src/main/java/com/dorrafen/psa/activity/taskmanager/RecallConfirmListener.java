package com.dorrafen.psa.activity.taskmanager;

import android.view.View;

import java.util.List;

/**
 * Confirmation of recalling one reply: asks the chats controller to delete the reply (with its
 * first attachment, if any) from the trend the reply list belongs to.
 */
class RecallConfirmListener implements View.OnClickListener {

	private final RecallTouchListener touch;

	RecallConfirmListener(RecallTouchListener touch) {
		this.touch = touch;
	}

	@Override
	public void onClick(View v) {
		ReplyChatsAdapter adapter = touch.replyChatsAdapter;
		TaskManagerChatsModel reply = touch.m;
		// Stays empty when the reply has no attachments. Only the first attachment's id is sent,
		// even when the reply has several.
		String fileid = "";
		List<TaskManagerAttachModel> attachlist = reply.getAttachlist();
		if (attachlist != null && attachlist.size() > 0) {
			fileid = attachlist.get(0).getFileid();
		}
		adapter.replyCallback.deleteTrend(adapter.parentId, reply.getDetailid(), adapter.replyPanel.index, touch.position, fileid);
	}
}
