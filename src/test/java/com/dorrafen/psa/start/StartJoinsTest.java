/*
 * Checks, one test per feature, what the app brings up after login, each against a server started
 * fresh in setUp. The features are the Me tab, the version in system information, contact details
 * loading and submitting, and a push of an unknown kind. They also cover IM login with the chat
 * tab's group list, the lookups and banks downloaded for expenses, the chosen home module opening
 * on start, and downloaded labels. Where the login-time downloads must find data, tests seed the
 * server's paths before logging in. They then wait on caches or recorded requests before
 * asserting. Screens are built from the intents the app started, taken from waitForStart or from
 * the shadow's started-activity records.
 */
package com.dorrafen.psa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.label.LabelListActivity;
import com.dorrafen.psa.activity.leave.LeaveActivity;
import com.dorrafen.psa.activity.me.HomeActivity;
import com.dorrafen.psa.activity.me.HomeItem;
import com.dorrafen.psa.activity.me.MeCommunicateActivity;
import com.dorrafen.psa.activity.me.SettingActivity;
import com.dorrafen.psa.activity.me.SettingDetailActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.mqtt.handler.DefaultPushHandler;
import com.dorrafen.psa.tool.AppDataLoader;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.LabelDataManager;
import com.tencent.chatuidemo.ui.TencentGroupListActivity;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** What the app starts after login: the Me tab, IM, the first data download, the home setting, labels, pushes. */
@RunWith(RobolectricTestRunner.class)
public class StartJoinsTest {

