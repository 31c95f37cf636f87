package com.dorrafen.psa.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEmplistActivity;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEntryActivity;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSFindprojectActivity;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailModel;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.FindTaskActvitiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Team timesheet entry from a project the team works on: employees added, the day's timesheet saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamTimesheetProjectTest {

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
    public void pickedProjectsTeamTimesheetSavesTheAddedEmployees() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Two projects. The second one's description holds a dollar sign, which must reach the
        // note unchanged.
        server.seed("/app/teamts/findproject", AppTestSupport.rows("["
                + "{\"proj\":\"P1\",\"projdesc\":\"Harbour bridge\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Metro line 4 ($2M)\"}]"));

        // the home tile's intent
        Intent tile = new Intent(home, TeamTSFindprojectActivity.class).putExtra("ismodel", true);
        // Built without visible(). The recycler view is measured and laid out by hand below,
        // before any holder is looked up.
        TeamTSFindprojectActivity screen = Robolectric.buildActivity(TeamTSFindprojectActivity.class, tile)
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The project list is requested for the logged-in employee, E001.
        assertEquals("E001", server.last("/app/teamts/findproject").params.get("docemp"));

        // An exact 1080 by 1920 layout gives the recycler view its children; without them,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        AppTestSupport.assertShown(list, list.getChildAt(1).findViewById(R.id.tv_projdesc), screen.findViewById(R.id.et_search));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // waitForStart returns the intent the click started. The picked project travels in it as a
        // serializable TeamTSDetailModel under "data".
        Intent entry = AppTestSupport.waitForStart(TeamTSEntryActivity.class);
        TeamTSDetailModel picked = (TeamTSDetailModel) entry.getSerializableExtra("data");
        assertEquals("P2", picked.getProj());

        // Seeded before the entry screen is built. E102, the second row, is the one picked below.
        server.seed("/app/teamts/tsemplist", AppTestSupport.rows("["
                + "{\"empid\":\"E101\",\"empname\":\"Li Wei\",\"position\":\"Welder\",\"worktime\":\"8\"},"
                + "{\"empid\":\"E102\",\"empname\":\"Zhang Min\",\"position\":\"Fitter\",\"worktime\":\"8\"}]"));
        TeamTSEntryActivity team = Robolectric.buildActivity(TeamTSEntryActivity.class, entry).setup().get();
        // The floating menu showing up marks the entry screen's views as ready.
        AppTestSupport.waitFor(() -> team.findViewById(R.id.fam_menu) != null);
        // the note names the project as the server spells it, its dollar sign too
        EditText note = team.findViewById(R.id.et_content);
        // The note text is passed as the failure message, so a failure shows what was actually
        // written.
        assertTrue(note.getText().toString(), note.getText().toString().startsWith("Team timesheet for Metro line 4 ($2M) on "));
        ((ViewGroup) team.findViewById(R.id.fam_menu)).getChildAt(0).performClick(); // add employees
        TeamTSEmplistActivity pick = Robolectric.buildActivity(TeamTSEmplistActivity.class,
                AppTestSupport.waitForStart(TeamTSEmplistActivity.class)).setup().get();
        RecyclerView emps = pick.findViewById(R.id.recyclerView);
        // Waits on both two adapter items and two laid-out children, so getChildAt(1) below
        // exists.
        AppTestSupport.waitFor(() -> emps.getAdapter().getItemCount() == 2 && emps.getChildCount() == 2);
        AppTestSupport.assertShown(emps, emps.getChildAt(1).findViewById(R.id.tv_empname), emps.getChildAt(1).findViewById(R.id.ig_check));
        // Clicking row 1 selects E102; Done then hands the choice back and finishes the picker.
        emps.getChildAt(1).performClick();
        ((ViewGroup) pick.findViewById(R.id.ll_bottombutton)).getChildAt(0).performClick(); // Done
        assertTrue(pick.isFinishing());

        RecyclerView lines = team.findViewById(R.id.recyclerView);
        ViewGroup buttons = team.findViewById(R.id.ll_bottombutton);
        // One line on the entry screen: the single employee added.
        AppTestSupport.waitFor(() -> lines.getChildCount() == 1);
        AppTestSupport.assertShown(lines.getChildAt(0).findViewById(R.id.tv_empname), team.findViewById(R.id.tv_date),
                team.findViewById(R.id.tv_projdesc), team.findViewById(R.id.et_content), buttons.getChildAt(0));
        AppTestSupport.snap(team.getWindow(), "47-team-timesheet");
        buttons.getChildAt(0).performClick(); // Save
        AppTestSupport.waitFor(() -> server.last("/app/teamts/save") != null);
        // formdata and newrecord are JSON strings inside the form parameters, so each is parsed
        // before it is read.
        java.util.Map<String, String> sent = server.last("/app/teamts/save").params;
        assertEquals("P2", JSON.parseObject(sent.get("formdata")).getString("proj"));
        assertEquals("E102", JSON.parseArray(sent.get("newrecord")).getJSONObject(0).getString("empid"));

        // with tasks on, the task picked for the project is the one the employee list is asked for
        CookieTool.saveValue(home, "AttendanceLicense_Sp", "isenabletask", "1");
        // The same tile intent as before; only the stored task setting differs.
        TeamTSFindprojectActivity withTasks = Robolectric.buildActivity(TeamTSFindprojectActivity.class, tile)
                .setup().get();
        RecyclerView projects = withTasks.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> projects.getAdapter().getItemCount() == 2);
        projects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        projects.layout(0, 0, 1080, 1920);
        // Position 0 this time, project P1. With tasks on, the click starts the task finder before
        // any entry screen.
        projects.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The task is made by hand and fed back through receiveResult, so the task finder never
        // runs.
        Wbs task = new Wbs();
        task.setWbs("W7");
        task.setWbsdesc("Deck welding");
        shadowOf(withTasks).receiveResult(AppTestSupport.waitForStart(FindTaskActvitiy.class), Activity.RESULT_OK,
                new Intent().putExtra("data", task));
        TeamTSEntryActivity taskTeam = Robolectric.buildActivity(TeamTSEntryActivity.class,
                AppTestSupport.waitForStart(TeamTSEntryActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> taskTeam.findViewById(R.id.fam_menu) != null);
        ((ViewGroup) taskTeam.findViewById(R.id.fam_menu)).getChildAt(0).performClick(); // add employees
        Robolectric.buildActivity(TeamTSEmplistActivity.class, AppTestSupport.waitForStart(TeamTSEmplistActivity.class))
                .setup();
        // Two requests in all: the one from the first pass and this one.
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/teamts/tsemplist") == 2);
        // The employee list is asked for the project picked in this pass and the task returned by
        // hand.
        assertEquals("P1", server.last("/app/teamts/tsemplist").params.get("prjid"));
        assertEquals("W7", server.last("/app/teamts/tsemplist").params.get("wbsid"));
    }
}
