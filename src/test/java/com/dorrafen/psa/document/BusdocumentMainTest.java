/*
 * Checks that the business-documents screen, opened from its home tile label, lists the seeded
 * folders. It also checks that tapping the first folder requests that folder's files using its
 * uuid and folder type. The folder list is seeded after login but before the tile tap, so the
 * screen's first fetch already finds both folders.
 */
package com.dorrafen.psa.document;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.busdocument.activity.BusdocumentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The business documents browser from the home tile; tapping a folder lists its files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusdocumentMainTest {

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
    public void tappingAFolderListsItsFiles() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/busdocument/folderlist", AppTestSupport.rows("["
                + "{\"uuid\":\"U1\",\"foldertype\":\"project\",\"folderclass\":\"0\",\"foldername\":\"Bridge\"},"
                + "{\"uuid\":\"U2\",\"foldertype\":\"project\",\"folderclass\":\"0\",\"foldername\":\"Tunnel\"}]"));

        // The tile is found by its localized title, looked up through ResourceCache, so the text
        // matches whatever language the app is showing.
        Steps.openTile(home, ResourceCache.getInstance(home).getLocalizedString(R.string.BusDocument_TitleSimple));
        Activity screen = Robolectric.buildActivity(BusdocumentMainActivity.class,
                AppTestSupport.waitForStart(BusdocumentMainActivity.class)).setup().get();
        // The recycler view may not exist yet right after setup. The null check guards the count
        // until both folders are bound.
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && Steps.count(screen.findViewById(R.id.recyclerView)) == 2);
        View list = screen.findViewById(R.id.recyclerView);
        Steps.snap(screen, "BusdocumentMainTest");
        View row = Steps.row(list, 0);
        AppTestSupport.assertShown(list, row);

        row.performClick();

        // The filelist request goes out only after the click, so the test waits for it. Its uuid
        // and foldertype must come from row 0: U1 and project.
        AppTestSupport.waitFor(() -> server.last("/app/busdocument/filelist") != null);
        assertEquals("U1", server.last("/app/busdocument/filelist").params.get("uuid"));
        assertEquals("project", server.last("/app/busdocument/filelist").params.get("foldertype"));
    }
}
