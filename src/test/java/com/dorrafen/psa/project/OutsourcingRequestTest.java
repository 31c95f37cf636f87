/*
 * Walks a project outsourcing request from the list screen to a saved request, using Robolectric
 * activities against the server that AppTestSupport starts for each test. The test seeds replies
 * for the list, the categories and the default project and WBS, logs in, and opens the list and
 * then the form from the list's floating menu. It fills the notes and hands the form one material
 * line by broadcast. A save without a category posts nothing. A category is then picked, and a
 * submit whose approver reply is empty must leave the form open. The final save is checked through
 * its formdata and newrecord parameters.
 */
package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingActivity;
import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingInfoActivity;
import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingInfoDocBean;
import com.dorrafen.psa.activity.alienchange.projectout.TypeBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * A project outsourcing request from its home tile (opened as the tile builds it; the tile shows once the home
 * module setting turns it on). Save waits for a project, a WBS and an outsourcing category besides the notes.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingRequestTest {

    /**
     * Created in setUp and stopped in tearDown, so seeded replies and recorded requests belong to
     * one test; last(path) stays null until the screen has called that path.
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
    public void saveWaitsForTheCategoryThenPostsTheRequest() {
        // Two rows, so the list wait below can count exactly 2 once the asynchronous load has
        // filled the adapter.
        server.seed("/app/opur/findlist", AppTestSupport.rows("[{\"reqid\":\"OP1\",\"desc\":\"Cable trays\",\"status\":\"0\",\"projdesc\":\"Metro line\",\"requireddate\":\"2026-12-20\"},"
                + "{\"reqid\":\"OP2\",\"desc\":\"Scaffolding\",\"status\":\"1\",\"projdesc\":\"Bridge\",\"requireddate\":\"2026-12-22\"}]"));
        // C1 is listed first, and the test later takes the picker's first entry, so C1 is the
        // catecode the save must post.
        server.seed("/app/opur/findcategories", AppTestSupport.rows("[{\"catecode\":\"C1\",\"catedesc\":\"Materials\"},{\"catecode\":\"C2\",\"catedesc\":\"Services\"}]"));
        // This one default row supplies P1 and W1, which the form shows as "Metro line" and
        // "Tunnel" and later posts as proj and wbs.
        server.seed("/app/comm/getdefprojtask", AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"wbs\":\"W1\",\"wbsdesc\":\"Tunnel\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The intent's context is the logged-in home activity, as when the tile starts the list.
        Activity list = Robolectric.buildActivity(ProjectOutsourcingActivity.class,
                new Intent(home, ProjectOutsourcingActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.content_listview);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        AppTestSupport.assertShown(rows, rows.getChildAt(0));

        ((ViewGroup) list.findViewById(R.id.fam_menu)).getChildAt(0).performClick();
        Activity form = Robolectric.buildActivity(ProjectOutsourcingInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView project = form.findViewById(R.id.tv_material_projects);
        // The project text fills only after getdefprojtask answers, so waiting here ensures P1 and
        // W1 are in place before any save.
        AppTestSupport.waitFor(() -> "Metro line".equals(project.getText().toString()));
        EditText notes = form.findViewById(R.id.expense_bottom_notes);
        // Save is the first bottom-bar child; the second, used further down, is Submit.
        View save = ((ViewGroup) form.findViewById(R.id.ll_bottombutton)).getChildAt(0);
        AppTestSupport.assertShown(project, form.findViewById(R.id.tv_material_wbss), form.findViewById(R.id.tv_material_types), notes, save);

        notes.setText("Cable trays for section 3");
        // one material line, as the resource chooser hands it back
        ProjectOutsourcingInfoDocBean line = new ProjectOutsourcingInfoDocBean();
        line.setRescode("R1");
        line.setResdesc("Cable tray");
        line.setUseqty("4");
        line.setRequireddate("2026-12-20");
        line.setUseuser("E001");
        ArrayList<ProjectOutsourcingInfoDocBean> chosen = new ArrayList<>();
        chosen.add(line);
        Bundle lines = new Bundle();
        lines.putSerializable("ProjectOutsourcingInfoDocBean", chosen);
        // The action name and the bundle key must match what the form's receiver listens for;
        // idling the main looper delivers the broadcast before the save below.
        form.sendBroadcast(new Intent("ChooseResActivity").putExtras(lines));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save.performClick();
        assertNull(server.last("/app/opur/save")); // no category picked yet

        // Tapping the category field asks findcategories for the chosen project, and the picker
        // only starts once that reply is in, hence the wait.
        form.findViewById(R.id.tv_material_types).performClick();
        AppTestSupport.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("P1", server.last("/app/opur/findcategories").params.get("proj"));
        // The picker gets the categories as a serialized list under "data"; the form takes the
        // chosen one back under the same key.
        TypeBean category = (TypeBean) ((List<?>) picker.getSerializableExtra("data")).get(0);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", category));
        // a submit answered with a next-approver reply that names no approver leaves the form open
        server.answer("/app/opur/submitdetail", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        ((ViewGroup) form.findViewById(R.id.ll_bottombutton)).getChildAt(1).performClick(); // Submit
        // The counter forces at least ten polling rounds as well as the submit request, so a form
        // that finishes late would still be caught.
        int[] ticks = new int[1];
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && server.last("/app/opur/submitdetail") != null);
        assertFalse(form.isFinishing());
        save.performClick();
        AppTestSupport.waitFor(() -> server.last("/app/opur/save") != null);
        // formdata is a JSON string of the header fields, parsed here to check each one.
        JSONObject saved = JSON.parseObject(server.last("/app/opur/save").params.get("formdata"));
        assertEquals("Cable trays for section 3", saved.getString("desc"));
        assertEquals("P1", saved.getString("proj"));
        assertEquals("W1", saved.getString("wbs"));
        assertEquals("C1", saved.getString("catecode"));
        // the line goes once, though the first save stopped for the category
        com.alibaba.fastjson.JSONArray added = JSON.parseArray(server.last("/app/opur/save").params.get("newrecord"));
        // The newrecord array holds the broadcast line; a size of 1 shows the stopped save did not
        // queue it a second time.
        assertEquals(1, added.size());
        assertEquals("R1", added.getJSONObject(0).getString("rescode"));
    }
}
