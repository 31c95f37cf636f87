/*
 * Binds a list of invoice approval rows into swipeable row views, each with approve and reject
 * buttons, a check box and a body that opens the invoice detail screen. Every clickable child is
 * tagged with its row's ViewHolder, so the single onClick here can recover the row position.
 * Approve or reject first shows a comment dialog, then narrows the shared selectedItems list to
 * that one row and posts its request id with the memo; replies arrive on the private handler. The
 * request builders store reqIds and memo in fields, which the handler later reads when it opens
 * the approver picker. A single lastClickTime value debounces the buttons and the row body
 * together.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 开票审批适配器
 */
public class KpApprovalAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * The adapter reads this list but does not own it; setData swaps it out, and getItem indexes
     * it directly.
     */
    private List<K_Model_KpShenpi> items;
    /**
     * Shared with the caller and edited in place by toggleSelection and selectOnly. Its request
     * ids are what both request builders send.
     */
    private List<K_Model_KpShenpi> selectedItems;
    private Activity activity;
    private KaiPiaoDataParser invoiceApi;
    private DialogHelper dialogHelper;
    private List<ApproverInfo> approvers;
    /**
     * Read once from the "config" preferences at construction and passed to DateUtil for every
     * row's date. An empty string is the default when no format is stored.
     */
    private String dateFormat = "";
    /**
     * A JSON array string of request ids, set by the request builders and read by the handler when
     * it opens the approver picker.
     */
    private String reqIds;
    private String memo = null;
    private TimerDialog progressDialog;

    private String processorsLabel;

    /**
     * Wall-clock milliseconds truncated to int. A click only counts when it is more than 1000 ms
     * from the last accepted one. For example, an accepted tap at 5000 blocks a tap at 5600 but
     * lets one at 6200 through.
     */
    protected int lastClickTime = 0;
    /**
     * Server-side total count. It is only passed on to the detail screen.
     */
    protected int total;
    /**
     * Owned by the hosting screen. It receives the completion codes 1617 and 1625 unchanged.
     */
    private Handler callerHandler;

    public KpApprovalAdapter(Activity act, List<K_Model_KpShenpi> items,
                             List<K_Model_KpShenpi> selectedItems, Handler h, DialogHelper dialog,
                             KaiPiaoDataParser kaiPiaoApi) {
        super();
        this.activity = act;
        this.items = items;
        this.selectedItems = selectedItems;
        this.callerHandler = h;
        this.dialogHelper = dialog;
        SharedPreferences shared = activity.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = shared.getString("dateformat", "");
        // The parser comes from its singleton instance. Replies from it go to this adapter's
        // handler field.
        this.invoiceApi = KaiPiaoDataParser.getInstance();
        initProgressDialog(activity);

        // Built once as the localized label plus a colon and two spaces, then prefixed to each
        // row's reviewer text.
        processorsLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":" + "  ";
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem on a null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Recycled views are always SlideView_LinearLayout instances created below. A view without
        // a holder tag is rebuilt rather than reused.
        SlideView_LinearLayout layoutSingle = (SlideView_LinearLayout) convertView;
        final K_Model_KpShenpi item = getItem(position);

        if (layoutSingle == null || layoutSingle.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.kaipiao_shenpi_item, null);
            layoutSingle = new SlideView_LinearLayout(activity);
            // The inflated row becomes the slide container's content. This lets the container
            // reveal the approve and reject buttons on swipe.
            layoutSingle.setContentView1(v);
            holder = new ViewHolder(
                    (TextView) layoutSingle.findViewById(R.id.tv_empname),
                    (TextView) layoutSingle.findViewById(R.id.kaipiao_tv_customer),
                    (TextView) layoutSingle.findViewById(R.id.tv_date),
                    (TextView) layoutSingle.findViewById(R.id.tv_hours),
                    (TextView) layoutSingle.findViewById(R.id.item2_submit),
                    (TextView) layoutSingle.findViewById(R.id.item2_delete),
                    (LinearLayout) layoutSingle.findViewById(R.id.linear_check),
                    (ImageView) layoutSingle.findViewById(R.id.ig_check),
                    (LinearLayout) layoutSingle.findViewById(R.id.relayout_ig),
                    (LinearLayout) layoutSingle
                            .findViewById(R.id.linear_wrapfour),
                    (RoundedImageView) layoutSingle.findViewById(R.id.iv_employee),
                    (TextView) layoutSingle.findViewById(R.id.tv_readflag),
                    (TextView) layoutSingle.findViewById(R.id.tv_employee), (TextView) layoutSingle.findViewById(R.id.tv_reviewedby));
            // The holder is stored on the container so that later calls with this convertView skip
            // the inflate and findViewById work.
            layoutSingle.setTag(holder);
        } else {
            holder = (ViewHolder) layoutSingle.getTag();
        }
        holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        // 是否被选中

        if (item.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Tags and listeners are rebound on every call because a recycled row may now show a
        // different position.
        bindViewTags(position, holder);
        bindInvoiceFields(holder, item);
        layoutSingle.setOnSlideListener(new SlideView_LinearLayout.SlideLinearLayoutListener() {

            @Override
            public void onSlide(View view, int status) {
                // Only one row stays swiped open at a time. Opening another closes the old one and
                // shows its check area again.
                if (openedSlideView != null && openedSlideView != view) {
                    openedSlideView.closeIfOpen();
                    openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
                }
                // Status 2 marks this view as the open one.
                if (status == 2) {
                    openedSlideView = (SlideView_LinearLayout) view;
                }
                if (openedSlideView != null && openedSlideView == view) {
                    // Scroll status 0 or 1 shows the check area; any other status hides it while
                    // the buttons are exposed.
                    if (openedSlideView.getScrollStatus() == 0
                            || openedSlideView.getScrollStatus() == 1) {
                        openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
                    } else
                        openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
                }
            }
        });
        // 获取头像
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), holder.avatar,
                holder.empName, holder.employeeName, item.getEmpname());
        // A read flag of "0" shows the unread marker. Opening the detail screen sets it to "1".
        if ("0".equals(item.getReadflag()))
            holder.readFlag.setVisibility(View.VISIBLE);
        else
            holder.readFlag.setVisibility(View.GONE);

        holder.reviewedBy.setText(processorsLabel + item.getReviewedby());

        return layoutSingle;
    }

    /**
     * Shared by every row's slide listener, so it tracks the one row currently swiped open across
     * the whole list.
     */
    private SlideView_LinearLayout openedSlideView;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.item2_submit:
                ap_rejectOrApp(v);
                break;
            case R.id.item2_delete:
                ap_rejectOrApp(v);
                break;
            case R.id.linear_check:
                // The holder comes from the clicked view's tag, which bindViewTags set. Its
                // position is the row currently shown.
                ViewHolder holder = (ViewHolder) v.getTag();
                final int pos = holder.position;
                toggleSelection(holder, pos);
                break;
            case R.id.linear_wrapfour:
                int realTimeMS = (int) System.currentTimeMillis();
                // The same debounce as the buttons; a second tap within a second is dropped.
                if (Math.abs(realTimeMS - lastClickTime) > 1000) {
                    lastClickTime = realTimeMS;
                    holder = (ViewHolder) v.getTag();
                    K_Model_KpShenpi entity = getItem(holder.position);

                    Intent intent = new Intent(activity, InvoiceDetailActivity.class);
                    intent.putExtra("DETAIL_SIGN", "200");
                    intent.putExtra("MqttMsg", false);
                    intent.putExtra("yuangong", entity.getEmpname());
                    intent.putExtra("reqid", entity.getReqid());
                    intent.putExtra("type", "1");
                    // The whole list is passed along with the position and total. The cast throws
                    // ClassCastException at runtime if the list implementation is not
                    // Serializable.
                    intent.putExtra("NextModel", (Serializable) items);
                    intent.putExtra("position", holder.position);
                    intent.putExtra("total", total);
                    Log.i("GRT", "进入明细");
                    activity.startActivity(intent);
                    // Marking the row read locally and refreshing hides its unread marker without
                    // reloading from the server.
                    if ("0".equals(entity.getReadflag())) {
                        entity.setReadflag("1");
                        notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public K_Model_KpShenpi getItem(int position) {
        return items.get(position);
    }

    /**
     * 审批或驳回
     */
    private void ap_rejectOrApp(final View v) {
        int realTimeMS = (int) System.currentTimeMillis();
        if (Math.abs(realTimeMS - lastClickTime) > 1000) {
            lastClickTime = realTimeMS;
            ViewHolder holder = (ViewHolder) v.getTag();

            // The position is captured now, because the row view may be recycled before the
            // dialog's confirm button is pressed.
            final int pos = holder.position;
            if (activity != null) {
                if (v.getId() == R.id.item2_submit)// 审批
                    dialogHelper.showCommentDialog(activity, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Any check box selections are discarded, so only this row's request
                            // id is sent. For example, with rows A and C checked, approving B
                            // sends only B's id.
                            selectOnly(pos);
                            approveInvoice(pos);
                            // The dialog is dismissed after the request is built, because the
                            // builders read the comment text from dialogHelper.
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                else // 驳回
                    dialogHelper.showCommentDialog(activity, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            selectOnly(pos);
                            rejectInvoice(pos);
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
            }
        }
    }

    /**
     * Builds the parameters before showing anything else and posts them through queryApprovers. A
     * reply with code 1619 then opens the approver picker. The progress dialog stays up until the
     * handler dismisses it.
     */
    private void approveInvoice(final int pos) {
        progressDialog.show();

        String url = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
                + "/app/tdl/appinvoice";

        Map<String, String> vals = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams requestParams = buildApproveParams(pos, vals);

        // The token is sent twice: URL-encoded in the query string and as a "token" form field
        // from vals.
        String token = CookieTool.getValue(activity, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        // logged without the token
        String logUrl = url;
        try {
            // If encoding throws, the URL keeps no token query and the form field is the only
            // copy. UTF-8 is always supported, though.
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        invoiceApi.queryApprovers(handler, requestParams, url);
        Log.i("CCG", "url:" + logUrl);
    }

    /**
     * Mirrors approveInvoice against the reject endpoint, using postApprove. The reply is handled
     * by the same handler.
     */
    private void rejectInvoice(final int pos) {

        progressDialog.show();
        String smartUrl = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String token = CookieTool.getValue(activity, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> vals = CookieTool.getValues(activity, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = smartUrl + "/app/tdl/rejinvoice";
        // logged without the token
        String logUrl = url;
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = buildRejectParams(pos, vals);

        invoiceApi.postApprove(handler, requestParams, url);
        Log.i("CCG", "url:" + logUrl);

        // items.get(pos) throws if setData has replaced the list with a shorter one since the row
        // was tapped.
        Log.i("CCG", "docidsasa=" + items.get(pos).getReqid());

    }

    /**
     * All four clickable views share the holder as their tag and this adapter as their listener.
     * That is how onClick maps a click back to a row.
     */
    private void bindViewTags(int pos, ViewHolder holder) {
        holder.position = pos;
        holder.submitButton.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.checkLayout.setTag(holder);
        holder.wrapLayout.setTag(holder);
        holder.submitButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.checkLayout.setOnClickListener(this);
        holder.wrapLayout.setOnClickListener(this);
    }

    private void bindInvoiceFields(ViewHolder holder, K_Model_KpShenpi item) {
        holder.date.setText(DateUtil.formatDate(activity, item.getDate(),
                dateFormat));
        holder.customer.setText(item.getCompname());
        holder.hours.setText(item.getInvoicecash());
    }

    private RequestParams buildRejectParams(int position,
                                            Map<String, String> vals) {
        RequestParams params = new RequestParams();
        // A null dialog input is sent as an empty memo. The memo is also kept in the field for the
        // approver picker.
        if (dialogHelper.getInputText() != null)
            memo = dialogHelper.getInputText();
        else
            memo = "";
        params.put("memo", memo);
        Log.i("CCG", "listadapter=" + items);

        JSONArray arrayObj = new JSONArray();
        // Request ids are collected from selectedItems, not from the position argument, so the
        // caller must run selectOnly or set the selection first.
        for (int i = 0; i < selectedItems.size(); i++) {
            arrayObj.put(selectedItems.get(i).getReqid());
        }
        reqIds = arrayObj.toString();
        params.put("token", vals.get("token"));
        params.put("reqids", reqIds);
        return params;
    }

    /**
     * Clears the long-click flag on each item. No refresh is triggered here.
     */
    public void cancelLongClick() {
        for (int i = 0; i < items.size(); i++) {
            K_Model_KpShenpi item = getItem(i);
            item.setLongClick(false);
        }
    }

    private RequestParams buildApproveParams(int pos, Map<String, String> vals) {
        RequestParams requestParams = new RequestParams();
        // Cleared first so that a stale value never survives the build.
        reqIds = null;
        if (dialogHelper.getInputText() != null)
            memo = dialogHelper.getInputText();
        else
            memo = "";

        JSONArray arrayObj = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            arrayObj.put(selectedItems.get(i).getReqid());
        }
        reqIds = arrayObj.toString();
        requestParams.put("token", vals.get("token"));
        requestParams.put("memo", memo);
        requestParams.put("reqids", reqIds);
        // Sent empty on the first step. The approver picker receives reqIds and memo so that a
        // follow-up request can be built there.
        requestParams.put("nextapp", "");
        return requestParams;
    }

    /**
     * Puts every item of the list into long click mode.
     */
    public void enableLongClick() {
        // set each item in long click mode
        for (int i = 0; i < items.size(); i++) {
            K_Model_KpShenpi item = getItem(i);
            item.setLongClick(true);
        }
    }

    /**
     * Holds a row's child views plus the position it currently shows. Recycling updates position
     * through bindViewTags.
     */
    class ViewHolder {
        private TextView empName;
        private TextView customer, date, hours, submitButton, deleteButton;
        private LinearLayout checkLayout, relayoutIg, wrapLayout;
        private ImageView checkIcon;
        /**
         * Overwritten on each bind; click handlers read it to find the row.
         */
        private int position;
        private RoundedImageView avatar;
        private TextView readFlag;
        TextView employeeName;
        private TextView reviewedBy;


        public ViewHolder(TextView name, TextView customer, TextView date,
                          TextView hours, TextView submitButton, TextView deleteButton,
                          LinearLayout checkLayout, ImageView checkIcon,
                          LinearLayout relayoutIg, LinearLayout wrapLayout, RoundedImageView avatar, TextView read, TextView employeeName, TextView reviewedBy) {
            super();
            this.empName = name;
            this.customer = customer;
            this.date = date;
            this.hours = hours;
            this.submitButton = submitButton;
            this.deleteButton = deleteButton;
            this.checkLayout = checkLayout;
            this.checkIcon = checkIcon;
            this.relayoutIg = relayoutIg;
            this.wrapLayout = wrapLayout;
            this.avatar = avatar;
            this.readFlag = read;
            this.employeeName = employeeName;
            this.reviewedBy = reviewedBy;
        }
    }

    /**
     * Keeps the item's selected flag and its membership in selectedItems in step. Removing from
     * the list relies on the model's equals.
     */
    private void toggleSelection(ViewHolder holder, int pos) {
        if (getItem(pos).isSelected()) {
            getItem(pos).setSelected(false);
            // Removal uses the model's equals. With the default identity equals, only this exact
            // item object is removed.
            selectedItems.remove(getItem(pos));
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {
            getItem(pos).setSelected(true);
            selectedItems.add(getItem(pos));

            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }

    private void selectOnly(int pos) {
        // Clearing leaves the items' own selected flags as they were. Check icons can therefore
        // still show rows that are no longer in the list.
        selectedItems.clear();
        selectedItems.add(items.get(pos));
    }

    /**
     * Replaces the backing list and total, then redraws. selectedItems is left untouched.
     */
    public void setData(List<K_Model_KpShenpi> items, int total) {
        this.items = items;
        this.total = total;
        this.notifyDataSetChanged();
    }

    /**
     * handler to receive messages.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // dismiss progress dialog first.
            dismissProgress();

            switch (msg.what) {
                case 1619:
                    if (msg.obj != null) {
                        // The payload is assumed to be an ArrayList of ApproverInfo, because it is
                        // cast again below for the bundle.
                        approvers = (List<ApproverInfo>) msg.obj;
                        Intent approverIntent = new Intent(activity,
                                SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
                        bundle.putString("reqid", reqIds);
                        bundle.putString("contents", memo);
                        approverIntent.putExtras(bundle);
                        // Request code 16 goes back to the hosting activity's onActivityResult,
                        // not to this adapter.
                        activity.startActivityForResult(approverIntent,
                                16);
                    }
                    break;

                case 1617:
                case 1625:
                    // Both codes are forwarded without their payload, so the caller only learns
                    // which code came back.
                    callerHandler.sendEmptyMessage(msg.what);
                    break;

                case 1430:
                    // A null payload here would throw on getDesc.
                    FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                    String desp = failureMsg.getDesc();
                    DialogHelper.getInstance().showListDialog(activity,
                            R.string.error, desp, R.string.ok, null, false);
                    break;

                case 1285:
                    try {
                        // arg1 is a string resource id for the error text. Any exception while
                        // showing it is swallowed.
                        int errId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(activity,
                                R.string.error, errId, R.string.ok);
                    } catch (Exception e) {
                        // ignored
                    }
                    break;

                // 系統异常
                case 905:
                    try {
                        DialogHelper.getInstance().showListDialog(activity,
                                R.string.error,
                                ResourceCache.getInstance(activity).getLocalizedString(R.string.systen_exception),
                                R.string.ok, null, false);
                    } catch (Exception e) {
                        // ignored
                    }
                    break;
            }
        }
    };

    /**
     * The dialog is built once per adapter and reused. Touching outside it does not close it while
     * a request is running.
     */
    private void initProgressDialog(Context context) {

        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading); // 加载/提交
        progressDialog.setProgressBarId(R.id.progress); // 进度
        progressDialog.setCanceledOnTouchOutside(false); // 外部点击无效
    }

    /**
     * Safe to call when nothing is showing; the isShowing check avoids dismissing a dialog twice.
     */
    public synchronized void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
