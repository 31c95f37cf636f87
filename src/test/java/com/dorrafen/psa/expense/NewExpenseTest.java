package com.dorrafen.psa.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.expenses.CheckLookupDialog;
import com.dorrafen.psa.activity.expenses.ExpenseNewTypeActivity;
import com.dorrafen.psa.activity.expenses.ExpensesActivity;
import com.dorrafen.psa.activity.expenses.activity.ExpenseTypeActivity;
import com.dorrafen.psa.activity.expenses.activity.ProjectWbsTaskActivity;
import com.dorrafen.psa.activity.general.ExpTypeSearchActivity;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/** My expense lines from the home tile; a new line (category, project, type, amount) saves; the lines submit with a downloaded purpose and account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewExpenseTest {

    /**
     * Created in setUp and stopped in tearDown, so each test starts with its own seeds and request
     * record.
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
    public void aNewLineSavesAndTheLinesAreSubmittedWithADownloadedPurposeAndBank() throws Exception {
        // Profile reply. Its username, Mia Demo, ends up in the config preferences and at the
        // start of the submit description.
        server.seed("/app/me/info", AppTestSupport.rows("[{\"username\":\"Mia Demo\",\"photoid\":\"\",\"photopath\":\"\","
                + "\"photoorgpath\":\"\",\"proj\":\"\",\"projdesc\":\"\",\"dateformat\":\"yyyy-MM-dd\",\"wbs\":\"\",\"wbsdesc\":\"\"}]"));
        // Two purposes, P1 and P2, and two categories. pick(1) later picks P2, and Office expense
        // is the first category row.
        server.seed("/app/comm/lookup", AppTestSupport.rows("[{\"EXPENSEPURPOSE\":[{\"key\":\"P1\",\"value\":\"Client visit\"},"
                + "{\"key\":\"P2\",\"value\":\"Training\"}],"
                + "\"erexphExptype\":[{\"key\":\"0\",\"value\":\"Office expense\"},{\"key\":\"3\",\"value\":\"Advance\"}]}]"));
        // Two accounts. pick(0) later picks B1 with account number 6222.
        server.seed("/app/comm/bankinfo", AppTestSupport.rows("[{\"bankcode\":\"B1\",\"bankdesc\":\"City Bank\",\"accountname\":\"Demo\","
                + "\"accountno\":\"6222\"},{\"bankcode\":\"B2\",\"bankdesc\":\"Farm Bank\",\"accountname\":\"Demo\",\"accountno\":\"6333\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Waits until both lists are cached, since the submit popups are expected to offer these
        // downloaded lists.
        AppTestSupport.waitFor(() -> !LookupCache.getInstance(home).getLookupList("EXPENSEPURPOSE").isEmpty()
                && !BankInfoLoader.readList(home, AppDataLoader.bankInfoListKey).isEmpty());
        // The config username starts as an empty default and changes once the profile reply has
        // been stored.
        AppTestSupport.waitFor(() -> "Mia Demo".equals(home.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "")));
        // Seeded after login, so the expense screen opened next gets these rows. R1 and R2 are the
        // ids expected at submit.
        server.seed("/app/exp/findsubmitlist", AppTestSupport.rows("["
                + "{\"reqid\":\"R1\",\"date\":\"2026-12-01\",\"typedesc\":\"Taxi\",\"open\":\"120.00\",\"currency\":\"CNY\","
                + "\"notes\":\"To client\"},"
                + "{\"reqid\":\"R2\",\"date\":\"2026-12-02\",\"typedesc\":\"Meal\",\"open\":\"80.00\",\"currency\":\"CNY\","
                + "\"notes\":\"Lunch\"}]"));
        // Two types for the picker. HOTEL, at position 1, is the one picked.
        server.seed("/app/exp/exptype", AppTestSupport.rows("["
                + "{\"type\":\"TAXI\",\"typedesc\":\"Taxi\",\"swtax\":\"0\",\"unitcost\":\"0\",\"defcurr\":\"CNY\",\"defcurrdec\":\"2\"},"
                + "{\"type\":\"HOTEL\",\"typedesc\":\"Hotel\",\"swtax\":\"1\",\"unitcost\":\"0\",\"defcurr\":\"CNY\",\"defcurrdec\":\"2\"}]"));

        Activity screen = Robolectric.buildActivity(ExpensesActivity.class, new Intent(home, ExpensesActivity.class))
                .setup().get();
        ListView list = screen.findViewById(R.id.listView_expense_n);
        // Both rows must be laid out, because getChildAt(1) is read next.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Child 1 is R2, whose type is Meal.
        View row = list.getChildAt(1);
        // Button 14 starts a new line and button 1 submits, as the later steps use them.
        AppTestSupport.assertShown(list, row.findViewById(R.id.tv_emails_expense), row.findViewById(R.id.expense_amount),
                Steps.bottomButton(screen, 14), Steps.bottomButton(screen, 1));
        assertEquals("Meal", ((TextView) row.findViewById(R.id.tv_emails_expense)).getText().toString());
        Steps.snap(screen, "48-expenses");

        // a line for a project: the two categories, the project step (its default project), then its types
        server.seed("/app/comm/getdefprojtask", AppTestSupport.rows("[{\"proj\":\"P1\",\"projdesc\":\"Bridge\","
                + "\"wbs\":\"W1\",\"wbsdesc\":\"Deck\"}]"));
        // The default project reply is seeded before the press so that the project step can show
        // it.
        Steps.bottomButton(screen, 14).performClick();
        Activity categories = Robolectric.buildActivity(ExpenseTypeActivity.class,
                AppTestSupport.waitForStart(ExpenseTypeActivity.class)).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.recyclerView);
        // Waits for the two categories from the erexphExptype lookup.
        Steps.waitForRows(categoryList, 2);
        View office = Steps.row(categoryList, 0);
        AppTestSupport.assertShown(office.findViewById(R.id.tv_typeImg), office.findViewById(R.id.tv_typeDesc),
                Steps.row(categoryList, 1).findViewById(R.id.tv_typeDesc));
        assertEquals("Office expense", ((TextView) office.findViewById(R.id.tv_typeDesc)).getText().toString());
        Steps.snap(categories, "48-expense-categories");
        office.performClick();

        Activity project = Robolectric.buildActivity(ProjectWbsTaskActivity.class,
                AppTestSupport.waitForStart(ProjectWbsTaskActivity.class)).setup().get();
        // Bridge appears once the getdefprojtask reply has been applied to the project step.
        AppTestSupport.waitFor(() -> "Bridge".equals(((TextView) project.findViewById(R.id.rightProject)).getText().toString()));
        AppTestSupport.assertShown(project.findViewById(R.id.rightProject), project.findViewById(R.id.rightWbs),
                project.findViewById(R.id.layout_nav_bar_action));
        Steps.snap(project, "48-expense-project");
        project.findViewById(R.id.layout_nav_bar_action).performClick();
        Activity picker = Robolectric.buildActivity(ExpTypeSearchActivity.class,
                AppTestSupport.waitForStart(ExpTypeSearchActivity.class)).setup().get();
        ListView typeList = picker.findViewById(R.id.content_listview);
        // Both the adapter count and the laid-out children must reach 2 before child 1 is read.
        AppTestSupport.waitFor(() -> typeList.getAdapter().getCount() == 2 && typeList.getChildCount() == 2);
        // The type list request carries the default project P1.
        assertEquals("P1", server.last("/app/exp/exptype").params.get("proj"));
        AppTestSupport.assertShown(typeList, typeList.getChildAt(1).findViewById(R.id.select_projectsearch_item_tv1),
                picker.findViewById(R.id.selectproject_edit));
        Steps.snap(picker, "48-expense-types");

        // Position 1 is HOTEL. The editor intent carries it, with the project, as a serialized
        // NewExpenseModel.
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        Intent editor = AppTestSupport.waitForStart(ExpenseNewTypeActivity.class);
        NewExpenseModel picked = (NewExpenseModel) editor.getSerializableExtra("newExpenseModel");
        assertEquals("HOTEL", picked.getModel().getType());
        assertEquals("P1", picked.getProj());

        // the line: its amount, then save
        Activity lineScreen = Robolectric.buildActivity(ExpenseNewTypeActivity.class, editor).setup().get();
        AppTestSupport.waitFor(() -> ((ViewGroup) lineScreen.findViewById(R.id.ll_bottombutton)).getChildCount() > 0);
        // Tapping the amount opens a text dialog, where 150 is entered and confirmed.
        lineScreen.findViewById(R.id.expense_ed_number).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.ed_write)).setText("150");
        amount.findViewById(R.id.btn_docdescOk).performClick();
        AppTestSupport.assertShown(lineScreen.findViewById(R.id.expense_right_type), lineScreen.findViewById(R.id.expense_right_Project),
                lineScreen.findViewById(R.id.expense_ed_number), lineScreen.findViewById(R.id.expense_right_Datas),
                Steps.bottomButton(lineScreen, 28));
        assertEquals("Hotel", ((TextView) lineScreen.findViewById(R.id.expense_right_type)).getText().toString());
        Steps.snap(lineScreen, "48-expense-line");

        // Button 28 saves, and the amount of 150 is posted as 150.00.
        Steps.bottomButton(lineScreen, 28).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/exp/save") != null);
        StandInServer.Request save = server.last("/app/exp/save");
        assertEquals("HOTEL", save.params.get("type"));
        assertEquals("P1", save.params.get("proj"));
        assertEquals("150.00", save.params.get("amount"));

        // submit the listed lines: a purpose, then the account, from the lists downloaded at start
        Steps.bottomButton(screen, 1).performClick();
        // pick(1) takes the purpose P2, then pick(0) takes the account B1 once the purpose popup
        // has closed.
        pick(1);
        pick(0);
        AppTestSupport.waitFor(() -> server.last("/app/exp/submit") != null);
        StandInServer.Request submit = server.last("/app/exp/submit");
        // Both listed lines are submitted, as the JSON array string ["R1","R2"].
        assertEquals("[\"R1\",\"R2\"]", submit.params.get("reqids"));
        assertEquals("P2", submit.params.get("exppurpose"));
        assertEquals("B1", submit.params.get("bankcode"));
        assertEquals("6222", submit.params.get("accountno"));
        // Only the prefix with the stored username is checked; the text after it is not.
        assertTrue(submit.params.get("docdesc"), submit.params.get("docdesc").startsWith("Expense claim of Mia Demo on "));
    }

    @Test
    public void withTheGuideHiddenAndOneExpenseCategoryOnlyTheEditorOpens() throws Exception {
        // A single category only.
        server.seed("/app/comm/lookup", AppTestSupport.rows("[{\"erexphExptype\":[{\"key\":\"0\",\"value\":\"Office expense\"}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        AppTestSupport.waitFor(() -> !LookupCache.getInstance(home).getLookupList("erexphExptype").isEmpty());
        // Saves the guide flag as 1 before the expense screen opens.
        CommonUtils.saveExpGuide(home, "1");
        Activity screen = Robolectric.buildActivity(ExpensesActivity.class, new Intent(home, ExpensesActivity.class))
                .setup().get();
        Steps.bottomButton(screen, 14).performClick();
        // Building the category screen runs its setup, which with one category goes straight to
        // the editor.
        Robolectric.buildActivity(ExpenseTypeActivity.class, AppTestSupport.waitForStart(ExpenseTypeActivity.class)).setup();
        List<String> opened = new ArrayList<>();
        // Drains every start that was recorded after waitForStart took the category screen's
        // intent. Exactly one, the editor, must be left.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertEquals(Collections.singletonList(ExpenseNewTypeActivity.class.getName()), opened);
    }

    /** Taps a row of the lookup popup on top, once it is shown (the one picked before has closed). */
    private static void pick(int position) throws Exception {
        // Waiting for two laid-out rows keeps the test from tapping a popup before its rows are
        // bound. Both lists seeded for the submit have two entries.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckLookupDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((CheckLookupDialog) ShadowDialog.getLatestDialog()).recyclerView.getChildCount() == 2);
        CheckLookupDialog popup = (CheckLookupDialog) ShadowDialog.getLatestDialog();
        AppTestSupport.assertShown(popup.recyclerView.getChildAt(position), popup.findViewById(R.id.tv_cancel));
        AppTestSupport.snap(popup.getWindow(), "48-submit-pick");
        // Tapping a row picks that entry and closes the popup, so the next pick() waits for the
        // following one.
        popup.recyclerView.getChildAt(position).performClick();
    }
}
