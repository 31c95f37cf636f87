package com.dorrafen.psa.start;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.dorrafen.psa.AppTestSupport;

import static org.robolectric.Shadows.shadowOf;

/** What the start, account and hub tests share: a PNG of a screen (classes run with GraphicsMode NATIVE) and a shown list row. */
final class Screens {

    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** Draws the screen into target/screens/NAME.png, as StartApp does. */
    static void snap(Activity activity, String name) throws Exception {
        AppTestSupport.snap(activity.getWindow(), name);
    }

    /** The row the list shows at a position (laid out on screen, unlike a view the adapter builds anew). */
    static View shownRow(AdapterView<?> list, int position) {
        // Runs pending main-looper work so the list has laid out its rows before a child is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes shown children only, so the first visible position is subtracted;
        // e.g. position 5 with first visible 3 gives child 2. The result is null when the row is
        // off screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The item a recycler view shows at a position. */
    static View shownItem(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the item is not laid out on screen.
        return list.getLayoutManager().findViewByPosition(position);
    }
}
