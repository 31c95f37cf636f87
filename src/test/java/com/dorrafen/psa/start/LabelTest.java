package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.label.LabelDetailActivity;
import com.hyphenate.easemodel.SortModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 127: a new contact label with its name and members is saved to the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelTest {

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
    public void newLabelIsSavedWithItsNameAndMembers() throws Exception {
        Activity home = AppTestSupport.logIn("demo", "secret");
        server.seed("/app/comm/updatetag", AppTestSupport.rows("[{\"uuid\":\"L9\"}]"));
        SortModel carl = new SortModel();
        carl.setEmployee("E7");
        carl.setEmpname("Carl");
        ArrayList<SortModel> members = new ArrayList<>();
        members.add(carl);

        // as the label list's add button does, with the people picked for it
        LabelDetailActivity.start(home, "", members, "");
        Activity screen = Robolectric.buildActivity(LabelDetailActivity.class,
                AppTestSupport.waitForStart(LabelDetailActivity.class)).setup().get();
        EditText name = find(screen.getWindow().getDecorView(), EditText.class);
        RecyclerView people = find(screen.getWindow().getDecorView(), RecyclerView.class);
        View save = ((ViewGroup) screen.findViewById(R.id.ll_label_detail_save)).getChildAt(0);
        AppTestSupport.assertShown(name, people, Screens.shownItem(people, 0), save);

        name.setText("Designers");
        Screens.snap(screen, "127-label");
        save.performClick();

        AppTestSupport.waitFor(() -> server.last("/app/comm/updatetag") != null);
        StandInServer.Request sent = server.last("/app/comm/updatetag");
        assertEquals("Designers", sent.params.get("name"));
        assertEquals("", sent.params.get("uuid"));
        assertEquals("[\"E7\"]", sent.params.get("add"));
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
