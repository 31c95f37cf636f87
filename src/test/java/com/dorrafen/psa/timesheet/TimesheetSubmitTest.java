package com.dorrafen.psa.timesheet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetCalendarActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetEntryActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetFindproject2Activity;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.leave.ApprovalSteps;
import com.dorrafen.psa.model.AppgrousModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import server.StandInServer;

/** Job 44: from the timesheet tile's calendar, a project is picked, its hours filled in and submitted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimesheetSubmitTest {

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
    @SuppressWarnings("unchecked")
    public void hoursSubmittedOfferTheApproversTheServerNames() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        TimeSheetCalendarActivity calendar = Robolectric.buildActivity(TimeSheetCalendarActivity.class,
                new Intent(home, TimeSheetCalendarActivity.class)).setup().get();
        LinearLayout calendarButtons = calendar.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(calendar.findViewById(R.id.ncalendarrrr), calendar.findViewById(R.id.tv_date),
                calendarButtons.getChildAt(0), calendarButtons.getChildAt(1));
        server.seed("/app/ts/findproject", AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Bridge\"},"
                + "{\"proj\":\"P2\",\"projdesc\":\"Tunnel\"}]"));
        calendarButtons.getChildAt(0).performClick(); // Add new: pick the project first

        Intent pickProject = AppTestSupport.waitForStart(TimeSheetFindproject2Activity.class);
        TimeSheetFindproject2Activity projects = Robolectric.buildActivity(TimeSheetFindproject2Activity.class,
                pickProject).setup().get();
        RecyclerView list = projects.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        AppTestSupport.assertShown(list, list.getChildAt(1), projects.findViewById(R.id.et_search));
        list.getChildAt(1).performClick();

        Intent entry = AppTestSupport.waitForStart(TimeSheetEntryActivity.class);
        TimeSheetEntryActivity form = Robolectric.buildActivity(TimeSheetEntryActivity.class, entry).setup().get();
        AppTestSupport.waitFor(() -> form.findViewById(R.id.et_worktime) != null); // the form comes in after 0.5 s
        EditText hours = form.findViewById(R.id.et_worktime);
        hours.setText("6");
        LinearLayout buttons = form.findViewById(R.id.ll_bottombutton);
        AppTestSupport.assertShown(form.findViewById(R.id.tv_date), hours, buttons.getChildAt(0));
        ApprovalSteps.snap(form, "44-timesheet-entry");

        // the server asks for the next approver (code 2) with the saved document's ids
        server.answer("/app/ts/detailsavesubmit", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"docid\":\"D5\","
                + "\"reqid\":\"TS5\",\"uuid\":\"U5\",\"appgroups\":[{\"approver\":\"E7\",\"name\":\"Dana Wu\"}]}]}"));
        buttons.getChildAt(0).performClick(); // Submit
        Intent pick = AppTestSupport.waitForStart(SelectApproveActivity.class);
        assertEquals("E7", ((List<AppgrousModel>) pick.getSerializableExtra("data")).get(0).getApprover());
        StandInServer.Request submit = server.last("/app/ts/detailsavesubmit");
        assertEquals("6", submit.params.get("worktime"));
        assertEquals("P2", submit.params.get("proj"));
        assertEquals("E001", submit.params.get("docemp"));
    }
}