    /**
     * Holds the requests recorded and the rows seeded for the current test; each test gets a new
     * one.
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
    public void meTabOpens() {
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        home.findViewById(R.id.main_tab_me).performClick();
        // Waits for the user row to exist after the tab click before checking that the Me content
        // is shown.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.rll_user) != null);
        AppTestSupport.assertShown(home.findViewById(R.id.tv_me_ss));
    }

    @Test
    public void systemInformationShowsTheAppVersion() {
        AppTestSupport.logIn("demo", "secret");
        // The settings screen is built directly rather than reached through the Me tab.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rll_system).performClick();
        Activity info = Robolectric.buildActivity(SettingDetailActivity.class,
                AppTestSupport.waitForStart(SettingDetailActivity.class)).setup().get();
        TextView title = info.findViewById(R.id.textView1);
        // Only the suffix, a space then 70901, is checked, so any text before the version can
        // vary.
        assertTrue(title.getText().toString().endsWith(" 70901"));
        AppTestSupport.assertShown(title);
    }

    @Test
    public void contactFieldsLoadAndOnlyTheChangedOneIsSubmitted() {
        JSONObject row = new JSONObject();
        // Every contact field is seeded with both its old value and its new-prefixed value set to
        // "0".
        for (String key : new String[]{"comphone", "comemail", "privatephone", "privateemail", "webchat", "skype",
                "address1", "address2", "state", "city", "zipcode", "type"}) {
            row.put(key, "0");
            row.put("new" + key, "0");
        }
        // Only the new company phone differs, so a shown 010-1234 proves the screen fills the
        // field from newcomphone.
        row.put("newcomphone", "010-1234");
        row.put("reqid", "R1");
        row.put("status", "0");
        // Seeded before login so the row is in place when the contact screen loads it.
        server.seed("/app/me/connectioninfo", Collections.singletonList(row));
        AppTestSupport.logIn("demo", "secret");
        // as the profile screen's contact row starts it
        Activity contact = Robolectric.buildActivity(MeCommunicateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeCommunicateActivity.class)).setup().get();
        EditText companyPhone = contact.findViewById(R.id.et_company_phone);
        // Waits for the loaded value to appear in the company phone field before editing.
        AppTestSupport.waitFor(() -> "010-1234".equals(companyPhone.getText().toString()));
        AppTestSupport.assertShown(companyPhone);

        // The nav bar action is tapped once before and once after the edit, and the submit request
        // is expected after the second tap.
        contact.findViewById(R.id.layout_nav_bar_action).performClick();
        ((EditText) contact.findViewById(R.id.et_personal_phone)).setText("555");
        contact.findViewById(R.id.layout_nav_bar_action).performClick();
        AppTestSupport.waitFor(() -> server.last("/app/me/submitconnectioninfo") != null);
        StandInServer.Request sent = server.last("/app/me/submitconnectioninfo");
        // The private phone carries the typed 555, the company phone its loaded value, and skype,
        // left unchanged, is not sent at all.
        assertEquals("555", sent.params.get("privatephone"));
        assertEquals("010-1234", sent.params.get("comphone"));
        assertNull(sent.params.get("skype"));
    }

    @Test
    public void pushOfAnUnknownTypeOpensTheHomeScreen() {
        // NEWKIND is a bindto value that names none of the kinds tested in PushTest, with reqid
        // R9.
        new DefaultPushHandler().handleMessage(RuntimeEnvironment.getApplication(),
                "{\"ishaspage\":\"1\",\"bindto\":\"NEWKIND\",\"reqid\":\"R9\"}", false);
        // The home screen started for the unknown kind must also carry MqttMsg set to true.
        assertTrue(AppTestSupport.waitForStart(MainActivity1.class).getBooleanExtra("MqttMsg", false));
    }

    @Test
    public void homeLogsInToImAndTheChatTabListsItsGroups() throws Exception {
        // Copies the first user from stubs/server/seed.json and gives it its own user id, IM id
        // and signature, so this login also logs in to IM.
        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONArray("users").getJSONObject(0);
        user.put("userid", "im-user");
        user.put("imid", "im-user");
        user.put("imsig", "sig");
        server.addUser(user);
        // The group is created before login with im-user as its only member, so the chat tab
        // should list exactly one group.
        TIMGroupManager.getInstance().createGroup("Public", "Night shift", Arrays.asList("im-user"));
        MainActivity1 home = AppTestSupport.logIn("im-user", "secret");

        // Waits for the IM status report, which must carry status 1 after the IM login.
        AppTestSupport.waitFor(() -> server.last("/app/comm/sendeasemobstatus") != null);
        assertEquals("1", server.last("/app/comm/sendeasemobstatus").params.get("status"));
        // The IM login user must be the imid given to the added user.
        assertEquals("im-user", TIMManager.getInstance().getLoginUser());
        home.findViewById(R.id.main_tab_chat).performClick();
        Activity groups = Robolectric.buildActivity(TencentGroupListActivity.class,
                AppTestSupport.waitForStart(TencentGroupListActivity.class)).setup().get();
        ListView list = groups.findViewById(R.id.list);
        // Waits until the adapter holds exactly one group before reading its first shown row.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Night shift", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        AppTestSupport.assertShown(list.getChildAt(0));
    }

    @Test
    public void downloadedPurposesAndBanksFillTheExpenseForm() {
        // Three seeds go in before login: a lookup row keyed by EXPENSEPURPOSE, pending claim D1
        // for the expense screen, and one bank.
        server.seed("/app/comm/lookup", AppTestSupport.rows("[{\"EXPENSEPURPOSE\":[{\"key\":\"P1\",\"value\":\"Client visit\"}]}]"));
        server.seed("/app/exp/finddoc", AppTestSupport.rows("[{\"docid\":\"D1\",\"exptype\":\"0\",\"status\":\"0\"}]"));
        server.seed("/app/comm/bankinfo", AppTestSupport.rows("[{\"bankcode\":\"B1\",\"bankdesc\":\"City Bank\"}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Waits for both stores the login-time download fills: the lookup list and the bank list
        // saved under bankInfoListKey.
        AppTestSupport.waitFor(() -> !LookupCache.getInstance(home).getLookupList("EXPENSEPURPOSE").isEmpty()
                && !BankInfoLoader.readList(home, AppDataLoader.bankInfoListKey).isEmpty());

        // as the pending expense list opens a claim
        Activity claim = Robolectric.buildActivity(ExpenseSubmitListActivity.class,
                new Intent(home, ExpenseSubmitListActivity.class).putExtra("docid", "D1")).setup().get();
        // Tapping the purpose field starts a picker for result, and its data extra carries the
        // downloaded purposes.
        claim.findViewById(R.id.tv_exppurpose).performClick();
        // The serializable extra is cast unchecked to the lookup model list.
        List<LookupModel> purposes = (List<LookupModel>) shadowOf(claim).getNextStartedActivityForResult().intent
                .getSerializableExtra("data");
        assertEquals("Client visit", purposes.get(0).getValue());
        assertEquals("City Bank", ((List<com.dorrafen.psa.activity.me.model.BankInfoModel>)
                BankInfoLoader.readList(home, AppDataLoader.bankInfoListKey)).get(0).getBankdesc());
    }

    @Test
    public void chosenHomeModuleOpensWhenTheHomeScreenStarts() {
        AppTestSupport.logIn("demo", "secret");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The home type is set first by returning, as RESULT_OK, a LookupModel built from "", "2"
        // and "Module" to the settings screen.
        settings.findViewById(R.id.rll_mainset).performClick();
        Intent type = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(type, Activity.RESULT_OK, new Intent().putExtra("model", new LookupModel("", "2", "Module")));
        settings.findViewById(R.id.rll_homeset).performClick();
        Intent choose = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity modules = Robolectric.buildActivity(HomeActivity.class, choose).setup().get();
        ListView list = modules.findViewById(R.id.listView);
        // Leave's row is found by its localized name, so the test does not depend on the order of
        // the module list.
        String leave = ResourceCache.getInstance(settings).getLocalizedString(R.string.Leave);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (leave.equals(((HomeItem) list.getAdapter().getItem(i)).getName())) {
                // Any row whose name matches Leave is clicked, with a null view and its position
                // used as the id.
                list.performItemClick(null, i, i);
            }
        }
        // Forwards the module screen's result code and intent to settings, completing the
        // home-module choice.
        shadowOf(settings).receiveResult(choose, shadowOf(modules).getResultCode(), shadowOf(modules).getResultIntent());

        // The test passes when a newly started home screen is followed by a started LeaveActivity
        // that waitForStart finds.
        Robolectric.buildActivity(MainActivity1.class).setup();
        AppTestSupport.waitForStart(LeaveActivity.class);
    }

    @Test
    public void labelsDownloadedAfterLoginAreListed() {
        // One label with no members is seeded before login so the download after login fetches it.
        server.seed("/app/comm/taglist", AppTestSupport.rows("[{\"uuid\":\"L1\",\"name\":\"Designers\",\"empids\":[]}]"));
        MainActivity1 home = AppTestSupport.logIn("demo", "secret");
        // Waits until the label manager's single instance holds the downloaded label.
        AppTestSupport.waitFor(() -> !LabelDataManager.getInstance().getAllLabels().isEmpty());

        LabelListActivity.start(home, "", "");
        Activity labels = Robolectric.buildActivity(LabelListActivity.class,
                AppTestSupport.waitForStart(LabelListActivity.class)).setup().get();
        // The list is reached by position, as the second child of the second child of the content
        // root, so it depends on that layout order.
        ViewGroup root = (ViewGroup) ((ViewGroup) labels.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        // Exactly one row is expected, the Designers label seeded above.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppTestSupport.assertShown(list.getChildAt(0));
    }
}
