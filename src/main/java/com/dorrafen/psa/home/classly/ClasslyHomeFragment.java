package com.dorrafen.psa.home.classly;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingActivity;
import com.dorrafen.psa.activity.announcement.AnnouncementActivity;
import com.dorrafen.psa.activity.appeal.AppealListActivity;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_Activity;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_DetailActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.ApproveAllListActivity;
import com.dorrafen.psa.activity.bidmanage.activity.BidManageListActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeListActivity;
import com.dorrafen.psa.activity.busdocument.activity.BusdocumentMainActivity;
import com.dorrafen.psa.activity.calendar.CalendarFragmentActivity;
import com.dorrafen.psa.activity.cash.activity.CashMainActivity;
import com.dorrafen.psa.activity.conrenewal.activity.RenewalMainActivity;
import com.dorrafen.psa.activity.contant.C_Activity_ContantMainShow;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;
import com.dorrafen.psa.activity.crm.contract.ContractMainActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerMainActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceMainListActivity;
import com.dorrafen.psa.activity.docbase.activity.DocMainListActivity;
import com.dorrafen.psa.activity.equipment.EquipmentListActivity;
import com.dorrafen.psa.activity.erout.activity.EroutMainActivity;
import com.dorrafen.psa.activity.expenses.ExpensesActivity;
import com.dorrafen.psa.activity.leave.activity.LeaveMainListActivity;
import com.dorrafen.psa.activity.log.activity.LogMainListActivity;
import com.dorrafen.psa.activity.matrec.activity.MatrecappsCommonMainActivity;
import com.dorrafen.psa.activity.mtuse.activity.MtuseListActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailListActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeApplicationActivity;
import com.dorrafen.psa.activity.productionvalue.Production_listActivity;
import com.dorrafen.psa.activity.projectapproval.SetprojaMainListActivity;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseListActivity;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationMainActivity;
import com.dorrafen.psa.activity.taskmanager.TaskCoordSettingModel;
import com.dorrafen.psa.activity.taskmanager.TaskCoordinationActivity;
import com.dorrafen.psa.activity.taskmanager.activity.TaskCoopEntryActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceEmpActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceMainActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceOtActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSummaryActivity;
import com.dorrafen.psa.activity.tc.activity.TcListMainActivity;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSFindprojectActivity;
import com.dorrafen.psa.activity.telephone.TelephoneMainActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetCalendarActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetFindprojectActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetScanMainActivity;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetKeys;
import com.dorrafen.psa.activity.userdefined.activity.CustomMainActivity;
import com.dorrafen.psa.activity.userdefined.model.CustomTypeModel;
import com.dorrafen.psa.activity.customcache.CustomCacheKeys;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.home.adapter.ClassifyAdapter;
import com.dorrafen.psa.home.home_recycle_tool.ClasslyHomeListener;
import com.dorrafen.psa.home.home_recycle_tool.ClasslyItemDecoration;
import com.dorrafen.psa.home.home_recycle_tool.HomeItemClickListener;
import com.dorrafen.psa.home.home_recycle_tool.HomeRecycleClassifier;
import com.dorrafen.psa.home.menu.HomeMenuBuilder;
import com.dorrafen.psa.home.model.ClasslyHomeModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.model.NewCounts;
import com.dorrafen.psa.model.RejectModel;
import com.dorrafen.psa.model.parsedata.NewCounts_ParseData;
import com.dorrafen.psa.prefs.BiCache;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.prefs.RejectKeys;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.tool.ActionTracker;
import com.dorrafen.psa.tool.ApproveRequest;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.SmartSelectDispatcher;
import com.dorrafen.psa.tool.UrlBuilder;
import com.zendeNo.UpdateManager;
import com.tencent.android.tpush.XGPushConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClasslyHomeFragment extends Fragment {
    //  自定义Recycler头部
    private RecyclerView recyclerView;
    private HomeMenuBuilder homeItemStore;
    private SharedPreferences sp;

    //  自定义表模块
    private ArrayList<HashMap<String, Object>> selectedItems = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> cachedItems = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> allItems = new ArrayList<>();
    private NewCounts newCounts = null;
    private List<CustomTypeModel> arr = new ArrayList<>();
    public String findTypeUrl = "/app/oacustom/findtype";
    private List<String> selectedOaTypes = new ArrayList<>();

    //  Recycler卡槽模块
    private List<ClasslyHomeModel> classlyHomeList = new ArrayList<>();
    private ClassifyAdapter classlyAdapter;

    //  时间表与考勤配置
    private String isNewAttendClockUseActive = "";
    private String isCardMode, timeSheetStateFlag, overTimeClosedMode;

    private List<RejectModel> rejectList;

    private Context context;

    public ClasslyHomeFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClasslyHomeFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_classly_layout, container, false);
        try {//初始化无数据异常捕获(模式与状态)
            isNewAttendClockUseActive = CookieTool.getValue(context, "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);
            recyclerView = (RecyclerView) root.findViewById(R.id.product_view);

            registerRefreshReceiver();

            setupRecycler();
        } catch (Exception e) { }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != context && refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchNewCounts();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fetchCustomTypes();

            postWXFile();
        }
    }

    private void loadClasslyHomeList() {
        //  加载自定义头布局
        if (selectedItems != null && selectedItems.size() > 0) {
            classlyHomeList.clear();
            HomeRecycleClassifier classifier = new HomeRecycleClassifier(context);
            List<ClasslyHomeModel> classlyHome = classifier.classify(selectedItems);
            classlyHomeList.addAll(classlyHome);
        }
    }

    //拉取最新消息
    private void fetchNewCounts() {
        Map<String, String> map = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = null;
        try {
            url = UrlBuilder.getBaseUrl(context) + "/app/comm/newcounts?token=" + URLEncoder.encode(map.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NewCounts_ParseData ncpd = new NewCounts_ParseData();
        ncpd.getUpdateConunt(handler, url);
    }

    //加载常用设置缓存
    private void loadCachedItems() {
        selectedItems.clear();
        cachedItems = homeItemStore.getMenuItems(context);

        // 添加加载的项
        selectedItems.addAll(cachedItems);
        allItems.addAll(cachedItems);
    }

    // 微信文件标记为"1"时重置标记并删除文件
    private void postWXFile() {
        Log.i("tag", "postWXFile==" + CommonUtils.getWxFileType(context));
        if (TextUtils.equals(CommonUtils.getWxFileType(context), "1")) {
            CommonUtils.saveWxFileAttachment(context, "0");
            DialogHelper.deleteVxFile();
        }
    }

    private void loadCommonSettings() {
        // 先加载本地缓存
        loadCachedItems();

        // 检查并更新最新的常用设置
        if (!TextUtils.isEmpty(sp.getString("common_set", ""))) {
            final ArrayList<HashMap<String, Object>> commonMenuItems = BiCache.loadHashMapList(sp, "common_set");
            homeItemStore.refreshCustomItems(context, selectedOaTypes, commonMenuItems, selectedItems);
        }
    }

    //注册刷新广播接收者
    private void registerRefreshReceiver() {
        if(context != null) {
            IntentFilter inf = new IntentFilter();
            inf.addAction("HomeAddModelActivity");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(refreshReceiver, inf, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(refreshReceiver, inf);
            }
        }
    }

    //发送聊天广播
    private void sendChatBroadcast() {
        if(context != null) {
            Intent _intent = new Intent();
            _intent.setAction("chatmainactivity");
            context.sendBroadcast(_intent);
        }
    }

    //一条龙配置
    private void setupRecycler() {
        /**
         * 配置过程：
         * 1.配置布局；
         * 2.配置sp、点击事件，以处理拖控结果；
         * 3.recycler ：设置adapter，{拖控监听、点击监听}，设置recyclerView,设置分割线；
         */
        if(homeItemStore == null) {
            homeItemStore = new HomeMenuBuilder();
        }

        selectedItems.clear();
        cachedItems.clear();
        allItems.clear();

        // 初始化SharedPreferences
        sp = context.getSharedPreferences("login_logo",
                Context.MODE_MULTI_PROCESS);
        //初始化自定义的type
        arr = (List<CustomTypeModel>) BankInfoLoader.readList(context, CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
        Map<String, String>values = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime,new String[]{CookieTool.WorkTimeKeys.tsSrcType,CookieTool.WorkTimeKeys.isEnabledOc});
        isCardMode = values.get(CookieTool.WorkTimeKeys.tsSrcType);
        timeSheetStateFlag = values.get(CookieTool.WorkTimeKeys.isEnabledOc);
        overTimeClosedMode = CookieTool.getValue(context, "AttendanceLicense_Sp", "swclockot", Context.MODE_MULTI_PROCESS);

        // 初始化常用设置
        loadCommonSettings();

        //  初始化自定义头布局
        loadClasslyHomeList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        classlyAdapter = new ClassifyAdapter(
                context,
                classlyHomeList,
                new ClasslyHomeListener() {
                    @Override
                    public void onItemsChanged(List<ClasslyHomeModel> classes) {
                        // 更新常用设置数据
                        selectedItems.clear();
                        for (ClasslyHomeModel classlyHomeModel : classes) {
                            selectedItems.addAll(classlyHomeModel.getItem());
                        }

                        // 保存常用设置数据
                        BiCache.saveHashMapList(sp, selectedItems, "common_set");
                    }
                },
                    new HomeItemClickListener() {
                        @Override
                        public void onItemClick(HashMap<String, Object> itemData) {

                            if(!checkAppUpdate((String) itemData.get("versionId"))) {
                                switch (Integer.valueOf((String) itemData.get("ItemImage"))) {
                                    case R.drawable.tv_date:
                                        // 日历
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.calendar));
                                        Intent intent1 = new Intent(context, CalendarFragmentActivity.class);
                                        context.startActivity(intent1);
                                        break;
                                    case R.drawable.kaoqing: {
                                        //考勤记录
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag + String.valueOf(ResultCodes.attendance));

                                        if (TextUtils.equals("1", isNewAttendClockUseActive)) {
                                            if (TextUtils.equals("0", overTimeClosedMode)) {
                                                Intent intent = new Intent(context, TcAttendanceOtActivity.class);
                                                context.startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, TcAttendanceMainActivity.class);
                                                context.startActivity(intent);
                                            }
                                        } else {
                                            Intent intent5 = new Intent(context, TcListMainActivity.class);
                                            context.startActivity(intent5);
                                        }
                                    }
                                    break;
                                    case R.drawable.bidicon_model: {
                                        // 投标项申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.bidManage));
                                        Intent intent = new Intent(context, BidManageListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.bkr_table: {
                                        // 回款通知单
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.paymentNotice));
                                        Intent intent = new Intent(context, BkrecnoticeListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.busdoc_icon:
                                        // 商务文档
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.busDocument));
                                        BusdocumentMainActivity.start(context);
                                        break;
                                    case R.drawable.cailiao: {
                                        // 物料申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.materialApply));
                                        Intent intent = new Intent(context, MtuseListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.chanzhi: {
                                        // 产值登记
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.projectProduct));
                                        Intent intent = new Intent(context, Production_listActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.contact: {
                                        // 记事本
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.teleBook));
                                        Intent intent = new Intent(context, TelephoneMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.contact_new: {
                                        // 通信录
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.contacts));
                                        Intent intent = new Intent(context, C_Activity_ContantMainShow.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.customer_new: {
                                        //  客户信息
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.customers));
                                        Intent intent = new Intent(context, CustomerMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.document2: {
                                        // 文档管理
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.documents));
                                        Intent intent = new Intent(context, DocMainListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.erout: {
                                        //开工申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.erout));
                                        Intent intent = new Intent(context, EroutMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.expense: {
                                        // 费用申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.expense));
                                        Intent intent = new Intent(context, ExpensesActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.gonggao: {
                                        // 公告通知
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.announcement));
                                        Intent intent = new Intent(context, AnnouncementActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.gongju: {
                                        // 工具申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.equipmentUse));
                                        Intent intent = new Intent(context, EquipmentListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.handleaffairs: {
                                        // 事务处理
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.handleAffairs));
                                        Intent intent = new Intent(context, ApproveAllListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.hetong: {
                                        // 合同管理
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.contract));
                                        Intent intent = new Intent(context, ContractMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.jiaban: {
                                        // 加班申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.overtime));
                                        //点击弹出日历
                                        CalendarDialog dialog = new CalendarDialog(getContext(), new CalendarDialog.SelectionRangeListener() {
                                            @Override
                                            public void onDateSelected(String start, String end, int between, String type) {
                                                if (TextUtils.isEmpty(type)) {//空 取消日历
                                                    return;
                                                }
                                                if (TextUtils.equals(type, "list")) {//查看列表
                                                    Intent intent = new Intent(context, OvertimeApplicationActivity.class);
                                                    context.startActivity(intent);
                                                } else {
                                                    String calMethod = "";
                                                    try {
                                                        calMethod = CookieTool.getValues(getContext(), ConfigKeys.FILE_NAME, new String[]{ConfigKeys.CALMETHOD}).get("calmethod");
                                                    } catch (Exception e) {
                                                    }
                                                    if (TextUtils.equals("1", calMethod)) {//开放权限
                                                        Intent intent = new Intent(context, OvertimeAppliDetailListActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("SHOW_VIEW", "100");
                                                        bundle.putString("date", start);
                                                        bundle.putBoolean("tolist", true);
                                                        intent.putExtras(bundle);
                                                        ClasslyHomeFragment.this.startActivity(intent);
                                                    } else {
                                                        DialogHelper.getInstance().showListDialog(context, R.string.Message, ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_no),
                                                                R.string.ok, null, false);
                                                    }
                                                }
                                            }
                                        }, 1, false);
                                        dialog.register();
                                        dialog.showDateWithSource(CommonUtils.getCurrentDate(), ApproveAllHelper2.outTime);
                                        dialog.show();
                                    }
                                    break;
                                    case R.drawable.jiekuan: {
                                        // 借款申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.loanRepayment));
                                        Intent intent = new Intent(context, CashMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.kaipiao: {
                                        // 开票管理
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.invoiceRequest));
                                        Intent intent = new Intent(context, InvoiceMainListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.leave: {
                                        // 请假申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.leave));
                                        Intent intent = new Intent(context, LeaveMainListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.mtdelivery: {
                                        // 物料发放
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.matDelivery));
                                        Intent intent = new Intent(context, MatrecappsCommonMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.projclock_true: {
                                        // 项目地点
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.projClock));
                                        Intent intent = new Intent(context, ProjLocationMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.projexp_icon: {
                                        // 项目费用
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.projExp));
                                        Intent intent = new Intent(context, ProjExpenseListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.renewal_renewal: {
                                        // 合同更新
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.renewal));
                                        Intent intent = new Intent(context, RenewalMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.rizhi: {
                                        //  查看日志
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.journal));
                                        Intent intent = new Intent(context, LogMainListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.sal: {
                                        // 机会管理
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.salesChances));
                                        Intent intent = new Intent(context, SaleChanceListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.setproj_icon: {
                                        // 项目申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.projInitiation));
                                        Intent intent = new Intent(context, SetprojaMainListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.shensu: {
                                        // APPEAL
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.grievance));
                                        Intent intent = new Intent(context, AppealListActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.taskcooperation: {
                                        // 任务协同
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.taskManager));
                                        List<TaskCoordSettingModel> modelList = (List<TaskCoordSettingModel>) BankInfoLoader.readList(getActivity(), TaskCoordinationActivity.cacheKey);
                                        String listway = "0";
                                        if (modelList != null && modelList.size() == 1) {
                                            listway = modelList.get(0).getListway();
                                        }
                                        if (TextUtils.equals("0", listway)) {
                                            Intent intent = new Intent(context, TaskCoordinationActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, TaskCoopEntryActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }
                                    break;
                                    case R.drawable.tc_summary:
                                        // 考勤汇总
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.tcSummary));
                                        if (TextUtils.equals("1", isNewAttendClockUseActive)) {
                                            PhoneBookDao phoneBookDao = new PhoneBookDao(getContext());
                                            List<SortModel> sortModels = phoneBookDao.queryBySupervisor(getContext());
                                            if (sortModels != null && sortModels.size() != 0) {
                                                Intent intent = new Intent(context, TcAttendanceSummaryActivity.class);
                                                context.startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, TcAttendanceEmpActivity.class);
                                                intent.putExtra("haveteam", "0");
                                                context.startActivity(intent);
                                            }
                                        }
                                        break;
                                    case R.drawable.teamts_icon: {
                                        // 团队时间表
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.teamTimesheet));
                                        Intent intent = new Intent(context, TeamTSFindprojectActivity.class);
                                        intent.putExtra("ismodel", true);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.timesheet: {
                                        // 时间表
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.timesheet));
                                        if (TextUtils.equals("0", timeSheetStateFlag) && TextUtils.equals("1", isCardMode)) {
                                            //卡片模式
                                            Intent intent = new Intent(context, TimeSheetScanMainActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            //表格模式
                                            String tsMode = CookieTool.getValue(context, TimeSheetKeys.prefsName, TimeSheetKeys.prefsKey, Context.MODE_MULTI_PROCESS);
                                            if (TextUtils.equals(tsMode, TimeSheetKeys.expectedValue)) {
                                                Intent intent = new Intent(context, TimeSheetFindprojectActivity.class);
                                                context.startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, TimeSheetCalendarActivity.class);
                                                context.startActivity(intent);
                                            }
                                        }
                                    }
                                    break;
                                    case R.drawable.waigou: {
                                        // 外购立项
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.projOutsource));
                                        Intent intent = new Intent(context, ProjectOutsourcingActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                    case R.drawable.workoutside: {
                                        // 其它脱产申请
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag +
                                                String.valueOf(ResultCodes.workOutside));
                                        //点击弹出日历
                                        CalendarDialog dialog = new CalendarDialog(getContext(), new CalendarDialog.SelectionRangeListener() {
                                            @Override
                                            public void onDateSelected(String bdate, String edate, int endday, String ids) {
                                                if (TextUtils.isEmpty(ids)) {//空
                                                    return;
                                                }
                                                if (TextUtils.equals(ids, "list")) {
                                                    Intent intent = new Intent(context, Apply_Errand_Activity.class);
                                                    context.startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(context, Apply_Errand_DetailActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("load", "newCreate");
                                                    bundle.putString("bdate", bdate);
                                                    bundle.putString("edate", edate);
                                                    bundle.putBoolean("tolist", true);
                                                    intent.putExtras(bundle);
                                                    ClasslyHomeFragment.this.startActivity(intent);
                                                }
                                            }
                                        }, 1, true);
                                        dialog.register();
                                        dialog.markDaysWithSource(CommonUtils.getCurrentDate(), CommonUtils.getCurrentDate(), false, ApproveAllHelper2.outWork);
                                        dialog.show();
                                    }
                                    break;

                                    default:
                                        ActionTracker.getInstance().uploadReport(context, SmartSelectDispatcher.wokTag + String.valueOf(ResultCodes.customType));
                                        String is_cancel = "";
                                        String oatype = itemData.get("oatype").toString();

                                        if (arr != null && arr.size() > 0) {
                                            for (int i = 0; i < arr.size(); i++) {
                                                if (oatype.equals(arr.get(i).getOatype())) {
                                                    is_cancel = arr.get(i).getOacancel();
                                                }
                                            }
                                        }

                                        String title = itemData.get("ItemText").toString();
                                        CustomMainActivity.launch(context, oatype, title, is_cancel);
                                        break;
                                }
                            }
                        }
                    },
                    rejectList);
        recyclerView.setAdapter(classlyAdapter);
        recyclerView.addItemDecoration(new ClasslyItemDecoration(context, classlyHomeList));
    }

    /**
     * 获取oa 自定义列表类型.
     */
    public void fetchCustomTypes() {

        String urlStr = UrlBuilder.getInstance().buildUrlWithToken(context, findTypeUrl);
        AsyncHttpController.getInstance(context).get(context, urlStr, 1, false, false,
                new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            String success = ((JSONObject) obj).getString("code");
                            if ("2".equals(success)) {

                                JSONArray datas = ((JSONObject) obj).getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<CustomTypeModel> types_list = JSON.parseArray(datas.toString(), CustomTypeModel.class);
                                    List<CustomTypeModel> _arr = new ArrayList<>(types_list);
                                    Message message = Message.obtain();
                                    message.what = 1367;
                                    message.obj = _arr;
                                    handler.sendMessage(message);
                                }else {
                                    Message message = Message.obtain();
                                    message.what = 1368;
                                    handler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onHaiSuccessOther(Object obj) {

                    }
                });
    }

    // 模块要求的版本号大于70901时弹出升级提示并拦截点击
    private boolean checkAppUpdate(String versionId) {
        boolean ret = false;
        if(TextUtils.isEmpty(versionId)) {
            return ret;
        }

        if (versionId.compareTo("70901") > 0) {
            UpdateManager upm = new UpdateManager(context, null);
            upm.showUpgradeDialog();
            ret = true;
        }

        return ret;
    }

    public List<ClasslyHomeModel> getClasslyHomeList() {
        return classlyHomeList;
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            if("HomeAddModelActivity".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                List<ClasslyHomeModel> classlyHomeModList = (List<ClasslyHomeModel>) bundle.getSerializable("showList");
                if(classlyHomeModList != null && classlyHomeModList.size() > 0) {
                    // 以下主要是获取数据给常用设置
                    // 加入全局数据，重置自定义类型
                    selectedItems.clear();
                    selectedOaTypes.clear();

                    for (ClasslyHomeModel classlyHomeModel :
                            classlyHomeModList) {
                        for (HashMap<String, Object> item :
                                classlyHomeModel.<HashMap<String, Object>>getItem()) {
                            if (!"1".equals((String) item.get("isChoose"))) {
                                selectedItems.add(item);
                            } else {
                                if(!TextUtils.isEmpty((String) item.get("oatype"))) {
                                    selectedOaTypes.add((String) item.get("oatype"));
                                }
                            }
                        }
                    }

                    BankInfoLoader.clearList(context, CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);
                    BankInfoLoader.saveList(context, (ArrayList) selectedOaTypes, CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);

                    // 保存到本地
                    BiCache.saveHashMapList(sp, selectedItems, "common_set");

                    //  刷新
                    loadClasslyHomeList();
                    handler.sendEmptyMessage(3000);
                }
            }
        }
    };

    public ArrayList<HashMap<String, Object>> getAllItems() {
        return allItems;
    }

    /**
     * 处理消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 3000:
                    classlyAdapter.notifyDataSetChanged();
                    break;


                //查询自定义
                case 1367:
                    if(null != msg.obj) {//成功
                        arr =  (List<CustomTypeModel>)msg.obj;
                        if(arr != null && arr.size() > 0) {
                            BankInfoLoader.clearList(context, CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
                            BankInfoLoader.saveList(context, (ArrayList) arr, CustomCacheKeys.CUSTOM_ALLOATYPECACHE);

                            //重新加载卡片数据
                            setupRecycler();
                        }
                        else {
                            BankInfoLoader.clearList(context,CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
                            BankInfoLoader.clearList(context,CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);

                            //重新加载卡片数据
                            setupRecycler();
                        }
                    }
                    break;
                case 1368: {
                    //查询自定义分类返回数据为空,清空缓存数据
                    BankInfoLoader.clearList(context,CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
                    BankInfoLoader.clearList(context,CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);

                    setupRecycler();
                    break;
                }

                case 1431:
                    {
                        newCounts = (NewCounts) msg.obj;
                        NewCountsStore.saveNewCounts(context, newCounts.getMsg(), newCounts.getBu(), newCounts.getChance(), newCounts.getCustom()
                                , newCounts.getInvoice(), newCounts.getContract(), newCounts.getLogper(), newCounts.getLogteam()
                                , newCounts.getApprove(), newCounts.getNews(), newCounts.getFriendsmsg(), newCounts.getUnreadmsg(), newCounts.getTaskcoopnum());

                        sendChatBroadcast();//通知聊天及时更新

                        if(null != classlyAdapter) {
                            classlyAdapter.notifyDataSetChanged();
                        }

                        try {
                            int appNum = Integer.parseInt(newCounts.getApprove());
                            if (appNum > 0) {
                                try {
                                    boolean isok = ApproveRequest.setBadgeCount(appNum, context);
                                    if (isok) {
                                        Log.i("tag", "BadgeUtils==true");
                                    } else {
                                        Log.i("tag", "BadgeUtils==false1");
                                    }
                                }catch (Exception e){
                                    Log.i("tag", "BadgeUtils==false2");
                                    e.printStackTrace();
                                }
                            }else {
                                XGPushConfig.resetBadgeNum(context);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;

                case 1365:
                    //查询被驳回返回数据
                    if(null != msg.obj) {//成功
                        rejectList = (List<RejectModel>)msg.obj;
                        if(null != classlyAdapter) {
                            classlyAdapter.setRejects(rejectList);
                            classlyAdapter.notifyDataSetChanged();
                        }
                        //存储到cookie文件
                        saveRejectData(rejectList);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 存储被驳回的数据
     */
    protected void saveRejectData(List<RejectModel> rejectList) {
        if(null == rejectList || rejectList.size() == 0) {
            return;//空或size=0直接返回
        }
        Map<String, String> map = CookieTool.toMap(
                RejectKeys.rejTs, rejectList.get(0).getRejts(),
                RejectKeys.rejOt, rejectList.get(0).getRejot(),
                RejectKeys.rejLv, rejectList.get(0).getRejlv(),
                RejectKeys.rejLvc, rejectList.get(0).getRejlvc(),
                RejectKeys.rejExp, rejectList.get(0).getRejexp(),
                RejectKeys.rejCash, rejectList.get(0).getRejcash(),
                RejectKeys.rejErout,rejectList.get(0).getRejerout(),
                RejectKeys.rejProjExp, rejectList.get(0).getRejprojexp()
                );
        CookieTool.saveMap(context,RejectKeys.saveRejectModel,map);
    }
}
