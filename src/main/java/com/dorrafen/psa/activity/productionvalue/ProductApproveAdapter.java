/*
 * Shows product-approval rows as swipeable list items and sends approve or reject requests for
 * them. getView wraps each inflated row in a SlideView_LinearLayout, fills it from the model, and
 * tags its clickable children with one shared ViewHolder so onClick can find the row position.
 * Tapping approve or reject opens a comment dialog, and its confirm button makes that row the only
 * entry in selectedItems before approveItem or rejectItem posts the selected doc ids and the
 * comment. Replies arrive on the private handler, which opens approver selection, shows an error,
 * or passes a code on to the caller's handler. selectedItems is the caller's own list, so
 * selections made here change the caller's state.
 */
package com.dorrafen.psa.activity.productionvalue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProductApproveAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Rows being shown; getItem indexes straight into this list, and updateData swaps it for a new
     * one.
     */
    private List<Product_ApproveModel> items;
    /**
     * Caller-owned list kept by reference; toggleSelection and selectOnly change it, and both
     * parameter builders send every doc id it holds.
     */
    private List<Product_ApproveModel> selectedItems;
    /**
     * Shown when each request starts and dismissed by every handler case.
     */
    private TimerDialog progressDialog;
    /**
     * Row most recently reported with slide status 2; used to close it when another row starts
     * sliding.
     */
    private SlideView_LinearLayout openedSlideView;
    /**
     * Filled by handler case 1619 just before the list is handed to SelectApproverActivity.
     */
    private List<ApproverInfo> approvers;

    private PodRequestManager requestSender;
    /**
     * JSON array text of the doc ids in the last built request; handler case 1619 passes it on as
     * "reqid".
     */
    private String docIds;
    /**
     * Comment text of the last built request; handler case 1619 passes it on as "contents".
     */
    private String memo = null;
    private DialogHelper dialogUtil;
    /**
     * Status from the constructor or updateData, passed to the detail screen as the "total" extra.
     */
    protected int total;
    private String processorsLabel;
    private Handler callerHandler;

    /**
     * The two lists and the handler are stored as references, not copies; the progress dialog and
     * the label are built once here.
     */
    public ProductApproveAdapter(Activity context, List<Product_ApproveModel> data, List<Product_ApproveModel> list, Handler parentHandler, int status) {
        this.activity = context;
        this.items = data;
        this.selectedItems = list;
        this.callerHandler = parentHandler;
        this.total = status;

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateFormat = preferences.getString("dateformat", "");

        this.requestSender = PodRequestManager.getInstance();
        initDialog(context);

        this.dialogUtil = DialogHelper.getInstance();

        // Cached prefix that bindData puts before the reviewer text; if the localized string is
        // "Processors", a row reads "Processors:  " followed by getReviewedby().
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView asks for no views.
        return items != null ? items.size() : 0;
    }

    @Override
    public Product_ApproveModel getItem(int idx) {
        // No null or range check; callers pass positions below getCount.
        return items.get(idx);
    }

    @Override
    public long getItemId(int id) {
        // The position itself is used as the id, so ids shift when rows are added or removed.
        return id;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Product_ApproveModel currentItem = getItem(pos);
        ViewHolder viewHolder;

        // Recycled views are cast on the assumption that this adapter built them.
        SlideView_LinearLayout rowView = (SlideView_LinearLayout) convertView;
        // A recycled view without a holder tag is rebuilt from scratch.
        if (rowView == null || rowView.getTag() == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.product_approve_list, null);

            // The inflated row is placed inside a slide wrapper; the findViewById calls below
            // search through the wrapper.
            rowView = new SlideView_LinearLayout(activity);
            rowView.setContentView1(contentView);

            viewHolder = new ViewHolder(
                    (TextView) rowView.findViewById(R.id.tv_empname),
                    (TextView) rowView.findViewById(R.id.tv_notes),
                    (TextView) rowView.findViewById(R.id.tv_date),
                    (TextView) rowView.findViewById(R.id.item2_submit),
                    (TextView) rowView.findViewById(R.id.item2_delete),
                    (LinearLayout) rowView.findViewById(R.id.linear_check),
                    (ImageView) rowView.findViewById(R.id.ig_check),
                    (LinearLayout) rowView.findViewById(R.id.linear_wrapfour),
                    (TextView) rowView.findViewById(R.id.tv_project),
                    (RoundedImageView) rowView.findViewById(R.id.iv_employee),
                    (TextView) rowView.findViewById(R.id.tv_employee),
                    (TextView) rowView.findViewById(R.id.tv_readflag),
                    (TextView) rowView.findViewById(R.id.tv_reviewedby));

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The icon is set from the model on every bind so a recycled row never keeps the previous
        // row's checked state.
        if (currentItem.isSelected()) {
            viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        bindData(viewHolder, getItem(pos), pos);
        // Listeners and the stored position are reset on each bind because a recycled row may now
        // stand for a different position.
        setSlideListener(pos, rowView);
        bindHolderListeners(pos, viewHolder);

        return rowView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item2_delete: {
                ViewHolder holder = (ViewHolder) v.getTag();
                // Copied to a final local so the dialog's confirm listener can use the position
                // read at click time.
                final int index = holder.position;
                if (activity != null) {
                    dialogUtil.showCommentDialog(activity, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // selectOnly must run first: buildRejectParams sends every selected
                            // doc id, so any earlier checkbox picks would be rejected along with
                            // this row.
                            selectOnly(index);
                            rejectItem(index);
                            // The request is built, reading the dialog's input text as its
                            // comment, before the dialog is dismissed.
                            dialogUtil.dismissDialog();
                        }
                    },false, true);
                }
                break;
            }
            case R.id.item2_submit: {
                ViewHolder holder1 = (ViewHolder) v.getTag();
                final int index1 = holder1.position;
                if (activity != null) {
                    dialogUtil.showCommentDialog(activity, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // As with reject, the selection is narrowed to this row so the approve
                            // request carries only its doc id.
                            selectOnly(index1);
                            approveItem(index1);
                            dialogUtil.dismissDialog();
                        }
                    }, false, true);
                }
                break;
            }
            case R.id.linear_check: {
                ViewHolder holder = (ViewHolder) v.getTag();
                // Ticks or unticks the row without sending anything; the next single-row action
                // replaces this selection anyway.
                toggleSelection(holder, holder.position);
                break;
            }
            case R.id.linear_wrapfour: {
                Intent intent = new Intent(activity, ProductApproveDetailActivity.class);
                ViewHolder holderClick = (ViewHolder) v.getTag();
                Product_ApproveModel item = getItem(holderClick.position);
                if (item == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("docid", item.getDocid());
                bundle.putString("empname", item.getEmpname());
                // The whole list goes to the detail screen with this row's position; the cast
                // requires items to be a Serializable list such as ArrayList.
                bundle.putSerializable("NextModel", (Serializable) items);
                bundle.putInt("position", holderClick.position);
                bundle.putInt("total", total);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                // The row is marked read locally after the detail screen opens, and the refresh
                // hides its unread marker.
                if ("0".equals(item.getReadflag())) {
                    item.setReadflag("1");
                    notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * One holder per row view, shared as the tag of the four clickable children; position is
     * rewritten on every bind.
     */
    class ViewHolder {
        private TextView empName;
        private TextView notes;
        private TextView date;
        private TextView submitView;
        private TextView deleteView;
        private LinearLayout checkLayout;
        private ImageView checkIcon;
        private LinearLayout wrapLayout;
        private TextView projectView;
        private RoundedImageView avatarView;
        private TextView employeeView;
        private TextView readFlagView;
        private int position;
        private TextView reviewedByView;

        public ViewHolder(TextView empName, TextView notes, TextView date, TextView submit, TextView delete,
                          LinearLayout checkLayout, ImageView checkIcon,
                          LinearLayout wrapLayout, TextView projectView, RoundedImageView avatarView, TextView employeeView, TextView readFlagView, TextView reviewedTextView) {
            this.empName = empName;
            this.notes = notes;
            this.date = date;
            this.submitView = submit;
            this.deleteView = delete;
            this.checkLayout = checkLayout;
            this.checkIcon = checkIcon;
            this.wrapLayout = wrapLayout;
            this.projectView = projectView;
            this.avatarView = avatarView;
            this.employeeView = employeeView;
            this.readFlagView = readFlagView;
            this.reviewedByView = reviewedTextView;
        }
    }

    /**
     * Fills the row's text from the model; the approve and reject labels are set again on each
     * bind.
     */
    private void bindData(ViewHolder viewHolder, Product_ApproveModel item, int pos) {
        viewHolder.submitView.setText(activity.getResources().getString(R.string.to_approve));
        viewHolder.deleteView.setText(activity.getResources().getString(R.string.to_Reject));
        viewHolder.date.setText(getItem(pos).getDate());
        // TextUtils.isEmpty treats null and "" alike, so either one shows the localized comments
        // string in place of a description.
        viewHolder.notes.setText(!TextUtils.isEmpty(getItem(pos).getDesc()) ? getItem(pos).getDesc() : ResourceCache.getInstance(activity).getLocalizedString(R.string.comments));
        viewHolder.projectView.setText(getItem(pos).getProjdesc());

        // Avatar, name and employee views are filled by TelePhoneUtils from the employee id and
        // name.
        TelePhoneUtils.getIntance().showTodolistEmp(getItem(pos).getEmpid(), viewHolder.avatarView, viewHolder.empName, viewHolder.employeeView, getItem(pos).getEmpname());

        viewHolder.reviewedByView.setText(processorsLabel + item.getReviewedby());

        // The unread marker shows only when readflag is exactly "0"; any other value, null
        // included, hides it.
        if ("0".equals(getItem(pos).getReadflag())) {
            viewHolder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.readFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the position in the holder and attaches this adapter as the click listener of the
     * approve, reject, checkbox and body views.
     */
    private void bindHolderListeners(int pos, ViewHolder viewHolder) {
        viewHolder.position = pos;
        viewHolder.submitView.setTag(viewHolder);
        viewHolder.deleteView.setTag(viewHolder);
        viewHolder.checkLayout.setTag(viewHolder);
        viewHolder.wrapLayout.setTag(viewHolder);
        viewHolder.submitView.setOnClickListener(this);
        viewHolder.deleteView.setOnClickListener(this);
        viewHolder.checkLayout.setOnClickListener(this);
        viewHolder.wrapLayout.setOnClickListener(this);
    }

    /**
     * Keeps at most one row tracked as opened and shows or hides that row's relayout_ig view
     * according to its scroll status.
     */
    private void setSlideListener(final int pos, SlideView_LinearLayout LL_slider) {
        LL_slider.setOnSlideListener(new SlideView_LinearLayout.SlideLinearLayoutListener() {
            @Override
            public void onSlide(View view, int status) {
                // only one row may stay slid open at a time
                if ((openedSlideView != null) && (openedSlideView != view)) {
                    // A different row started sliding, so the one tracked before is closed and its
                    // relayout_ig view shown again.
                    openedSlideView.closeIfOpen();
                    openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
                }
                if (status == 2) {
                    openedSlideView = (SlideView_LinearLayout) view;
                }
                if ((openedSlideView != null) && (openedSlideView == view)) {
                    // Scroll status 0 or 1 shows relayout_ig; any other status hides it while
                    // keeping its space.
                    int status2 = openedSlideView.getScrollStatus();
                    if ((status2 == 0) || (status2 == 1)) {
                        openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.VISIBLE);
                    } else {
                        openedSlideView.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds the approve request from every selected item; for two selected docs with ids A1 and
     * B2, docids is ["A1","B2"], and an empty selection gives [].
     */
    private RequestParams buildApproveParams(int index, Map<String, String> sessionValues) {
        RequestParams params = new RequestParams();
        docIds = null;
        // A null input becomes "", so the memo parameter is always present.
        if (DialogHelper.getInstance().getInputText() != null) {
            memo = DialogHelper.getInstance().getInputText();
        } else {
            memo = "";
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            ids.put(selectedItems.get(i).getDocid());
        }
        this.docIds = ids.toString();
        params.put("token", sessionValues.get("token"));
        params.put("memo", memo);
        params.put("docids", this.docIds);
        // Sent empty on every approve call; a pick of next approver goes through
        // SelectApproverActivity instead.
        params.put("nextapp", "");
        return params;
    }

    /**
     * Same as buildApproveParams but with no nextapp field; the comment is read through the stored
     * dialogUtil.
     */
    private RequestParams buildRejectParams(int index, Map<String, String> sessionValues) {
        RequestParams params = new RequestParams();
        docIds = null;
        if (dialogUtil.getInputText() != null) {
            memo = dialogUtil.getInputText();
        } else {
            memo = "";
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            ids.put(selectedItems.get(i).getDocid());
        }
        this.docIds = ids.toString();
        params.put("token", sessionValues.get("token"));
        params.put("memo", memo);
        params.put("docids", this.docIds);
        return params;
    }

    /**
     * Shows the progress dialog, then posts to the saved login URL followed by "/app/tdl/apppod";
     * the reply is delivered to this adapter's handler.
     */
    private void approveItem(int index) {
        this.progressDialog.show();
        // The base URL comes from the session prefs saved at login, so an empty value leaves only
        // the relative path.
        String baseUrl = CookieTool.getValue(this.activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tdl/apppod";
        Map<String, String> sessionValues = CookieTool.getValues(this.activity, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams requestParams = buildApproveParams(index, sessionValues);
        this.requestSender.parseApprovePost(this.handler, requestParams, baseUrl);
        Log.i("CCG", "url:" + baseUrl);
    }

    /**
     * Shows the progress dialog, then posts to the saved login URL followed by "/app/tdl/rejpod";
     * the reply goes to the same handler as approve.
     */
    private void rejectItem(int index) {
        this.progressDialog.show();
        String baseUrl = CookieTool.getValue(this.activity, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/tdl/rejpod";
        Map<String, String> sessionValues = CookieTool.getValues(this.activity, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams requestParams = buildRejectParams(index, sessionValues);
        this.requestSender.postReject(this.handler, requestParams, baseUrl);
        Log.i("CCG", "url:" + baseUrl);
    }

    /**
     * Replaces the list reference and status and redraws; selectedItems is left as is.
     */
    public void updateData(List<Product_ApproveModel> newData, int status) {
        this.items = newData;
        this.total = status;
        notifyDataSetChanged();
    }

    /**
     * Sets the long-click flag on each model but does not redraw, so the caller must refresh the
     * list.
     */
    public void enterLongClickMode() {
        for (int i = 0; i < items.size(); ++i) {
            getItem(i).setLongClick(true);
        }
    }

    /**
     * Clears the long-click flag on each model; like enterLongClickMode, it does not redraw.
     */
    public void exitLongClickMode() {
        for (int i = 0; i < items.size(); ++i) {
            getItem(i).setLongClick(false);
        }
    }

    /**
     * Built once per adapter and reused for each request; touching outside it does not close it.
     */
    private void initDialog(Context context) {
        this.progressDialog = new TimerDialog(context, R.layout.progress_dialog);
        this.progressDialog.setTitleResId(R.string.loading);
        this.progressDialog.setProgressBarId(R.id.progress);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when the dialog is missing or already hidden.
     */
    public synchronized void dismissDialog() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Flips the model's flag, changes selectedItems and sets the icon directly with no full
     * redraw; the removal depends on how the model's equals matches entries.
     */
    private void toggleSelection(ViewHolder viewHolder, int idx) {
        if (getItem(idx).isSelected()) {
            getItem(idx).setSelected(false);
            selectedItems.remove(getItem(idx));
            viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {
            getItem(idx).setSelected(true);
            selectedItems.add(getItem(idx));
            viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Single-row approve or reject acts on this row alone, so any checkbox selection made earlier
     * is cleared. The selected flags on the other models are reset so their icons match, and this
     * row is flagged as the one selection.
     */
    private void selectOnly(int idx) {
        for (Product_ApproveModel selected : selectedItems) {
            selected.setSelected(false);
        }
        selectedItems.clear();
        Product_ApproveModel item = this.items.get(idx);
        item.setSelected(true);
        selectedItems.add(item);
        // Redraws every visible row so the icons of cleared rows update.
        notifyDataSetChanged();
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that created the adapter, so
     * replies are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // a list of approvers came back: let the user pick the next one
                case 1619: {
                    progressDialog.dismiss();
                    if ((msg.obj != null)) {
                        approvers = (List) msg.obj;
                        Intent intent = new Intent(activity, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        // The raw cast requires the reply list to be an ArrayList; docIds and memo
                        // come from the request just sent.
                        bundle.putParcelableArrayList("data", (ArrayList) approvers);
                        bundle.putString("reqid", docIds);
                        bundle.putString("contents", memo);
                        intent.putExtras(bundle);
                        // Request code 16 comes back to the hosting activity's onActivityResult,
                        // not to this adapter.
                        activity.startActivityForResult(intent, 16);
                    }
                }
                break;
                // Shows the server's description from FailureMsgBean if present, or the generic
                // system-exception text when obj is null.
                case 1618: {
                    progressDialog.dismiss();
                    try {
                        if ((msg.obj != null)) {
                            FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
                            boolean showBack = false;
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, msgBean.getDesc(), R.string.ok, null, showBack);
                        } else {
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, activity.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception eSystem) {
                    }
                }
                break;
                case 1617:
                    progressDialog.dismiss();
                    // Only the code is passed on; any obj sent with the message is dropped.
                    callerHandler.sendEmptyMessage(1617);
                    break;
                case 1625:
                    progressDialog.dismiss();
                    callerHandler.sendEmptyMessage(1625);
                    break;
                // Handled the same way as 1618: the failure description is shown, or the generic
                // text when there is none.
                case 1632:
                    progressDialog.dismiss();
                    try {
                        if ((msg.obj != null)) {
                            FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
                            boolean showBack = false;
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, msgBean.getDesc(), R.string.ok, null, showBack);
                        } else {
                            DialogHelper.getInstance().showListDialog(activity, R.string.error, activity.getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception eSys) {
                    }
                    break;
                // request failed; arg1 carries the message to show
                case 1285: {
                    // Unlike the other cases, this one uses the guarded dismissDialog, so a dialog
                    // that is not showing is left alone.
                    dismissDialog();
                    int flag = msg.arg1;
                    try {
                        // The message id is passed on from arg1 as given.
                        DialogHelper.getInstance().showErrorDialog(activity, R.string.error, flag, R.string.ok);
                    } catch (Exception eSystem) {
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
}
