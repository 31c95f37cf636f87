package com.dorrafen.psa.expense;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ActionTag;

/** Steps the expense, loan and payment job tests share: the bottom bar's buttons and a PNG of a screen. */
final class Steps {

    private Steps() {
    }

    /** The button of the bottom bar (ll_bottombutton) that carries the given action id. */
    static View bottomButton(Activity screen, int id) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button.getTag() instanceof ActionTag && ((ActionTag) button.getTag()).getId() == id) {
                return button;
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** The item view at position, after laying the list out at 1080x1920 so its holders exist. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Draws the screen's window into target/screens/NAME.png (the class needs GraphicsMode NATIVE). */
    static void snap(Activity activity, String name) throws Exception {
        snap(activity.getWindow(), name);
    }

    /** Draws a window (an activity's or a dialog's) into target/screens/NAME.png. */
    static void snap(Window window, String name) throws Exception {
        AppTestSupport.snap(window, name);
    }
}
