/*
 * Checks that what the app fetches after logging in lands where the screens read it. Resource
 * texts go to ResourceCacheDao, and timesheet optional-field lookups go to TsLookupDao and the
 * TsLookup preferences. The default project goes to the ProjectKeys preferences, attendance places
 * go under AttendanceKeys.placeKey, and the server's language is stored as an index. Each test
 * seeds or answers one server path and logs in. It then polls with waitFor until the stored value
 * appears, and only then asserts on it.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dao.contact.ResourceCacheDao;
import com.dorrafen.psa.dao.contact.TsLookupDao;
import com.dorrafen.psa.model.AttendancePlace;
import com.dorrafen.psa.prefs.AttendanceKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ProjectKeys;
import com.dorrafen.psa.tool.BankInfoLoader;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** What AppDataLoader downloads after login is stored where the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class StartDownloadsTest {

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
    public void resourceTextsNameTheProjectField() {
        // The resource key MOBILE/APP/PROJECT carries the text used as the project field's name.
        server.seed("/app/comm/resource", AppTestSupport.rows("[{\"MOBILE/APP/PROJECT\":\"Engagement\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        AppTestSupport.waitFor(() -> "Engagement".equals(new ResourceCacheDao(home).getAll().get("MOBILE/APP/PROJECT")));
        // getProject gives back the downloaded text once the DAO holds it.
        assertEquals("Engagement", ResourceCache.getInstance(home).getProject());
        // ResourceCache is reached through getInstance, so the text cached here is cleared before
        // other tests read it.
        ResourceCache.getInstance(home).clearCache();
    }

    @Test
    public void customFieldsReachTheTimesheetLookups() throws Exception {
        // a user whose timesheets have optional fields (optfld "0" means none, and nothing is fetched)
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        // A new user id leaves the seeded demo user as it is, while this copy gets optfld 1, the
        // value that makes the app fetch /app/comm/customres.
        user.put("userid", "fields");
        user.getJSONObject("timesheet").put("optfld", "1");
        server.addUser(user);
        // One optional field, txtop1, named Site, with security 1 and a single lookup that maps S1
        // to North yard.
        server.seed("/app/comm/customres", AppTestSupport.rows(
                "[{\"timesheet\":{\"txtop1\":{\"name\":\"Site\",\"security\":\"1\",\"lookup\":{\"S1\":\"North yard\"}}}}]"));
        MainActivity1 home = AppTestSupport.logIn("fields", "secret");
        AppTestSupport.waitFor(() -> !new TsLookupDao(home).getTsLookups().isEmpty());
        // The DAO row returns the lookup's value, North yard, not its key S1.
        assertEquals("North yard", new TsLookupDao(home).getTsLookups().get(0).getValue());
        // The field's security value is stored per field name under the TsLookup preferences.
        assertEquals("1", CookieTool.getValue(home, "TsLookup", "txtop1", Context.MODE_MULTI_PROCESS));
    }

    @Test
    public void defaultProjectIsCachedForTimesheets() {
        server.seed("/app/comm/getdefprojtask", AppTestSupport.rows(
                "[{\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"wbs\":\"W1\",\"wbsdesc\":\"Tunnel\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Waits for the project code, then checks the WBS description that is saved beside it in
        // the same preferences file.
        AppTestSupport.waitFor(() -> "P1".equals(CookieTool.getValue(home, ProjectKeys.FILE, ProjectKeys.PROJ, Context.MODE_MULTI_PROCESS)));
        assertEquals("Tunnel", CookieTool.getValue(home, ProjectKeys.FILE, ProjectKeys.WBS_DESC, Context.MODE_MULTI_PROCESS));
    }

    @Test
    public void attendancePlacesAreCachedForClockIn() {
        server.seed("/app/tc/finddefloc", AppTestSupport.rows("[{\"check\":\"1\",\"atltype\":\"0\",\"records\":"
                + "[{\"location\":\"Head office\",\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"precision\":\"300\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // readList returns the stored objects untyped, so the first one is cast to
        // AttendancePlace.
        AppTestSupport.waitFor(() -> !BankInfoLoader.readList(home, AttendanceKeys.placeKey).isEmpty());
        AttendancePlace place = (AttendancePlace) BankInfoLoader.readList(home, AttendanceKeys.placeKey).get(0);
        assertEquals("Head office", place.getListRecords().get(0).getLocation());
    }

    @Test
    public void theServersLanguageIsStored() {
        // answer replaces the whole findlang response, not only its rows.
        server.answer("/app/me/findlang", JSONObject.parseObject("{\"code\":\"0\",\"datas\":[{\"language\":\"CN\"}]}"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Language CN is stored as index 1, the same row that InternationalActivity posts as CN;
        // mode 4 is the value of Context.MODE_MULTI_PROCESS.
        AppTestSupport.waitFor(() -> "1".equals(CookieTool.getValue(home,
                CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, 4)));
    }
}
