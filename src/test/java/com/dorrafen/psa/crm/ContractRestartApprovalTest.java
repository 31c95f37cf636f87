/*
 * Runs three approval hub types, contract restart, hold and close, through one shared helper
 * against a StandInServer restarted for each test. Each test passes the hub type, the list screen
 * class, the list path to seed, a bottom-bar button number, the path the decision is posted to,
 * and a snapshot name. The helper seeds two requests, ticks the first and decides it with the
 * comment "decided". It then checks the post's payload and waits for the list to reload down to
 * the second request.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import android.app.Activity;

import com.dorrafen.psa.activity.crm.contractfinishapps.activity.ContractFinishMainActivity;
import com.dorrafen.psa.activity.crm.contractpauseapps.activity.ContractPauseMainActivity;
import com.dorrafen.psa.activity.crm.contractstartapps.activity.ContractStartMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Contract restart, hold and close requests from their approval hub rows, approved or rejected from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractRestartApprovalTest {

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
    public void approvingARestartPostsItsTidAndDropsItFromTheList() throws Exception {
        // Button 5 goes with the appdocs path, the approval post.
        decideFromList("CONTRACTRESTART", ContractStartMainActivity.class, "/app/tdl/contractstartapps", 5, "/app/tdl/appdocs",
                "75-contract-restart-approvals");
    }

    @Test
    public void approvingAHoldPostsItsTid() throws Exception {
        decideFromList("CONTRACTHOLD", ContractPauseMainActivity.class, "/app/tdl/contractpauseapps", 5, "/app/tdl/appdocs",
                "75-contract-hold-approvals");
    }

    @Test
    public void rejectingACloseRequestPostsItsTid() throws Exception {
        // The close request uses button 6 and is expected at rejdocs, so this case takes the tids
        // branch in the helper.
        decideFromList("CONTRACTCLOSE", ContractFinishMainActivity.class, "/app/tdl/contractfinishapps", 6, "/app/tdl/rejdocs",
                "75-contract-close-approvals");
    }

    /** Opens the hub row's list with two requests, ticks the first, presses the button and checks the post and the list. */
    private void decideFromList(String type, Class<? extends Activity> screenClass, String list, int button, String action,
                                String png) throws Exception {
        // All three lists get the same two rows; the first has tid T1 and contractdesc "Metro
        // maintenance", which the checks below look for.
        server.seed(list, AppTestSupport.rows("[{\"reqid\": \"CS1\", \"tid\": \"T1\", \"empid\": \"E002\", \"empname\": \"Li Lei\", \"contractdesc\": \"Metro maintenance\", \"notes\": \"resume\", \"reqdate\": \"2026-12-01\", \"readflag\": \"0\"}, {\"reqid\": \"CS2\", \"tid\": \"T2\", \"empid\": \"E003\", \"empname\": \"Han Mei\", \"contractdesc\": \"Bridge survey\", \"notes\": \"resume too\", \"reqdate\": \"2026-12-02\", \"readflag\": \"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The screen is typed as a plain Activity because only view lookups are made on it.
        Activity screen = ListScreens.fromHub(home, type, screenClass);

        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 2);
        AppTestSupport.assertShown(screen.findViewById(R.id.approve_lv_slv_ht), screen.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(screen, png);
        assertEquals("Metro maintenance", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_contractdesc));

        ListScreens.tickRow(screen, R.id.approve_lv_slv_ht, 0);
        ListScreens.press(screen, R.id.ll_bottombutton, button);
        ListScreens.comment("decided");

        AppTestSupport.waitFor(() -> server.last(action) != null);
        StandInServer.Request sent = server.last(action);
        assertEquals("decided", sent.params.get("memo"));
        // approve names each document as {"tid":...} in docids, reject lists the tids
        JSONArray docs = JSON.parseArray(sent.params.get(button == 5 ? "docids" : "tids"));
        assertEquals(1, docs.size());
        assertEquals("T1", button == 5 ? docs.getJSONObject(0).getString("tid") : docs.getString(0));

        // Two or more requests to the seeded list path mean it was fetched again after the
        // decision; the single row left must be the second seed, "Bridge survey".
        AppTestSupport.waitFor(() -> server.requests().stream().filter(r -> r.path.equals(list)).count() >= 2
                && ListScreens.listCount(screen, R.id.approve_lv_slv_ht) == 1);
        assertEquals("Bridge survey", ListScreens.listText(screen, R.id.approve_lv_slv_ht, 0, R.id.tv_contractdesc));
    }
}
