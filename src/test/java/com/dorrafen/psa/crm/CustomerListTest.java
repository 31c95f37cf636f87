/*
 * Drives the customer screens against a StandInServer that is started before and stopped after the
 * single test. The test logs in through AppTestSupport and builds each activity the app starts
 * from the intent on the Robolectric shadow. Each seed or answer comes before the tap or build
 * that sends its request. One customer, CU1, is followed from the list to its card, its unpaid
 * invoices, a paged pull-up, a refused load-more, an edit and save, and the customers home module.
 * The checks cover what the screens show and the parameters the server received.
 */
package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.customer.CustomerActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerIsImportantFragment;
import com.dorrafen.psa.activity.crm.customer.CustomerMainActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerUpDataBusiPartnerActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TipDialog;
import com.dorrafen.psa.hr.Steps;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The customer list the home tile opens, a customer's received-payments page from a row, a customer edited and saved, and the
 * payment records of the customers home module.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerListTest {

    /**
     * Paths of the list and unpaid-invoice requests; both are answered and read back more than
     * once.
     */
    private static final String LIST = "/app/custom/list";
    private static final String UNPAID = "/app/custom/oneunclearinvlist";

    /**
     * Every seed, answer and last call in the test goes through this server.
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
    public void listShowsCustomersAndOneIsEditedAndSaved() throws Exception {
        // The detail the edit form loads later; the save must send back its customgroup,
        // registerCapital and registerDate, and the form shows parentcompdesc as the parent
        // company.
        server.seed("/app/custom/customdetail", AppTestSupport.rows("[{\"customname\":\"Acme Ltd\",\"customgroup\":\"G1\",\"groupname\":\"Key accounts\","
                + "\"telephone\":\"010-1234\",\"customurl\":\"acme.test\",\"profession\":\"\",\"headcout\":\"\",\"character\":\"\",\"annualIncome\":\"\","
                + "\"level\":\"\",\"professiondesc\":\"\",\"headcoutdesc\":\"\",\"characterdesc\":\"\",\"annualIncomedesc\":\"\",\"leveldesc\":\"\","
                + "\"registerCapital\":\"500000\",\"registerDate\":\"1900-01-01\",\"cooperateDate\":\"2020-05-01\",\"notes\":\"\",\"decimal\":\"2\","
                + "\"emptype\":\"1\",\"orgname\":\"Head office\",\"orgcode\":\"ORG1\",\"link\":\"Li Lei\",\"linkid\":\"C1\",\"addres\":\"1 Main St\","
                + "\"parentcomp\":\"CU9\",\"parentcompdesc\":\"Acme Group\"}]"));
        // Kept in a variable because the reload after the save is answered with its first row
        // only; CU2 lacks the contracttotalamt, currency and editable fields that CU1 carries.
        List<JSONObject> customers = AppTestSupport.rows("[{\"custom\":\"CU1\",\"customname\":\"Acme Ltd\",\"contact\":\"Li Lei\","
                + "\"privatephone\":\"13800000001\",\"email\":\"li@acme.test\",\"address\":\"1 Main St\",\"emptype\":\"1\","
                + "\"contracttotalamt\":\"1000\",\"receiptamt\":\"400\",\"currency\":\"CNY\",\"status\":\"1\",\"editable\":\"1\"},"
                + "{\"custom\":\"CU2\",\"customname\":\"Beta Co\",\"contact\":\"Han Mei\",\"privatephone\":\"13800000002\","
                + "\"email\":\"han@beta.test\",\"address\":\"2 Side St\",\"emptype\":\"1\",\"receiptamt\":\"0\",\"status\":\"1\"}]");
        server.seed(LIST, customers);
        // The home activity serves as the Context for the intents built here and later for making
        // customers the home module.
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        CustomerMainActivity screen = Robolectric.buildActivity(CustomerMainActivity.class,
                new Intent(home, CustomerMainActivity.class)).setup().visible().get();

        // two customers and the end-of-list row the screen adds when the page is not full
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.lv_importantcustomer) != null
                && ListScreens.listCount(screen, R.id.lv_importantcustomer) == 3);
        AppTestSupport.assertShown(screen.findViewById(R.id.mRadioGroup_content), screen.findViewById(R.id.lv_importantcustomer),
                screen.findViewById(R.id.selectcustomer_edit), screen.findViewById(R.id.tv_reviceamt));
        ListScreens.snap(screen, "69-customers");
        assertEquals("demo-token", server.last(LIST).params.get("token"));
        assertEquals("Acme Ltd", ListScreens.listText(screen, R.id.lv_importantcustomer, 0, R.id.customer_company));
        assertEquals("Beta Co", ListScreens.listText(screen, R.id.lv_importantcustomer, 1, R.id.customer_company));

        // Taps the received-amount view inside row 0, not the row; in the same row, tv_invoiceamt
        // opens the unpaid invoices and tv_main opens the edit form.
        ListScreens.tapRowView(screen, R.id.lv_importantcustomer, 0, R.id.tv_reviceamt);

        // Robolectric does not build started activities by itself, so the intent is taken from the
        // shadow and built by hand.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the customer's card: a secure website opens as stored
        server.seed("/app/custom/customcard", AppTestSupport.rows("[{\"customer\":\"CU1\",\"custname\":\"Acme Ltd\",\"custurl\":\"https://acme.test\","
                + "\"custtel\":\"010-1234\",\"address\":\"1 Main St\",\"isvip\":\"0\",\"emptype\":\"1\"}]"));
        // The controller is kept, not just the activity, so recreate can be called on it.
        ActivityController<CustomerDetailActivity> cardScreen = Robolectric.buildActivity(CustomerDetailActivity.class, detail).setup().visible();
        CustomerDetailActivity card = cardScreen.get();
        AppTestSupport.waitFor(() -> "https://acme.test".contentEquals(((android.widget.TextView) card.findViewById(R.id.tv_tit_companywebsite)).getText()));
        card.findViewById(R.id.ll_companywebsite).performClick();
        // The started intent's website extra equals the stored URL, https scheme included.
        assertEquals("https://acme.test", shadowOf(card).getNextStartedActivity().getStringExtra("website"));
        // the system recreates the card (a turn of the device): it comes back on its received-payments page
        cardScreen.recreate();
        CustomerDetailActivity again = cardScreen.get();
        // recreate makes a new instance, so views are looked up on what get returns now, not on
        // card.
        AppTestSupport.waitFor(() -> again.findViewById(R.id.approve_lv_slv_ht) != null);
        AppTestSupport.assertShown(again.findViewById(R.id.tv_tit_companywebsite), again.findViewById(R.id.approve_lv_slv_ht));

        // Read from the intent captured before the recreate: row 0's customer code and a page
        // value of 6.
        assertEquals("CU1", detail.getStringExtra("customer"));
        assertEquals(6, detail.getIntExtra("page", 0));

        // the row's invoice balance opens the customer's unpaid invoices: description, number and amounts
        server.seed("/app/custom/oneunclearinvlist", AppTestSupport.rows("[{\"invoicecode\":\"IV1\",\"invdesc\":\"Spare parts\","
                + "\"invnum\":\"No. 7\",\"invdate\":\"2026-11-01\",\"duedate\":\"2026-12-01\",\"orgamt\":\"300\",\"balamt\":\"120\"}]"));
        // Same row, another view: the invoice balance opens CustomerDetailActivity again, on the
        // unpaid-invoice list fed by the seed above.
        ListScreens.tapRowView(screen, R.id.lv_importantcustomer, 0, R.id.tv_invoiceamt);
        CustomerDetailActivity unpaid = ListScreens.next(screen, CustomerDetailActivity.class);
        AppTestSupport.waitFor(() -> ListScreens.listCount(unpaid, R.id.approve_lv_slv_ht) == 1);
        // invdesc lands in tv_companyname, invnum in tv_miaoshu, orgamt in tv_origincash and
        // balamt in tv_remaincash.
        assertEquals("Spare parts", ListScreens.listText(unpaid, R.id.approve_lv_slv_ht, 0, R.id.tv_companyname));
        assertEquals("No. 7", ListScreens.listText(unpaid, R.id.approve_lv_slv_ht, 0, R.id.tv_miaoshu));
        assertEquals("300", ListScreens.listText(unpaid, R.id.approve_lv_slv_ht, 0, R.id.tv_origincash));
        assertEquals("120", ListScreens.listText(unpaid, R.id.approve_lv_slv_ht, 0, R.id.tv_remaincash));

        // twelve of thirteen unpaid invoices; the last is settled before the user pulls for more, which finds
        // none, and the pulled-up list settles back
        JSONObject twelve = new JSONObject();
        twelve.put("code", "2");
        twelve.put("total", 13);
        twelve.put("datas", Collections.nCopies(12, JSON.parseObject("{\"invdesc\":\"Spare parts\",\"balamt\":\"120\"}")));
        server.answer(UNPAID, twelve);
        ListScreens.tapRowView(screen, R.id.lv_importantcustomer, 0, R.id.tv_invoiceamt);
        CustomerDetailActivity more = Robolectric.buildActivity(CustomerDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        ListView invoices = more.findViewById(R.id.approve_lv_slv_ht);
        AppTestSupport.waitFor(() -> invoices.getCount() == 12);
        // Answered before the pull, so the load-more gets total 12 and no rows: the last invoice
        // was settled meanwhile.
        server.answer(UNPAID, JSON.parseObject("{\"code\":\"2\",\"total\":12,\"datas\":[]}"));
        // Scrolls to row 11, the last of 12, and waits until it is visible before the drag starts.
        invoices.setSelection(11);
        AppTestSupport.waitFor(() -> invoices.getLastVisiblePosition() == 11);
        View pull = more.findViewById(R.id.refresh_view);
        // A drag at x 100 from y 440 up to y 40: down, then twenty moves in 20-pixel steps from
        // 420 to 40, then up; obtain takes downTime, eventTime, action, x, y and metaState.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 440, 0));
        for (int y = 420; y >= 40; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 40, 0));
        // The load-more asks from start 12, the number of rows already held.
        AppTestSupport.waitFor(() -> "12".equals(server.last(UNPAID).params.get("start")));
        // The list settles back at top 0 once the empty page is handled.
        AppTestSupport.waitFor(() -> invoices.getTop() == 0);
        ListScreens.snap(more, "69-unpaid-invoices");

        // a load-more the server refuses; the reload after the save below then replaces the list
        server.answer(LIST, JSON.parseObject("{\"code\":\"1\",\"msg\":[{\"desc\":\"busy\"}]}"));
        // The first fragment holds the list; onLoadMore is called directly with the screen's
        // refresh layout instead of through a gesture.
        CustomerIsImportantFragment all = (CustomerIsImportantFragment) screen.getSupportFragmentManager().getFragments().get(0);
        all.onLoadMore((PullToRefreshLayout) screen.findViewById(R.id.refresh_view));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        // Set after the refusal so the reload that follows the save gets Acme only, with total 1.
        JSONObject onlyAcme = new JSONObject();
        onlyAcme.put("code", "2");
        onlyAcme.put("total", 1);
        onlyAcme.put("datas", customers.subList(0, 1));
        server.answer(LIST, onlyAcme);

        // the row's main area opens the customer's form; a new phone number is saved
        ListScreens.tapRowView(screen, R.id.lv_importantcustomer, 0, R.id.tv_main);
        CustomerUpDataBusiPartnerActivity form = ListScreens.next(screen, CustomerUpDataBusiPartnerActivity.class);
        EditText phone = form.findViewById(R.id.tv_customer_addresss_up);
        AppTestSupport.waitFor(() -> "010-1234".contentEquals(phone.getText()));
        // The form asked for the detail of CU1, the tapped row's customer.
        assertEquals("CU1", server.last("/app/custom/customdetail").params.get("customer"));
        // the parent company shows by name, with its clear button
        assertEquals("Acme Group", ((TextView) form.findViewById(R.id.tv_parent_companys)).getText().toString());
        AppTestSupport.assertShown(form.findViewById(R.id.iv_delete_mucom));
        // Only the telephone changes; every other saved field must come from the loaded detail.
        phone.setText("010-5678");
        AppTestSupport.assertShown(form.findViewById(R.id.tv_customer_names_up), phone, form.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(form, "69-customer-edit");
        ListScreens.press(form, R.id.ll_bottombutton, 28);
        AppTestSupport.waitFor(form::isFinishing);
        StandInServer.Request save = server.last("/app/custom/savecustom");
        assertEquals("CU1", save.params.get("customer"));
        assertEquals("Acme Ltd", save.params.get("customname"));
        assertEquals("010-5678", save.params.get("telephone"));
        assertEquals("G1", save.params.get("customgroup"));
        // Seeded as 500000 and sent back with two decimals, the count held in the detail's decimal
        // field.
        assertEquals("500000.00", save.params.get("registerCapital"));
        assertEquals("1900-01-01", save.params.get("registerDate"));
        // Two rows after the reload, Acme and the end-of-list row, so the list was replaced rather
        // than extended.
        AppTestSupport.waitFor(() -> ListScreens.listCount(screen, R.id.lv_importantcustomer) == 2);

        // customers set as the home module: its payment-records tab lists all customers' received payments
        server.seed("/app/invoice/list", AppTestSupport.rows("[{\"amount\":\"500\",\"expireamt\":\"0\",\"detail\":[{\"custom\":\"CU1\","
                + "\"compname\":\"Acme Ltd\",\"refundcash\":\"500\",\"date\":\"2026-11-02\"}]}]"));
        // Made the home module by its localized name; the module activity is then built from the
        // intent that waitForStart returns.
        Steps.makeHomeModule(home, ResourceCache.getInstance(home).getLocalizedString(R.string.customers));
        CustomerActivity module = Robolectric.buildActivity(CustomerActivity.class, AppTestSupport.waitForStart(CustomerActivity.class)).setup().visible().get();
        // The second radio button opens the payment-records tab; three fragments mean its fragment
        // has been added, and it is read at index 2.
        module.findViewById(R.id.rb_customer2).performClick();
        AppTestSupport.waitFor(() -> module.getSupportFragmentManager().getFragments().size() == 3);
        View payments = module.getSupportFragmentManager().getFragments().get(2).getView();
        AppTestSupport.assertShown(payments.findViewById(R.id.tv_amountres));
        // No customer is chosen in the module, so the customerid sent is empty.
        assertEquals("", server.last("/app/invoice/list").params.get("customerid"));
        AppTestSupport.waitFor(() -> ((ListView) payments.findViewById(R.id.approve_lv_slv_ht)).getCount() == 1);
    }
}
