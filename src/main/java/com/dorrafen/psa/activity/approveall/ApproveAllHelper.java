/*
 * Maps each approval type code in the to-do list to two things: the screen a tap should open, and
 * the label and icon its row shows. startApprovalByType switches on the code and starts an
 * Activity. Usually this is an explicit Intent, sometimes carrying one String extra that lets a
 * shared screen tell its cases apart; otherwise it calls a static start or launch helper on the
 * target class. bindApprovalItem switches on the same codes and writes a localized singular or
 * plural label, followed by the pending count, into the row holder, then sets a drawable. The
 * class has no fields, so the two methods share no state and can run in any order. They meet only
 * through the type code and the title, which both default branches use for codes their switch does
 * not list.
 */
package com.dorrafen.psa.activity.approveall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.alienchange.projectout.ApprovePjoutActivity;
import com.dorrafen.psa.activity.announcement.NoticeappsApproveListActivity;
import com.dorrafen.psa.activity.apply_leave.Apply_leave_Activity;
import com.dorrafen.psa.activity.apply_overtime.OverTime_applyActivity;
import com.dorrafen.psa.activity.archiveapps.activity.ArchiveappsMainActivity;
import com.dorrafen.psa.activity.archivebwapps.activity.ArchivebwappsMainActivity;
import com.dorrafen.psa.activity.attendance.AttendanceApproveActivity;
import com.dorrafen.psa.activity.bidapps.activity.BidappsActivity;
import com.dorrafen.psa.activity.biddocapps.activity.BiddocappsApproveListActivity;
import com.dorrafen.psa.activity.bidreviewapps.activity.BidreviewappsActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeappsActivity;
import com.dorrafen.psa.activity.bond.activity.BondApproveListActivity;
import com.dorrafen.psa.activity.cancel_leave.Cancel_leave_Activity;
import com.dorrafen.psa.activity.cash.activity.CashApproveMainActivity;
import com.dorrafen.psa.activity.cash.activity.ErrepayreqApproveListActivity;
import com.dorrafen.psa.activity.conaccountchange.activity.ConaccountchangeActivity;
import com.dorrafen.psa.activity.conaccountingapps.activity.ConaccountingappsActivity;
import com.dorrafen.psa.activity.conchangeapps.activity.ConchangeappsMainActivity;
import com.dorrafen.psa.activity.crm.approvechancequotation.ChanceQuptationApproveActivity;
import com.dorrafen.psa.activity.crm.contract.ContractApproveListActivity;
import com.dorrafen.psa.activity.crm.contractfinishapps.activity.ContractFinishMainActivity;
import com.dorrafen.psa.activity.crm.contractpauseapps.activity.ContractPauseMainActivity;
import com.dorrafen.psa.activity.crm.contractstartapps.activity.ContractStartMainActivity;
import com.dorrafen.psa.activity.crm.kaipiao.K_Activity_KaiPiaoShenPi;
import com.dorrafen.psa.activity.customersapps.activity.CustomerappsActivity;
import com.dorrafen.psa.activity.docapps.activity.DocappsMainActivity;
import com.dorrafen.psa.activity.empcontapps.activity.EmpcontappsApproveListActivity;
import com.dorrafen.psa.activity.empquitapps.activity.EmpquitappsApproveMainActivity;
import com.dorrafen.psa.activity.empregisterapps.activity.EmpregisterMainActivity;
import com.dorrafen.psa.activity.equipment_approve.EquipmentApproveListActivity;
import com.dorrafen.psa.activity.erout.activity.EroutMainApproveActivity;
import com.dorrafen.psa.activity.expenseapprove.ExpenseApproveActivity;
import com.dorrafen.psa.activity.goodsallocation.GoodsAllocationApprovedActivity;
import com.dorrafen.psa.activity.gradingassessment.activity.GraApproveListActivity;
import com.dorrafen.psa.activity.hremptransf.activity.HremptransfMainListActivity;
import com.dorrafen.psa.activity.hrextempreqhlist.activity.HrextempApproveListActivity;
import com.dorrafen.psa.activity.hrextexph.activity.HrextexphlistApproveListActivity;
import com.dorrafen.psa.activity.indepapps.activity.IndepappsMainActivity;
import com.dorrafen.psa.activity.mark.activity.MarkApproveListActivity;
import com.dorrafen.psa.activity.materialapprove.MaterialApproveActivity;
import com.dorrafen.psa.activity.matrec.activity.MatrecappsMainActivity;
import com.dorrafen.psa.activity.mvvm_util.ApproveType2;
import com.dorrafen.psa.activity.mvvm_util.MvvmApplicationActivity;
import com.dorrafen.psa.activity.outerattendance.ApproveOuterAttendanceActivity;
import com.dorrafen.psa.activity.paymentapps.activity.PaymentMainActivity;
import com.dorrafen.psa.activity.pmdispatch.activity.PmApproveListActivity;
import com.dorrafen.psa.activity.pmproject.activity.PmprojectApproveListActivity;
import com.dorrafen.psa.activity.pmrecon.activity.PmreconApproveListActivity;
import com.dorrafen.psa.activity.procurement.ProcurementApprovedActivity;
import com.dorrafen.psa.activity.productionvalue.Product_ApproveListActivity;
import com.dorrafen.psa.activity.projbudget.ActivityProjbudgetMainList;
import com.dorrafen.psa.activity.projectapproval.ActivityProjApprovalMainList;
import com.dorrafen.psa.activity.projectchange.ProjectChangeListActivity;
import com.dorrafen.psa.activity.projectresult.AchievementCreatActivity;
import com.dorrafen.psa.activity.projfinishapps.activity.ProjFinishMainActivity;
import com.dorrafen.psa.activity.projlocation.activity.ProjLocationApproveListActivity;
import com.dorrafen.psa.activity.purchaseapps.activity.PurchaseappsActivity;
import com.dorrafen.psa.activity.purchasingrequisition.PurchasingRequisitionListActivity;
import com.dorrafen.psa.activity.refundapps.activity.RefundappApproveListActivity;
import com.dorrafen.psa.activity.report.activity.ReportApproveListActivity;
import com.dorrafen.psa.activity.salaryinfoapps.activity.SalaryinfoMainActivity;
import com.dorrafen.psa.activity.signapps.activity.SignAppsMainActivity;
import com.dorrafen.psa.activity.sxdpmestreq.activity.SxdpmestreqApproveListActivity;
import com.dorrafen.psa.activity.targetoutput.activity.TargetApproveListActivity;
import com.dorrafen.psa.activity.ticketrefundapps.activity.TicketrefundApproveListActivity;
import com.dorrafen.psa.activity.timesheet.ApproveTsActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetEmpApproveActivity;
import com.dorrafen.psa.activity.train.activity.TrainApproveListActivity;
import com.dorrafen.psa.activity.undoarchiveapps.activity.UndoarchiveappsMainActivity;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedMainActivity;
import com.dorrafen.psa.activity.vender.ActivityVenderMain;
import com.dorrafen.psa.app.ResourceCache;

