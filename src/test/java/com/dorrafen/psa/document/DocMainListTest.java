/*
 * Drives the document library from its home tile through one file's menu: marking it a favourite,
 * downloading it, sharing it, and then opening the favourites tab. Every server reply is set up
 * before the tile is tapped. The findlist reply is a whole JSON object whose administrators flag
 * and folder-permission field decide which menu entries exist. Each action opens the file row's
 * menu afresh and picks an entry by its localized text, then waits for the matching recorded
 * request, toast or started screen before asserting.
 */
package com.dorrafen.psa.document;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.docbase.activity.DocMainListActivity;
import com.dorrafen.psa.activity.docbase.activity.DocShareDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.hr.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StandInServer;

/** The document library from its home tile: a file made a favourite, downloaded and shared, then the favourites tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocMainListTest {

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
    public void aFileMadeAFavouriteDownloadedAndSharedThenTheFavouritesTabAsksForFavourites() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // the library root as an administrator sees it (administrators "1" offers sharing, the file's
        // folder permission "1" its download)
        server.answer("/app/doc/findlist", JSON.parseObject("{\"code\":\"2\",\"total\":\"2\",\"administrators\":\"1\","
                + "\"datas\":[{\"id\":\"F1\",\"docclass\":\"1\",\"foldername\":\"Contracts\",\"submitdate\":\"2026-12-01\"},"
                + "{\"id\":\"D1\",\"uuid\":\"U1\",\"docclass\":\"0\",\"filename\":\"plan\",\"suffix\":\"pdf\","
                + "\"filepath\":\"doc/plan.pdf\",\"currfolderpermission\":\"1\","
                + "\"filesize\":\"12KB\",\"submitdate\":\"2026-12-02\",\"status\":\"2\"}]}"));
        JSONObject done = new JSONObject();
        done.put("code", "0");
        // A reply with code "0" is registered for the favourite call before that call happens.
        // Only what the app sends is checked afterwards.
        server.answer("/app/doc/addfavorites", done);
        JSONObject plan = JSON.parseObject("{\"plan\":\"v1\"}");
        // The file's filepath with a leading slash is served as this JSON object. The downloaded
        // file's text must later equal the object's serialised form.
        server.answer("/doc/plan.pdf", plan);
        server.seed("/app/doc/createshare", AppTestSupport.rows("[{\"shareid\":\"S1\",\"uuid\":\"U1\","
                + "\"downloadpath\":\"share/S1\",\"sharedays\":\"7\"}]"));
        ResourceCache words = ResourceCache.getInstance(home);

        Steps.openTile(home, words.getLocalizedString(R.string.documents));
        Intent intent = AppTestSupport.waitForStart(DocMainListActivity.class);
        Activity screen = Robolectric.buildActivity(DocMainListActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && Steps.count(screen.findViewById(R.id.recyclerView)) == 2);
        View list = screen.findViewById(R.id.recyclerView);
        Steps.snap(screen, "DocMainListTest");
        // Row 1 is the file (docclass "0") and row 0 is the folder, so the menu button is taken
        // from row 1.
        View more = Steps.row(list, 1).findViewById(R.id.iv_more);
        AppTestSupport.assertShown(list, Steps.row(list, 0), more, screen.findViewById(R.id.ll_favorite));

        more.performClick();
        AppTestSupport.snap(ShadowDialog.getLatestDialog().getWindow(), "DocFileMenu");
        // each entry's label shows whole: its lines break between words, never inside one
        RecyclerView entries = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // For every line of each label except the last, the character just before the line end
        // must be a space. A break inside a word would end the line on a letter, and the assertion
        // would fail with the label text as its message.
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView label = entries.getChildAt(i).findViewById(R.id.textView);
            for (int line = 0; line < label.getLineCount() - 1; line++) {
                assertEquals(label.getText().toString(), ' ', label.getText().charAt(label.getLayout().getLineEnd(line) - 1));
            }
        }
        Steps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                words.getLocalizedString(R.string.document_store));
        AppTestSupport.waitFor(() -> server.last("/app/doc/addfavorites") != null);
        assertEquals("U1", server.last("/app/doc/addfavorites").params.get("uuid"));
        // Besides the file's uuid, the favourite call must send sign "0".
        assertEquals("0", server.last("/app/doc/addfavorites").params.get("sign"));

        // the download arrives under the file's name and suffix in the folder the success tip names
        String downloadedTo = words.getLocalizedString(R.string.BusDocument_DownSuccess).replace("%@", "");
        Steps.row(list, 1).findViewById(R.id.iv_more).performClick();
        Steps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                words.getLocalizedString(R.string.BusDocument_Down));
        AppTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(downloadedTo));
        // The folder path is the toast text with the tip's prefix removed. For example, a tip
        // "Saved to %@" gives the prefix "Saved to ", and a toast "Saved to /x/docs" leaves
        // /x/docs, where plan.pdf is then read from.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(downloadedTo.length()), "plan.pdf");
        assertEquals(plan.toJSONString(), new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        Steps.row(list, 1).findViewById(R.id.iv_more).performClick();
        Steps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                words.getLocalizedString(R.string.Doc_AccessUrl));
        // The share screen is built from the intent that the menu entry started.
        Activity share = Robolectric.buildActivity(DocShareDetailActivity.class,
                AppTestSupport.waitForStart(DocShareDetailActivity.class)).setup().get();
        Steps.snap(share, "DocShareDetail");
        EditText days = share.findViewById(R.id.et_shareday);
        AppTestSupport.assertShown(days, share.findViewById(R.id.tv_createshareres));
        // Seven days are typed so that the createshare post can be checked for sharedays "7" along
        // with the file's uuid U1.
        days.setText("7");
        share.findViewById(R.id.tv_createshareres).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/doc/createshare") != null);
        assertEquals("U1", server.last("/app/doc/createshare").params.get("uuid"));
        assertEquals("7", server.last("/app/doc/createshare").params.get("sharedays"));

        screen.findViewById(R.id.ll_favorite).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/doc/findfavoriteslist") != null);
        // The favourites tab's request must carry an empty treeid.
        assertEquals("", server.last("/app/doc/findfavoriteslist").params.get("treeid"));
    }
}
