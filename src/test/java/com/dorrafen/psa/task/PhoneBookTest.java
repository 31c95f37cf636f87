package com.dorrafen.psa.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dorrafen.psa.task.Snap.snap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.me.HomeActivity;
import com.dorrafen.psa.activity.me.HomeItem;
import com.dorrafen.psa.activity.me.SettingActivity;
import com.dorrafen.psa.activity.telephone.TelephoneListActivity;
import com.dorrafen.psa.activity.telephone.TelephoneMainActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.crm.ListScreens;
import com.hyphenate.easemodel.SortModel;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The company phone book (its tile off, made the home module) shows the staff of the departments the user may see, and opens one's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneBookTest {

    /**
     * Server path of the staff list. Every seed and every request lookup in this file goes through
     * it, so it must match the route the app calls.
     */
    private static final String LIST = "/app/comm/communication";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so seeds, added users and recorded requests from one test
        // never reach the next.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one staff row as a JSON object string; every field is fixed except the id, the name
     * and the department code. The department name is "Dept " plus the code, so a D01 row reads
     * "Dept D01", which the detail screen shows later. isprotected is "0" here, and callers flip
     * it with a string replace that relies on that exact substring.
     */
    private static String person(String empid, String name, String dept) {
        return "{\"empid\":\"" + empid + "\",\"empname\":\"" + name + "\",\"gender\":\"1\",\"department\":\"Dept " + dept
                + "\",\"deptcode\":\"" + dept + "\",\"persition\":\"Engineer\",\"compphone\":\"010-1\",\"privatephone\":\"138\","
                + "\"compemail\":\"a@b.test\",\"privateemail\":\"\",\"webchat\":\"\",\"skype\":\"\",\"hiredate\":\"2020-01-01\","
                + "\"positivedate\":\"2020-04-01\",\"photopath\":\"\",\"photoorgpath\":\"\",\"status\":\"1\",\"imid\":\"\","
                + "\"isprotected\":\"0\",\"entity\":\"01\",\"signature\":\"\",\"tags\":[]}";
    }

    @Test
    public void staffOfPermittedDepartmentsShowAndOpen() throws Exception {
        // Starts from the first user of the seed file, so the login keeps every other field the
        // app expects, then overrides the id, token and unit authority.
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        user.put("userid", "pb");
        user.put("token", "pb-token");
        // Only D01 is permitted, so the D02 row seeded below must not appear in the list.
        user.put("unitauthority", JSON.parseArray("[{\"org\":\"D01\"}]"));
        server.addUser(user);
        // Three rows: E010 and E011 in D01, E012 in D02. The replace marks E011 as protected,
        // which the last part of the test checks on its detail screen.
        server.seed(LIST, AppTestSupport.rows("[" + person("E010", "Li Lei", "D01") + ","
                + person("E011", "Han Mei", "D01").replace("\"isprotected\":\"0\"", "\"isprotected\":\"1\"")
                + "," + person("E012", "Zhang San", "D02") + "]"));
        AppTestSupport.logIn("pb", "secret");
        // its tile is off: Settings, home type "module", the phone book picked; the home screen opens it when it starts
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The home-type row starts a picker for a result. The test does not run the picker; it
        // feeds the result back by hand as a LookupModel with code "2" and label "Module".
        settings.findViewById(R.id.rll_mainset).performClick();
        Intent type = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(type, Activity.RESULT_OK, new Intent().putExtra("model", new LookupModel("", "2", "Module")));
        // With the home type set, the home-setting row starts the module chooser, which is built
        // here from the very intent Settings sent.
        settings.findViewById(R.id.rll_homeset).performClick();
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity modules = Robolectric.buildActivity(HomeActivity.class, choose).setup().get();
        ListView moduleList = modules.findViewById(R.id.listView);
        String phoneBook = ResourceCache.getInstance(settings).getLocalizedString(R.string.tele_book);
        // Finds the phone book entry by its localized label. The loop has no bound, so if the
        // label is missing, getItem runs past the adapter and the test fails there.
        int position = 0;
        while (!phoneBook.equals(((HomeItem) moduleList.getAdapter().getItem(position)).getName())) {
            position++;
        }
        moduleList.performItemClick(null, position, position);
        // Hands the chooser's result code and intent back to Settings, which stores the choice.
        // The home screen built next then starts the phone book itself.
        shadowOf(settings).receiveResult(choose, shadowOf(modules).getResultCode(), shadowOf(modules).getResultIntent());
        Robolectric.buildActivity(MainActivity1.class).setup();
        // waitForStart returns the intent the home screen started, so the phone book screen is
        // built exactly as launched.
        TelephoneMainActivity screen = Robolectric.buildActivity(TelephoneMainActivity.class,
                AppTestSupport.waitForStart(TelephoneMainActivity.class)).setup().visible().get();

        // the header row (labels, groups) and the two people of department D01, sorted by name
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.country_lvcountry) != null
                && ListScreens.listCount(screen, R.id.country_lvcountry) == 3);
        // The list request must carry the token of the user added above, not that of the default
        // demo login.
        assertEquals("pb-token", server.last(LIST).params.get("token"));
        // Index 0 is the header row, so the two D01 people sit at indexes 1 and 2 in name order,
        // and E012 from D02 is absent.
        assertEquals("Han Mei", ListScreens.listText(screen, R.id.country_lvcountry, 1, R.id.title));
        assertEquals("Li Lei", ListScreens.listText(screen, R.id.country_lvcountry, 2, R.id.title));

        // getChildAt counts laid-out children from the first visible one. Index 2 matches adapter
        // position 2 only while the list is at its top, as it is here.
        ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
        AppTestSupport.assertShown(list, screen.findViewById(R.id.tv_telephone_contact),
                screen.findViewById(R.id.telephone_contact_ll), screen.findViewById(R.id.telephone_record_ll));
        snap(screen, "126-phone-book");
        AppTestSupport.assertShown(list.getChildAt(2).findViewById(R.id.ll_name_map));
        // Clicking the name area of E010's row starts the detail screen, with the row's SortModel
        // as a serializable extra.
        list.getChildAt(2).findViewById(R.id.ll_name_map).performClick();

        Intent person = shadowOf(screen).getNextStartedActivity();
        assertEquals(TelephoneListActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("E010", ((SortModel) person.getSerializableExtra("SortModel")).getEmployee());

        // the person's detail: name, department, work phone
        TelephoneListActivity detail = Robolectric.buildActivity(TelephoneListActivity.class, person).setup().visible().get();
        // startsWith is used because the name view may hold more than the name alone.
        TextView name = detail.findViewById(R.id.tv_phone_sex);
        assertTrue(name.getText().toString().startsWith("Li Lei"));
        // Department and work phone come straight from the seeded row: "Dept D01" and "010-1".
        assertEquals("Dept D01", ((TextView) detail.findViewById(R.id.tv_bumen)).getText().toString());
        assertEquals("010-1", ((TextView) detail.findViewById(R.id.tv_phone_count)).getText().toString());
        AppTestSupport.assertShown(name, detail.findViewById(R.id.tv_bumen), detail.findViewById(R.id.tv_phone_count),
                detail.findViewById(R.id.tv_work_phone));
        snap(detail, "126-phone-book-person");

        // Han Mei keeps her details private, though the user himself is not in the phone book: no department, no phone
        list.getChildAt(1).findViewById(R.id.ll_name_map).performClick();
        // The protected row's detail is built from the next started intent. Its department and
        // work phone must read empty, although the row was seeded with both.
        TelephoneListActivity hidden = Robolectric.buildActivity(TelephoneListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        assertEquals("", ((TextView) hidden.findViewById(R.id.tv_bumen)).getText().toString());
        assertEquals("", ((TextView) hidden.findViewById(R.id.tv_phone_count)).getText().toString());
        snap(hidden, "126-phone-book-private");
    }

    @Test
    public void aUserWithoutCompanyContactsGetsAnEmptyContactsTabAfterTheRefresh() throws Exception {
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        user.put("userid", "nc");
        user.put("token", "nc-token");
        // Sets the display flag com to "0" for this copy of the seed user: the case where the
        // staff list is fetched but none of it shown.
        user.getJSONObject("display").put("com", "0");
        server.addUser(user);
        // One row is enough. A count of 1 after the refresh means the header alone, with no staff
        // row.
        server.seed(LIST, AppTestSupport.rows("[" + person("E010", "Li Lei", "D01") + "]"));
        MainActivity1 home = AppTestSupport.logIn("nc", "secret");

        // the Contacts tab fetches the staff list and stores it; none of it is for this user, so only the header row shows
        home.findViewById(R.id.main_tab_telephone).performClick();
        // Waits for the request as well as the list, so the token assertion below has a request to
        // read.
        AppTestSupport.waitFor(() -> server.last(LIST) != null && home.findViewById(R.id.country_lvcountry) != null
                && ((ListView) home.findViewById(R.id.country_lvcountry)).getCount() == 1);
        assertEquals("nc-token", server.last(LIST).params.get("token"));
    }
}
