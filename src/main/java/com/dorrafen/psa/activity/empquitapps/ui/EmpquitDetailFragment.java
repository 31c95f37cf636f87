/*
 * Drives the detail screen for one request and the step to the next request in the list that the
 * list screen passed in. init must run after buttonContainer is set: it builds the BottomButtonBar
 * on that container and reads reqid, the list, the position and the total from the activity
 * intent. loadCurrent and loadDetail request the current item's details, and the results arrive as
 * events. After an action, updateButtons either shows action buttons or removes the handled row,
 * fetching more rows or reporting completion as needed; handleEvent appends the fetched rows.
 */
package com.dorrafen.psa.activity.empquitapps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.empquit.event.EmpQuitEvent;
import com.dorrafen.psa.activity.empquitapps.loader.EmpquitDataLoader;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.empquitapps.EmpquitappsMainModel;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * EmpquitDetailFragment 负责离职申请详情页的逻辑与 UI：
 * <ul>
 *   <li>加载详情数据、按钮区</li>
 *   <li>处理审批、拒绝等交互</li>
 *   <li>维护当前审批条目与导航（下一条）</li>
 * </ul>
 */
public class EmpquitDetailFragment extends BaseEmpquitFragment {

    private Activity activity;
    private EmpquitDataLoader loader;
    public ApproveAllHelper2 approveHandler;

    public TextView nameView;

    public EditText remarkInput;
    public TextView statusView;
    public TextView quitDateView;

    public MoreAttachLayoutUtils attachmentLayout;

    private List<EmpquitappsMainModel> items;
    /**
     * 日期格式
     */
    public String dateFormat;
    /**
     * Page size used when more rows are fetched after the passed-in list runs out.
     */
    private int pageSize = 12;
    /**
     * Index in items of the request being shown. It is never advanced here, because removing a
     * handled row slides the next row into this index.
     */
    private int position;
    /**
     * Pending count from the list screen. It is decremented as rows are removed, so it can be
     * compared with items.size().
     */
    private int total;
    public String reqId;
    public String detailText;
    public String remark = "";
    public Loan_ParseData parser = new Loan_ParseData();
    public List<LookupModel> terminateReasons = new ArrayList<>();
    public List<EmpquitappsMainModel> approveItems = new ArrayList<>();
    public BottomButtonBar bottomBar;

    public LinearLayout buttonContainer;

    public EmpquitDetailFragment(Activity activity) {
        this.activity = activity;

        AsyncHttpController controller = AsyncHttpController.getInstance(activity);
        loader = new EmpquitDataLoader(controller, activity);

        // The lookup list is read once from the cache at construction.
        terminateReasons = LookupCache.getInstance(activity).getLookupList("TERMINATEREASON");

        approveHandler = new ApproveAllHelper2(activity, controller, ApproveAllHelper2.empQuit);
    }

    private void readIntent() {
        Intent intent = activity.getIntent();
        // A missing extra becomes an empty string, so reqId is not null after this line.
        reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        String showView;
        if (intent.getStringExtra("sHOW_VIEW") == null) {
            showView = CashApprovalBase.codeDefault;
        } else {
            showView = intent.getStringExtra("sHOW_VIEW");
        }

        // Null when no list was passed; loadCurrent and updateButtons check for that.
        items = (List<EmpquitappsMainModel>) intent.getSerializableExtra("listmain");

        position = intent.getIntExtra("positionmain", 0);
        total = intent.getIntExtra("totalmain", 0);
    }

    public void loadDetail() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity
                , detailUrl
                , "reqid", reqId);

        loader.loadDetail(url);
    }

    public void init() {
        bottomBar = new BottomButtonBar(activity, buttonContainer);
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        readIntent();
    }

    /**
     * Does nothing when the list is missing, when position is past its end, or when the row's
     * reqid is empty.
     */
    public void loadCurrent() {
        if (items == null) {
            return;
        }
        if (position < items.size()) {
            if (TextUtils.isEmpty(items.get(position).getReqid())) {
                return;
            }

            reqId = items.get(position).getReqid();
            loadDetail();
        }
    }

    /**
     * When skipClearList is true, the request is still pending: approve and reject are shown if
     * hasNextProcessor is not "0", transfer is added if isFinished is also not "0", and the bar is
     * hidden otherwise. When it is false, the handled row is removed and the next step depends on
     * the list size, the position and the total.
     */
    public void updateButtons(String hasNextProcessor, String isFinished, boolean skipClearList) {
        buttonContainer.removeAllViews();
        buttonContainer.setVisibility(View.VISIBLE);

        if (skipClearList) {
            if (!"0".equals(hasNextProcessor)) {
                bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);

                if (!"0".equals(isFinished)) {
                    bottomBar.addButton(R.string.transfer, 8, 0, R.color.White, 0);
                }

            } else {
                buttonContainer.setVisibility(View.GONE);
            }
        } else {
            if (null == items) {
                presenter.onComplete();
                return;
            }

            if (items.size() > position) {
                items.remove(position);
                this.total--;
            }

            // Example: with 12 rows, position 11 and total 30, removing row 11 leaves 11 rows and
            // a total of 29. Position 11 is now past the end and 11 < 29, so rows are fetched from
            // start 11. With a total of 12 instead, 11 >= 11, and the presenter is told the list
            // is complete.
            if (position >= items.size() && items.size() < this.total) {
                loadItemsFrom(items.size());
            } else if (position >= items.size() && items.size() >= this.total) {
                presenter.onComplete();
            } else if (position < items.size()) {
                // The next row has slid into position, so only the next-item button is offered.
                bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
            }
        }
    }

    /**
     * Tagged codeDetail so the loader posts TYPE_DETAIL_APPROVELIST, which handleEvent below picks
     * up; no filter is sent.
     */
    private void loadItemsFrom(int start) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity
                , listUrl
                , "start", start + ""
                , "limit", pageSize + "");

        loader.loadList(url, CashApprovalBase.codeDetail);
    }

    /**
     * Only detail-list events are handled. Fetched rows are appended to items, and the next-item
     * button replaces the bar only when a row with a non-empty reqid now sits at position.
     */
    public void handleEvent(EmpQuitEvent event) {

        if (event.getType().equals(EmpQuitEvent.TYPE_DETAIL_APPROVELIST)) {
            List<EmpquitappsMainModel> result = (List<EmpquitappsMainModel>) event.getData();
            if (result == null || result.size() == 0) {
                return;
            }

            items.addAll(result);

            if (position >= items.size()) {
                return;
            }

            if (TextUtils.isEmpty(items.get(position).getReqid())) {
                return;
            }

            buttonContainer.removeAllViews();
            bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    public void onActivityResult(int requestCode, Intent data) {
        // Request code 6 carries an approver choice. The approver is its name, or an empty string
        // when the name is null, or null when no ApproverInfo came back. It is submitted with
        // remark for approveItems.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            String approver = null;
            if (approverInfo != null) {
                approver = approverInfo.getApprover() == null ? "" : approverInfo.getApprover();
            }
            approveHandler.submitApprove(remark, approveItems, approver);
        }
    }
}
