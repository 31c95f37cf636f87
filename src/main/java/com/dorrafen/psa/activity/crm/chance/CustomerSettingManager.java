/*
 * Builds a pop-up menu of actions for one sales chance and carries out whichever action the user
 * picks. bindChance stores the chance, fills the SpinnerPopup with items chosen by the chance
 * status and the permission flags, and shows it. menuListener then either sends a server request
 * through SalesChanceParser or starts a screen with fields of the stored chance as extras. Request
 * results come back to the shared handler, which shows an error dialog or sends refresh
 * broadcasts. Item 23 opens a second PopupWindow, built by initPopup, whose four rows are handled
 * by subItemClickListener.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.crm.contract.SalesContractActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerNewListActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.Map;

public class CustomerSettingManager {


    /**
     * Main action menu, created once in the constructor; bindChance clears it and refills it for
     * each chance.
     */
    private SpinnerPopup actionPopup;
    private Context context;
    /**
     * Sends the chance requests; each call is given the shared handler, which receives the outcome
     * as a Message.
     */
    private SalesChanceParser requester;
    /**
     * Null until bindChance runs. Every action reads it, and menuListener is attached to
     * actionPopup only in bindChance, right after this is assigned.
     */
    private SalesChanceInfo2 chanceInfo = null;
    /**
     * Secondary popup, null until item 23 calls initPopup. That is why every other action checks
     * it for null before dismissing it. Each use of item 23 replaces it with a newly built window.
     */
    private PopupWindow popupWindow;
    /**
     * Operation permission flag; the string "1" is the only value that enables the action items.
     * Any other value, including this default "0", leaves them out.
     */
    protected String permission = "0";
    /**
     * Parent view that showAtLocation needs when item 23 places the secondary popup on screen.
     */
    private View anchorView;

    /**
     * Separate flag for the view-contract item (24). The constructor overwrites it from stored
     * display settings, and it must equal "1" for that item to appear.
     */
    protected String contractPermission = "0";

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this manager. Request results are therefore handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Codes 1543 and 1590 carry error text in msg.obj, which is shown in a dialog. If
                // the cast or the dialog throws, the empty catch swallows it, so nothing is shown
                // and nothing crashes.
                case 1543:
                    try {
                        String errStr = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(context, R.string.error, errStr, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Codes 1544, 1589 and 12563 all send the same two broadcasts, so screens
                // registered for either action can reload the chance data.
                case 1544:
                    broadcastAction("update_SalesChanceSeedActivity");
                    broadcastAction("UpdateSalesChanceActivity");
                    break;
                case 1589:
                    broadcastAction("update_SalesChanceSeedActivity");
                    broadcastAction("UpdateSalesChanceActivity");
                    break;
                case 1590:
                    try {
                        String errStr = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(context, R.string.error, errStr, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 12563:
                    broadcastAction("update_SalesChanceSeedActivity");
                    broadcastAction("UpdateSalesChanceActivity");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * contentView supplies the Context and, together with view, is handed to SpinnerPopup. view is
     * also kept as the anchor for the secondary popup.
     */
    public CustomerSettingManager(final View contentView, View view) {
        this.context = contentView.getContext();
        this.anchorView = view;
        actionPopup = new SpinnerPopup(contentView, view, R.style.popupAnimationRightInAndOut, 0);
        actionPopup.setWidthRatio(3, LayoutParams.WRAP_CONTENT);
        requester = new SalesChanceParser();
        // Reads the contract display setting from stored values. A missing entry gives "0", which
        // keeps the view-contract item hidden.
        Map<String,String> map= CookieTool.getValues(context, ModuleCodes.displaySettingSp,
                new String[]{ModuleCodes.contractCode});
        // map.get is called twice; both calls read the same key of the same map.
        contractPermission= map.get(ModuleCodes.contractCode)!=null?map.get(ModuleCodes.contractCode):"0";
    }

    /**
     * 取消导入
     */
    private void cancelImport() {
        UrlBuilder.getInstance();
        // The endpoint is the configured base URL followed by a fixed path. The chance id goes in
        // as a name/value pair through buildParams.
        String url = UrlBuilder.getBaseUrl(context)+"/app/chance/cancelimpchance";
		UrlBuilder.getInstance();
        RequestParams params = UrlBuilder.buildParams(context,null,null,
				new String[]{"chance", chanceInfo.getChance()});
        // saveDetail reports back through handler, so the outcome reaches the Message codes
        // handled above.
        requester.saveDetail(handler,url,params);

    }

    /**
     * 暂停机会
     *
     * @param comments
     */
    private void suspendChance(String comments) {
        UrlBuilder.getInstance();
        // The token is read from the stored login values at call time, so each request carries the
        // session token current at that moment. The chance id and the typed comments are added
        // alongside it.
        String url = UrlBuilder.getBaseUrl(context) + "/app/chance/suspend";
        Map<String, String> map = CookieTool.getValues(context, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams params = new RequestParams();
        params.put("token", map.get("token"));
        params.put("chance", chanceInfo.getChance());
        params.put("comments", comments);
        // Sent through validateNewContact with the shared handler; the reply is handled by the
        // same Message switch as the other requests.
        requester.validateNewContact(context, handler, url, params);
    }

    /**
     * 开始机会
     *
     * @param comments
     */
    private void startChance(String comments) {
        UrlBuilder.getInstance();
        // Same request shape as suspendChance: token, chance id and comments. Only the endpoint
        // path differs.
        String url = UrlBuilder.getBaseUrl(context) + "/app/chance/start";
        Map<String, String> map = CookieTool.getValues(context, CookieTool.SessionKeys.login,
                new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams params = new RequestParams();
        params.put("token", map.get("token"));
        params.put("chance", chanceInfo.getChance());
        params.put("comments", comments);
        requester.validateNewContact(context, handler, url, params);
    }

    /**
     * Each clicked item carries an ActionTag whose id is the second argument given to addItem in
     * bindChance. Those ids drive this switch. Most branches act first and then close both popups;
     * items 23, 25, 26, 27 and 28 follow other orders, noted below.
     */
    public SpinnerPopup.ItemClickListener menuListener = new SpinnerPopup.ItemClickListener() {
        @Override
        public void onItemClick(final View item) {
            switch (((ActionTag) item.getTag()).getId()) {
                case 11:// 取消
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 13:// 同意
                    addImport();
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 14:// 驳回
                    cancelImport();
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 15:// 分配
                    // Opens the allocation screen with the chance's manager, group, close date,
                    // phase and customer id. beFrom "scseed" is passed as in most branches.
                    Intent myintent = new Intent(context, AllocationActivity.class);
                    myintent.putExtra("chance", chanceInfo.getChance());
                    myintent.putExtra("cusmanager", chanceInfo.getCusManager());
                    myintent.putExtra("cusgroup", chanceInfo.getCusGroup());
                    myintent.putExtra("groupname", chanceInfo.getGroupName());
                    myintent.putExtra("closeDate", chanceInfo.getCloseDate());
                    myintent.putExtra("phase", chanceInfo.getPhase());
                    myintent.putExtra("cumid", chanceInfo.getCustomerId());
                    myintent.putExtra("beFrom", "scseed");
                    context.startActivity(myintent);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 16:// 评级
                    Intent grintent = new Intent(context, GradingActivity.class);
                    grintent.putExtra("chance", chanceInfo.getChance());
                    grintent.putExtra("gradingid", chanceInfo.getGradingId());
                    grintent.putExtra("risklevelid", chanceInfo.getRiskLevelId());
                    grintent.putExtra("priorityid", chanceInfo.getPriorityId());
                    grintent.putExtra("beFrom", "scseed");
                    grintent.putExtra("phase", chanceInfo.getPhase());
                    context.startActivity(grintent);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 17: // 报价
                    Intent cintent = new Intent(context, CreateSalesChanceQuoteActivity.class);
                    cintent.putExtra("chance", chanceInfo.getChance());
                    cintent.putExtra("beFrom", "scseed");
                    cintent.putExtra("preamount", chanceInfo.getPreAmount());
                    cintent.putExtra("than", chanceInfo.getThan());
                    cintent.putExtra("closeDate", chanceInfo.getCloseDate());
                    cintent.putExtra("curreny", chanceInfo.getCurrency());
                    cintent.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(cintent);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 18: // 提交方案
                    Intent sintent = new Intent(context, CreateSalesChanceSubmissionSchemeActivity.class);
                    sintent.putExtra("chance", chanceInfo.getChance());
                    sintent.putExtra("beFrom", "scseed");
                    sintent.putExtra("preamount", chanceInfo.getPreAmount());
                    sintent.putExtra("than", chanceInfo.getThan());
                    sintent.putExtra("closeDate", chanceInfo.getCloseDate());
                    sintent.putExtra("curreny", chanceInfo.getCurrency());
                    sintent.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(sintent);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 19: // 谈判
                    Intent I = new Intent(context, CreateSalesChanceNegotiationActivity.class);
                    I.putExtra("chance", chanceInfo.getChance());
                    I.putExtra("beFrom", "scseed");
                    I.putExtra("preamount", chanceInfo.getPreAmount());
                    I.putExtra("closeDate", chanceInfo.getCloseDate());
                    I.putExtra("than", chanceInfo.getThan());
                    I.putExtra("curreny", chanceInfo.getCurrency());
                    I.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(I);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 20: // 丢单
                    Intent intent12 = new Intent(context, CreateSalesChanceFinishActivity.class);
                    intent12.putExtra("chance", chanceInfo.getChance());
                    intent12.putExtra("beFrom", "scseed");
                    intent12.putExtra("preamount", chanceInfo.getPreAmount());
                    intent12.putExtra("curreny", chanceInfo.getCurrency());
                    intent12.putExtra("decimal", chanceInfo.getDecimal());
                    intent12.putExtra("tag", "v7");
                    context.startActivity(intent12);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 21: // 创建合同
                    // With no customer id, the customer list screen opens first, carrying only the
                    // chance id. With a customer id, contract creation opens directly, marked as a
                    // new, editable contract.
                    if(TextUtils.isEmpty(chanceInfo.getCustomerId())){
                        Intent sintent1 = new Intent(context, CustomerNewListActivity.class);
                        sintent1.putExtra("chance", chanceInfo.getChance());
                        sintent1.putExtra("beFrom", "scseed");
                        context.startActivity(sintent1);
                    }else {
                        Intent contractIntent = new Intent(context, SalesContractActivity.class);
                        contractIntent.putExtra("chance", chanceInfo.getChance());
                        contractIntent.putExtra("beFrom", "scseed");
                        contractIntent.putExtra("newCreate", "newCreate");
                        contractIntent.putExtra("editable", "1");
                        context.startActivity(contractIntent);
                    }

                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 22: // 关联客户
                    // This branch passes beFrom "scseedm", while the other screen launches here
                    // pass "scseed". Anything keyed on that extra sees the difference.
                    Intent I1 = new Intent(context, SalechanceCustomerSearchActivity.class);
                    I1.putExtra("beFrom", "scseedm");
                    I1.putExtra("chance", chanceInfo.getChance());
                    I1.putExtra("custname", chanceInfo.getCustName());
                    I1.putExtra("customgroup", chanceInfo.getCusGroup());
                    I1.putExtra("privatephone", chanceInfo.getPrivatePhone());
                    I1.putExtra("contactid", chanceInfo.getContactId());
                    context.startActivity(I1);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 23: // 机会关闭
                    // Builds a fresh secondary popup and leaves the main menu open; the rows of
                    // the new popup close both. The popup's left edge is placed at the tapped
                    // item's screen x minus the popup width, at the item's y. Example: an item at
                    // x=600 with a 300 px popup gives x=300, so the popup sits just left of the
                    // item.
                    initPopup();
                    int[] location = new int[2];
                    item.getLocationOnScreen(location);
                    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] -
                                    popupWindow.getWidth(),
                            location[1]);
                    break;
                case 24: // 查看合同
                    // The contract id travels in a Bundle under "contractid" rather than as a
                    // direct extra.
                    Intent intent1 = new Intent(context, ContractDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("contractid", chanceInfo.getContractId());
                    intent1.putExtras(bundle);
                    context.startActivity(intent1);
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    break;
                case 25: // 暂停
                    // The suspend request, the closing of the dialog and the closing of both
                    // popups all happen inside the confirm listener. Nothing is sent when the
                    // dialog opens.
                    final DialogHelper dialog = DialogHelper.getInstance();
                    dialog.showCommentDialog(context, null, null, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String inputText = dialog.getInputText();
                            suspendChance(inputText);
                            dialog.dismissDialog();
                            if(popupWindow!=null) {
                                popupWindow.dismiss();
                            }
                            actionPopup.dismissPopup();
                        }
                    }, true, false);
                    break;
                case 26: // 开始
                    final DialogHelper dialog1 = DialogHelper.getInstance();
                    // Same flow as item 25, but the confirmed text goes to startChance.
                    dialog1.showCommentDialog(context, null, null, null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String inputText = dialog1.getInputText();
                            startChance(inputText);
                            dialog1.dismissDialog();
                            if(popupWindow!=null) {
                                popupWindow.dismiss();
                            }
                            actionPopup.dismissPopup();
                        }
                    }, true, false);
                    break;
                case 27:// 赢单
                    // Items 27 and 28 open the same finish screen with the same extras; only the
                    // tag differs, "v6" here and "v7" in item 28. Neither branch dismisses any
                    // popup itself.
                    Intent cintent12 = new Intent(context, CreateSalesChanceFinishActivity.class);
                    cintent12.putExtra("chance", chanceInfo.getChance());
                    cintent12.putExtra("beFrom", "scseed");
                    cintent12.putExtra("preamount", chanceInfo.getPreAmount());
                    cintent12.putExtra("phase", chanceInfo.getPhase());
                    cintent12.putExtra("tag", "v6");
                    cintent12.putExtra("quotetotal", chanceInfo.getQuoteTotal());
                    cintent12.putExtra("curreny", chanceInfo.getCurrency());
                    cintent12.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(cintent12);
                    break;
                case 28:// 丢单
                    // Unlike item 20, which opens the same screen with tag "v7", this branch also
                    // passes phase and quotetotal.
                    Intent cintent13 = new Intent(context, CreateSalesChanceFinishActivity.class);
                    cintent13.putExtra("chance", chanceInfo.getChance());
                    cintent13.putExtra("beFrom", "scseed");
                    cintent13.putExtra("preamount", chanceInfo.getPreAmount());
                    cintent13.putExtra("phase", chanceInfo.getPhase());
                    cintent13.putExtra("tag", "v7");
                    cintent13.putExtra("quotetotal", chanceInfo.getQuoteTotal());
                    cintent13.putExtra("curreny", chanceInfo.getCurrency());
                    cintent13.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(cintent13);
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * 将机会导入
     */
    private void addImport() {
        // The chance id is wrapped in a one-element array and sent under "chances" via
        // buildParams. submitExpire reports back through handler.
        Object[] os = new Object[]{this.chanceInfo.getChance()};
		UrlBuilder.getInstance();
        String url = UrlBuilder.getBaseUrl(context)+"/app/chance/addimportchance";
		UrlBuilder.getInstance();
        RequestParams params = UrlBuilder.buildParams(context, "chances",os,"","");
        requester.submitExpire(handler, url, params);
    }

    /**
     * Rebuilds the menu for info and shows it. The items depend on status, myPhase, cusGroup,
     * contractId and both permission flags. Example: status "0", permission "1", myPhase "2", a
     * non-empty cusGroup and an empty contractId add items 25, 27, 28, 15, 16 and 22, in that
     * order.
     */
    public void bindChance(SalesChanceInfo2 info) {
        this.chanceInfo = info;
        actionPopup.clearItems();

        String ChanceStatusId = info.getStatus();// 机会状态
        // A null status is treated as "2", and that branch adds no items, so the menu is shown
        // with whatever clearItems left.
        if (ChanceStatusId == null) {
            ChanceStatusId = "2";
        }

        // 机会类型
        String chancetypeid = info.getChanceTypeId() != null ? info.getChanceTypeId() : "";
        // 合同id
        String contractId = info.getContractId();
        // Status "4" with permission "1" offers start (26) and lose (20). It also offers
        // associate-customer (22) when cusGroup is set and no contract exists yet.
        if ("4".equals(ChanceStatusId)) {
            if ("1".equals(permission)) {
                actionPopup.addItem(R.string.start, 26, 0, R.color.White,
                        R.color.q_blue, R.color.white);
            }
            if ("1".equals(permission)) {
                actionPopup.addItem(R.string.Opp_LoseOpp, 20, 0, R.color.White,
                        R.color.q_blue, R.color.white);
            }

            if ("1".equals(permission)&&!TextUtils.isEmpty(info.getCusGroup())&&TextUtils.isEmpty(info.getContractId())){
                actionPopup.addItem(R.string.sc_association_cus, 22, 0, R.color.White,
                        R.color.q_blue, R.color.white);
            }

        } else {
            // Status "3" offers allocation and grading unless myPhase is "0"; a null myPhase
            // counts as "" and so still qualifies.
            if (ChanceStatusId.equals("3")) {

                String Myphase = (info.getMyPhase() != null) ? info.getMyPhase()
                        : "";
                if (!Myphase.equals("0")
                        && !ChanceStatusId.equals("1") && "1".equals(permission)) {
                    actionPopup.addItem(R.string.allocation, 15, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                    actionPopup.addItem(R.string.grading, 16, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }

                // Associate-customer has the same three conditions in every status branch:
                // permission "1", a non-empty cusGroup and an empty contractId.
                if ("1".equals(permission)&&!TextUtils.isEmpty(info.getCusGroup())&&TextUtils.isEmpty(info.getContractId())){
                    actionPopup.addItem(R.string.sc_association_cus, 22, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }

            }
            else if (ChanceStatusId.equals("0")){
                // Status "0" is the only branch that offers suspend (25) and both finish outcomes
                // (27 and 28).
                if ("1".equals(permission)) {
                    actionPopup.addItem(R.string.sc_stop, 25, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }
                if ("1".equals(permission)) {
                    actionPopup.addItem(R.string.Opp_WinOpp, 27, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                    actionPopup.addItem(R.string.Opp_LoseOpp, 28, 0, R.color.White,
                            R.color.q_blue, R.color.white);

                    // Only this branch changes the dismiss-on-click setting of the menu, and this
                    // class never sets it back to true.
                    actionPopup.setDismissOnClick(false);

                }

                // Same myPhase rule as status "3": allocation and grading are hidden only when
                // myPhase is exactly "0".
                String Myphase = (info.getMyPhase() != null) ? info.getMyPhase()
                        : "";

                if (!Myphase.equals("0")&& "1".equals(permission)) {
                    actionPopup.addItem(R.string.allocation, 15, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                    actionPopup.addItem(R.string.grading, 16, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }

                //关联客户
                if ("1".equals(permission)&&!TextUtils.isEmpty(info.getCusGroup())&&TextUtils.isEmpty(info.getContractId())){
                    actionPopup.addItem(R.string.sc_association_cus, 22, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }


            } else if (ChanceStatusId.equals("1")) {
                // 合同id为空表示还没有创建合同
                if (TextUtils.isEmpty(contractId) && "1".equals(permission)) {
                    // For status "1", creating a contract (21) is offered only when no contract id
                    // is stored.
                    actionPopup.addItem(R.string.sc_subcontract, 21, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }
                if ("1".equals(permission)&&!TextUtils.isEmpty(info.getCusGroup())&&TextUtils.isEmpty(info.getContractId())){
                    actionPopup.addItem(R.string.sc_association_cus, 22, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }


                // View-contract (24) is the one item gated by contractPermission rather than
                // permission. It needs an existing contract id, so it never appears together with
                // item 21.
                if (!TextUtils.isEmpty(contractId)&& "1".equals(contractPermission)) {
                    actionPopup.addItem(R.string.lookcontract, 24, 0, R.color.White,
                            R.color.q_blue, R.color.white);
                }


            } else if (ChanceStatusId.equals("2")) {
            }
        }

        // The listener is attached again on every bind, after the items are added, so clicks
        // always reach menuListener, which reads the newly stored chanceInfo.
        actionPopup.setItemClickListener(menuListener);
        actionPopup.show(3);
    }

    /**
     * 设置权限
     */
    public void setPermission(String permission) {
        // Takes effect only on the next bindChance; a menu already shown keeps the items it was
        // built with.
        this.permission = permission;

    }

    /**
     * Builds a new PopupWindow on each call and inflates its layout. All four row containers are
     * wired to subItemClickListener.
     */
    private void initPopup() {
        this.popupWindow = new PopupWindow(context);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.sc_seedson_pop, null);
        LinearLayout linear1 = (LinearLayout) view.findViewById(R.id.sc_seedson_pop_l1);
        LinearLayout linear2 = (LinearLayout) view.findViewById(R.id.sc_seedson_pop_l2);
        LinearLayout linear3 = (LinearLayout) view.findViewById(R.id.sc_seedson_pop_l3);
        LinearLayout linear4 = (LinearLayout) view.findViewById(R.id.sc_seedson_pop_l4);

        linear1.setOnClickListener(subItemClickListener);
        linear2.setOnClickListener(subItemClickListener);
        linear3.setOnClickListener(subItemClickListener);
        linear4.setOnClickListener(subItemClickListener);

        popupWindow.setContentView(view);
        // The fixed width from capop_width is the value item 23 subtracts from the tapped item's x
        // to place this popup on the left.
        popupWindow.setWidth(context.getResources().getDimensionPixelSize(R.dimen.capop_width));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches enabled, so touching outside the popup can dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set, which PopupWindow generally needs for outside-touch
        // dismissal to take effect.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popson));
        popupWindow.setAnimationStyle(R.style.popWindowAnimationViewLeft);
        TextView tv1 = (TextView) view.findViewById(R.id.sc_seedson_pop_t1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_submitt);
        TextView tv3 = (TextView) view.findViewById(R.id.tv_negg);
        TextView tv4 = (TextView) view.findViewById(R.id.tv_scclose);
        // Labels are filled through ResourceCache instead of relying on the layout's own text. The
        // four rows read win, submit scheme, negotiation and lose.
        tv1.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Opp_WinOpp));
        tv2.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_submitscheme));
        tv3.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_negotiation));
        tv4.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Opp_LoseOpp));
    }

    /**
     * Every row closes both popups before starting its screen. Rows 1 and 4 open the finish screen
     * with tags "v6" and "v7", like items 27 and 28. Rows 2 and 3 match items 18 and 19 but also
     * pass phase.
     */
    public OnClickListener subItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sc_seedson_pop_l1:
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();

                    // Carries the same extras as menu item 27, including quotetotal and the "v6"
                    // tag.
                    Intent intent12 = new Intent(context, CreateSalesChanceFinishActivity.class);
                    intent12.putExtra("chance", chanceInfo.getChance());
                    intent12.putExtra("beFrom", "scseed");
                    intent12.putExtra("preamount", chanceInfo.getPreAmount());
                    intent12.putExtra("phase", chanceInfo.getPhase());
                    intent12.putExtra("tag", "v6");
                    intent12.putExtra("quotetotal", chanceInfo.getQuoteTotal());
                    intent12.putExtra("curreny", chanceInfo.getCurrency());
                    intent12.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(intent12);
                    break;
                case R.id.sc_seedson_pop_l2:
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    // Unlike item 18, this launch adds the chance phase to the extras.
                    Intent sintent = new Intent(context, CreateSalesChanceSubmissionSchemeActivity.class);
                    sintent.putExtra("chance", chanceInfo.getChance());
                    sintent.putExtra("beFrom", "scseed");
                    sintent.putExtra("preamount", chanceInfo.getPreAmount());
                    sintent.putExtra("than", chanceInfo.getThan());
                    sintent.putExtra("closeDate", chanceInfo.getCloseDate());
                    sintent.putExtra("phase", chanceInfo.getPhase());
                    sintent.putExtra("curreny", chanceInfo.getCurrency());
                    sintent.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(sintent);

                    break;
                case R.id.sc_seedson_pop_l3:
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    // Unlike item 19, this launch adds the chance phase to the extras.
                    Intent tintent = new Intent(context, CreateSalesChanceNegotiationActivity.class);
                    tintent.putExtra("chance", chanceInfo.getChance());
                    tintent.putExtra("beFrom", "scseed");
                    tintent.putExtra("preamount", chanceInfo.getPreAmount());
                    tintent.putExtra("closeDate", chanceInfo.getCloseDate());
                    tintent.putExtra("than", chanceInfo.getThan());
                    tintent.putExtra("phase", chanceInfo.getPhase());
                    tintent.putExtra("curreny", chanceInfo.getCurrency());
                    tintent.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(tintent);
                    break;
                case R.id.sc_seedson_pop_l4:
                    if(popupWindow!=null) {
                        popupWindow.dismiss();
                    }
                    actionPopup.dismissPopup();
                    // Carries the same extras as menu item 28, with the "v7" tag.
                    Intent cintent = new Intent(context, CreateSalesChanceFinishActivity.class);
                    cintent.putExtra("chance", chanceInfo.getChance());
                    cintent.putExtra("beFrom", "scseed");
                    cintent.putExtra("preamount", chanceInfo.getPreAmount());
                    cintent.putExtra("phase", chanceInfo.getPhase());
                    cintent.putExtra("tag", "v7");
                    cintent.putExtra("quotetotal", chanceInfo.getQuoteTotal());
                    cintent.putExtra("curreny", chanceInfo.getCurrency());
                    cintent.putExtra("decimal", chanceInfo.getDecimal());
                    context.startActivity(cintent);


                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Sends a broadcast with only an action string and no extras; receivers must reload the data
     * themselves. The handler uses this after successful requests.
     */
    public void broadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Acts only on a view whose tag is the String "bt1", opening customer search with beFrom
     * "scseed". Any other String tag does nothing.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (tag.equals("bt1")) {
                Intent I1 = new Intent(context, SalechanceCustomerSearchActivity.class);
                I1.putExtra("beFrom", "scseed");
                I1.putExtra("chance", chanceInfo.getChance());
                I1.putExtra("custname", chanceInfo.getCustName());
                I1.putExtra("customgroup", chanceInfo.getCusGroup());
                I1.putExtra("privatephone", chanceInfo.getPrivatePhone());
                I1.putExtra("contactid", chanceInfo.getContactId());
                context.startActivity(I1);

            }
        }

    };
}
