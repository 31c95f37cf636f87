/*
 * Backs a list of equipment requests waiting for approval. Each row is wrapped in a swipeable
 * SlideView_LinearLayout whose revealed buttons approve or reject that one request, while a check
 * area adds the request to, or removes it from, the caller's selectedItems list. Clicks reach
 * onClick through holder tags set in bindClickTags. Approve and reject first cut selectedItems
 * down to the tapped row with selectOnly, then build RequestParams from that list, show the
 * progress dialog and post through EquipmentList_ParseData. Replies come back as messages on the
 * inner handler, which closes the dialog and then forwards the code to callerHandler, shows an
 * error dialog, or opens SelectApproverActivity.
 */
package com.dorrafen.psa.equipment.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dorrafen.psa.activity.equipment_approve.EquipmentApproveDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.equipment.EquipmentListApproveBean;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EquipmentApproveAdapter extends BaseAdapter implements View.OnClickListener {
    private List<EquipmentListApproveBean> items = null;
    /**
     * List owned by the caller and changed in place by toggleSelection and selectOnly; the reqid
     * of each entry becomes the request body.
     */
    private List<EquipmentListApproveBean> selectedItems;
    private String dateFormat;
    /**
     * Built once in the constructor, shown by approve and reject, and closed by each handler
     * branch.
     */
    private TimerDialog progressDialog;
    private DialogHelper dialogHelper;
    private Activity activity;
    protected int total;
    private EquipmentList_ParseData parseData;
    /**
     * JSON array text of the reqids sent by the most recent build*Params call, kept so the
     * approver-selection branch can pass it on as the "reqid" extra.
     */
    private String reqIdsJson;
    /**
     * Comment text from the most recent approve or reject, also forwarded as the "contents" extra
     * when approvers are returned.
     */
    private String memo = null;
    private List<ApproverInfo> approvers;
    /**
     * A bean whose readflag equals this value shows the unread marker; opening its detail screen
     * replaces the value with readFlag.
     */
    private String unreadFlag = "0";
    private String readFlag = "";
    /**
     * Localized label computed once in the constructor and prefixed to each row's reviewedby text.
     */
    private String processorsLabel;
    /**
     * Receives codes 1625 and 1617 after the inner handler has closed the progress dialog.
     */
    private Handler callerHandler;

    public EquipmentApproveAdapter(Activity activity, List<EquipmentListApproveBean> items, List<EquipmentListApproveBean> selectedItems, Handler handler, int total) {
        this.activity = activity;
        this.items = items;
        this.selectedItems = selectedItems;
        this.callerHandler = handler;
        this.total = total;
        // Read once from the "config" preferences and passed to DateUtil.formatDate for every row.
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");

        parseData = EquipmentList_ParseData.getInstance();
        initProgressDialog(activity);
        dialogHelper = DialogHelper.getInstance();
        processorsLabel = ResourceCache.getInstance(activity).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public EquipmentListApproveBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EquipmentListApproveBean item = getItem(position);

        // The cast holds for recycled views because getView only ever returns
        // SlideView_LinearLayout instances.
        SlideView_LinearLayout scv = (SlideView_LinearLayout) convertView;
        ApproveViewHolder holder = null;
        // A fresh row is built when there is nothing to recycle or the recycled view has no
        // holder; the layout is placed inside the slide container, so the findViewById calls
        // search through it.
        if (scv == null || scv.getTag() == null) {
            View root = LayoutInflater.from(activity).inflate(R.layout.equipment_approve_layout, null);
            scv = new SlideView_LinearLayout(activity);
            scv.setContentView1(root);
            holder = new ApproveViewHolder((TextView) scv.findViewById(R.id.tv_empname),
                    (TextView) scv.findViewById(R.id.tv_notes),
                    (TextView) scv.findViewById(R.id.tv_date), (TextView) scv.findViewById(R.id.tv_hours),
                    (TextView) scv.findViewById(R.id.item2_submit), (TextView) scv.findViewById(R.id.item2_delete),
                    (LinearLayout) scv.findViewById(R.id.linear_check), (ImageView) scv.findViewById(R.id.ig_check),
                    (LinearLayout) scv.findViewById(R.id.relayout_ig), (LinearLayout) scv.findViewById(R.id.linear_wrapfour),
                    (TextView) scv.findViewById(R.id.tv_readflag),
                    (RoundedImageView) scv.findViewById(R.id.iv_employee),
                    (TextView) scv.findViewById(R.id.tv_employee),
                    (TextView) scv.findViewById(R.id.tv_reviewedby));
            scv.setTag(holder);
        } else {
            holder = (ApproveViewHolder) scv.getTag();
        }
        // The check icon and unread marker are set on every bind because a recycled holder still
        // shows the previous row's state.
        if (item.isSelected())
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        else
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        if (unreadFlag.equals(item.getReadflag())) {
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }

        // bindClickTags runs on every bind so the holder's position always matches the row now
        // shown, and clicks act on that row.
        bindRow(holder, item, position);
        setSlideListener(position, scv);
        bindClickTags(position, holder);
        return scv;
    }

    /**
     * Replaces the row's slide listener on each bind so that at most one row is tracked as open.
     * When a different row slides, the tracked slideLayout is closed and its relayout_ig shown
     * again. A status of 2 makes the sliding row the tracked one, and its relayout_ig then stays
     * visible while the scroll status is 0 or 1 and is hidden otherwise. Example: row A is open
     * and tracked; the user slides row B; A closes and shows relayout_ig; if B reports status 2, B
     * becomes tracked.
     */
    private void setSlideListener(int position, SlideView_LinearLayout scv) {
        scv.setOnSlideListener(new SlideView_LinearLayout.SlideLinearLayoutListener() {
            @Override
            public void onSlide(View sView, int status) {
                if (slideLayout != null && slideLayout != sView) {
                    //滑动的为当前选中的且 另有一个slideview 变动
                    slideLayout.closeIfOpen();
                    slideLayout.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
                }
                if (status == 2) {
                    slideLayout = (SlideView_LinearLayout) sView;
                }
                if (slideLayout != null && slideLayout == sView) {
                    int scrollStatus = slideLayout.getScrollStatus();//查看当前slide的滑动状态
                    if (scrollStatus == 0 || scrollStatus == 1) {
                        slideLayout.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
                    } else {
                        slideLayout.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
                    }
                }

            }

        });
    }

    //////////////////////////////////滑动相关代码///////////////////////////
    private SlideView_LinearLayout slideLayout;

    /**
     * Caches one row's views plus the position it was last bound to; the same instance is set as
     * the tag on each clickable view, so onClick can recover the row from the clicked view.
     */
    class ApproveViewHolder {
        private TextView empName;
        private TextView notes;
        private TextView date;
        private TextView hours;
        private TextView submitView;
        private TextView deleteView;
        private LinearLayout checkLayout;
        private ImageView checkIcon;
        /**
         * The relayout_ig container, hidden by the slide listener while its row is slid open.
         */
        private LinearLayout slideButtons;
        private LinearLayout wrapFour;
        private TextView readFlagView;
        /**
         * Rewritten by bindClickTags on every bind, because recycled holders move between
         * positions.
         */
        private int position;

        private RoundedImageView employeeImage;
        private TextView employeeName;
        private TextView reviewedBy;

        public ApproveViewHolder(TextView empName, TextView notes, TextView date, TextView hours, TextView submitView,
                                 TextView deleteView, LinearLayout checkLayout, ImageView checkIcon,
                                 LinearLayout slideButtons, LinearLayout wrapFour, TextView readFlagView,
                                 RoundedImageView employeeImage, TextView employeeName, TextView reviewedBy) {
            super();
            this.empName = empName;
            this.notes = notes;
            this.date = date;
            this.hours = hours;
            this.submitView = submitView;
            this.deleteView = deleteView;
            this.checkLayout = checkLayout;
            this.checkIcon = checkIcon;
            this.slideButtons = slideButtons;
            this.wrapFour = wrapFour;
            this.readFlagView = readFlagView;

            this.employeeImage = employeeImage;
            this.employeeName = employeeName;
            this.reviewedBy = reviewedBy;
        }


    }

    /**
     * Receives the results posted by EquipmentList_ParseData. The no-argument Handler runs
     * handleMessage on the looper of the thread that created the adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the progress dialog through the null-safe dismissDialog, then shows an
                // error dialog using msg.arg1 as its message argument; any exception from showing
                // it is swallowed.
                case 1285:
                    dismissDialog();
                    int arg1 = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(activity, R.string.error, arg1, R.string.ok);
                    } catch (Exception e) {

                    }
                    break;

                // Success: closes the dialog and passes the same code to the caller's handler.
                case 1625:
                    progressDialog.dismiss();
                    callerHandler.sendEmptyMessage(1625);
                    break;
                // Failure: shows the FailureMsgBean description, or the generic systen_exception
                // string when no bean was attached.
                case 1632:
                    progressDialog.dismiss();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean model = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, model.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, activity.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // Success for the other request path: closes the dialog and forwards the code to
                // the caller.
                case 1617:
                    progressDialog.dismiss();
                    callerHandler.sendEmptyMessage(1617);
                    break;
                // Same error handling as the 1632 branch.
                case 1618:
                    progressDialog.dismiss();
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean model = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, model.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, activity.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // msg.obj carries the approver list. It is stored in approvers and sent, with the
                // reqIdsJson and memo left by the last build*Params call, to
                // SelectApproverActivity started with request code 16. The cast requires the list
                // to be an ArrayList. When obj is null, only the dialog closes.
                case 1619:
                    progressDialog.dismiss();
                    Object content = msg.obj;
                    if (content != null) {
                        approvers = (List<ApproverInfo>) (content);
                        Intent intent = new Intent(activity, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
                        bundle.putString("reqid", reqIdsJson);
                        bundle.putString("contents", memo);
                        intent.putExtras(bundle);
                        activity.startActivityForResult(intent, 16);
                    }

                    break;

            }
        }


    };


    /**
     * Reads the comment from DialogHelper (null becomes an empty memo) and collects the reqid of
     * each selected bean into a JSON array. For example, selected reqids A12 and B7 give
     * ["A12","B7"]. It also stores reqIdsJson and memo in fields for later messages, and adds an
     * empty nextapp value.
     */
    private RequestParams buildApproveParams(int position, Map<String, String> sessionValues) {
        RequestParams params = new RequestParams();
        reqIdsJson = null; //要发给后台的reqid
        if (DialogHelper.getInstance().getInputText() != null) {
            memo = DialogHelper.getInstance().getInputText();
        } else {
            memo = "";
        }
        JSONArray ary = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            EquipmentListApproveBean equbean = selectedItems.get(i);
            ary.put(equbean.getReqid());
        }
        reqIdsJson = ary.toString();

        params.put("token", sessionValues.get("token"));
        params.put("memo", memo);
        params.put("reqids", reqIdsJson);
        params.put("nextapp", "");
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Approve button: opens the comment dialog, and only its confirm action sends the
            // request; the position is captured when the button is tapped.
            case R.id.item2_submit:// 批准
            {
                ApproveViewHolder holder = (ApproveViewHolder) v.getTag();
                final int position = holder.position;
                if (activity != null) {
                    dialogHelper.showCommentDialog(activity, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // selectOnly has to run before approve, because the request parameters
                            // are built from selectedItems.
                            selectOnly(position);
                            approve(position);
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                }
            }
            break;
            // Reject button: the same flow as approve, ending in reject.
            case R.id.item2_delete: {//拒绝
                ApproveViewHolder holder = (ApproveViewHolder) v.getTag();
                final int position = holder.position;

                if (activity != null) {
                    dialogHelper.showCommentDialog(activity, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectOnly(position);
                            reject(position);
                            dialogHelper.dismissDialog();
                        }
                    }, false, true);
                }
            }
            break;

            case R.id.linear_check: {
                ApproveViewHolder holder = (ApproveViewHolder) v.getTag();
                int position = holder.position;
                toggleSelection(holder, position);
            }
            break;
            // Opens the detail screen with the full items list, the position and the total, so the
            // detail screen has every entry and this one's place among them; the cast requires the
            // list to be Serializable.
            case R.id.linear_wrapfour: {//view the details of every equipment.
                Intent intent = new Intent(activity, EquipmentApproveDetailActivity.class);
                ApproveViewHolder holder = (ApproveViewHolder) v.getTag();
                int position = holder.position;
                EquipmentListApproveBean equipmentListApproveBean = getItem(position);
                // Guards against a null entry stored in the list.
                if (equipmentListApproveBean == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("reqid", equipmentListApproveBean.getReqid());
                bundle.putString("empname", equipmentListApproveBean.getEmpname());
                bundle.putSerializable("NextModel", (Serializable) items);
                bundle.putInt("position", position);
                bundle.putInt("total", total);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // Only unread rows change; notifyDataSetChanged redraws them so the marker
                // disappears without reloading.
                if (unreadFlag.equals(equipmentListApproveBean.getReadflag())) {
                    equipmentListApproveBean.setReadflag(readFlag);
                    notifyDataSetChanged();
                }
            }
            break;
        }

    }

    /**
     * Stores the current position in the holder, tags each clickable view with it, and routes
     * every click to this adapter's onClick, which tells the views apart by id.
     */
    private void bindClickTags(int position, ApproveViewHolder holder) {
        holder.position = position;
        holder.submitView.setTag(holder);
        holder.deleteView.setTag(holder);
        holder.checkLayout.setTag(holder);
        holder.slideButtons.setTag(holder);
        holder.wrapFour.setTag(holder);

        holder.submitView.setOnClickListener(this);
        holder.deleteView.setOnClickListener(this);
        holder.checkLayout.setOnClickListener(this);
        holder.slideButtons.setOnClickListener(this);
        holder.wrapFour.setOnClickListener(this);
    }

    /**
     * Fills the row's text from the bean; the employee photo and name views are filled by
     * TelePhoneUtils from empid and empname.
     */
    private void bindRow(ApproveViewHolder holder, EquipmentListApproveBean item, int position) {
        holder.submitView.setText(activity.getResources().getString(R.string.to_approve));
        holder.deleteView.setText(activity.getResources().getString(R.string.to_Reject));
        holder.date.setText(DateUtil.formatDate(activity, getItem(position).getDocdate(), dateFormat));
        holder.notes.setText(getItem(position).getNotes());
        holder.hours.setText(getItem(position).getEqpdesc());

        TelePhoneUtils.getIntance().showTodolistEmp(getItem(position).getEmpid(), holder.employeeImage, holder.empName, holder.employeeName, getItem(position).getEmpname());

        holder.reviewedBy.setText(processorsLabel + item.getReviewedby());

    }

    //是否显示选择框
    public void disableLongClick() {
        // Clears the longClick flag on every bean; no notifyDataSetChanged is called here, so the
        // rows change only when the list is next redrawn.
        for (EquipmentListApproveBean b : items) {
            b.setLongClick(false);
        }
    }

    // 是否显示选择框
    public void enableLongClick() {
        for (EquipmentListApproveBean b : items) {
            b.setLongClick(true);
        }
    }

    /**
     * Builds the same token, memo and reqids fields as buildApproveParams, without nextapp, and
     * likewise updates reqIdsJson and memo.
     */
    private RequestParams buildRejectParams(int position, Map<String, String> sessionValues) {
        RequestParams params = new RequestParams();
        reqIdsJson = null; //要发给后台的reqid
        if (dialogHelper.getInputText() != null) {
            memo = dialogHelper.getInputText();
        } else {
            memo = "";
        }

        // 用这个数组 合计 将要发送时需要的 eqid
        JSONArray ary = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            EquipmentListApproveBean equbean = selectedItems.get(i);
            ary.put(equbean.getReqid());
        }
        reqIdsJson = ary.toString();

        params.put("token", sessionValues.get("token"));
        params.put("memo", memo);
        params.put("reqids", reqIdsJson);
        return params;
    }

    /**
     * Touching outside does not close the dialog, so it stays up until a handler branch dismisses
     * it.
     */
    private void initProgressDialog(Context context) {
        progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 多余的dialog关闭
     */
    public synchronized void dismissDialog() {
        // The check lets callers invoke this when the dialog is already closed or was never
        // created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Flips the bean's selected flag, mirrors the change in selectedItems, and swaps the icon
     * directly instead of redrawing the whole list.
     */
    private void toggleSelection(ApproveViewHolder holder, int position) {
        if (getItem(position).isSelected()) {
            getItem(position).setSelected(false);
            selectedItems.remove(getItem(position));
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {
            getItem(position).setSelected(true);
            selectedItems.add(getItem(position));
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * The URL is the stored login host plus the approve path, and the token comes from the session
     * values; the reply arrives later on handler.
     */
    private void approve(int position) {
        progressDialog.show();
        String url = null;
        String hosturl = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> sessionValues = CookieTool.getValues(activity, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        url = hosturl + EquipmentList_ParseData.getInstance().EQUIPMENT_LIST_APPROVE_URL;
        RequestParams params = buildApproveParams(position, sessionValues);
        EquipmentList_ParseData.getInstance().parseApprovePost(handler, params, url);
        Log.i("", "url:" + url);
    }

    /**
     * Same as approve, but uses the reject path and postReject.
     */
    private void reject(int position) {
        progressDialog.show();
        String url = null;
        String hosturl = CookieTool.getValue(activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> sessionValues = CookieTool.getValues(activity, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        url = hosturl + EquipmentList_ParseData.getInstance().EQUIPMENT_LIST_REJECT_URL;
        RequestParams params = buildRejectParams(position, sessionValues);
        parseData.postReject(handler, params, url);
        Log.i("", "url:" + url);
    }

    /**
     * Replaces the list reference and total and redraws; selectedItems is left unchanged.
     */
    public void setData(List<EquipmentListApproveBean> allItems, int total) {
        this.items = allItems;
        this.total = total;
        notifyDataSetChanged();
    }

    /**
     * Makes the shared selection hold exactly the tapped row, so a per-row approve or reject sends
     * one reqid even when other rows are checked.
     */
    private void selectOnly(int position) {
        selectedItems.clear();
        selectedItems.add(items.get(position));
    }
}
