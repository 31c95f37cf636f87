package com.dorrafen.psa.hr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempApproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Job 114: approving external staff requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
public class HrextempApproveTest {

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
    public void rejectingOneRequestPostsItsTidAndDocidAndDropsTheRow() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/tdl/extreq/list", AppTestSupport.rows("["
                + "{\"docid\":\"XE001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"reqdate\":\"2026-12-01\","
                + "\"reqtypedesc\":\"Contractor\",\"desc\":\"Two welders\"},"
                + "{\"docid\":\"XE002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"reqdate\":\"2026-12-02\","
                + "\"reqtypedesc\":\"Consultant\",\"desc\":\"One auditor\"}]"));

        new ApproveAllHelper().startApprovalByType(home, "HREXTEMPREQD", "External staff", "2");
        Intent intent = AppTestSupport.waitForStart(HrextempApproveListActivity.class);
        Activity screen = Robolectric.buildActivity(HrextempApproveListActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        row(list, 0).findViewById(R.id.linear_check).performClick();
        bottomButton(screen, 6).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.write_docdes)).setText("Not needed");
        comment.findViewById(R.id.btn_docdescOk).performClick();

        AppTestSupport.waitFor(() -> server.requests().stream()
                .filter(r -> r.path.equals("/app/tdl/extreq/list")).count() == 2
                && list.getAdapter().getItemCount() == 1);
        StandInServer.Request reject = server.last("/app/tdl/rejdocs");
        assertEquals("Not needed", reject.params.get("memo"));
        assertEquals("[\"T1\"]", reject.params.get("tids"));
        assertEquals("[\"XE001\"]", reject.params.get("docids"));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View bottomButton(Activity screen, int id) {
        ViewGroup bar = screen.findViewById(R.id.ll_bottombutton);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button.getTag() instanceof ActionTag && ((ActionTag) button.getTag()).getId() == id) {
                return button;
            }
        }
        throw new AssertionError("no button " + id);
    }
}
