package com.dorrafen.psa.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.matrec.activity.MatrecappsCommonMainActivity;
import com.dorrafen.psa.activity.me.HomeActivity;
import com.dorrafen.psa.activity.me.HomeItem;
import com.dorrafen.psa.activity.me.SettingActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.tool.ActionTracker;
import com.dorrafen.psa.tool.HomeSettingStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import server.StandInServer;

/**
 * Job 61: material deliveries. Its home tile is off, so a user makes it the home module in the settings; the home
 * screen then opens it as its tile does (MainActivity1 calls ActionTracker.dispatchByType on branch start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrecDeliveryListTest {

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
    public void theHomeModuleSettingOpensDeliveriesAndADraftIsSubmitted() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/mtdelivery/findlist", AppTestSupport.rows("["
                + "{\"reqid\":\"MD001\",\"status\":\"0\",\"desc\":\"Cable delivery\",\"projdesc\":\"Bridge\",\"proj\":\"P1\","
                + "\"requireddate\":\"2026-12-20\"},"
                + "{\"reqid\":\"MD002\",\"status\":\"1\",\"desc\":\"Pipe delivery\",\"projdesc\":\"Tunnel\",\"proj\":\"P2\","
                + "\"requireddate\":\"2026-12-21\"}]"));

        // Settings: home type "assigned module", then the module picked from the home module list
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(home, SettingActivity.class))
                .setup().get();
        HomeSettingStore.getInstance().saveSettingHome(settings, "2");
        settings.findViewById(R.id.rll_homeset).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        HomeActivity modules = Robolectric.buildActivity(HomeActivity.class, pick).setup().get();
        ListView moduleList = modules.findViewById(R.id.listView);
        String deliveries = ResourceCache.getInstance(home).getLocalizedString(R.string.MatRec_NavTitleSimple);
        int position = 0;
        while (!deliveries.equals(((HomeItem) moduleList.getAdapter().getItem(position)).getName())) {
            position++;
        }
        moduleList.performItemClick(moduleList.getAdapter().getView(position, null, moduleList), position, 0);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(modules).getResultIntent());

        ActionTracker.getInstance().dispatchByType(home);
        Intent intent = AppTestSupport.waitForStart(MatrecappsCommonMainActivity.class);
        Activity screen = Robolectric.buildActivity(MatrecappsCommonMainActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Steps.waitForRows(list, 2);
        Steps.snap(screen, "MatrecDeliveryListTest");
        View draft = Steps.row(list, 0);
        AppTestSupport.assertShown(list, draft);

        draft.performLongClick();
        screen.onContextItemSelected(new RoboMenuItem(5));

        AppTestSupport.waitFor(() -> server.last("/app/mtdelivery/submit") != null
                && Steps.requests(server, "/app/mtdelivery/findlist") == 2);
        assertEquals("MD001", server.last("/app/mtdelivery/submit").params.get("reqid"));
        assertEquals("P1", server.last("/app/mtdelivery/submit").params.get("proj"));
    }
}
