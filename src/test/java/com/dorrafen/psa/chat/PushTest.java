/*
 * For each document kind in KINDS, simulates a tap on a push notification whose payload names that
 * kind in bindto. It checks that MessageReceiver starts the kind's screen with the MqttMsg flag,
 * and that the screen asks the server for document R7 and shows the seeded value. Where an entry
 * lists them, it also checks that a label and its value show beside each other along with the
 * first bottom-bar button. Rows are seeded per kind just before its push, while the overtime
 * answer is set once for the whole loop. Every screen is snapped to a PNG, which needs the NATIVE
 * graphics mode set on the class.
 */
package com.dorrafen.psa.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingInfoActivity;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_DetailActivity;
import com.dorrafen.psa.activity.attendance.AttendanceApproveDetailActivity;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.equipment.EquipmentDetailActivity;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.activity.material.MaterialDetailActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailActivity;
import com.dorrafen.psa.activity.productionvalue.ProductDetailActivity;
import com.dorrafen.psa.activity.timesheet.TimeSheetDocInfoActivity;
import com.dorrafen.psa.mqtt.MessageReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Pushes: a tapped notification of each known document type opens that document, loaded, on its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    /**
     * Holds the requests recorded and the rows seeded during the test; setUp starts it and
     * tearDown stops it.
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
     * Per kind: its screen, the path the screen loads the document from, the id's key there, the view and the seeded
     * value it shows, and the rows that path answers with (null: seeded already, or for overtime its whole answer below);
     * for some, a label and its value shown beside it above the button bar.
     */
    private static final Object[][] KINDS = {
            {"LEAVE", Leav_holidayActivity.class, "/app/lv/findpushdetail", "reqid", R.id.hd_nt_content, "Family visit",
                    "[{\"reqid\":\"R7\",\"type\":\"AL\",\"typedesc\":\"Annual leave\",\"notes\":\"Family visit\",\"status\":\"1\","
                    + "\"docemp\":\"E001\",\"bdate\":\"2026-12-21\",\"edate\":\"2026-12-21\",\"btime\":\"09000000\",\"etime\":\"18000000\","
                    + "\"ebtime\":\"09000000\",\"eetime\":\"18000000\",\"starttime\":\"1\",\"endtime\":\"1\",\"relateproj\":\"0\"}]"},
            {"OTAPP", OvertimeAppliDetailActivity.class, "/app/ot/finddoc", "docid", R.id.expesne_doc_describess, "Release weekend",
                    null},
            {"ERRANDS", Apply_Errand_DetailActivity.class, "/app/ow/finddetail", "reqid", R.id.et_nt_content, "Site survey",
                    "[{\"reqid\":\"R7\",\"reason\":\"Site survey\",\"bdate\":\"2026-12-03\",\"edate\":\"2026-12-03\",\"btime\":\"09000000\","
                    + "\"etime\":\"12000000\",\"ebtime\":\"09000000\",\"eetime\":\"12000000\",\"reqdate\":\"2026-12-01\",\"status\":\"1\","
                    + "\"showflow\":\"0\",\"docemp\":\"E001\",\"attach\":[],\"details\":[]}]"},
            {"TSAPP", TimeSheetDocInfoActivity.class, "/app/ts/docinfo", "docid", R.id.tsDocDetail_docdesc_character, "Week 49",
                    "[{\"docid\":\"R7\",\"docdesc\":\"Week 49\",\"bdate\":\"2026-11-30\",\"edate\":\"2026-12-06\",\"status\":\"0\","
                    + "\"showflow\":\"0\",\"docemp\":\"E001\",\"details\":[{\"reqid\":\"T1\",\"desc\":\"Design\",\"worktime\":\"8\","
                    + "\"date\":\"2026-12-01\",\"status\":\"1\",\"projdesc\":\"Bridge\"}]}]"},
            {"EXPAPP", ExpenseSubmitListActivity.class, "/app/exp/finddoc", "docid", R.id.expesne_doc_describes, "Trip to Shanghai",
                    "[{\"docid\":\"R7\",\"docdesc\":\"Trip to Shanghai\",\"date\":\"2026-12-01\",\"totalamt\":\"120.00\",\"reimbcurr\":\"CNY\","
                    + "\"docstatus\":\"0\",\"showflow\":\"0\",\"exptype\":\"0\",\"docemp\":\"E001\",\"details\":[{\"reqid\":\"X1\","
                    + "\"typedesc\":\"Taxi\",\"date\":\"2026-12-01\",\"amount\":\"120.00\",\"currency\":\"CNY\",\"status\":\"1\"}]}]",
                    new int[] {R.id.expesne_doc_num, R.id.expesne_doc_nums}},
            {"EQUUSEAPP", EquipmentDetailActivity.class, "/app/eqpuse/detail", "reqid", R.id.et_nt_content, "Survey the north bank",
                    "[{\"reqid\":\"R7\",\"status\":\"1\",\"docemp\":\"E001\",\"docdate\":\"2026-12-01\",\"catedesc\":\"Survey\","
                    + "\"eqpdesc\":\"Total station\",\"recurring\":\"0\",\"sdate\":\"2026-12-03\",\"edate\":\"2026-12-03\","
                    + "\"btime\":\"09000000\",\"etime\":\"12000000\",\"hours\":\"3\",\"quantity\":\"1\",\"notes\":\"Survey the north bank\","
                    + "\"showflow\":\"0\",\"attach\":[]}]"},
            {"EQMATAPP", MaterialDetailActivity.class, "/app/mtuse/finddetail", "reqid", R.id.expense_bottom_notes, "Cable for the tunnel",
                    "[{\"reqid\":\"R7\",\"status\":\"1\",\"docemp\":\"E001\",\"docdate\":\"2026-12-01\",\"requireddate\":\"2026-12-10\","
                    + "\"projdesc\":\"Metro line\",\"wbsdesc\":\"Tunnel\",\"catedesc\":\"Cable\",\"desc\":\"Cable for the tunnel\","
                    + "\"showflow\":\"0\",\"attach\":[],\"details\":[{\"uuid\":\"U1\",\"matcode\":\"M1\",\"matdesc\":\"Copper cable\","
                    + "\"uomdesc\":\"m\",\"useqty\":\"120\"},{\"uuid\":\"U2\",\"matcode\":\"M2\",\"matdesc\":\"Cable ties\",\"uomdesc\":\"pcs\","
                    + "\"useqty\":\"300\"}]}]", new int[] {R.id.tv_need_date, R.id.tv_need_dates}},
            {"OSRECAPP", ProjectOutsourcingInfoActivity.class, "/app/opur/finddetail", "reqid", R.id.expense_bottom_notes, "Cable trays",
                    "[{\"reqid\":\"R7\",\"desc\":\"Cable trays\",\"status\":\"1\",\"docdate\":\"2026-12-01\",\"requireddate\":\"2026-12-20\","
                    + "\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"wbs\":\"W1\",\"wbsdesc\":\"Tunnel\",\"showflow\":\"0\",\"catecode\":\"C1\","
                    + "\"catedesc\":\"Materials\",\"docemp\":\"E001\",\"details\":[],\"attach\":[]}]"},
            {"CHECKPROJECT", ProductDetailActivity.class, "/app/poc/detail", "docid", R.id.et_desc, "November output",
                    "[{\"docid\":\"R7\",\"desc\":\"November output\",\"period\":\"2026-11\",\"date\":\"2026-12-01\",\"status\":\"1\","
                    + "\"proj\":\"P1\",\"projdesc\":\"Metro line\",\"docemp\":\"E001\",\"detail\":[]}]"},
            {"CONTRACT", ContractDetailActivity.class, "/app/contract/finddetail", "contractid", R.id.tv_contractname, "Acme Rail",
                    "[{\"contractid\":\"R7\",\"contractdesc\":\"Signal upgrade\",\"custid\":\"C1\",\"custname\":\"Acme Rail\","
                    + "\"stutas\":\"1\",\"signdate\":\"2026-12-01\",\"docemp\":\"E001\"}]"},
            {"ATTENDANCE", AttendanceApproveDetailActivity.class, "/app/tc/findsign", "reqid", R.id.et_buqian_commounts,
                    "Forgot to clock in", "[{\"reqid\":\"R7\",\"date\":\"2026-12-01\",\"time\":\"09050000\",\"notes\":\"Forgot to clock in\","
                    + "\"status\":\"1\",\"showflow\":\"0\",\"docemp\":\"E001\"}]", new int[] {R.id.tv_ab_date, R.id.tv_att_date}},
            {"EROUT", EroutDetailActivity.class, "/app/erout/finddetail", "reqid", R.id.et_notes, "Client visit Shanghai",
                    "[{\"reqid\":\"R7\",\"status\":\"1\",\"type\":\"1\",\"reqdate\":\"2026-12-01\",\"relateproj\":\"0\",\"incprivate\":\"0\","
                    + "\"notes\":\"Client visit Shanghai\",\"docemp\":\"E001\",\"detail\":[{\"uuid\":\"S1\",\"bdate\":\"2026-12-03\","
                    + "\"edate\":\"2026-12-05\",\"fraddr\":\"Beijing\",\"toaddr\":\"Shanghai\"}]}]"},
            {"BUSTRIP", EroutDetailActivity.class, "/app/erout/finddetail", "reqid", R.id.et_notes, "Client visit Shanghai", null},
    };

    /**
     * A single test walks every entry in order, so a failure names its kind through the assertion
     * messages and stops the remaining kinds.
     */
    @Test
    public void aTappedPushOfEachKindOpensItsDocument() throws Exception {
        // Logs in once before any push, as every screen below loads its document from the server.
        AppTestSupport.logIn("demo", "secret");
        // The overtime screen's answer is a single object set with answer, not rows given to seed,
        // which is why its KINDS entry carries null at index 6.
        server.answer("/app/ot/finddoc", JSON.parseObject("{\"code\":\"2\",\"status\":\"2\",\"reqdate\":\"2026-12-01\","
                + "\"docemp\":\"E009\",\"desc\":\"Release weekend\",\"showflow\":\"0\",\"attach\":[],"
                + "\"datas\":[{\"reqid\":\"1\",\"desc\":\"Deploy\",\"date\":\"2026-12-05\",\"hours\":\"4\"}]}"));
        // Index 0 is the bindto value, 1 the screen class, 2 the path, 3 the id's parameter name,
        // 4 the view id, 5 the expected text, 6 the rows JSON or null. An optional index 7 holds
        // the label and value view ids.
        for (Object[] kind : KINDS) {
            // Null means nothing is seeded here: OTAPP is answered above, and BUSTRIP relies on
            // the EROUT entry before it having seeded the same finddetail path.
            if (kind[6] != null) {
                // The JSON array text is turned by rows into the list of rows that seed takes for
                // the kind's path.
                server.seed((String) kind[2], AppTestSupport.rows((String) kind[6]));
            }
            // A fresh receiver gets a clicked result whose custom content names the kind in bindto
            // and document R7 in reqid, with ishaspage set to 1 for every kind.
            new MessageReceiver().onNotifactionClickedResult(RuntimeEnvironment.getApplication(), new XGPushClickedResult(
                    "PSA", "Document to read", "{\"id\":\"12\",\"alert\":\"A document\",\"ishaspage\":\"1\","
                    + "\"bindto\":\"" + kind[0] + "\",\"reqid\":\"R7\",\"type\":\"\"}", 0));

            // KINDS holds plain Objects, so this unchecked cast gives waitForStart and
            // buildActivity a typed screen class.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screenClass = (Class<? extends Activity>) kind[1];
            // The intent returned is the one the receiver started for this kind's screen class.
            Intent pushed = AppTestSupport.waitForStart(screenClass);
            // A default of false means an intent without the MqttMsg extra fails the check.
            assertTrue(pushed.getBooleanExtra("MqttMsg", false));
            Activity screen = Robolectric.buildActivity(screenClass, pushed).setup().get();
            // The view id is an int boxed into the Object array, hence the Integer cast.
            TextView shown = screen.findViewById((Integer) kind[4]);
            // Waits until the loaded document shows; for LEAVE, for example, the notes seeded for
            // R7 put Family visit into hd_nt_content.
            AppTestSupport.waitFor(() -> kind[5].equals(shown.getText().toString()));
            // The last request to the kind's path must carry R7 under the kind's key: reqid for
            // LEAVE, docid for OTAPP and contractid for CONTRACT. The message names the kind on
            // failure.
            assertEquals(kind[0] + " loads the pushed document", "R7", server.last((String) kind[2]).params.get(kind[3]));
            AppTestSupport.assertShown(shown);
            // Only entries with an eighth element get the layout checks; of the entries above,
            // EXPAPP, EQMATAPP and ATTENDANCE have one.
            if (kind.length > 7) {
                int[] labelled = (int[]) kind[7];
                // The first child of ll_bottombutton must be shown too, so the labelled pair is
                // checked with the button bar in place.
                AppTestSupport.assertShown(screen.findViewById(labelled[0]), screen.findViewById(labelled[1]),
                        ((ViewGroup) screen.findViewById(R.id.ll_bottombutton)).getChildAt(0));
                // For ATTENDANCE, for example, this checks tv_ab_date beside tv_att_date.
                AppTestSupport.assertBeside(screen.findViewById(labelled[0]), screen.findViewById(labelled[1]));
            }
            // Writes one PNG per entry, named push- plus the kind, from push-LEAVE through
            // push-BUSTRIP.
            AppTestSupport.snap(screen.getWindow(), "push-" + kind[0]);
        }
    }
}
