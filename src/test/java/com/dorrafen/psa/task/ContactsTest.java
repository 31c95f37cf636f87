/*
 * Opens the CRM contacts list with two seeded contacts and checks that both rows, the search field
 * and the tab controls are shown. It then taps the second row and checks that the detail screen is
 * started for the matching contactid. visible() attaches the screen's window so the list lays out
 * its rows, which is what getChildCount counts.
 */
package com.dorrafen.psa.task;

import static com.dorrafen.psa.task.Snap.snap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.contant.C_Activity_ContantMainShow;
import com.dorrafen.psa.activity.contant.C_Activity_ContantShow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The CRM contacts the home tile opens, and a contact's detail from its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

    /**
     * The path the contact list is fetched from; it is seeded before login so that the first fetch
     * returns both contacts.
     */
    private static final String LIST = "/app/cont/findlist";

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
    public void contactsShowAndOpenTheirDetail() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"contactid\":\"C1\",\"contactname\":\"Anna Berg\",\"mobilephone\":\"13800000001\","
                + "\"compname\":\"Acme\",\"status\":\"1\",\"from\":\"0\",\"lstupdate\":\"2026-12-01 09:30:00\",\"directorname\":\"Demo User\"},"
                + "{\"contactid\":\"C2\",\"contactname\":\"Carl Dahl\",\"mobilephone\":\"13800000002\",\"compname\":\"Bolt Co\","
                + "\"status\":\"1\",\"from\":\"0\",\"lstupdate\":\"2026-12-02 10:00:00\",\"directorname\":\"Demo User\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        C_Activity_ContantMainShow screen = Robolectric.buildActivity(C_Activity_ContantMainShow.class,
                new Intent(home, C_Activity_ContantMainShow.class)).setup().visible().get();

        // The list view may not exist yet, so it is null-checked first; two children means both
        // contacts are laid out.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.approve_lv_slv_ht) != null
                && ((ListView) screen.findViewById(R.id.approve_lv_slv_ht)).getChildCount() == 2);
        ListView list = screen.findViewById(R.id.approve_lv_slv_ht);
        View row = list.getChildAt(1);
        AppTestSupport.assertShown(list, row.findViewById(R.id.tv_all_name), screen.findViewById(R.id.et_search),
                screen.findViewById(R.id.ll_contant), screen.findViewById(R.id.ll_communicate));
        snap(screen, "85-contacts");

        String name = ((TextView) row.findViewById(R.id.tv_all_name)).getText().toString();
        // Passes the row view itself with position and id 1, as a real tap does.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(C_Activity_ContantShow.class.getName(), detail.getComponent().getClassName());
        // Row order is not assumed: the expected id follows the name in the tapped row, C2 for
        // Carl Dahl and C1 otherwise.
        assertEquals(name.startsWith("Carl") ? "C2" : "C1", detail.getStringExtra("contactid"));
    }
}
