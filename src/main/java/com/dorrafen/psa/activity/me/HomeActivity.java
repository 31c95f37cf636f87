/*
 * Builds a list of home modules the user can pick, hides the ones switched off in stored settings,
 * and hands the picked one back to the calling screen. initDate runs readIntent, then buildItems.
 * buildItems first calls loadVisibility to zero the code fields of disabled modules, then turns
 * each field into a HomeItem row, appends cached custom types and copies rows with a nonzero,
 * nonempty code into visibleItems. showItems puts that list in a ModuleAdapter on the ListView
 * found in findViewById. A tap in onItemClick packs the row's name, code and type into a result
 * Intent, sets RESULT_OK and finishes.
 */
package com.dorrafen.psa.activity.me;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.customcache.CustomCacheKeys;
import com.dorrafen.psa.activity.userdefined.model.CustomTypeModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.tool.BankInfoLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Every row built by buildItems, hidden ones included, in the order they are added; nothing in
     * this class clears it.
     */
    protected List<HomeItem> items = new ArrayList<HomeItem>();
    /**
     * The subset of items whose code is neither "0" nor empty; this is the list initDate passes to
     * showItems.
     */
    protected List<HomeItem> visibleItems = new ArrayList<HomeItem>();
    protected ListView listView;
    protected ModuleAdapter adapter;
    /**
     * module, draw and oaType come from the launching Intent and fall back to "" when the extra is
     * missing; showItems forwards them to ModuleAdapter.
     */
    protected String module = "";
    protected String draw = "";
    protected String oaType = "";
    /**
     * Read from the "flag" extra with default 0, and sent back unchanged in the result Intent.
     */
    protected int flag = 0;
    public ResultCodes moduleConfig;
    /**
     * Display switches read from the displaySettingSp store; a value of "0" hides the matching
     * row.
     */
    private Map<String,String> moduleSettings;
    private Map<String,String> extraSettings;

    /**
     * Each int below holds one row's code, copied from a ResultCodes constant. loadVisibility only
     * ever writes 0 to them, which marks the row hidden. telephoneMessages and communicationRecord
     * are never zeroed, so their rows depend only on their constants.
     */
    private int telephoneMessages = ResultCodes.telephoneMessages;
    private int communicationRecord = ResultCodes.communicationRecord;
    private int calendar = ResultCodes.calendar;
    private int teleBook = ResultCodes.teleBook;
    private int documents = ResultCodes.documents;
    private int journal = ResultCodes.journal;
    private int  announcement = ResultCodes.announcement;
    private int timesheet = ResultCodes.timesheet;
    private int expense = ResultCodes.expense;
    private int loanApply = ResultCodes.loanRepayment;
    private int workOutside = ResultCodes.workOutside;
    private int  attendance = ResultCodes.attendance;
    private int overtime = ResultCodes.overtime;
    private int leave = ResultCodes.leave;
    private int customers = ResultCodes.customers;
    private int saleChances = ResultCodes.salesChances;
    private int tcContact = ResultCodes.contract;
    private int kpManage = ResultCodes.invoiceRequest;
    private int materialApply = ResultCodes.materialApply;
    private int matRec = ResultCodes.matDelivery;
    private int equipmentUse = ResultCodes.equipmentUse;
    private int pjoutAp = ResultCodes.projOutsource;
    private int projectProduct = ResultCodes.projectProduct;
    private int gri = ResultCodes.grievance;
    private int contacts = ResultCodes.contacts;
    private int homeNaviga3 = ResultCodes.handleAffairs;
    private int erOut = ResultCodes.erout;
    private int payment = ResultCodes.paymentNotice;
    private int renewal = ResultCodes.renewal;
    private int busDocument = ResultCodes.busDocument;
    private int initiation = ResultCodes.projInitiation;
    private int teamTimesheet = ResultCodes.teamTimesheet;
    /**
     * Raw values of the swMaterial and swEquipment login entries; "0" hides the material and
     * equipment rows.
     */
    public String materialFlag = "";
    public String equipmentFlag = "";

    /**
     * Each check compares a stored setting with "0" (or, for psaTypeCode, with "1") and sets one
     * or more codes to 0. No step sets a code back to a nonzero value, so the order of the checks
     * does not change the outcome, and a missing key (null) never hides a row by itself. Several
     * settings can hide the same row, so a row shows only if none of them does: equipmentUse, for
     * example, is hidden by swEquipment, psaTypeCode, oaCode or eqpUseCode.
     */
    private void loadVisibility() {
        moduleSettings = CookieTool.getValues(HomeActivity.this, ModuleCodes.displaySettingSp,    ModuleCodes.bookingCode, ModuleCodes.businessUnitCode, ModuleCodes.calendarCode,
                ModuleCodes.companyCode, ModuleCodes.leaveCode, ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.docCode, ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode,
                ModuleCodes.expenseCode, ModuleCodes.todoCode, ModuleCodes.timesheetCode,ModuleCodes.logCode,ModuleCodes.oaCode,ModuleCodes.calendarCode,ModuleCodes.customerCode,
                ModuleCodes.contractCode, ModuleCodes.oppCode, ModuleCodes.contCode, ModuleCodes.eqpUseCode, ModuleCodes.matCode,
                ModuleCodes.outProjCode, ModuleCodes.invoiceCode, ModuleCodes.pocCode,ModuleCodes.cashModule,ModuleCodes.appealModule,ModuleCodes.eroutModule,ModuleCodes.matDeliveryModule, ModuleCodes.paymentModule,
                ModuleCodes.conRenewalModule, ModuleCodes.busDocumentModule,ModuleCodes.setProjModule,ModuleCodes.teamTsModule, ModuleCodes.isSimplifiedModule);

        // The material and equipment switches come from the login data entry, not from the display
        // settings store.
        Map<String, String > loginSettings = CookieTool.getValues(HomeActivity.this, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.swMaterial, CookieTool.UserInfoKeys.swEquipment});
        materialFlag = loginSettings.get(CookieTool.UserInfoKeys.swMaterial);
        equipmentFlag = loginSettings.get(CookieTool.UserInfoKeys.swEquipment);
        if ("0".equals(materialFlag)){
            materialApply = 0;
        }
        if ("0".equals(equipmentFlag)){
            equipmentUse = 0;
        }
        extraSettings = CookieTool.getValues(HomeActivity.this, ModuleCodes.displaySettingSp,
                ModuleCodes.oaCode, ModuleCodes.todoCode, ModuleCodes.affairsCode, ModuleCodes.psaTypeCode);
        // The calendarCode setting controls the calendar row here. The same key is also
        // requested twice in the moduleSettings call above.
        if (moduleSettings.get(ModuleCodes.calendarCode) != null && moduleSettings.get(ModuleCodes.calendarCode).equals("0")) {
            calendar = 0;
        }
        if (moduleSettings.get(ModuleCodes.companyCode) != null && moduleSettings.get(ModuleCodes.companyCode).equals("0")) {
            teleBook = 0;
        }
        if (moduleSettings.get(ModuleCodes.businessUnitCode) != null && moduleSettings.get(ModuleCodes.businessUnitCode).equals("0")) {
            announcement = 0;
        }
        if (moduleSettings.get(ModuleCodes.timeClockCode) != null && moduleSettings.get(ModuleCodes.timeClockCode).equals("0")) {
            attendance = 0;
        }
        // Putting the literal first gives the same null handling as the longer checks around it: a
        // missing leaveCode leaves the leave row visible.
        if ("0".equals(moduleSettings.get(ModuleCodes.leaveCode))) {
            leave = 0;
        }
        if (moduleSettings.get(ModuleCodes.timesheetCode) != null && moduleSettings.get(ModuleCodes.timesheetCode).equals("0")) {
            timesheet = 0;
        }
        if (moduleSettings.get(ModuleCodes.expenseCode) != null && moduleSettings.get(ModuleCodes.expenseCode).equals("0")) {
            expense = 0;
        }
        if (moduleSettings.get(ModuleCodes.overtimeCode) != null && moduleSettings.get(ModuleCodes.overtimeCode).equals("0")) {
            overtime = 0;
        }
        if (moduleSettings.get(ModuleCodes.outWorkCode) != null && moduleSettings.get(ModuleCodes.outWorkCode).equals("0")) {
            workOutside = 0;
        }
        if (moduleSettings.get(ModuleCodes.docCode) != null && moduleSettings.get(ModuleCodes.docCode).equals("0")) {
            documents = 0;
        }
        if (moduleSettings.get(ModuleCodes.logCode) != null && moduleSettings.get(ModuleCodes.logCode).equals("0")) {
            journal = 0;
        }
        if (moduleSettings.get(ModuleCodes.customerCode) != null && moduleSettings.get(ModuleCodes.customerCode).equals("0")) {
            customers = 0;
        }
        if (moduleSettings.get(ModuleCodes.contractCode) != null && moduleSettings.get(ModuleCodes.contractCode).equals("0")) {
            tcContact = 0;
        }
        if (moduleSettings.get(ModuleCodes.oppCode) != null && moduleSettings.get(ModuleCodes.oppCode).equals("0")) {
            saleChances = 0;
        }
        // oaCode "0" hides kpManage here, gri further down, and the whole project group in the
        // combined check below.
        if (moduleSettings.get(ModuleCodes.oaCode) != null && moduleSettings.get(ModuleCodes.oaCode).equals("0")) {
            kpManage = 0;
        }
        if (moduleSettings.get(ModuleCodes.contCode) != null && moduleSettings.get(ModuleCodes.contCode).equals("0")) {
            contacts = 0;
        }
        if (moduleSettings.get(ModuleCodes.matDeliveryModule) != null && moduleSettings.get(ModuleCodes.matDeliveryModule).equals("0")) {
            matRec = 0;
        }
        if (moduleSettings.get(ModuleCodes.paymentModule) != null && moduleSettings.get(ModuleCodes.paymentModule).equals("0")) {
            payment = 0;
        }
        if (moduleSettings.get(ModuleCodes.conRenewalModule) != null && moduleSettings.get(ModuleCodes.conRenewalModule).equals("0")) {
            renewal = 0;
        }
        if (moduleSettings.get(ModuleCodes.busDocumentModule) != null && moduleSettings.get(ModuleCodes.busDocumentModule).equals("0")) {
            busDocument = 0;
        }
        // psaTypeCode "1" hides the finance, sales and resource rows listed here.
        if (moduleSettings.get(ModuleCodes.psaTypeCode) != null && moduleSettings.get(ModuleCodes.psaTypeCode).equals("1")) {
            timesheet = 0;
            expense = 0;
            loanApply = 0;
            customers = 0;
            saleChances = 0;
            tcContact = 0;
            materialApply = 0;
            kpManage = 0;
            equipmentUse = 0;
        }

        if (moduleSettings.get(ModuleCodes.oaCode) != null && moduleSettings.get(ModuleCodes.oaCode).equals("0")) {
            gri = 0;
        }

        // Any psaTypeCode other than "0", or an oaCode of "0", hides the project and resource
        // rows. Example: psaTypeCode "2" with oaCode "1" enters this block but not the "1" block
        // above, so timesheet stays visible unless timesheetCode hides it, while projectProduct is
        // hidden.
        if ((moduleSettings.get(ModuleCodes.psaTypeCode) != null && !moduleSettings.get(ModuleCodes.psaTypeCode).equals("0")) ||
                (moduleSettings.get(ModuleCodes.oaCode) != null && moduleSettings.get(ModuleCodes.oaCode).equals("0"))) {
            projectProduct = 0;
            pjoutAp = 0;
            equipmentUse = 0;
            materialApply = 0;
            loanApply = 0;
            kpManage = 0;
        }
        if (moduleSettings.get(ModuleCodes.eqpUseCode) != null && "0".equals(moduleSettings.get(ModuleCodes.eqpUseCode))) {
            equipmentUse = 0;
        }
        if (moduleSettings.get(ModuleCodes.matCode) != null && "0".equals(moduleSettings.get(ModuleCodes.matCode))) {
            materialApply = 0;
        }
        if (moduleSettings.get(ModuleCodes.outProjCode) != null && "0".equals(moduleSettings.get(ModuleCodes.outProjCode))) {
            pjoutAp = 0;
        }
        // The invoice row is hidden when invoiceCode is "0", or when both invoiceCode and
        // isSimplifiedModule are "1". invoiceCode "1" with isSimplifiedModule missing keeps it,
        // since TextUtils.equals with null is false.
        if (moduleSettings.get(ModuleCodes.invoiceCode) != null && "0".equals(moduleSettings.get(ModuleCodes.invoiceCode))) {
            kpManage = 0;
        } else {
            if (TextUtils.equals("1", moduleSettings.get(ModuleCodes.invoiceCode))
                    && TextUtils.equals("1", moduleSettings.get(ModuleCodes.isSimplifiedModule))) {
                kpManage = 0;
            }
        }
        if (moduleSettings.get(ModuleCodes.pocCode) != null && "0".equals(moduleSettings.get(ModuleCodes.pocCode))) {
            projectProduct = 0;
        }
        if (moduleSettings.get(ModuleCodes.cashModule) != null && "0".equals(moduleSettings.get(ModuleCodes.cashModule))) {
            loanApply = 0;
        }
        if (moduleSettings.get(ModuleCodes.appealModule) != null && "0".equals(moduleSettings.get(ModuleCodes.appealModule))) {
            gri = 0;
        }
        if (extraSettings != null && extraSettings.get(ModuleCodes.todoCode) != null && "0".equals(extraSettings.get(ModuleCodes.todoCode))) {
            homeNaviga3 = 0;
        }

        if (moduleSettings.get(ModuleCodes.eroutModule) != null && "0".equals(moduleSettings.get(ModuleCodes.eroutModule))) {
            erOut = 0;
        }
        if (moduleSettings.get(ModuleCodes.setProjModule) != null && "0".equals(moduleSettings.get(ModuleCodes.setProjModule))) {
            initiation = 0;
        }
        if (moduleSettings.get(ModuleCodes.teamTsModule) != null && "0".equals(moduleSettings.get(ModuleCodes.teamTsModule))) {
            teamTimesheet = 0;
        }
    }

    /**
     * Builds a fresh ModuleAdapter on each call, replacing any adapter set before. It passes the
     * intent's module and draw values and uses oaType as the adapter flag. listView must already
     * have been set by findViewById.
     */
    public void showItems(List<HomeItem> list) {
        adapter = new ModuleAdapter(this, list, module, draw);
        adapter.setFlag(oaType);
        listView.setAdapter(adapter);
    }

    /**
     * If there is no Intent it returns at once, leaving the "" and 0 defaults in place and
     * moduleConfig unset.
     */
    public void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        module = intent.getStringExtra("module") == null ? "" : intent.getStringExtra("module");
        draw = intent.getStringExtra("draw") == null ? "" : intent.getStringExtra("draw");
        flag = intent.getIntExtra("flag", 0);
        oaType = intent.getStringExtra("oatype") == null ? "" : intent.getStringExtra("oatype");
        moduleConfig = new ResultCodes();
    }

    /**
     * Only the ListView gets a listener here; its taps go to onItemClick.
     */
    public void bindListeners() {

        listView.setOnItemClickListener(this);
    }

    /**
     * loadVisibility runs first, so each code field already holds 0 for hidden modules when it is
     * turned into a row string.
     */
    public void buildItems() {
        loadVisibility();

        // Each built-in row gets its localized label, the code as a string and a string resource
        // id. String.valueOf turns a hidden code into "0", which the filter below drops. Example:
        // calendarCode "0" sets calendar to 0, the row code becomes "0", and the calendar row
        // never reaches visibleItems.
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.telephone_messages), false, String.valueOf(telephoneMessages), R.string.telephone_messages));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.communication_record_omit), false, String.valueOf(communicationRecord), R.string.communication_record_omit));

        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.calendar), false, String.valueOf(calendar), R.string.calendar));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.tele_book), false, String.valueOf(teleBook), R.string.tele_book));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.documents), false, String.valueOf(documents), R.string.documents));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.journal), false, String.valueOf(journal), R.string.journal));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.announcement), false, String.valueOf(announcement), R.string.announcement));

        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.timesheet), false, String.valueOf(timesheet), R.string.timesheet));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.expense), false, String.valueOf(expense), R.string.expense));
        // 贷款申请
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_apply_desktop), false, String.valueOf(loanApply), R.string.APP_LoanRepayment));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.workOutside), false, String.valueOf(workOutside), R.string.workOutside));

        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.attendance), false, String.valueOf(attendance), R.string.attendance));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.overtime_title), false, String.valueOf(overtime), R.string.overtime_title));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.Leave), false, String.valueOf(leave), R.string.Leave));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.customers), false, String.valueOf(customers), R.string.customers));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.saleschances), false, String.valueOf(saleChances), R.string.saleschances));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_sacontact), false, String.valueOf(tcContact), R.string.tc_sacontact));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.k_kpmanage), false, String.valueOf(kpManage), R.string.k_kpmanage));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.material_applyfor_desktop), false, String.valueOf(materialApply), R.string.material_applyfor_desktop));
        //物料接收
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.MatRec_NavTitleSimple), false, String.valueOf(matRec), R.string.MatRec_NavTitleSimple));
        //设备使用申请
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.Equipment_use_desktop), false, String.valueOf(equipmentUse), R.string.Equipment_use_desktop));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.pjout_ap_desktop), false, String.valueOf(pjoutAp), R.string.pjout_ap_desktop));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.project_product_desktop), false, String.valueOf(projectProduct), R.string.project_product_desktop));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.gri), false, String.valueOf(gri), R.string.gri));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.contacts), false, String.valueOf(contacts), R.string.contacts));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.home_naviga_name3), false, String.valueOf(homeNaviga3), R.string.home_naviga_name3));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.EROUT_HomeIconTitle), false, String.valueOf(erOut), R.string.EROUT_HomeIconTitle));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.Payment_PaymentNotice), false, String.valueOf(payment), R.string.Received_NavTitleSimple));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.Renewal_NavReq), false, String.valueOf(renewal), R.string.Renewal_NavSimple));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.BusDocument_TitleSimple), false, String.valueOf(busDocument), R.string.BusDocument_TitleSimple));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.Initiation_TitleSimple), false, String.valueOf(initiation),R.string.Initiation_TitleSimple));
        items.add(new HomeItem(ResourceCache.getInstance(this).getLocalizedString(R.string.TeamS_Timesheet_Plural), false, String.valueOf(teamTimesheet),R.string.TeamS_Timesheet_Plural));

        // Custom types come from the local cache. A null or empty result adds no rows. All custom
        // rows share customType, so the click handler tells them apart by oatype and name, not by
        // code.
        List<CustomTypeModel> models = (List<CustomTypeModel>) BankInfoLoader.readList(this, CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
        if(models != null && models.size()>0){
            for (CustomTypeModel model : models) {
                HomeItem item = new HomeItem();
                item.setCode(String.valueOf(ResultCodes.customType));
                item.setName(model.getOaname());
                item.setOaType(model.getOatype());
                item.setCancel(model.getOacancel());
                items.add(item);
            }
        }

        // Only rows whose code is neither "0" nor empty are shown. Custom rows always pass,
        // because customType is turned into a string here. Both lists are appended to and never
        // cleared, so this method is meant to run once per activity.
        for(int i=0;i< items.size();i++){
            if(!"0".equals(items.get(i).getCode()) && !TextUtils.isEmpty(items.get(i).getCode())){
                visibleItems.add(items.get(i));
            }
        }
    }

    /**
     * Empty; this activity releases nothing of its own here.
     */
    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        // The cast expects R.id.listView in home_layout to be a ListView; the listener is bound
        // right after the view is found.
        listView = (ListView) findViewById(R.id.listView);
        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        readIntent();
        buildItems();
        // Both branches show visibleItems, so flag does not change what is listed; its value is
        // only passed back in onItemClick.
        if (0 == flag) {
            showItems(visibleItems);
        } else {
            showItems(visibleItems);
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the R.id.listView view that findViewById casts to ListView.
        return R.layout.home_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Keeps the bar in the inherited navBarLayout field before setting the title and the up
        // action.
        navBarLayout = navBar;
        navBarLayout.setTitle(R.string.home_naviga_name1);
        navBarLayout.setHomeAsUp(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is taken from whatever adapter is on the ListView, which showItems built from
        // visibleItems.
        HomeItem item = (HomeItem) listView.getAdapter().getItem(position);
        Intent intent = new Intent();
        // module and oaname both carry the row name, and draw carries its code; flag is echoed
        // from the launching Intent.
        intent.putExtra("module", item.getName());
        intent.putExtra("flag", flag);
        intent.putExtra("draw", item.getCode());
        intent.putExtra("s_name", item.getSName());
        intent.putExtra("oatype", item.getOaType());
        intent.putExtra("oaname", item.getName());
        intent.putExtra("oacancel",item.getCancel());
        // RESULT_OK and these extras go back to the screen that started this one for a result, and
        // finish closes the picker right after.
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int state, Bundle bundle) {

    }

    /**
     * Returns false; setBroadcaseFilter and oonReceive above have empty bodies.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * Empty; this class gives this listener to no RadioGroup.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