/**
 * Desc:
 * 审批跳转分发
 */
public class ApproveAllHelper {


    /**
     * Desc:针对各类审批，跳转对应详情页列表页的分发
     * @param activity
     * @param approvetype  类型
     * @param title  标题
     * @param num 待办数量
     */
    public void startApprovalByType(Activity activity, String approvetype, String title, String num) {
        // With a null host, no Intent is built and no helper is called. Without this early return,
        // the first new Intent(activity, ...) or static start call in the chosen branch would
        // receive a null host. The guard runs before the switch, so a null activity returns
        // quietly even when approvetype is also null.
        if (activity == null) return;
        // approvetype must be non-null, because a switch on a null String throws
        // NullPointerException. Matching uses String.equals, so it is exact and case-sensitive:
        // "cash" or " CASH" misses the CASH case and falls through to default, which opens the
        // user-defined screen instead of the cash screen.
        switch (approvetype) {
            // Most cases have this shape: an explicit Intent aimed at one Activity class, started
            // with no extras. The target learns only that it was launched, so anything it needs
            // beyond that must come from its own loading and not from this dispatcher.
            case "CASH": // 请款审批
                activity.startActivity(new Intent(activity, CashApproveMainActivity.class));
                break;
            // EXPAPP and PMTEAMEXP open the same ExpenseApproveActivity. The only difference is
            // the "projexp" extra: "0" here and "1" in the PMTEAMEXP case. That String is all the
            // shared screen has to tell the two apart, so changing either value or the key means
            // changing the receiver to match.
            case "EXPAPP": // 费用审批--个人费用
                Intent intent0 = new Intent(activity, ExpenseApproveActivity.class);
                // The extra is put as a String, not an int or boolean, so the receiver must read
                // it with getStringExtra. Reading it with getIntExtra would return the supplied
                // default instead of 0, because Bundle gives the default when the stored type
                // differs.
                intent0.putExtra("projexp", "0");
                activity.startActivity(intent0);
                break;
            case "ATTENDANCE": // 考勤审批
                activity.startActivity(new Intent(activity, AttendanceApproveActivity.class));
                break;
            // ERRANDS and BUSTRIP carry the same Chinese description but are different codes.
            // ERRANDS opens ApproveOuterAttendanceActivity and BUSTRIP opens
            // EroutMainApproveActivity. bindApprovalItem also gives them different label keys and
            // icons, so the two cases must not be merged into one.
            case "ERRANDS": // 出差审批
                activity.startActivity(new Intent(activity, ApproveOuterAttendanceActivity.class));
                break;
            // LEAVE and CLEAVE open separate screens here. In bindApprovalItem, however, both rows
            // use the same leave drawable, so only their labels tell them apart in the list.
            case "LEAVE":// 请假审批列表
                activity.startActivity(new Intent(activity, Apply_leave_Activity.class));
                break;
            case "CLEAVE":// 销假审批列表
                activity.startActivity(new Intent(activity, Cancel_leave_Activity.class));
                break;
            case "OTAPP":// 加班审批
                activity.startActivity(new Intent(activity, OverTime_applyActivity.class));
                break;
            // TSAPP and TSDETIALAPP are separate cases here, opening ApproveTsActivity and
            // TimeSheetEmpApproveActivity. bindApprovalItem folds both into one branch with the
            // same timesheet labels. To make the two rows look different, split that branch; this
            // switch already routes them apart.
            case "TSAPP":// Timesheet审批
                activity.startActivity(new Intent(activity, ApproveTsActivity.class));
                break;
            case "EQUUSEAPP":// 设备使用申请
                activity.startActivity(new Intent(activity, EquipmentApproveListActivity.class));
                break;
            // EQMATAPP, EQUUSEAPP, EQMATRECAPP and EQUASSIGNAPP are four separate codes with four
            // separate target classes. The shared prefix has no effect on matching, because each
            // case label is compared as a whole string.
            case "EQMATAPP":// 物料使用申请
                activity.startActivity(new Intent(activity, MaterialApproveActivity.class));
                break;
            case "CONTRACT":// 营销合同审批
                activity.startActivity(new Intent(activity, ContractApproveListActivity.class));
                break;
            case "PROJECTSEC":// 独立费用申请
                activity.startActivity(new Intent(activity, IndepappsMainActivity.class));
                break;
            case "INVCREQ":// 开票申请
                activity.startActivity(new Intent(activity, K_Activity_KaiPiaoShenPi.class));
                break;
            case "OSRECAPP":// 外购申请审批
                activity.startActivity(new Intent(activity, ApprovePjoutActivity.class));
                break;
            // PMTEAMEXP opens the same target as EXPAPP, and the "projexp" value "1" is the only
            // thing that separates them. Each case declares its own variable name (intent here,
            // intent0 for EXPAPP) because all case labels share one switch block scope, and
            // declaring the same name twice would not compile.
            case "PMTEAMEXP":// 项目费用审批
                Intent intent = new Intent(activity, ExpenseApproveActivity.class);
                intent.putExtra("projexp", "1");
                activity.startActivity(intent);
                break;
            // OPENPROJECT, PROJECTHOLD and PRJDCUSTOM build no Intent here. They pass the host and
            // an ApproveType2 constant to MvvmApplicationActivity.start, so how that screen is
            // launched and what it receives is decided in that class, not in this dispatcher.
            case "OPENPROJECT":// Project Start Request
                MvvmApplicationActivity.start(activity, ApproveType2.PROJECT_START);
                break;
            case "PROJECTHOLD":// Project Pause Request
                MvvmApplicationActivity.start(activity, ApproveType2.PROJECT_PAUSE);
                break;
            case "PRJREQSETUP":// 立项申请审批
                activity.startActivity(new Intent(activity, ActivityProjApprovalMainList.class));
                break;
            case "BUSTRIP":// 出差审批
                activity.startActivity(new Intent(activity, EroutMainApproveActivity.class));
                break;
            case "PRCSTM":// 薪资调整审批
                activity.startActivity(new Intent(activity, SalaryinfoMainActivity.class));
                break;
            // PRJDCREATE, PRJDMODIFY and PRJDCANCEL all call AchievementCreatActivity.launch and
            // differ only in the second argument: "0", "1" and "2" respectively. Those strings are
            // the whole distinction between the three flows, so they must stay in step with
            // whatever launch compares them against.
            case "PRJDCREATE":// 成果创建申请审批
                AchievementCreatActivity.launch(activity, "0");
                break;
            case "PRJDMODIFY":// 成果撤销申请审批
                AchievementCreatActivity.launch(activity, "1");
                break;
            case "PRJDCANCEL":// 成果停用申请审批
                AchievementCreatActivity.launch(activity, "2");
                break;
            // PRJDCUSTOM uses MvvmApplicationActivity with ApproveType2.REPORTED_APP, the same
            // launcher as the project start and pause codes, and not AchievementCreatActivity,
            // even though its row labels sit beside the achievement codes in bindApprovalItem.
            case "PRJDCUSTOM":// 参与创造----项目要素回报申请审批
                MvvmApplicationActivity.start(activity, ApproveType2.REPORTED_APP);
                break;
            // SignAppsMainActivity serves three codes and tells them apart only by the "usetype"
            // extra: "0" for PRJDSIGN, "4" for POSIGREQ and "1" for CMCONTSIGN. A new code aimed
            // at this screen needs a value that its receiver recognizes, and it needs its own
            // variable name in this switch.
            case "PRJDSIGN":// 参与创造----签约申请审批
                Intent intent1 = new Intent(activity, SignAppsMainActivity.class);
                intent1.putExtra("usetype", "0");
                activity.startActivity(intent1);
                break;
            // DCARCHIVE, DCARVCANCEL and DCBORROW each open a different Activity, and none of them
            // passes an extra. Their rows in bindApprovalItem use three separate key pairs, all
            // with the generic icon.
            case "DCARCHIVE":// 归档审批
                activity.startActivity(new Intent(activity, ArchiveappsMainActivity.class));
                break;
            case "DCARVCANCEL":// 撤销归档审批
                activity.startActivity(new Intent(activity, UndoarchiveappsMainActivity.class));
                break;
            case "DCBORROW":// 借阅归还审批
                activity.startActivity(new Intent(activity, ArchivebwappsMainActivity.class));
                break;
            // The contract lifecycle codes CONTRACTRESTART, CONTRACTHOLD and CONTRACTCLOSE each
            // open their own screen. CONTRACT opens ContractApproveListActivity. In
            // bindApprovalItem all four share the hetong drawable.
            case "CONTRACTRESTART": // 合同重启申请
                activity.startActivity(new Intent(activity, ContractStartMainActivity.class));
                break;
            case "CONTRACTHOLD": // 合同暂停申请
                activity.startActivity(new Intent(activity, ContractPauseMainActivity.class));
                break;
            case "PAYMENTREQ": // 付款审批
                activity.startActivity(new Intent(activity, PaymentMainActivity.class));
                break;
            case "CLOSEPROJECT": // Projcet Finish申请
                activity.startActivity(new Intent(activity, ProjFinishMainActivity.class));
                break;
            case "CONTRACTCLOSE": // Contract Finish申请
                activity.startActivity(new Intent(activity, ContractFinishMainActivity.class));
                break;
            case "TERMINATION": // 离职申请
                activity.startActivity(new Intent(activity, EmpquitappsApproveMainActivity.class));
                break;
            case "ADDEMP": // 入职申请
                activity.startActivity(new Intent(activity, EmpregisterMainActivity.class));
                break;
            case "EQMATRECAPP": // 物料接收申请
                activity.startActivity(new Intent(activity, MatrecappsMainActivity.class));
                break;
            // The case label is CHECKPROJECT but the target is the product list screen. Routing
            // follows the case strings and not the class names, so searching by class name will
            // not find which code opens a given screen.
            case "CHECKPROJECT":  // 项目产值
                activity.startActivity(new Intent(activity, Product_ApproveListActivity.class));
                break;
            // POSIGREQ is the second user of SignAppsMainActivity. The value "4" selects this case
            // on the shared screen and must match the receiver exactly, since it is passed as a
            // String and not as a number.
            case "POSIGREQ": // 合同签约
                Intent intent2 = new Intent(activity, SignAppsMainActivity.class);
                intent2.putExtra("usetype", "4");
                activity.startActivity(intent2);
                break;
            case "CMRECEIPTCONFIRM": // 回款通知
                activity.startActivity(new Intent(activity, BkrecnoticeappsActivity.class));
                break;
            case "CONTCHANGE": // 合同变更申请
                activity.startActivity(new Intent(activity, ConchangeappsMainActivity.class));
                break;
            case "CMCONTSIGN": // 合同签约
                Intent intent3 = new Intent(activity, SignAppsMainActivity.class);
                intent3.putExtra("usetype", "1");
                activity.startActivity(intent3);
                break;
            case "PRJREQCHANGE": // 项目变更申请
                activity.startActivity(new Intent(activity, ProjectChangeListActivity.class));
                break;
            case "PMBUDGETCHANGE": // 项目预算变更
                activity.startActivity(new Intent(activity, ActivityProjbudgetMainList.class));
                break;
            case "NEWVENDOR": // 供应商申请
                activity.startActivity(new Intent(activity, ActivityVenderMain.class));
                break;
            // TNPURREQ, PURCHASE and PUREQ are three distinct codes. They go to
            // PurchaseappsActivity, ProcurementApprovedActivity and
            // PurchasingRequisitionListActivity, and each has its own label keys in
            // bindApprovalItem.
            case "TNPURREQ": // 采购
                activity.startActivity(new Intent(activity, PurchaseappsActivity.class));
                break;
            case "TNREQ":// 投标
                activity.startActivity(new Intent(activity, BidappsActivity.class));
                break;
            case "TNDOCREQ": // 投标文件
                activity.startActivity(new Intent(activity, BidreviewappsActivity.class));
                break;
            case "FTCON": // 合同登记
                activity.startActivity(new Intent(activity, ConaccountingappsActivity.class));
                break;
            case "FTCONCHG": // 合同登记变更
                activity.startActivity(new Intent(activity, ConaccountchangeActivity.class));
                break;
            // CUSTREQ has no description here, but it is routed like the others: a plain Intent
            // with no extras to CustomerappsActivity. Its row label comes from the AddCustomer key
            // pair.
            case "CUSTREQ":
                activity.startActivity(new Intent(activity, CustomerappsActivity.class));
                break;
            case "EMPTRANSFER": // 转岗审批
                activity.startActivity(new Intent(activity, HremptransfMainListActivity.class));
                break;
            case "DOCAPP":
                activity.startActivity(new Intent(activity, DocappsMainActivity.class));
                break;
            case "PURCHASE": // 采购订单
                activity.startActivity(new Intent(activity, ProcurementApprovedActivity.class));
                break;
            case "EQUASSIGNAPP": // 物料分配审批
                activity.startActivity(new Intent(activity, GoodsAllocationApprovedActivity.class));
                break;
            case "PUREQ": // 采购申请审批
                activity.startActivity(new Intent(activity, PurchasingRequisitionListActivity.class));
                break;
            case "OPPQUOTE": // 报价审批
                activity.startActivity(new Intent(activity, ChanceQuptationApproveActivity.class));
                break;
            case "HREXTEMPREQD": // 外部人员
                activity.startActivity(new Intent(activity, HrextempApproveListActivity.class));
                break;
            case "HREXTEXPH": // 外部工时
                activity.startActivity(new Intent(activity, HrextexphlistApproveListActivity.class));
                break;
            case "PMDISPATCH": // 项目经理调派
                activity.startActivity(new Intent(activity, PmApproveListActivity.class));
                break;
            case "SXDPMESTREQ": //报价成本评估
                activity.startActivity(new Intent(activity, SxdpmestreqApproveListActivity.class));
                break;
            case "REVENUEACTREQ": // 项目收入确认
                activity.startActivity(new Intent(activity, PmreconApproveListActivity.class));
                break;
            case "SXDPMNEEDREQD": // 人员需求
                activity.startActivity(new Intent(activity,  PmprojectApproveListActivity.class));
                break;
            // ERREPAYREQ opens a class from the cash package, and its row shares the jiekuan icon
            // with CASH. The two remain separate codes with separate screens.
            case "ERREPAYREQ":
                activity.startActivity(new Intent(activity,  ErrepayreqApproveListActivity.class));
                break;
            case "POSITIVERATINGREQ":
                activity.startActivity(new Intent(activity,  GraApproveListActivity.class));
                break;
            case "PMDELIVCUSTREQ": // 报告审批
                activity.startActivity(new Intent(activity,  ReportApproveListActivity.class));
                break;
            case "BULLETIN": // 公告申请
                activity.startActivity(new Intent(activity, NoticeappsApproveListActivity.class));
                break;
            case "TNFILEREQ": // 标书
                activity.startActivity(new Intent(activity, BiddocappsApproveListActivity.class));
                break;
            case "EMPCONTRACT": // 劳动合同
                activity.startActivity(new Intent(activity, EmpcontappsApproveListActivity.class));
                break;
            case "TSDETIALAPP":// Timesheet明细
                activity.startActivity(new Intent(activity, TimeSheetEmpApproveActivity.class));
                break;
            case "REFUNDINVOICEREQ": // 退票
                activity.startActivity(new Intent(activity, TicketrefundApproveListActivity.class));
                break;
            case "REFUNDRECEIPTREQ": // 退款
                activity.startActivity(new Intent(activity, RefundappApproveListActivity.class));
                break;
            case "TRAPPLY": // 培训报名
                activity.startActivity(new Intent(activity, TrainApproveListActivity.class));
                break;
            // TNWIN and TNLOSE share MarkApproveListActivity and are told apart by the "sign"
            // extra: "0" for TNWIN and "1" for TNLOSE. The variables wintent and lintent are
            // distinct because every case in this switch shares one scope.
            case "TNWIN": // 投标中标
                Intent wintent = new Intent(activity, MarkApproveListActivity.class);
                wintent.putExtra("sign", "0");
                activity.startActivity(wintent);
                break;
            case "TNLOSE": // 投标失败
                Intent lintent = new Intent(activity, MarkApproveListActivity.class);
                lintent.putExtra("sign", "1");
                activity.startActivity(lintent);
                break;
            // PMREINOUT opens ProjLocationApproveListActivity with no extras. Its row uses
            // projclock_true, an icon that no other branch in bindApprovalItem uses.
            case "PMREINOUT":
                activity.startActivity(new Intent(activity, ProjLocationApproveListActivity.class)); // 项目接入接出申请
                break;
            case "TNBONDREQ": // 保证金
                activity.startActivity(new Intent(activity, BondApproveListActivity.class));
                break;
            case "PMADJPRODREQ": // 临时产值
                activity.startActivity(new Intent(activity, TargetApproveListActivity.class));
                break;
            // A code with no case, including an empty string, ends here. The raw type and the
            // title go to UserDefinedMainActivity.start, so a code this switch does not know still
            // opens a screen. This is the only branch that reads title; the named cases get
            // everything they need from the case itself.
            default:
                // The title passed here is the same one that bindApprovalItem's default prints in
                // the row. For an unlisted code, the text the user tapped and the title handed to
                // the opened screen therefore come from one value.
                UserDefinedMainActivity.start(activity, approvetype, title);
                break;
        }
    }

