/*
 * Drives the label flow end to end under Robolectric against a StandInServer that is started
 * before each test and stopped after it. The server is seeded with one user limited to department
 * D01, two people and two existing labels, and the app logs in as that user. The test then walks
 * from the Contacts tab to the label list, the contact picker and the label detail screen,
 * building each activity from the intent the previous screen started. Finally it checks the
 * parameters of the save request and that the label list it still holds has grown to three labels.
 * The private find helper reaches views that have no id of their own.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.label.LabelDetailActivity;
import com.dorrafen.psa.activity.label.LabelListActivity;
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

/** From the Contacts tab's Labels, a new label with its name and a picked member is saved to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelTest {

    /**
     * A new instance per test; setUp and tearDown pair its start and stop, so no seed or recorded
     * request carries over into another test.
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

    /**
     * Builds one person record as JSON text in which only the id and the name vary; department D01
     * is fixed so the person falls inside the user's unitauthority, and the values are inserted
     * unescaped, so they must not contain a quote or a backslash.
     */
    private static String person(String empid, String name) {
        return "{\"empid\":\"" + empid + "\",\"empname\":\"" + name + "\",\"gender\":\"1\",\"department\":\"Design\","
                + "\"deptcode\":\"D01\",\"persition\":\"Designer\",\"compphone\":\"\",\"privatephone\":\"\",\"compemail\":\"\","
                + "\"privateemail\":\"\",\"webchat\":\"\",\"skype\":\"\",\"hiredate\":\"\",\"positivedate\":\"\",\"photopath\":\"\","
                + "\"photoorgpath\":\"\",\"status\":\"1\",\"imid\":\"\",\"isprotected\":\"0\",\"entity\":\"01\",\"signature\":\"\",\"tags\":[]}";
    }

    @Test
    public void newLabelIsSavedWithItsNameAndMembers() throws Exception {
        // a user who may see department D01, its two people, and two labels of theirs
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        // The first user of seed.json serves as a template: it gets the id lb and its authority is
        // narrowed to D01 before it is added, and the login below then uses that id.
        user.put("userid", "lb");
        user.put("unitauthority", JSON.parseArray("[{\"org\":\"D01\"}]"));
        server.addUser(user);
        server.seed("/app/comm/communication", AppTestSupport.rows("[" + person("E7", "Carl") + "," + person("E8", "Dora") + "]"));
        server.seed("/app/comm/taglist", AppTestSupport.rows(
                "[{\"uuid\":\"L1\",\"name\":\"Drivers\",\"empids\":[\"E7\"]},{\"uuid\":\"L2\",\"name\":\"Printers\",\"empids\":[\"E8\"]}]"));
        // Seeded before any screen opens, so the save at the end already has a reply waiting.
        server.seed("/app/comm/updatetag", AppTestSupport.rows("[{\"uuid\":\"L9\"}]"));
        MainActivity1 home = AppTestSupport.logIn("lb", "secret");

        // the Contacts tab: its Labels word sits in the row that opens the labels
        home.findViewById(R.id.main_tab_telephone).performClick();
        // Polls until the contacts list exists and its adapter reports 3 entries, so the header
        // row is read only after the download has been applied.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.country_lvcountry) != null
                && ((ListView) home.findViewById(R.id.country_lvcountry)).getCount() == 3);
        TextView word = home.findViewById(R.id.tv_label);
        assertEquals("Labels", word.getText().toString());
        // The click goes to the parent row, whose id is checked here, because the word is only the
        // text inside the row that opens the labels.
        assertEquals(R.id.head_layout_label, ((View) word.getParent()).getId());
        AppTestSupport.assertShown(word, home.findViewById(R.id.tv_group), home.findViewById(R.id.tv_black));
        Screens.snap(home, "127-contacts");
        ((View) word.getParent()).performClick();

        // The list activity is kept in a variable because the last assertions read its
        // RecyclerView again after the detail screen has saved.
        Activity labels = Robolectric.buildActivity(LabelListActivity.class,
                AppTestSupport.waitForStart(LabelListActivity.class)).setup().get();
        RecyclerView labelList = find(labels.getWindow().getDecorView(), RecyclerView.class);
        // The add button has no id of its own, so it is taken as the first child of
        // llReportedChoose.
        View addNew = ((ViewGroup) labels.findViewById(R.id.llReportedChoose)).getChildAt(0);
        AppTestSupport.assertShown(labelList, Screens.shownItem(labelList, 0), Screens.shownItem(labelList, 1), addNew);
        Screens.snap(labels, "127-labels");
        addNew.performClick();

        // the picker: a person's row tapped, then OK
        Activity picker = Robolectric.buildActivity(InviteesAddContactActivity.class,
                AppTestSupport.waitForStart(InviteesAddContactActivity.class)).setup().get();
        ListView people = picker.findViewById(R.id.country_lvcountry_calendar);
        // Position 1, not 0, holds the first seeded person, as the getEmployee assertion below
        // confirms.
        View carl = Screens.shownRow(people, 1);
        AppTestSupport.assertShown(people, carl, Screens.shownRow(people, 2), picker.findViewById(R.id.sidrbar_calendar),
                picker.findViewById(R.id.filter_edit_calendar));
        assertEquals("E7", ((SortModel) people.getItemAtPosition(1)).getEmployee());
        // Passes the row, its position and its adapter id to the ListView's item click handling,
        // as a tap would.
        people.performItemClick(carl, 1, people.getItemIdAtPosition(1));
        View ok = picker.findViewById(R.id.layout_nav_bar_action);
        AppTestSupport.assertShown(ok);
        Screens.snap(picker, "127-label-add");
        ok.performClick();

        Activity screen = Robolectric.buildActivity(LabelDetailActivity.class,
                AppTestSupport.waitForStart(LabelDetailActivity.class)).setup().get();
        // The name field and the member list are found by type, so each is the first match in view
        // order.
        EditText name = find(screen.getWindow().getDecorView(), EditText.class);
        RecyclerView members = find(screen.getWindow().getDecorView(), RecyclerView.class);
        View save = ((ViewGroup) screen.findViewById(R.id.ll_label_detail_save)).getChildAt(0);
        AppTestSupport.assertShown(name, members, Screens.shownItem(members, 0), save);

        name.setText("Designers");
        Screens.snap(screen, "127-label");
        save.performClick();

        AppTestSupport.waitFor(() -> server.last("/app/comm/updatetag") != null);
        StandInServer.Request sent = server.last("/app/comm/updatetag");
        assertEquals("Designers", sent.params.get("name"));
        // The request for a label that has no server id yet carries an empty uuid, and add holds
        // the picked id E7 as JSON array text.
        assertEquals("", sent.params.get("uuid"));
        assertEquals("[\"E7\"]", sent.params.get("add"));
        // the label list shows the new label beside the two it had
        AppTestSupport.waitFor(() -> labelList.getAdapter().getItemCount() == 3);
        AppTestSupport.assertShown(Screens.shownItem(labelList, 2));
        Screens.snap(labels, "127-labels-saved");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
