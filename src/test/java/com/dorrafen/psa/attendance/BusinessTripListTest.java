/*
 * Drives the business-trip screens against the server started for each test. Each test logs in,
 * seeds the replies for the paths the screens call and builds the activities with Robolectric. It
 * then checks what is shown and the parameters the server recorded. The first test follows a
 * request from its list row into the detail screen, tries a submit, saves an edit and then submits
 * from the row's long-press menu. The second checks how a new trip gets its project: picked by
 * hand first, then taken from a server default.
 */
package com.dorrafen.psa.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.activity.erout.activity.EroutMainActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/** The business-trip list; a draft's detail is changed and saved, then submitted from its row's long-press menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessTripListTest {

    /**
     * Created in setUp and stopped in tearDown, so replies seeded in one test never reach another.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savingADraftsDetailThenSubmittingItFromItsRow() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Seeded before the list screen is built, because the screen asks for its list as it
        // starts; the two rows are ER001 and ER002.
        server.seed("/app/erout/list", AppTestSupport.rows("["
                + "{\"reqid\":\"ER001\",\"status\":\"0\",\"notes\":\"Client visit Shanghai\",\"reqdate\":\"2026-12-01\",\"type\":\"1\"},"
                + "{\"reqid\":\"ER002\",\"status\":\"1\",\"notes\":\"Trade fair Beijing\",\"reqdate\":\"2026-12-02\",\"type\":\"1\"}]"));

        // the home tile "erout"
        EroutMainActivity screen = Robolectric.buildActivity(EroutMainActivity.class,
                new Intent(home, EroutMainActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Waits until the adapter holds both rows and both are laid out as child views, since
        // getChildAt(0) below needs a real row view.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        View row = list.getChildAt(0);
        AppTestSupport.assertShown(list, row, row.findViewById(R.id.tv_notes), row.findViewById(R.id.tv_status));

        // The detail reply is seeded before the row is clicked, so the detail screen's first load
        // finds it; its single leg goes from Beijing to Shanghai, and that leg's destination field
        // is checked below.
        server.seed("/app/erout/finddetail", AppTestSupport.rows("[{\"reqid\":\"ER001\",\"status\":\"0\",\"type\":\"1\","
                + "\"reqdate\":\"2026-12-01\",\"relateproj\":\"0\",\"incprivate\":\"0\",\"notes\":\"Client visit Shanghai\","
                + "\"detail\":[{\"uuid\":\"S1\",\"bdate\":\"2026-12-03\",\"edate\":\"2026-12-05\",\"fraddr\":\"Beijing\",\"toaddr\":\"Shanghai\"}]}]"));
        list.performItemClick(row, 0, 0);
        // The click only records the started intent; waitForStart hands it back, so the detail
        // activity is built with the same extras.
        EroutDetailActivity detail = Robolectric.buildActivity(EroutDetailActivity.class,
                AppTestSupport.waitForStart(EroutDetailActivity.class)).setup().get();
        EditText notes = detail.findViewById(R.id.et_notes);
        ViewGroup buttons = detail.findViewById(R.id.ll_bottombutton);
        // The button bar and the notes field are both filled only from the detail reply, so
        // waiting on both makes sure the screen has loaded before it is checked or edited.
        AppTestSupport.waitFor(() -> buttons.getChildCount() > 0 && notes.getText().length() > 0);
        ListView legs = detail.findViewById(R.id.lv_swdetail);
        AppTestSupport.assertShown(notes, buttons.getChildAt(0), detail.findViewById(R.id.tv_reqdate),
                detail.findViewById(R.id.tv_type), legs.getChildAt(0).findViewById(R.id.tv_toaddr));
        AppTestSupport.snap(detail.getWindow(), "34-business-trip-detail");
        // a submit answered with a next-approver reply that names no approver leaves the detail open
        server.answer("/app/erout/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        buttons.getChildAt(1).performClick(); // Submit
        int[] ticks = new int[1];
        // The counter forces at least ten checks of the condition, which gives the reply time to
        // be handled before the screen is checked to be still open; the request arriving would not
        // prove that on its own.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && server.last("/app/erout/submitdetail") != null);
        assertFalse(detail.isFinishing());
        notes.setText("Client visit Shanghai and Suzhou");
        buttons.getChildAt(0).performClick(); // Save
        AppTestSupport.waitFor(() -> server.last("/app/erout/save") != null);
        // The save sends the whole form as one JSON string in formdata, so it is parsed to check
        // that the edited notes went out with the same reqid.
        JSONObject form = JSON.parseObject(server.last("/app/erout/save").params.get("formdata"));
        assertEquals("ER001", form.getString("reqid"));
        assertEquals("Client visit Shanghai and Suzhou", form.getString("notes"));
        AppTestSupport.waitFor(detail::isFinishing); // closed on the save answer

        // Opens the long-press menu on the first row, ER001, so the menu item chosen next acts on
        // it.
        list.showContextMenuForChild(list.getChildAt(0));
        // Item id 5 is the entry that, as the assertions show, posts ER001 to /app/erout/submit.
        screen.onContextItemSelected(new RoboMenuItem(5));
        AppTestSupport.waitFor(() -> server.last("/app/erout/submit") != null);
        assertEquals("ER001", server.last("/app/erout/submit").params.get("reqid"));
        // No approver was chosen, so nextapp is sent with an empty value rather than left out.
        assertEquals("", server.last("/app/erout/submit").params.get("nextapp"));
    }

    @Test
    public void aNewTripWithNoDefaultProjectTakesThePickedProject() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/erout/list", AppTestSupport.rows("[{\"reqid\":\"ER001\",\"status\":\"0\","
                + "\"notes\":\"Client visit Shanghai\",\"reqdate\":\"2026-12-01\",\"type\":\"1\"}]"));
        // Two projects are seeded for the search screen, so picking position 1 must show the
        // second one, Tunnel.
        server.seed("/app/erout/findproject", AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Bridge\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Tunnel\"}]"));
        EroutMainActivity screen = Robolectric.buildActivity(EroutMainActivity.class,
                new Intent(home, EroutMainActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        ((ViewGroup) screen.findViewById(R.id.fam_menu)).getChildAt(0).performClick(); // "+"
        EroutDetailActivity detail = Robolectric.buildActivity(EroutDetailActivity.class,
                AppTestSupport.waitForStart(EroutDetailActivity.class)).setup().get();
        View project = detail.findViewById(R.id.ll_projdesc);
        AppTestSupport.assertShown(project);
        project.performClick();
        // The click starts the search for a result; its intent is read from the shadow and used to
        // build the search activity itself.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(ProjectSearchActivity.class, pick).setup().get();
        ListView projects = search.findViewById(R.id.content_listview);
        AppTestSupport.waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() == 2);
        // Clicks position 1 with no view. The result the search sets is then passed back to the
        // detail screen by hand through receiveResult.
        projects.performItemClick(null, 1, 1);
        shadowOf(detail).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Tunnel", ((TextView) detail.findViewById(R.id.tv_projdesc)).getText().toString());

        // once the server has a default project and task, the next new trip starts with them
        server.seed("/app/comm/getdefprojtask", AppTestSupport.rows("[{\"proj\":\"P3\",\"projdesc\":\"Metro line\","
                + "\"wbs\":\"W3\",\"wbsdesc\":\"Tunnel works\"}]"));
        ((ViewGroup) screen.findViewById(R.id.fam_menu)).getChildAt(0).performClick();
        // The default is seeded only after the first trip, so only this second new trip can
        // receive it. The wait is on the task name, and the project name is checked once that has
        // arrived.
        EroutDetailActivity next = Robolectric.buildActivity(EroutDetailActivity.class,
                AppTestSupport.waitForStart(EroutDetailActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> "Tunnel works".contentEquals(((TextView) next.findViewById(R.id.tv_wbsdesc)).getText()));
        assertEquals("Metro line", ((TextView) next.findViewById(R.id.tv_projdesc)).getText().toString());
    }
}
