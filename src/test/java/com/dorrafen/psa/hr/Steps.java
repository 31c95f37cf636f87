package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.me.HomeActivity;
import com.dorrafen.psa.activity.me.HomeItem;
import com.dorrafen.psa.activity.me.SettingActivity;
import com.dorrafen.psa.tool.ActionTracker;
import com.dorrafen.psa.tool.HomeSettingStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Steps the expense, equipment, material, HR, document and leave tests share: a list opened from the approval hub, rows
 * as shown, the bottom bar, the comment dialog.
 */
public final class Steps {

    private Steps() {
    }

    /** The row at position as the screen shows it (RecyclerView or ListView), after the list has rows. */
    public static View row(View list, int position) {
        // Runs pending main-looper work first, so posted adapter updates and layout have happened
        // before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            // A RecyclerView gives null for a position that has no laid-out holder, for example
            // one scrolled off screen.
            return holder == null ? null : holder.itemView;
        }
        ListView listView = (ListView) list;
        // ListView children are only the visible rows, so the position is shifted by the first
        // visible one: position 3 with first visible 2 reads child 1.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    public static int count(View list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        ListView listView = (ListView) list;
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
    }

    public static void waitForRows(View list, int rows) {
        // Waits for an exact count, so a list seeded with three rows never satisfies a wait for
        // two.
        AppTestSupport.waitFor(() -> count(list) == rows);
    }

    /** The bottom bar's button with the action id (5 approve, 6 reject). */
    public static View bottomButton(Activity screen, int id) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            // Buttons are matched by the ActionTag id in their tag, not by label or index, so the
            // bar's order does not matter; children with any other tag are skipped.
            if (button.getTag() instanceof ActionTag && ((ActionTag) button.getTag()).getId() == id) {
                return button;
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** Writes the comment in the approve/reject dialog and confirms it. */
    public static void comment(String text) {
        // Takes the most recently shown dialog, so it must run right after the button that opened
        // the comment dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.write_docdes)).setText(text);
        dialog.findViewById(R.id.btn_docdescOk).performClick();
    }

    /**
     * Logs in, seeds listPath with two rows, opens the approval hub's list of the type on the screen it starts, waits
     * for the two rows in the list with the id and writes target/screens/TYPE.png.
     */
    public static <T extends Activity> T openFromHub(StandInServer server, String listPath, String rows, String type,
            String title, Class<T> screenClass, int listId) throws Exception {
        // Every call logs in afresh with the demo account before opening the list.
        return openFromHub(AppTestSupport.logIn("demo", "secret"), server, listPath, rows, type, title, screenClass,
                listId);
    }

    /** openFromHub from a home screen that is logged in (a job with more than one list logs in once). */
    public static <T extends Activity> T openFromHub(Activity home, StandInServer server, String listPath, String rows,
            String type, String title, Class<T> screenClass, int listId) throws Exception {
        server.seed(listPath, AppTestSupport.rows(rows));
        // Robolectric only records a started activity, so the screen is built below from the
        // intent the hub captured.
        new ApproveAllHelper().startApprovalByType(home, type, title, "2");
        Intent intent = AppTestSupport.waitForStart(screenClass);
        T screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        // Every caller seeds exactly two rows, and this wait needs the count to be exactly two
        // before the screenshot and the return.
        waitForRows(screen.findViewById(listId), 2);
        snap(screen, type);
        return screen;
    }

    /** actOnRow with the row's tick box linear_check. */
    public static StandInServer.Request actOnRow(StandInServer server, Activity screen, View list, String listPath,
            int position, int button, String text) {
        return actOnRow(server, screen, list, listPath, position, R.id.linear_check, button, text);
    }

    /**
     * Checks the list, the row, its tick box and the approve/reject buttons are shown, ticks the row (its tick box, or
     * the row where the box takes no tap), presses the bottom button with the comment, waits until the list reloads
     * with one row less and returns what /app/tdl/appdocs (button 5) or /app/tdl/rejdocs (6) received.
     */
    public static StandInServer.Request actOnRow(StandInServer server, Activity screen, View list, String listPath,
            int position, int checkId, int button, String text) {
        View row = row(list, position);
        View check = row.findViewById(checkId);
        AppTestSupport.assertShown(list, row, check, bottomButton(screen, 5), bottomButton(screen, 6));
        // The row count before acting, so the wait below can require exactly one row fewer after
        // the reload.
        int rows = count(list);
        // A tick box with its own click listener is clicked; otherwise the row is chosen through
        // the ListView's item click.
        if (check.hasOnClickListeners()) {
            check.performClick();
        } else {
            ((ListView) list).performItemClick(row, position, position);
        }
        bottomButton(screen, button).performClick();
        comment(text);
        // Two requests to the list path mean the first load plus the reload after acting, so this
        // wait fits only the first action on a freshly opened list.
        AppTestSupport.waitFor(() -> requests(server, listPath) == 2 && count(list) == rows - 1);
        return server.last(button == 5 ? "/app/tdl/appdocs" : "/app/tdl/rejdocs");
    }

    /** Checks what /app/tdl/appdocs received: the comment, and in docids the approved row's tid, not the other row's. */
    public static void assertApproved(StandInServer.Request approve, String memo, String tid, String otherTid) {
        assertEquals(memo, approve.params.get("memo"));
        String docids = approve.params.get("docids");
        // The tids are matched with their quotes, so T1 does not match inside T10; the docids text
        // is the failure message.
        assertTrue(docids, docids.contains("\"" + tid + "\"") && !docids.contains("\"" + otherTid + "\""));
    }

    /** Taps the home tile with the label as a user does (the tile the home grid's adapter builds for it). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openTile(Activity home, String label) {
        RecyclerView grid = home.findViewById(R.id.product_view);
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so tiles are found whether or
            // not the grid has laid them out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View tile = withText(holder.itemView, label);
            if (tile != null) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Makes the module with the label the home module in Settings and opens it as the home screen does on start. */
    public static void makeHomeModule(Activity home, String label) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(home, SettingActivity.class))
                .setup().get();
        HomeSettingStore.getInstance().saveSettingHome(settings, "2");
        settings.findViewById(R.id.rll_homeset).performClick();
        // The tap on rll_homeset starts the module picker for a result; its intent is taken from
        // the shadow and used to build the picker.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        HomeActivity modules = Robolectric.buildActivity(HomeActivity.class, pick).setup().get();
        ListView moduleList = modules.findViewById(R.id.listView);
        int position = 0;
        // Walks the adapter until an item's name equals the label, so the label must be one of the
        // listed modules.
        while (!label.equals(((HomeItem) moduleList.getAdapter().getItem(position)).getName())) {
            position++;
        }
        moduleList.performItemClick(moduleList.getAdapter().getView(position, null, moduleList), position, 0);
        // Hands the picker's result intent back to Settings as if the picker had finished with
        // RESULT_OK.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(modules).getResultIntent());
        ActionTracker.getInstance().dispatchByType(home);
    }

    /** Taps the view a user taps to choose the text (a menu entry, a label). */
    public static void tapText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // Finding the view is not enough: it must also be shown, so a hidden menu entry fails
        // here.
        AppTestSupport.assertShown(view);
        view.performClick();
    }

    /** The nearest clickable view holding a TextView with the text, or null. */
    public static View withText(View root, String text) {
        // contentEquals compares characters, so styled text with the same characters still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            // Climbs to the nearest clickable ancestor; if none is clickable, it stops at the top
            // of the tree and returns that view.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Searches depth first in child order, so the first match wins when several views
                // show the same text.
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static long requests(StandInServer server, String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** A PNG of the screen in target/screens/NAME.png (the test class needs @GraphicsMode(NATIVE)). */
    public static void snap(Activity activity, String name) throws Exception {
        AppTestSupport.snap(activity.getWindow(), name);
    }
}
