/*
 * Logs in, stores two employees in the phone book, seeds two material receipts that carry only an
 * empid, and opens the receipt approval list through ApproveAllHelper. The name shown in the first
 * row is checked against the phone book entry. That row is then approved, and the posted docids
 * are compared exactly, including the phone book name as the message. person builds the phone book
 * entries.
 */
package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper;
import com.dorrafen.psa.activity.matrec.activity.MatrecappsMainActivity;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.hyphenate.easemodel.SortModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving material receipts from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrecApproveTest {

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
    public void approvingOneReceiptPostsItsTidAndShowsTheNameThePhoneBookHolds() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // the list reads empid and takes the name from the phone book, not from the row
        new PhoneBookDao(home).insert(person("E002", "Li Lei"));
        // One entry per seeded empid, inserted before the list loads so that each row can be given
        // a name.
        new PhoneBookDao(home).insert(person("E003", "Han Mei"));
        server.seed("/app/tdl/matrecapps", AppTestSupport.rows("["
                + "{\"reqid\":\"MR001\",\"tid\":\"T1\",\"empid\":\"E002\",\"desc\":\"Cable receipt\","
                + "\"projdesc\":\"Bridge\",\"requireddate\":\"2026-12-01\"},"
                + "{\"reqid\":\"MR002\",\"tid\":\"T2\",\"empid\":\"E003\",\"desc\":\"Pipe receipt\","
                + "\"projdesc\":\"Tunnel\",\"requireddate\":\"2026-12-02\"}]"));

        // The type code and title passed here are what open the receipt screen; waitForStart then
        // returns the Intent it started, so the activity is built with the same extras.
        new ApproveAllHelper().startApprovalByType(home, "EQMATRECAPP", "Material receipts", "2");
        Intent intent = AppTestSupport.waitForStart(MatrecappsMainActivity.class);
        Activity screen = Robolectric.buildActivity(MatrecappsMainActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "MatrecApproveTest");
        TextView name = Steps.row(list, 0).findViewById(R.id.tv_empname);
        AppTestSupport.assertShown(name);
        assertEquals("Li Lei", name.getText().toString());

        // This form of actOnRow takes no check box id; row 0 (tid T1) is acted on with the memo
        // Agreed.
        StandInServer.Request approve = Steps.actOnRow(server, screen, list, "/app/tdl/matrecapps", 0, 5, "Agreed");
        assertEquals("Agreed", approve.params.get("memo"));
        // The message is the phone book name, so this also checks that the name lookup reaches the
        // payload.
        assertEquals("[{\"tid\":\"T1\",\"message\":\"Li Lei\"}]", approve.params.get("docids"));
    }

    /**
     * Builds a phone book entry with only the employee id and name set and an empty imid.
     */
    private static SortModel person(String empid, String name) {
        SortModel person = new SortModel();
        person.setEmployee(empid);
        person.setEmpname(name);
        person.setImid("");
        return person;
    }
}