    /**
     * Desc: 各类type按照各类名称单数复数对应关系
     * @param approvetype
     * @param title
     * @param holder
     * @param activity
     * @param num
     */
    public void bindApprovalItem(String approvetype, String title, ApproveTypeAdapter.ApproveTypeViewHolder holder, Context activity, String num) {
        // Only the context is null-checked. The holder's nameView and iconView are dereferenced in
        // every branch, so the caller must pass a bound holder. The context is passed to
        // ResourceCache.getInstance for each label lookup, so it must stay valid while the row is
        // bound.
        if (activity == null) return;
        // As in startApprovalByType, a null approvetype throws NullPointerException at this
        // switch. Every branch sets both the text and the icon, so a holder reused for another
        // type never keeps the previous row's label or image.
        switch (approvetype) {
            // Each named case picks one of two string resources by count, then appends the count.
            // It uses the plural key when num is non-empty and not exactly "1", and the singular
            // key otherwise. For example, num "3" gives the approve_LeaveRequests text followed by
            // " ( 3 )", and num "1" gives the Leave_RequestTitle text followed by " ( 1 )".
            case "LEAVE": // 请假
                // The test compares strings and does not parse a number. "0" and "01" count as
                // plural because neither equals "1", while null and "" take the singular branch.
                // Because nothing is parsed, a non-numeric count such as "9+" cannot throw and
                // simply gets the plural key.
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_LeaveRequests) + " ( " + num
                            + " )");
                } else {
                    // In the singular branch num may be null or empty, and concatenation inserts
                    // it as is. A null count prints " ( null )" after the label and an empty one
                    // prints " (  )" with two spaces, because this method substitutes no default.
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Leave_RequestTitle) + " ( " + num + " )");
                }
                // LEAVE and CLEAVE both use R.drawable.leave, so the icon alone does not tell the
                // two rows apart.
                holder.iconView.setImageResource(R.drawable.leave);
                break;
            case "CLEAVE": // 销假
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    // The plural key approve_LeaveCancels and the singular key cancel_leave follow
                    // different naming patterns. When resources are renamed, both names in each
                    // pair must be updated, because the compiler checks only that the R constants
                    // still exist.
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_LeaveCancels) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.cancel_leave) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.leave);
                break;
            // With num "2" the row reads the approve_Overtimes text plus " ( 2 )". With "1" it
            // reads the Overtime_OvertimeAprTitle text plus " ( 1 )". The jiaban icon is set
            // either way, because the icon does not depend on the count.
            case "OTAPP": // 加班
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Overtimes) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Overtime_OvertimeAprTitle) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.jiaban);
                break;
            // TSAPP has no statements of its own and falls into the TSDETIALAPP label below. Both
            // codes therefore get the TS_Timesheet_Plural or TS_Timesheet_Singular text and the
            // timesheet icon, and their rows differ only in the count shown.
            case "TSAPP": // timesheet
            case "TSDETIALAPP": // timesheet 明细
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.TS_Timesheet_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.TS_Timesheet_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.timesheet);
                break;
            // The plural key approve_Attendances and the singular key Attendance_retroactive_entry
            // are named unlike each other. A count of "5" shows the plural text with " ( 5 )", and
            // a count of "1" shows the singular text.
            case "ATTENDANCE": // 考勤
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Attendances) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Attendance_retroactive_entry) + " ( "
                            + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.kaoqing);
                break;
            // ERRANDS uses approve_Travels or Travel_TravelAprTitle and the workoutside icon.
            // BUSTRIP uses the EROUT_ModuleTitle keys and the erout icon. This keeps the two
            // travel-related codes distinguishable in the list even though their descriptions
            // match.
            case "ERRANDS": // 出差
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Travels) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Travel_TravelAprTitle) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.workoutside);
                break;
            // CASH shares the jiekuan drawable with ERREPAYREQ, so these two rows are
            // distinguished only by their labels: approve_Cashs or Cash_CashAprTitle here, and the
            // APP_RepaymentReq keys there.
            case "CASH": // 现金借款
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Cashs) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Cash_CashAprTitle) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.jiekuan);
                break;
            case "EXPAPP": // 费用
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Expenses) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Expense_ReportAprTitle) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.expense);
                break;
            case "EQMATAPP": // 物料
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Materials) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Material_MaterialAprTitle) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.cailiao);
                break;
            // With num "" the singular kp_shenqing text is used and the row reads the label
            // followed by " (  )", because TextUtils.isEmpty routes the empty count to the
            // singular branch and the empty string is concatenated unchanged.
            case "INVCREQ": // 开票
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_InvoiceRequests) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.kp_shenqing) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.kaipiao);
                break;
            // CONTRACT is one of four codes that share R.drawable.hetong; CONTRACTRESTART,
            // CONTRACTHOLD and CONTRACTCLOSE are the others. This groups the contract rows
            // visually, while many other codes share the generic handleaffairs drawable.
            case "CONTRACT": // 合同
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_SalesContracts) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.contract_detail) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.hetong);
                break;
            case "EQUUSEAPP": // 设备
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Equipments) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Equipment_EquipmentAprTitle) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.shebei);
                break;
            // OSRECAPP uses the approve_OutsourcingRequests or Outsourcing_RequestAprTitle keys
            // with the waigou icon, and no other branch uses that icon. A count of "4" shows the
            // plural text with " ( 4 )".
            case "OSRECAPP": // 外购
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_OutsourcingRequests) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Outsourcing_RequestAprTitle) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.waigou);
                break;
            // PURCHASE shows approve_PurchaseOrders or Purchase_Order with the generic icon.
            // TNPURREQ and PUREQ use their own key pairs further down, so the three
            // purchase-related codes read differently even though they share an icon.
            case "PURCHASE":
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_PurchaseOrders) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Purchase_Order) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // num "10" gives the approve_OutputValues text plus " ( 10 )", and num "1" gives
            // project_product plus " ( 1 )". The chanzhi icon is used only by this code.
            case "CHECKPROJECT":
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_OutputValues) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.project_product) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.chanzhi);
                break;
            // EQUASSIGNAPP pairs approve_EQPAssigns with Goods_EQPAssign and uses the generic
            // icon, unlike the other equipment codes EQMATAPP and EQUUSEAPP, which have their own
            // cailiao and shebei drawables.
            case "EQUASSIGNAPP":
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_EQPAssigns) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Goods_EQPAssign) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // OPPQUOTE is the only code that sets R.drawable.sal. Its labels come from
            // approve_Quotations or Quotation_AprTitle, following the same count test as the other
            // cases.
            case "OPPQUOTE":
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Quotations) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Quotation_AprTitle) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.sal);
                break;
            // PRJREQSETUP is the only code that uses setproj_icon. Its labels come from
            // approve_ProjEstablishs for counts other than "1" and from projapproval otherwise.
            case "PRJREQSETUP":
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_ProjEstablishs) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.projapproval) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.setproj_icon);
                break;
            // PRJREQCHANGE and PMBUDGETCHANGE both show the generic icon. Their labels come from
            // the approve_ProjectChanges and approve_BudgetRequests families, each with a singular
            // key named differently from its plural.
            case "PRJREQCHANGE": //项目变更申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_ProjectChanges) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.projectchangerequest) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PMBUDGETCHANGE": // 项目预算变更
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_BudgetRequests) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.budgetapprove) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "NEWVENDOR":
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.approve_Vendors) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.verdorapprove) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // The keys here are PR_ModuleTitleComplex and PR_ModuleTitleSig. The key suffixes
            // differ from the Plural and Singular pattern elsewhere, but the rule is the same:
            // "1", "" or null select Sig, and anything else selects Complex.
            case "PUREQ":// 采购申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.PR_ModuleTitleComplex) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.PR_ModuleTitleSig) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // BUSTRIP uses the EROUT_ModuleTitleMultiple and EROUT_ModuleTitleSingular keys and
            // the erout icon. These are what separate it visually from ERRANDS, even though the
            // two share a description.
            case "BUSTRIP": // 出差
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EROUT_ModuleTitleMultiple) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EROUT_ModuleTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.erout);
                break;
            // From DOCAPP onward, many cases use a *_NavTitlePlural and *_NavTitleSingular key
            // pair with the generic handleaffairs icon, so adding a similar type usually means
            // adding one key pair and copying this block with a new prefix.
            case "DOCAPP":
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Doc_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Doc_NavTitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // PROJECTSEC uses the Indep_NavTitle key pair. A count of "2" shows the plural text
            // with " ( 2 )", and a count of "1" shows the singular text with " ( 1 )".
            case "PROJECTSEC": // 独立费用申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Indep_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Indep_NavTitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // The three achievement codes share one target class in startApprovalByType but each
            // has its own key pair here: GainsCreate, GainsUndo or GainsDisable. The rows are
            // therefore labelled separately even though a tap reaches the same screen, with a
            // different argument.
            case "PRJDCREATE": // 成果创建申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsCreate_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsCreate_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PRJDMODIFY": // 成果撤销申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsUndo_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsUndo_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PRJDCANCEL": // 成果停用申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsDisable_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsDisable_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // PRJDCUSTOM uses the GainsReport keys. Its label family matches the achievement codes
            // above, but a tap goes through MvvmApplicationActivity and not
            // AchievementCreatActivity.
            case "PRJDCUSTOM": // 项目要素回报申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsReport_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.GainsReport_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PRJDSIGN": // 参与创造—合同签约申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Sign_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Sign_NavTitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // DCARCHIVE, DCARVCANCEL and DCBORROW use the Archive, UndoArchive and ArchiveBW key
            // pairs and all show the generic icon, so only the label distinguishes the three
            // archive rows.
            case "DCARCHIVE": // 归档申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Archive_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Archive_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "DCARVCANCEL": // 撤销归档申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.UndoArchive_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.UndoArchive_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "DCBORROW": // 借阅归还申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ArchiveBW_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ArchiveBW_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // OPENPROJECT and PROJECTHOLD, which share a launcher in startApprovalByType, take
            // their labels from the ProjStart and ProjPause key pairs. With num "12" the plural
            // text is followed by " ( 12 )".
            case "OPENPROJECT": // ProjectStart申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ProjStart_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ProjStart_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PROJECTHOLD": // ProjectHold申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ProjPause_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ProjPause_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // CONTRACTRESTART and CONTRACTHOLD use the ContStart and ContPause key pairs with the
            // shared hetong drawable, which places them alongside the other contract rows in the
            // list.
            case "CONTRACTRESTART": // ContractStart申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ContStart_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ContStart_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.hetong);
                break;
            case "CONTRACTHOLD": // ContractPause 申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ContPause_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ContPause_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.hetong);
                break;
            // PAYMENTREQ uses the Payment_NavTitle key pair and the generic icon. A count of "1"
            // gives Payment_NavTitleSingular followed by " ( 1 )".
            case "PAYMENTREQ": // 付款审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Payment_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Payment_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // CLOSEPROJECT and CONTRACTCLOSE follow the same pattern with different key prefixes.
            // CLOSEPROJECT uses the generic icon and CONTRACTCLOSE uses hetong, so the contract
            // row is marked even when the labels are similar.
            case "CLOSEPROJECT": // ProjectFinish 申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ProjFinish_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ProjFinish_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "CONTRACTCLOSE": // ContractFinish 申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ContractFinish_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ContractFinish_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.hetong);
                break;
            // ADDEMP and TERMINATION use the EmpRegisiter and EmpQuit key pairs and both show the
            // generic icon. Key names are referenced exactly as they are declared in the
            // resources.
            case "ADDEMP": // 入职申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EmpRegisiter_NavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EmpRegisiter_NavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // EQMATRECAPP is the only code that uses the mtdelivery drawable. Its label follows
            // the usual count test with the MatRec_NavTitle key pair.
            case "EQMATRECAPP": // 物料接收审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.MatRec_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.MatRec_NavTitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.mtdelivery);
                break;
            case "TERMINATION": // 离职审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EmpQuit_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EmpQuit_NavTitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // PRCSTM uses the EmpWages key pair and the generic icon. A count of "0" is not equal
            // to "1", so it selects EmpWages_NavTitlePlural and the row reads that text followed
            // by " ( 0 )".
            case "PRCSTM": // 薪资调整审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EmpWages_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.EmpWages_NavTitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // CMRECEIPTCONFIRM is the only code that uses bkr_table. Its labels come from the
            // Received_NavTitle pair.
            case "CMRECEIPTCONFIRM": // 回款通知审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Received_NavTitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Received_NavTitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.bkr_table);
                break;
            case "CMCONTSIGN": // 合同签约
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Contract_SignNavTitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Contract_SignNavTitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // CONTCHANGE uses the Contract_ChangeNavTitle keys with the generic icon. It is not in
            // the hetong group, even though its target class also deals with contracts.
            case "CONTCHANGE": // 合同变更
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Contract_ChangeNavTitlePlural) + " ( "
                            + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Contract_ChangeNavTitleSingular) + " ( "
                            + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // TNPURREQ, TNREQ and TNDOCREQ use the Purchase_Title, Bid_Title and BidReview_Title
            // key pairs, all with the generic icon. In startApprovalByType they open three
            // different screens.
            case "TNPURREQ": // 采购申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Purchase_TitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Purchase_TitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "TNREQ": // 投标申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Bid_TitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Bid_TitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "TNDOCREQ": // 投标文件
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.BidReview_TitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.BidReview_TitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // FTCON and FTCONCHG use the ConAccount_Title and ConAccountChange_Title key pairs.
            // Both follow the same plural test, and both show the generic icon.
            case "FTCON": // 合同登记
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ConAccount_TitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ConAccount_TitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "FTCONCHG": // 合同登记变更
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ConAccountChange_TitlePlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ConAccountChange_TitleSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "CUSTREQ": // 客户审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.AddCustomer_TitlePlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.AddCustomer_TitleSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // EMPTRANSFER uses the JobTransfer_Plural and JobTransfer_Singular keys. Count "3"
            // gives the plural text with " ( 3 )".
            case "EMPTRANSFER": // 转岗审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.JobTransfer_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.JobTransfer_Singular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // HREXTEMPREQD and HREXTEXPH use the Hrext_Empreqd and Hrext_Exph key pairs. They
            // share only the generic icon with each other, so a change to one label leaves the
            // other row unchanged.
            case "HREXTEMPREQD": // 外部人员
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Hrext_Empreqd_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Hrext_Empreqd_Singular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "HREXTEXPH": // 外部工时
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Hrext_Exph_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Hrext_Exph_Singular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // PMDISPATCH, SXDPMESTREQ, REVENUEACTREQ and SXDPMNEEDREQD each use their own PM_ or
            // APP_ key pair with the generic icon. None of them passes anything to its target
            // screen on tap.
            case "PMDISPATCH": // 项目经理调派
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.PM_Dispatchreqd_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.PM_Dispatchreqd_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "SXDPMESTREQ": // 报价成本评估
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_QuoCostEvaluation_Plural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_QuoCostEvaluation_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "REVENUEACTREQ": // 项目收入确认
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_ProjectRevenue_Plural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_ProjectRevenue_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "SXDPMNEEDREQD": // 项目人员需求
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_ProjectEmployment_Plural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_ProjectEmployment_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // ERREPAYREQ uses the APP_RepaymentReq key pair and reuses the jiekuan drawable from
            // CASH, so the two rows look alike apart from their text.
            case "ERREPAYREQ": // 异常申请---还款申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_RepaymentReq_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_RepaymentReq_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.jiekuan);
                break;
            case "POSITIVERATINGREQ": // 积极评定申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_GradingAssessment_Plural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_GradingAssessment_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PMDELIVCUSTREQ": // 报告审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_AchiCustomReq_Plural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_AchiCustomReq_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // BULLETIN and TNFILEREQ both set R.drawable.gonggao. Their labels come from the
            // AnnApprove and APP_BidDocuReq key pairs respectively.
            case "BULLETIN": // 公告审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.AnnApprove_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.AnnApprove_Singular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.gonggao);
                break;
            case "TNFILEREQ": // 标书
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_BidDocuReq_Plural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_BidDocuReq_Singular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.gonggao);
                break;
            // The singular key here ends in Simple and not Singular, but the count rule is
            // unchanged: num "1" selects APP_EmpContApprovalSimple and num "2" selects
            // APP_EmpContApprovalPlural.
            case "EMPCONTRACT": // 劳动合同
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_EmpContApprovalPlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_EmpContApprovalSimple) + " ( " + num
                            + " )");
                }

                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            // REFUNDINVOICEREQ and REFUNDRECEIPTREQ use the APP_InvoiceReturnReq and APP_RefundReq
            // key pairs. They open different screens on tap even though both show the generic
            // icon.
            case "REFUNDINVOICEREQ": // 退票
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_InvoiceReturnReqPlural) + " ( " + num
                            + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_InvoiceReturnReqSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "REFUNDRECEIPTREQ": // 退款
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_RefundReqPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.APP_RefundReqSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "TRAPPLY": // 培训审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_TrainPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_TrainSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "TNWIN": // 投标中标
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_WinPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_WinSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "TNLOSE": // 投标失败
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_FailedPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_FailedSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PMREINOUT": // 项目进出申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_ProjClockPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_ProjClockSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.projclock_true);
                break;
            case "POSIGREQ": // 合同签约申请
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_PosigreqPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_PosigreqSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "TNBONDREQ": // 保证金
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_BondPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_BondSingular) + " ( " + num + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;
            case "PMADJPRODREQ": // 临时产值
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_TargetoutputPlural) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_TargetoutputSingular) + " ( " + num
                            + " )");
                }
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                break;

            // Case order in a String switch has no effect, because labels are matched by value.
            // Placing PMTEAMEXP last, just before default, does not change which rows it catches.
            case "PMTEAMEXP": // 项目费用审批
                if (!TextUtils.isEmpty(num) && !"1".equals(num)) {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_ProjExps) + " ( " + num + " )");
                } else {
                    holder.nameView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.ToDo_ProjExp) + " ( " + num + " )");
                }
                // projexp_icon is used only here, so PMTEAMEXP rows look different from EXPAPP
                // rows even though both open ExpenseApproveActivity.
                holder.iconView.setImageResource(R.drawable.projexp_icon);
                break;
            // Codes with no case here get the generic icon and the caller's title in place of a
            // localized resource, with the count appended in the same format. There is no singular
            // or plural choice, so num "1" and "7" differ only in the number shown.
            default:
                // Here the icon is set before the text, the reverse of the named cases. The two
                // calls touch different views, so their order does not affect the result.
                holder.iconView.setImageResource(R.drawable.handleaffairs);
                // A null title prints as "null" through string concatenation, for example "null (
                // 4 )". This branch has no resource to fall back on.
                holder.nameView.setText(title + " ( " + num + " )"); // 功能名称
                break;
        }
    }


}
