/*
 * Drives the settings screens against the StandInServer started before each test and stopped after
 * it, always logging in as demo first. Robolectric builds one screen at a time. A screen started
 * for a result is therefore built from the intent the settings shadow recorded, and its result is
 * handed back with receiveResult. One test checks that a picked date format is shown, kept in the
 * config preferences and posted on save. Another checks that the second language row is posted as
 * CN, and the last that the module chosen for the home page names its settings row.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InternationalActivity;
import com.dorrafen.psa.activity.me.HomeActivity;
import com.dorrafen.psa.activity.me.HomeItem;
import com.dorrafen.psa.activity.me.MeDateActuvity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.me.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The language posted to the server; the date format picked and saved; the work home page chosen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Made fresh in setUp for each test; the tests read the requests the app sent from it with
     * last(path).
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
    public void pickedDateFormatIsShownKeptAndSaved() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        AppTestSupport.assertShown(settings.findViewById(R.id.tv_data), settings.findViewById(R.id.tv_textsize),
                settings.findViewById(R.id.tv_checkres));
        // Tapping the date row starts the format picker for a result, but Robolectric only records
        // that start, so the next line takes the recorded intent and the picker is built from it.
        settings.findViewById(R.id.rll_data_always).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(MeDateActuvity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(MeDateActuvity.class, pick).setup().get();
        ListView formats = picker.findViewById(R.id.lv_date);
        AppTestSupport.assertShown(formats, Screens.shownRow(formats, 2));
        // No row view is passed, only position 2 and id 2; row 2 is the format that shows as
        // DD/MM/YYYY below.
        formats.performItemClick(null, 2, 2);
        // Hands the picker's result code and intent back to settings, as the system would on
        // return; without it tv_date_style would keep its old text.
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The label shows DD/MM/YYYY while the preference keeps the pattern dd/MM/yyyy, and that
        // pattern is also what the save posts.
        assertEquals("DD/MM/YYYY", ((TextView) settings.findViewById(R.id.tv_date_style)).getText().toString());
        AppTestSupport.assertShown(settings.findViewById(R.id.tv_date_style));
        Screens.snap(settings, "12-settings");
        assertEquals("dd/MM/yyyy", settings.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", ""));

        AppTestSupport.assertShown(settings.findViewById(R.id.layout_nav_bar_action));
        settings.findViewById(R.id.layout_nav_bar_action).performClick();
        // Saving posts to /app/me/setupsave; the test polls until the server has recorded that
        // request before reading its parameters.
        AppTestSupport.waitFor(() -> server.last("/app/me/setupsave") != null);
        StandInServer.Request sent = server.last("/app/me/setupsave");
        assertEquals("dd/MM/yyyy", sent.params.get("dateformat"));
        assertEquals("E001", sent.params.get("logemp"));
    }

    @Test
    public void chosenLanguageIsPostedAsItsCode() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        InternationalActivity languages = Robolectric.buildActivity(InternationalActivity.class).setup().get();
        ListView list = languages.findViewById(R.id.multilanguagelist);
        // Three languages are offered; row 1 is the one expected to be posted as CN below.
        assertEquals(3, list.getAdapter().getCount());

        AppTestSupport.assertShown(list, Screens.shownRow(list, 1), languages.findViewById(R.id.layout_nav_bar_action));
        Screens.snap(languages, "8-language");
        list.getAdapter().getView(1, null, list).performClick();
        languages.findViewById(R.id.layout_nav_bar_action).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/me/changelang") != null);
        StandInServer.Request sent = server.last("/app/me/changelang");
        assertEquals("CN", sent.params.get("language"));
        assertEquals("E001", sent.params.get("logemp"));
        assertEquals("demo-token", sent.params.get("token"));
    }

    @Test
    public void chosenHomeModuleIsShownInSettings() throws Exception {
        AppTestSupport.logIn("demo", "secret");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.rll_homeset).performClick();
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity modules = Robolectric.buildActivity(HomeActivity.class, choose).setup().get();
        ListView list = modules.findViewById(R.id.listView);
        // The row to pick is found by its localized name rather than a fixed index, so the order
        // of the HomeItem entries may change without breaking the test.
        String leave = ResourceCache.getInstance(settings).getLocalizedString(R.string.Leave);
        // Stays -1 when no item is named Leave; when several are, the loop keeps the last match.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (leave.equals(((HomeItem) list.getAdapter().getItem(i)).getName())) {
                row = i;
            }
        }
        AppTestSupport.assertShown(list, Screens.shownRow(list, 0).findViewById(R.id.tv_module));
        Screens.snap(modules, "13-start-module");
        list.performItemClick(null, row, row);
        // Without handing back the module screen's result, tv_homeset would not change.
        shadowOf(settings).receiveResult(choose, shadowOf(modules).getResultCode(), shadowOf(modules).getResultIntent());

        assertEquals(leave, ((TextView) settings.findViewById(R.id.tv_homeset)).getText().toString());
    }
}
