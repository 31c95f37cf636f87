/*
 * Drives a new project request through its three screens and into approval, with Robolectric
 * activities and the server from AppTestSupport. The test seeds the field config, the
 * optional-field reply and the request list, logs in, and opens the list and then step one from
 * its floating menu. On step one it checks that Next stops on a missing name. The contract, the
 * terms and the opportunity are filled through the shared pick helper, which drives a
 * FinderActivity and feeds its result back. Step two and the detail form carry the values to
 * submit. The test checks the optional field's validation, a reply with no approver, and then a
 * real approver choice, which leads to submitlist, a reload and the recall button.
 */
package com.dorrafen.psa.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.projectapproval.SetprojaMainListActivity;
import com.dorrafen.psa.activity.projectapproval.SetprojaOneActivity;
import com.dorrafen.psa.activity.projectapproval.SetprojaTwoActivity;
import com.dorrafen.psa.activity.projectapproval.SetprojaDetailActivity;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.tool.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** A new project request from the home tile: step one loads its field config on opening, Next checks it, its contract and (for sales terms) sales opportunity come from their finders; step two and the form carry it to submit, and the approver picked when the server asks for one follows; the request reloaded as submitted offers its recall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectRequestTest {

    /**
     * Created in setUp and stopped in tearDown; Steps.requests counts the calls made to a path,
     * and last returns the latest call with its params.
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
    public void requestGoesFromStepOneThroughStepTwoToSubmit() throws Exception {
        // Customer group and customer name are hidden ("0"), which the wait on ll_custname uses as
        // proof the config was applied; proj_allowed "1" is what makes the name required.
        server.seed("/app/comm/setprojconfig", AppTestSupport.rows("[{\"custgroup_show\":\"0\",\"custname_show\":\"0\","
                + "\"projtermstype_show\":\"1\",\"contract_show\":\"1\",\"sales_show\":\"1\",\"proj_show\":\"1\",\"proj_allowed\":\"1\","
                + "\"prjreqreqdate_show\":\"1\",\"prjreqreqdate_allowed\":\"1\",\"prjreqisbond_show\":\"1\",\"prjreqisbond_allowed\":\"1\"}]"));
        // One number field, F1, preset to "50", bounded 0 to 100, validated, and not allowed to be
        // empty; these settings make the cleared value block the submit below.
        server.answer("/app/comm/optfieldlist", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"type\":\"2\",\"optfieldcode\":\"F1\","
                + "\"optfielddesc\":\"Headcount\",\"valuedesc\":\"50\",\"minlength\":\"0\",\"maxlength\":\"100\",\"decimalformat\":\"#,##0\","
                + "\"validate\":\"1\",\"allownull\":\"0\"}],\"otherdatas\":[]}"));
        // Two rows; the adapter adds an end-of-list row, which gives the count of 3 waited for
        // below.
        server.seed("/app/setproja/findlist", AppTestSupport.rows("[{\"docid\":\"S1\",\"prjtempname\":\"Delivery project\",\"date\":\"2026-12-01\","
                + "\"customer\":\"Acme Ltd\",\"prjname\":\"Metro line\",\"status\":\"0\"},{\"docid\":\"S2\",\"prjtempname\":\"Delivery project\","
                + "\"date\":\"2026-12-02\",\"customer\":\"Beta Co\",\"prjname\":\"Bridge\",\"status\":\"1\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        Activity list = Robolectric.buildActivity(SetprojaMainListActivity.class,
                new Intent(home, SetprojaMainListActivity.class)).setup().get();
        RecyclerView requests = list.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 3); // two rows and the end-of-list row
        AppTestSupport.assertShown(requests.getChildAt(0).findViewById(R.id.tv_prjname), requests.getChildAt(1).findViewById(R.id.tv_prjname));
        // Saves a rendering of the window under the given name; the NATIVE graphics mode lets the
        // views draw for it.
        AppTestSupport.snap(list.getWindow(), "86-request-list");
        ((ViewGroup) list.findViewById(R.id.fam_menu)).getChildAt(0).performClick();
        // Waits until an activity of that class has been started, then returns its intent, which
        // builds step one.
        Intent one = AppTestSupport.waitForStart(SetprojaOneActivity.class);
        Activity screen = Robolectric.buildActivity(SetprojaOneActivity.class, one).setup().get();
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.ll_custname).getVisibility() == View.GONE); // config applied
        EditText name = screen.findViewById(R.id.et_prjreqdesc);
        View next = ((ViewGroup) screen.findViewById(R.id.ll_bottombutton)).getChildAt(0);
        // The ButtonTag id tells Next apart from any other bottom-bar button.
        assertEquals(7, ((ButtonTag) next.getTag()).getId());
        AppTestSupport.assertShown(name, next);

        next.performClick(); // the project name is required by the config
        // No started activity means the required-name check stopped Next before step two.
        assertNull(shadowOf(screen).getNextStartedActivity());
        name.setText("Metro line phase 2");
        // the contract, then sales terms and their opportunity, each picked from its finder
        TextView contract = screen.findViewById(R.id.tv_contname);
        // Picks C1 from contactlist; the contract field shows its name, checked next.
        pick(screen, contract, "/app/setproja/contactlist", "[{\"contcode\":\"C1\",\"contname\":\"Metro contract\"},"
                + "{\"contcode\":\"C2\",\"contname\":\"Tunnel contract\"}]");
        assertEquals("Metro contract", contract.getText().toString());
        // T1 carries projtermstype "1". After it is chosen, the same contract field opens
        // chancelist, and the opportunity name replaces the contract text.
        pick(screen, screen.findViewById(R.id.tv_projtermsname), "/app/setproja/projtemplatelist", "[{\"projtermscode\":\"T1\","
                + "\"projtermsname\":\"Sales project\",\"projtermstype\":\"1\"},{\"projtermscode\":\"T2\",\"projtermsname\":\"Delivery\"}]");
        pick(screen, contract, "/app/setproja/chancelist", "[{\"chancecode\":\"O1\",\"chancename\":\"Metro bid\"},"
                + "{\"chancecode\":\"O2\",\"chancename\":\"Tunnel bid\"}]");
        assertEquals("Metro bid", contract.getText().toString());
        // With the name, contract, terms and opportunity set, this Next gets through the check and
        // starts step two.
        next.performClick();

        Intent two = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetprojaTwoActivity.class.getName(), two.getComponent().getClassName());

        Activity stepTwo = Robolectric.buildActivity(SetprojaTwoActivity.class, two).setup().get();
        // Tapping the bond toggle once makes the later submit send prjreqisbond "1"; the date
        // field is left alone, so it keeps its default.
        View isBond = stepTwo.findViewById(R.id.iv_prjreqisbond);
        View nextTwo = ((ViewGroup) stepTwo.findViewById(R.id.ll_bottombutton)).getChildAt(0);
        AppTestSupport.assertShown(stepTwo.findViewById(R.id.tv_prjreqreqdate), isBond, nextTwo);
        isBond.performClick();
        nextTwo.performClick();
        Intent detail = shadowOf(stepTwo).getNextStartedActivity();
        assertEquals(SetprojaDetailActivity.class.getName(), detail.getComponent().getClassName());

        SetprojaDetailActivity form = Robolectric.buildActivity(SetprojaDetailActivity.class, detail).setup().get();
        // The form requests the optional fields when it opens; the field view only exists after
        // that reply.
        AppTestSupport.waitFor(() -> server.last("/app/comm/optfieldlist") != null);
        ViewGroup bar = form.findViewById(R.id.ll_bottombutton);
        EditText formName = form.findViewById(R.id.et_prjreqdesc);
        assertEquals("Metro line phase 2", formName.getText().toString());
        AppTestSupport.assertShown(formName, form.findViewById(R.id.tv_prjreqreqdate), form.findViewById(R.id.iv_prjreqisbond),
                bar.getChildAt(0), bar.getChildAt(1));
        // the optional number field (0 to 100, required) takes a new value typed over its selected one; left empty, it stops the submit
        EditText headcount = form.findViewById(1000); // OptionalFieldView's id for the first field
        // The preset value "50" appears once the reply is bound, so the clear below acts on a
        // filled field.
        AppTestSupport.waitFor(() -> "50".equals(headcount.getText().toString()));
        headcount.getText().clear();
        bar.getChildAt(1).performClick();
        // Ten polling rounds give an unwanted submit time to arrive before the count is checked as
        // zero.
        int[] waited = new int[1];
        AppTestSupport.waitFor(() -> ++waited[0] >= 10);
        assertEquals(0, Steps.requests(server, "/app/setproja/submit"));
        // Replaces the whole text, not the cursor position, so the field holds exactly "7".
        headcount.getText().replace(0, headcount.length(), "7");
        assertEquals("7", headcount.getText().toString());
        // a submit answered with a next-approver reply that names no approver leaves the form open
        server.answer("/app/setproja/submit", JSON.parseObject("{\"code\":\"2\",\"datas\":[]}"));
        bar.getChildAt(1).performClick();
        int[] ticks = new int[1];
        // Ten rounds, and exactly one submit counted, so this empty-approver reply was the one
        // handled.
        AppTestSupport.waitFor(() -> ++ticks[0] >= 10 && Steps.requests(server, "/app/setproja/submit") == 1);
        assertFalse(form.isFinishing());
        // the server saves the request and asks for its first approver (code 2)
        server.answer("/app/setproja/submit", JSON.parseObject("{\"code\":\"2\",\"datas\":[{\"docid\":\"D9\","
                + "\"appgroups\":[{\"approver\":\"E7\",\"name\":\"Dana Wu\"},{\"approver\":\"E8\",\"name\":\"Wang Fang\"}]}]}"));
        // submitlist answers code "0"; finddetail returns the request with status "1", which the
        // form shows after it reloads.
        server.answer("/app/setproja/submitlist", JSON.parseObject("{\"code\":\"0\"}"));
        server.seed("/app/setproja/finddetail", AppTestSupport.rows("[{\"docid\":\"D9\",\"status\":\"1\",\"showflow\":\"1\","
                + "\"prjreqdesc\":\"Metro line phase 2\",\"custname\":\"Acme Ltd\",\"attach\":[]}]"));
        bar.getChildAt(1).performClick(); // submit
        // A count of 2 marks this as the submit that received the approver groups.
        AppTestSupport.waitFor(() -> Steps.requests(server, "/app/setproja/submit") == 2);
        java.util.Map<String, String> sent = server.last("/app/setproja/submit").params;
        assertEquals("Metro line phase 2", sent.get("projname"));
        assertEquals("1", sent.get("prjreqisbond"));
        // The date left untouched is sent as the current date from CommonUtils.
        assertEquals(CommonUtils.getCurrentDate(), sent.get("prjreqreqdate"));
        assertEquals("C1", sent.get("contcode"));
        assertEquals("O1", sent.get("chancecode"));
        // optionalfields is a JSON array; its first entry's valuecode carries the typed 7 and not
        // the preset 50.
        assertEquals("7", JSON.parseArray(sent.get("optionalfields")).getJSONObject(0).getString("valuecode"));

        // The picker starts from the form once the code 2 reply lists approver groups.
        Intent pick = AppTestSupport.waitForStart(SelectApproveActivity.class);
        Activity picker = Robolectric.buildActivity(SelectApproveActivity.class, pick).setup().get();
        ListView approvers = picker.findViewById(R.id.listView_select_entity);
        AppTestSupport.assertShown(approvers.getChildAt(1), picker.findViewById(R.id.btn_login_));
        // Position 1 is the second approver, E8, which must come back as nextapp.
        approvers.performItemClick(approvers.getChildAt(1), 1, 1);
        AppTestSupport.snap(picker.getWindow(), "86-approver-picker");
        picker.findViewById(R.id.btn_login_).performClick();
        // The picker's result intent goes back to the form under the intent's own request, which
        // makes the form post submitlist with the docid from the submit reply.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppTestSupport.waitFor(() -> server.last("/app/setproja/submitlist") != null);
        assertEquals("D9", server.last("/app/setproja/submitlist").params.get("docid"));
        assertEquals("E8", server.last("/app/setproja/submitlist").params.get("nextapp"));
        AppTestSupport.waitFor(() -> server.last("/app/setproja/finddetail") != null); // the form reloads the submitted request
        assertEquals("D9", server.last("/app/setproja/finddetail").params.get("docid"));
        // the reloaded request is submitted (status 1): its one button recalls it
        TextView customer = form.findViewById(R.id.tv_custname);
        AppTestSupport.waitFor(() -> "Acme Ltd".equals(customer.getText().toString()));
        AppTestSupport.snap(form.getWindow(), "86-submitted-request");
        // A submitted request (status "1") leaves only the recall button in the bar.
        assertEquals(1, bar.getChildCount());
        AppTestSupport.assertShown(bar.getChildAt(0));
        bar.getChildAt(0).performClick();
        // Recalling posts unsubmit with the docid of the reloaded request.
        AppTestSupport.waitFor(() -> server.last("/app/setproja/unsubmit") != null);
        assertEquals("D9", server.last("/app/setproja/unsubmit").params.get("docid"));
    }

    /** Taps a finder field of step one, and in the finder the first of the two rows it lists. */
    private void pick(Activity screen, View field, String path, String rows) throws Exception {
        // Each finder path gets its own two rows, so the wait for two children marks its reply as
        // bound.
        server.seed(path, AppTestSupport.rows(rows));
        field.performClick();
        // The field starts the finder for a result; the request code is kept so the result reaches
        // the same field.
        ShadowActivity.IntentForResult find = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<FinderActivity> controller = Robolectric.buildActivity(FinderActivity.class, find.intent).setup();
        FinderActivity finder = controller.get();
        ListView found = finder.findViewById(R.id.content_listview);
        AppTestSupport.waitFor(() -> found.getChildCount() == 2);
        AppTestSupport.assertShown(found.getChildAt(0));
        // The image name ends with the path's last segment, e.g. "/app/setproja/chancelist" gives
        // "86-finder-chancelist".
        AppTestSupport.snap(finder.getWindow(), "86-finder-" + path.substring(path.lastIndexOf('/') + 1));
        found.performItemClick(found.getChildAt(0), 0, 0);
        // The finder's result intent for the clicked first row is handed to step one under the
        // original request code.
        shadowOf(screen).callOnActivityResult(find.requestCode, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
        controller.pause().stop().destroy(); // the finished finder leaves
    }
}
