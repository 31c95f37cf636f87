/*
 * Approves one of two hub payment requests and checks what is posted and which row remains. It
 * acts on row 1, tid T2, which is why assertApproved receives T2 before T1.
 */
package com.dorrafen.psa.expense;

import android.app.Activity;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.paymentapps.activity.PaymentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Approving payment requests from the approval hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentApproveTest {

    /**
     * A fresh server for each test, stopped in tearDown.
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
    public void approvingOnePaymentPostsItsTidAndDropsTheRow() throws Exception {
        // The seeded rows keep the tid order T1, T2, so position 1 is the T2 request.
        Activity screen = Steps.openFromHub(server, "/app/tdl/paymentapps", "["
                + "{\"reqid\":\"PY001\",\"tid\":\"T1\",\"empname\":\"Li Lei\",\"date\":\"2026-12-01\","
                + "\"totalamt\":\"1000\",\"vendorcurr\":\"CNY\",\"vendordesc\":\"Acme\",\"desc\":\"Cables\"},"
                + "{\"reqid\":\"PY002\",\"tid\":\"T2\",\"empname\":\"Han Mei\",\"date\":\"2026-12-02\","
                + "\"totalamt\":\"2000\",\"vendorcurr\":\"CNY\",\"vendordesc\":\"Bolt Co\",\"desc\":\"Bolts\"}]",
                "PAYMENTREQ", "Payments", PaymentMainActivity.class, R.id.approve_lv_slv_ht);
        StandInServer.Request approve = Steps.actOnRow(server, screen, screen.findViewById(R.id.approve_lv_slv_ht),
                "/app/tdl/paymentapps", 1, 5, "Fine");
        Steps.assertApproved(approve, "Fine", "T2", "T1");
    }
}
