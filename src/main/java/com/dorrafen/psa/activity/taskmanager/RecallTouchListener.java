/*
 * Handles touches on a chat row's recall area by recording the touch-down and touch-up Y positions
 * on the adapter and, on release, asking for confirmation in an OK/Cancel dialog. It keeps the
 * chat model and row position so the confirm listener, which receives this listener, can reach
 * them.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.view.MotionEvent;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;

class RecallTouchListener implements View.OnTouchListener {
	final ReplyChatsAdapter replyChatsAdapter;
	final TaskManagerChatsModel m;
	final int position;

	RecallTouchListener(ReplyChatsAdapter replyChatsAdapter,
			TaskManagerChatsModel m, int position) {
		this.replyChatsAdapter = replyChatsAdapter;
		this.m = m;
		this.position = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Writes straight into the adapter's fields, which its own reply listener also uses.
			replyChatsAdapter.downY = e.getY();
			break;

		case MotionEvent.ACTION_UP:
			replyChatsAdapter.upY = e.getY();
			DialogHelper.getInstance().showOkCancelDialog(replyChatsAdapter.context, R.string.suretorecall,
					R.string.Message, 0, 0, null,
					new RecallConfirmListener(this), false);
			break;
		}
		// Returns true for every action so the recall area consumes the whole gesture and
		// ACTION_UP is delivered.
		return true;
	}
}
