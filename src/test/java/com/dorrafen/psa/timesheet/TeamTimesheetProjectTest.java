package com.dorrafen.psa.timesheet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSEntryActivity;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSFindprojectActivity;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 47: team timesheet entry starts from a project the team works on. */
@RunWith(RobolectricTestRunner.class)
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
    public void pickedProjectOpensTeamEntry() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/teamts/findproject", AppTestSupport.rows("["
                + "{\"proj\":\"P1\",\"projdesc\":\"Harbour bridge\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Metro line 4\"}]"));

        // the home tile's intent
        Intent tile = new Intent(home, TeamTSFindprojectActivity.class).putExtra("ismodel", true);
        TeamTSFindprojectActivity screen = Robolectric.buildActivity(TeamTSFindprojectActivity.class, tile)
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("E001", server.last("/app/teamts/findproject").params.get("docemp"));

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent entry = AppTestSupport.waitForStart(TeamTSEntryActivity.class);
        TeamTSDetailModel picked = (TeamTSDetailModel) entry.getSerializableExtra("data");
        assertEquals("P2", picked.getProj());
    }
}
