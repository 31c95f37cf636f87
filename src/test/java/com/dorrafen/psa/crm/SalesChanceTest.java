package com.dorrafen.psa.crm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceFinishActivity;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** Job 71: sales opportunities from the home tile: the list by stage, create, quote, win and lose. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesChanceTest {

    private static final String LIST = "/app/chance/findlist";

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
    public void listShowsOpportunitiesAndWinningOnePostsIt() throws Exception {
        server.seed(LIST, AppTestSupport.rows("[{\"totalamount\":\"3000\",\"avethan\":\"40\",\"detail\":[{\"updatetime\":\"2026-12-01\",\"list\":["
                + "{\"chance\":\"CH1\",\"contactname\":\"Li Lei\",\"persition\":\"CEO\",\"privatephone\":\"1\",\"email\":\"a@b\",\"chancedesc\":\"Metro CRM\","
                + "\"preamount\":\"1000\",\"than\":\"30\",\"comdate\":\"2026-12-20\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Acme Ltd\",\"cusmanager\":\"E001\",\"phase\":\"Lead\"},"
                + "{\"chance\":\"CH2\",\"contactname\":\"Han Mei\",\"persition\":\"CTO\",\"privatephone\":\"2\",\"email\":\"c@d\",\"chancedesc\":\"Bridge ERP\","
                + "\"preamount\":\"2000\",\"than\":\"50\",\"comdate\":\"2026-12-22\",\"status\":\"0\",\"editable\":\"1\",\"custname\":\"Beta Co\",\"cusmanager\":\"E001\",\"phase\":\"Quote\"}]}]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        SaleChanceListActivity screen = Robolectric.buildActivity(SaleChanceListActivity.class,
                new Intent(home, SaleChanceListActivity.class)).setup().get();

        // the "all" tab: a date header row, then the two opportunities
        AppTestSupport.waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ListScreens.rowCount(screen, R.id.recyclerView) >= 3);
        assertEquals("3", server.last(LIST).params.get("range"));
        assertEquals("Metro CRM", ListScreens.text(screen, R.id.recyclerView, 1, R.id.tv_chancedesc));
        assertEquals("Beta Co", ListScreens.text(screen, R.id.recyclerView, 2, R.id.saleschance_mitem_tvLegal));
        AppTestSupport.assertShown(screen.findViewById(R.id.mRadioGroup_content), screen.findViewById(R.id.recyclerView),
                screen.findViewById(R.id.fam_menu));
        ListScreens.snap(screen, "71-opportunities");

        // win the first, on the finish screen the opportunity menu opens for "won"
        Intent win = new Intent(screen, CreateSalesChanceFinishActivity.class);
        win.putExtra("chance", "CH1");
        win.putExtra("beFrom", "scseed");
        win.putExtra("preamount", "1000");
        win.putExtra("phase", "1");
        win.putExtra("tag", "v6");
        win.putExtra("curreny", "CNY");
        CreateSalesChanceFinishActivity finish = Robolectric.buildActivity(CreateSalesChanceFinishActivity.class, win).setup().get();
        ((EditText) finish.findViewById(R.id.salesChanceQuote_forecast_tv)).setText("1200");
        ((EditText) finish.findViewById(R.id.salesChanceQuote_notes_et)).setText("signed today");
        AppTestSupport.assertShown(finish.findViewById(R.id.salesChanceQuote_forecast_tv),
                finish.findViewById(R.id.salesChanceQuote_notes_et), finish.findViewById(R.id.ll_bottombutton));
        ListScreens.snap(finish, "71-opportunity-win");
        ListScreens.press(finish, R.id.ll_bottombutton, 1);

        AppTestSupport.waitFor(() -> server.last("/app/chance/winchance") != null);
        StandInServer.Request sent = server.last("/app/chance/winchance");
        assertEquals("CH1", sent.params.get("chance"));
        assertEquals("1200", sent.params.get("preamount"));
        assertEquals("signed today", sent.params.get("notes"));
        AppTestSupport.waitFor(finish::isFinishing);
    }
}
