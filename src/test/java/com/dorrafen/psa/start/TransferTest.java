/*
 * Walks an approval transfer from start to post. TransferChooseNameActivity is started with the
 * task id T9 and fetches, with that tid, the people the approval may go to. A tapped person opens
 * TransferActivity, whose OK button posts the tid, the person's empid and the typed memo to
 * /app/tdl/transferdoc. Robolectric only records each start, so every next screen is built from
 * the intent that waitForStart captures.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Hand an approval on to someone else. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferTest {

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
    public void choosePersonAndTransferPostsTidEmpAndMemo() throws Exception {
        Activity home = AppTestSupport.logIn("demo", "secret");
        // Seeded after login but before the chooser starts, which is when the list is fetched.
        server.seed("/app/tdl/findtransferemplist", AppTestSupport.rows("[{\"empid\":\"E7\",\"empname\":\"Carl\","
                + "\"orgname\":\"Sales\",\"position\":\"Manager\"},{\"empid\":\"E8\",\"empname\":\"Dina\","
                + "\"orgname\":\"IT\",\"position\":\"Lead\"}]"));

        // as a detail screen's transfer button does
        TransferChooseNameActivity.start(home, "T9", "");
        // The intent that start recorded; the chooser is then built from it.
        Intent choose = AppTestSupport.waitForStart(TransferChooseNameActivity.class);
        Activity chooser = Robolectric.buildActivity(TransferChooseNameActivity.class, choose).setup().get();
        ListView people = chooser.findViewById(R.id.lvincomechange);
        // Waits for both seeded people to be in the adapter before checking the tid the request
        // carried.
        AppTestSupport.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        assertEquals("T9", server.last("/app/tdl/findtransferemplist").params.get("tid"));

        AppTestSupport.assertShown(people, Screens.shownRow(people, 1).findViewById(R.id.transfer_name),
                chooser.findViewById(R.id.et_search));
        Screens.snap(chooser, "20-transfer-choose");
        // Row 1 is Dina, the second person seeded, so E8 is the empid expected in the transfer.
        people.performItemClick(null, 1, 1);
        Intent transfer = AppTestSupport.waitForStart(TransferActivity.class);
        Activity dialog = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        assertEquals("Dina", ((TextView) dialog.findViewById(R.id.tvselectname)).getText().toString());
        AppTestSupport.assertShown(dialog.findViewById(R.id.tvselectname), dialog.findViewById(R.id.etwritedocdes),
                dialog.findViewById(R.id.tvdocdescOk), dialog.findViewById(R.id.tvdocdescCancle));
        Screens.snap(dialog, "20-transfer");
        ((EditText) dialog.findViewById(R.id.etwritedocdes)).setText("Please take over");
        dialog.findViewById(R.id.tvdocdescOk).performClick();

        // The transfer screen finishes after OK, so the request is read only once it is finishing.
        AppTestSupport.waitFor(dialog::isFinishing);
        StandInServer.Request sent = server.last("/app/tdl/transferdoc");
        assertEquals("T9", sent.params.get("tid"));
        assertEquals("E8", sent.params.get("empid"));
        assertEquals("Please take over", sent.params.get("memo"));
    }
}
