package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.contant.C_Activity_ContantShow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Contact track: a contact's screen opens on its track tab, listing the follow-up records of each day. */
@RunWith(RobolectricTestRunner.class)
public class ContactTrackTest {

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
    public void trackTabListsTheContactsRecords() throws Exception {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/cont/findinfo", AppTestSupport.rows("[{\"contactname\":\"Ann Lee\",\"mobilephone\":\"13800000000\","
                + "\"email\":\"ann@example.com\",\"compname\":\"Acme\",\"compid\":\"C9\",\"hasbuschance\":\"1\",\"gender\":\"1\"}]"));
        server.seed("/app/cont/tracelist", AppTestSupport.rows("[{\"date\":\"2026-12-01\",\"records\":["
                + "{\"traceid\":\"TR1\",\"time\":\"0930\",\"followname\":\"Demo User\",\"type\":\"1\",\"notes\":\"Called about the quote\",\"attachurl\":\"null\"}]},"
                + "{\"date\":\"2026-12-03\",\"records\":["
                + "{\"traceid\":\"TR2\",\"time\":\"1400\",\"followname\":\"Demo User\",\"type\":\"2\",\"notes\":\"Visited the site\",\"attachurl\":\"null\"}]}]"));

        // as the contact list opens a contact (C_Activity_ContantShow.start)
        Intent show = new Intent(home, C_Activity_ContantShow.class).putExtra("contactid", "CT1")
                .putExtra("directorname", "Demo User").putExtra("from", "100");
        C_Activity_ContantShow screen = Robolectric.buildActivity(C_Activity_ContantShow.class, show).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.listView) != null
                && ((ListView) screen.findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount() == 2);
        ListView tracks = screen.findViewById(R.id.listView);
        assertEquals("CT1", server.last("/app/cont/tracelist").params.get("contactid"));
        TextView name = screen.findViewById(R.id.tv_all_name);
        AppTestSupport.waitFor(() -> "Ann Lee".equals(name.getText().toString()));
        TextView notes = tracks.getChildAt(0).findViewById(R.id.tv_content);
        assertEquals("Called about the quote", notes.getText().toString());
        AppTestSupport.assertShown(name, screen.findViewById(R.id.tv_track), tracks, notes);
    }
}
