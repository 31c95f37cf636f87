package com.dorrafen.psa.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the approval-list tests do as a user: lay the list out, tick a row, press a bottom button, fill the comment. */
public final class ListScreens {

    private ListScreens() {
    }

    /** Lays the list out as the screen would on a device and returns its row views. */
    public static RecyclerView laidOut(Activity screen, int listId) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // A RecyclerView binds rows only in layout. Exact sizes of 1080 wide by 20000 tall let
        // every row of a short list bind at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Returns 0 until the adapter is set, so waitFor can poll it before the screen has loaded.
     */
    public static int rowCount(Activity screen, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row view at position: the laid-out one, or one the list's adapter binds afresh when it lies off screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(Activity screen, int listId, int position) {
        RecyclerView list = laidOut(screen, listId);
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) {
            return shown.itemView;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        // Fallback for a position outside the laid-out area: the adapter makes and binds a holder
        // that is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of a view in the row at position. */
    public static String text(Activity screen, int listId, int position, int viewId) {
        return ((TextView) row(screen, listId, position).findViewById(viewId)).getText().toString();
    }

    /** Ticks the check box of the row at position. */
    public static void tick(Activity screen, int listId, int position) {
        RecyclerView list = laidOut(screen, listId);
        // Unlike row, there is no fallback here. A position with no bound holder throws a
        // NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linear_check).performClick();
    }

    /** Rows a ListView's adapter holds. */
    public static int listCount(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        // Returns 0 until the adapter is set, so waitFor can poll it early.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps the ListView row at position as a finger would. */
    public static void tapRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // getView with no recycled view builds a fresh row, not the one on screen.
        // performItemClick still runs the list's item click listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps a view (a word or an icon) inside the ListView row at position. */
    public static void tapRowView(Activity screen, int listId, int position, int viewId) {
        ListView list = (ListView) screen.findViewById(listId);
        // The click goes to a fresh row view, so only listeners the adapter sets in getView fire.
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
    }

    /** Ticks the check box of the ListView row at position. */
    public static void tickRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        list.getAdapter().getView(position, null, list).findViewById(R.id.linear_check).performClick();
    }

    /** The text of a view in the ListView row at position. */
    public static String listText(Activity screen, int listId, int position, int viewId) {
        ListView list = (ListView) screen.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Presses the bottom bar button with the given action id. */
    public static void press(Activity screen, int barId, int actionId) {
        ViewGroup bar = (ViewGroup) screen.findViewById(barId);
        // Only direct children of the bar are searched. The first one whose ButtonTag id matches
        // is clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button.getTag() instanceof ButtonTag && ((ButtonTag) button.getTag()).getId() == actionId) {
                button.performClick();
                return;
            }
        }
        // An action id with no button fails the test rather than passing without a click.
        throw new AssertionError("no button " + actionId);
    }

    /** Types a comment into the comment dialog and confirms it. */
    public static void comment(String text) {
        // This takes the newest dialog, so call it right after the press that opens the comment
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.write_docdes)).setText(text);
        dialog.findViewById(R.id.btn_docdescOk).performClick();
    }

    /** Taps the approval hub's row of the given type and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T fromHub(MainActivity1 home, String type, Class<T> screen) {
        // The type goes in both of the first two arguments.
        new ApproveAllHelper().startApprovalByType(home, type, type, "2");
        // The start is awaited and then built here, because Robolectric does not launch started
        // activities itself.
        Intent started = AppTestSupport.waitForStart(screen);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Opens the screen the activity started last, as the app would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This takes the next intent still queued on from. An earlier start left unread there
        // makes it fail.
        Intent started = shadowOf(from).getNextStartedActivity();
        // A missing intent or a different class fails, with the intent found in the message.
        if (started == null || !screen.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("did not open " + screen.getSimpleName() + ": " + started);
        }
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Writes a PNG of the screen to target/screens/NAME.png (needs GraphicsMode NATIVE on the test class). */
    public static void snap(Activity activity, String name) throws Exception {
        AppTestSupport.snap(activity.getWindow(), name);
    }
}
