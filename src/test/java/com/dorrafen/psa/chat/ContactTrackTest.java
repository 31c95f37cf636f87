/*
 * Walks a contact's screen through its tabs against the server. The first test opens the contact
 * from an intent built the same way the contact list builds one. It checks the day-grouped
 * follow-up records, then checks in at a fixed device position and expects the reloaded list to
 * show the new record first. It then visits the Opportunities tab and returns to open an older
 * record's detail. The second test checks that an opportunity with an empty probability is still
 * listed. Each answer is seeded before the action that fetches it, and tracelist is seeded again
 * before check-in to supply the reloaded list.
 */
package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.contant.C_Activity_ContantShow;
import com.dorrafen.psa.activity.contant.C_Activity_TrackRecord;
import com.dorrafen.psa.hr.Steps;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Contact track: a contact's screen opens on its track tab, listing the follow-up records of each day; Check in adds one;
 * a record opens its detail; the Opportunities tab lists the contact's opportunities under their summary.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactTrackTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // setPosition is called on the LocationClient class, so the position is cleared here to
        // keep it out of the next test.
        LocationClient.setPosition(null);
        server.stop();
    }

    @Test
    public void trackTabListsTheContactsRecords() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // The contact's header data; tv_all_name is later expected to show this contactname.
        server.seed("/app/cont/findinfo", AppTestSupport.rows("[{\"contactname\":\"Ann Lee\",\"mobilephone\":\"13800000000\","
                + "\"email\":\"ann@example.com\",\"compname\":\"Acme\",\"compid\":\"C9\",\"hasbuschance\":\"1\",\"gender\":\"1\"}]"));
        // Two days with one record each, so the list is expected to count two rows; attachurl is
        // the text "null", not a JSON null.
        server.seed("/app/cont/tracelist", AppTestSupport.rows("[{\"date\":\"2026-12-01\",\"records\":["
                + "{\"traceid\":\"TR1\",\"time\":\"0930\",\"followname\":\"Demo User\",\"type\":\"1\",\"notes\":\"Called about the quote\",\"attachurl\":\"null\"}]},"
                + "{\"date\":\"2026-12-03\",\"records\":["
                + "{\"traceid\":\"TR2\",\"time\":\"1400\",\"followname\":\"Demo User\",\"type\":\"2\",\"notes\":\"Visited the site\",\"attachurl\":\"null\"}]}]"));

        // as the contact list opens a contact (C_Activity_ContantShow.start)
        Intent show = new Intent(home, C_Activity_ContantShow.class).putExtra("contactid", "CT1")
                .putExtra("directorname", "Demo User").putExtra("from", "100");
        // Unlike the other screens here, this one is also made visible, not only set up.
        C_Activity_ContantShow screen = Robolectric.buildActivity(C_Activity_ContantShow.class, show).setup().visible().get();
        // The list view, its adapter and the two rows can each arrive late, so each is checked in
        // turn before the next is used.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.listView) != null
                && ((ListView) screen.findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount() == 2);
        ListView tracks = screen.findViewById(R.id.listView);
        // The trace list is requested for the contactid passed in the intent.
        assertEquals("CT1", server.last("/app/cont/tracelist").params.get("contactid"));
        TextView name = screen.findViewById(R.id.tv_all_name);
        AppTestSupport.waitFor(() -> "Ann Lee".equals(name.getText().toString()));
        TextView notes = tracks.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("Called about the quote", notes.getText().toString());
        AppTestSupport.assertShown(name, screen.findViewById(R.id.tv_track), tracks, notes);
        // A day header is the weekday, two spaces, then the date exactly as the server sent it.
        assertEquals("Tuesday  2026-12-01", ((TextView) tracks.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());

        // Check in where the device is: the address goes to /app/cont/addtrace, and the list reloads with the new record
        server.seed("/app/cont/tracelist", AppTestSupport.rows("[{\"date\":\"2026-12-14\",\"records\":["
                + "{\"traceid\":\"TR3\",\"time\":\"1015\",\"followname\":\"Demo User\",\"type\":\"2\",\"notes\":\"1 Bund Road\",\"attachurl\":\"null\"}]},"
                + "{\"date\":\"2026-12-01\",\"records\":["
                + "{\"traceid\":\"TR1\",\"time\":\"0930\",\"followname\":\"Demo User\",\"type\":\"1\",\"notes\":\"Called about the quote\",\"attachurl\":\"null\"}]},"
                + "{\"date\":\"2026-12-03\",\"records\":["
                + "{\"traceid\":\"TR2\",\"time\":\"1400\",\"followname\":\"Demo User\",\"type\":\"2\",\"notes\":\"Visited the site\",\"attachurl\":\"null\"}]}]"));
        // The permissions are granted and the position fixed only now, after the first load, just
        // before the check-in that reads the device address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        LocationClient.setPosition(new BDLocation(31.2301, 121.4701, "1 Bund Road"));
        // The button is asserted shown first so the click lands on a displayed view.
        AppTestSupport.assertShown(Steps.bottomButton(screen, 17));
        Steps.bottomButton(screen, 17).performClick();
        // Three rows after the reload, one per seeded day, with the new day first as the answer
        // lists it.
        AppTestSupport.waitFor(() -> tracks.getAdapter().getCount() == 3 && tracks.getChildCount() == 3);
        StandInServer.Request checkIn = server.last("/app/cont/addtrace");
        // The check-in posts type 2 with the device address as notes, matching the TR3 record the
        // reloaded list returns.
        assertEquals("2", checkIn.params.get("type"));
        assertEquals("1 Bund Road", checkIn.params.get("notes"));
        TextView added = tracks.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("1 Bund Road", added.getText().toString());
        // The new record's header follows the same weekday, two spaces, date form.
        assertEquals("Monday  2026-12-14", ((TextView) tracks.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        AppTestSupport.assertShown(added, tracks.getChildAt(0).findViewById(R.id.tv_date));
        AppTestSupport.snap(screen.getWindow(), "85-contact-track-checked-in");

        // the Opportunities tab: the summary above the contact's opportunities, Upgrade to opportunity below
        server.seed("/app/cont/chancelist", AppTestSupport.rows("[{\"totalamount\":\"15000\",\"avethan\":\"45\",\"detail\":["
                + "{\"chance\":\"CH1\",\"chancedesc\":\"Metro CRM\",\"custname\":\"Acme Ltd\",\"than\":\"60\",\"preamount\":\"10000\",\"status\":\"0\"},"
                + "{\"chance\":\"CH2\",\"chancedesc\":\"Bridge ERP\",\"custname\":\"Beta Co\",\"than\":\"30\",\"preamount\":\"5000\",\"status\":\"0\"}]}]"));
        screen.findViewById(R.id.tv_chance).performClick();
        // Searching from the parent of salesChance_temp_rl_ratio limits the lookup to the
        // opportunity page, so content_listview is the list on that page.
        View page = (View) screen.findViewById(R.id.salesChance_temp_rl_ratio).getParent();
        ListView chances = page.findViewById(R.id.content_listview);
        AppTestSupport.waitFor(() -> chances.getAdapter() != null && chances.getAdapter().getCount() == 2 && chances.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the pager slides the page in over ten seconds
        // The opportunity list is requested for the same contactid as the trace list.
        assertEquals("CT1", server.last("/app/cont/chancelist").params.get("contactid"));
        // custname, not chancedesc, is what saleschance_mitem_tvLegal shows.
        TextView customer = chances.getChildAt(0).findViewById(R.id.saleschance_mitem_tvLegal);
        assertEquals("Acme Ltd", customer.getText().toString());
        AppTestSupport.assertShown(page.findViewById(R.id.salesChance_modelImg_tv1), customer,
                ((android.view.ViewGroup) page.findViewById(R.id.ll_bottombutton)).getChildAt(0));
        AppTestSupport.snap(screen.getWindow(), "85-contact-opportunities");

        // back on Follow-ups, a record opens its detail: each label beside its value, the record's Previous / Next below
        screen.findViewById(R.id.tv_track).performClick();
        // Seeded before the tap, because the record screen fetches its detail once it is built.
        server.seed("/app/cont/tracedetail", AppTestSupport.rows("[{\"contactname\":\"Ann Lee\",\"followname\":\"Demo User\","
                + "\"type\":\"1\",\"date\":\"2026-12-01\",\"time\":\"093000\",\"notes\":\"Called about the quote\","
                + "\"notimanager\":\"0\",\"compname\":\"Acme\",\"contactid\":\"CT1\"}]"));
        Thread.sleep(1100); // the list ignores a tap within a second of the last one (Check in)
        // After the reload, position 1 holds TR1, which is why tracedetail must be asked for TR1.
        // performItemClick goes through the list's item-click handling, as a tap would.
        tracks.performItemClick(tracks.getChildAt(1), 1, tracks.getAdapter().getItemId(1));
        // The record screen is built from the start intent that the item click recorded.
        C_Activity_TrackRecord record = Robolectric.buildActivity(C_Activity_TrackRecord.class,
                AppTestSupport.waitForStart(C_Activity_TrackRecord.class)).setup().get();
        TextView follower = record.findViewById(R.id.tv_follow);
        AppTestSupport.waitFor(() -> "Demo User".equals(follower.getText().toString()));
        assertEquals("TR1", server.last("/app/cont/tracedetail").params.get("traceid"));
        AppTestSupport.assertShown(record.findViewById(R.id.tv_followres), follower, record.findViewById(R.id.tv_company),
                Steps.bottomButton(record, 7));
        AppTestSupport.snap(record.getWindow(), "85-contact-track-record");
    }

    @Test
    public void opportunityWithoutProbabilityIsListed() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/cont/findinfo", AppTestSupport.rows("[{\"contactname\":\"Ann Lee\",\"mobilephone\":\"13800000000\","
                + "\"compname\":\"Acme\",\"compid\":\"C9\",\"hasbuschance\":\"1\",\"gender\":\"1\"}]"));
        // CH1's than is an empty string, while CH2's is 30; both must still produce rows.
        server.seed("/app/cont/chancelist", AppTestSupport.rows("[{\"totalamount\":\"15000\",\"avethan\":\"30\",\"detail\":["
                + "{\"chance\":\"CH1\",\"chancedesc\":\"Metro CRM\",\"custname\":\"Acme Ltd\",\"than\":\"\",\"preamount\":\"10000\",\"status\":\"0\"},"
                + "{\"chance\":\"CH2\",\"chancedesc\":\"Bridge ERP\",\"custname\":\"Beta Co\",\"than\":\"30\",\"preamount\":\"5000\",\"status\":\"0\"}]}]"));
        Intent show = new Intent(home, C_Activity_ContantShow.class).putExtra("contactid", "CT1")
                .putExtra("directorname", "Demo User").putExtra("from", "100");
        // No trace list is seeded in this test; it goes straight to the Opportunities tab.
        C_Activity_ContantShow screen = Robolectric.buildActivity(C_Activity_ContantShow.class, show).setup().visible().get();

        // an opportunity whose probability is not filled in is listed beside the other
        screen.findViewById(R.id.tv_chance).performClick();
        // As in the first test, the lookup is limited to the opportunity page through the ratio
        // view's parent.
        View page = (View) screen.findViewById(R.id.salesChance_temp_rl_ratio).getParent();
        ListView chances = page.findViewById(R.id.content_listview);
        AppTestSupport.waitFor(() -> chances.getAdapter() != null && chances.getAdapter().getCount() == 2 && chances.getChildCount() == 2);
        // The opportunity without a probability keeps first place and still shows its customer
        // name.
        assertEquals("Acme Ltd", ((TextView) chances.getChildAt(0).findViewById(R.id.saleschance_mitem_tvLegal)).getText().toString());
        AppTestSupport.assertShown(chances.getChildAt(0).findViewById(R.id.saleschance_mitem_tvLegal));
    }
}
