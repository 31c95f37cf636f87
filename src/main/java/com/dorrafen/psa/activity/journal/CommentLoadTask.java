package com.dorrafen.psa.activity.journal;

import android.text.TextUtils;

import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.hyphenate.easemodel.SortModel;

/**
 * Fills in, from the phone book, the commenter's name and photo of each loaded reply and whether it
 * is the current user's own (which may be deleted), then tells the screen to redraw (message 102).
 */
public class CommentLoadTask extends JournalPinglunActivity.PriorityTask {

    private JournalPinglunActivity activity;

    public CommentLoadTask(JournalPinglunActivity activity, int priority) {
        // This qualified super call is needed because PriorityTask is an inner class of
        // JournalPinglunActivity and needs that activity as its enclosing instance.
        activity.super(priority);
        this.activity = activity;
    }

    @Override
    public void execute2() {
        PhoneBookDao phoneBook = activity.progressHelper;
        for (JournalDetailHuifu reply : activity.replies) {
            if (reply == null) {
                continue;
            }
            SortModel model = phoneBook.queryByEmployee(reply.getFrom());
            // With no phone-book entry, the reply keeps whatever name and photo it already had.
            if (model != null) {
                reply.setName(model.getEmpname());
                reply.setImageurl(model.getPhotoorgpath());
            }
            // This is set for every reply, found or not. An empty own id marks no reply as the
            // user's.
            reply.setUserful(!TextUtils.isEmpty(activity.myEmpId) && activity.myEmpId.equals(reply.getFrom()));
        }
        activity.responseHandler.sendEmptyMessage(102);
    }
}
