package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.projectapproval.SetProjConfigModel;
import com.dorrafen.psa.model.SetprojProjtemplatelistModel;
import com.dorrafen.psa.activity.projectapproval.SetprojaMainListActivity;
import com.dorrafen.psa.activity.projectapproval.SetprojaOneActivity;
import com.dorrafen.psa.activity.projectapproval.SetprojaTwoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Job 86: a new project request from the home tile: step one loads its field config on opening, Next checks it. */
@RunWith(RobolectricTestRunner.class)
public class ProjectRequestTest {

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
    public void stepOneLoadsItsConfigAndNextCarriesTheNameToStepTwo() {
        server.seed("/app/comm/setprojconfig", AppTestSupport.rows("[{\"custgroup_show\":\"0\",\"custname_show\":\"0\","
                + "\"projtermstype_show\":\"0\",\"contract_show\":\"0\",\"sales_show\":\"0\",\"proj_show\":\"1\",\"proj_allowed\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        Activity list = Robolectric.buildActivity(SetprojaMainListActivity.class,
                new Intent(home, SetprojaMainListActivity.class)).setup().get();
        ((ViewGroup) list.findViewById(R.id.fam_menu)).getChildAt(0).performClick();
        Intent one = AppTestSupport.waitForStart(SetprojaOneActivity.class);
        Activity screen = Robolectric.buildActivity(SetprojaOneActivity.class, one).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.ll_custname).getVisibility() == View.GONE); // config applied
        EditText name = screen.findViewById(R.id.et_prjreqdesc);
        View next = ((ViewGroup) screen.findViewById(R.id.ll_bottombutton)).getChildAt(0);
        assertEquals(7, ((ButtonTag) next.getTag()).getId());
        AppTestSupport.assertShown(name, next);

        next.performClick(); // the project name is required by the config
        assertNull(shadowOf(screen).getNextStartedActivity());
        name.setText("Metro line phase 2");
        next.performClick();

        Intent two = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetprojaTwoActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("Metro line phase 2", ((SetprojProjtemplatelistModel) two.getSerializableExtra("data")).getPrjreqdesc());
        assertEquals("1", ((SetProjConfigModel) two.getSerializableExtra("configModel")).getProj_show());
    }
}
