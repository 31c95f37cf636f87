/*
 * Shows one production-value line (task, last and current term ratio and product, notes,
 * attachments), lets the user change it in edit mode, and posts a save or delete. startDetail
 * packs the line into intent extras. initDate reads them, enables or disables the fields, builds
 * the bottom buttons, and fills the fields only for a line that already has a uuid. Choosing a
 * task goes through FindTaskActvitiy and comes back in onActivityResult. Editing the ratio or
 * product goes through an edit dialog and comes back in onEditValue, which works out the other
 * value from totalPoc. submitRequest uploads the form fields and attachment files, and when
 * onFailure2 gets message code "0" a broadcast is sent and the page closes.
 */
package com.dorrafen.psa.activity.productionvalue.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.productionvalue.model.ProductItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.FindTaskActvitiy;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as the click listener for the task row and the two editable cells, as the edit-value
 * callback that onEditValue implements, and as the response callback passed to
 * ApiRequestSender.uploadFiles.
 */
public class ProductionItemDetailActivity extends BaseActivity implements View.OnClickListener, CommonUtils.EditValueCallback, ResponseCallback {
    protected LinearLayout wbsDescLayout;
    protected TextView wbsDescLabel;
    protected TextView wbsDescText;
    protected TextView lastRateLabel;
    protected TextView lastRateText;
    protected TextView curRateLabel;
    protected TextView curRateText;
    protected TextView lastProductLabel;
    protected TextView accPocText;
    protected TextView curProductLabel;
    protected TextView curPocText;
    protected EditText commentEdit;
    protected MoreAttachLayoutUtils attachLayoutUtils;
    /**
     * Request code for the task picker; onActivityResult matches it. Permission results also use
     * 100, but they arrive through the separate onRequestPermissionsResult callback.
     */
    protected int wbsRequestCode = 100;
    /**
     * Code of the chosen task. It is set only by fillData or by picking a different task, and an
     * empty value stops a save.
     */
    protected String wbsCode;
    /**
     * Base amount for converting between ratio and product in onEditValue. When it is empty, a
     * ratio edit does nothing and a product edit only sets the product.
     */
    protected String totalPoc;
    protected ProductItemModel productItem;
    /**
     * Read from the "isEdit" extra and false when that extra is missing. It decides which fields
     * are enabled, whether the bottom bar shows, and the attachment list mode.
     */
    protected boolean editMode;//编辑模式

    public LinearLayout bottomButtonLayout;
    public BottomButtonBar buttonBar;

    protected String saveUrl = "/app/poc/savetaskdetail";
    protected String deleteUrl = "/app/poc/deletetaskdetail";

    @Override
    protected int getLayoutId() {
        return R.layout.product_detailitem_layout;
    }

    @Override
    protected void findViewById() {
        wbsDescLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsDescLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsDescText = (TextView) findViewById(R.id.tv_wbsdesc);
        lastRateLabel = (TextView) findViewById(R.id.tv_lastrateres);
        lastRateText = (TextView) findViewById(R.id.tv_lastrate);
        curRateLabel = (TextView) findViewById(R.id.tv_currateres);
        curRateText = (TextView) findViewById(R.id.tv_currate);
        lastProductLabel = (TextView) findViewById(R.id.tv_accpocres);
        accPocText = (TextView) findViewById(R.id.tv_accpoc);
        curProductLabel = (TextView) findViewById(R.id.tv_curpocres);
        curPocText = (TextView) findViewById(R.id.tv_curpoc);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        attachLayoutUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts with an empty attachment list in mode "0". fillData replaces it for an existing
        // line.
        attachLayoutUtils.setAttachList("0", (List) null);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Made visible here, but updateEditState hides it again when the page is not in edit mode.
        bottomButtonLayout.setVisibility(View.VISIBLE);

        bindClickListeners();
        initLabels();
    }

    /**
     * 初始化所有标签文本
     */
    private void initLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);

        wbsDescLabel.setText(resourceCache.getLocalizedString(R.string.Task));
        // The ratio labels get a "(%)" suffix because both ratios hold percentages from 0 to 100.
        lastRateLabel.setText(resourceCache.getLocalizedString(R.string.last_term_ratio) + " (%)");
        curRateLabel.setText(resourceCache.getLocalizedString(R.string.this_term_ratio) + " (%)");
        lastProductLabel.setText(resourceCache.getLocalizedString(R.string.last_term_product));
        curProductLabel.setText(resourceCache.getLocalizedString(R.string.this_term_product));
        commentEdit.setHint(resourceCache.getLocalizedString(R.string.comment));
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindClickListeners() {
        wbsDescLayout.setOnClickListener(this);
        curRateText.setOnClickListener(this);
        curPocText.setOnClickListener(this);
    }

    /**
     * 获取Intent传递的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The model read here drives the uuid check in initBottomButtons, fillData, the
            // project passed to the task picker, and the keys sent by submitRequest.
            productItem = (ProductItemModel) intent.getSerializableExtra("data");
            String period = null;
            if (intent.getStringExtra("period") != null) {
                period = intent.getStringExtra("period");
            }
            editMode = intent.getBooleanExtra("isEdit", false);
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run before initBottomButtons, because that step reads editMode and productItem.
        getIntentData();
        initBottomButtons();
    }

    /**
     * 初始化底部按钮
     */
    private void initBottomButtons() {
        // Runs before the buttons are added, so enablement, bottom-bar visibility and label
        // colours follow editMode first.
        updateEditState();

        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        buttonBar.setButtonClickListener(buttonClickListener);

        // The numbers 28 (save) and 2 (delete) are the ids that buttonClickListener and
        // submitRequest switch on.
        buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        // A uuid means an existing line, which gets a Delete button and filled fields. A new line
        // with an empty uuid starts blank and can only be saved.
        if (!TextUtils.isEmpty(productItem.getUuid())) {
            buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
            fillData();
        }
    }

    /**
     * 按钮点击监听器
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag id is 28 or 2, the values given to addButton in initBottomButtons. Any other
            // id is ignored.
            ActionTag actionTag = (ActionTag) v.getTag();
            switch (actionTag.getId()) {
                case 28:
                    submitRequest(28);
                    break;
                case 2:
                    // A delete is sent only after the user confirms in the OK/Cancel dialog.
                    // Cancelling sends nothing.
                    DialogHelper.getInstance().showOkCancelDialog(ProductionItemDetailActivity.this, R.string.delete_sure,
                            R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitRequest(2);
                                }
                            }, false);
                    break;
            }
        }
    };

    /**
     * 填充数据到界面
     */
    private void fillData() {
        wbsCode = productItem.getWbs();
        totalPoc = productItem.getTotalpoc();
        // Commas are stripped before reformatting, so "1,234.5" is parsed as "1234.5". Any empty
        // result is shown as "0.00".
        String lastRate = CommonUtils.removeCommas(productItem.getLastrate());
        lastRate = CommonUtils.formatAmount(this, lastRate);
        if (TextUtils.isEmpty(lastRate)) {
            lastRate = "0.00";
        }
        String curRate = CommonUtils.removeCommas(productItem.getCurrate());
        curRate = CommonUtils.formatAmount(this, curRate);
        if (TextUtils.isEmpty(curRate)) {
            curRate = "0.00";
        }
        String accPoc = CommonUtils.removeCommas(productItem.getAccpoc());
        accPoc = CommonUtils.formatAmount(this, accPoc);
        if (TextUtils.isEmpty(accPoc)) {
            accPoc = "0.00";
        }
        String curPoc = CommonUtils.removeCommas(productItem.getCurpoc());
        curPoc = CommonUtils.formatAmount(this, curPoc);
        if (TextUtils.isEmpty(curPoc)) {
            curPoc = "0.00";
        }

        wbsDescText.setText(productItem.getWbsdesc());
        lastRateText.setText(lastRate);
        curRateText.setText(curRate);
        accPocText.setText(accPoc);
        curPocText.setText(curPoc);
        commentEdit.setText(productItem.getNotes());

        // The attachment list opens in mode "0" when editing and in mode "1" when only viewing.
        if (editMode) {
            attachLayoutUtils.setAttachList("0", productItem.getAttach());
        } else {
            attachLayoutUtils.setAttachList("1", productItem.getAttach());
        }
    }

    /**
     * 编辑模式下底部栏显示，查看模式则不显示
     */
    private void updateEditState() {
        // Disabled views fire no clicks, so the task picker and the edit dialogs open only in edit
        // mode.
        wbsDescLayout.setEnabled(editMode);
        curRateText.setEnabled(editMode);
        curPocText.setEnabled(editMode);
        commentEdit.setEnabled(editMode);

        if (editMode) {
            bottomButtonLayout.setVisibility(View.VISIBLE);

            // The read-only last-term labels are grey while editing and black in view mode.
            lastRateLabel.setTextColor(getResources().getColor(R.color.greay));
            lastProductLabel.setTextColor(getResources().getColor(R.color.greay));
        } else {
            bottomButtonLayout.setVisibility(View.GONE);

            lastRateLabel.setTextColor(getResources().getColor(R.color.black));
            lastProductLabel.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Exp_Document);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == wbsRequestCode) {
            // A cancelled picker returns null data, which leaves every field as it was.
            if (data == null) return;
            Wbs item = (Wbs) data.getExtras().getSerializable("data");
            if (item == null) return;
            // Picking the same task again keeps the values already entered. Only a different task
            // resets the figures.
            if (!TextUtils.equals(wbsCode, item.getWbs())) {
                wbsCode = item.getWbs();
                // Builds the displayed path, for example path "A/B" with description "C" gives
                // "A/B/C", and an empty path gives just "C".
                String wbsPath = TextUtils.isEmpty(item.getPath()) ? item.getWbsdesc() : item.getPath() + "/" + item.getWbsdesc();

                wbsDescText.setText(wbsPath);
                // These zeros are overwritten below by periodwork and accwork. They show only if
                // the later steps fail.
                curRateText.setText("0.00");
                curPocText.setText("0.00");
                // Clears the red outline that submitRequest puts on the task row when no task is
                // chosen.
                wbsDescText.setBackgroundResource(0);

                String accpoc = item.getAccpoc();
                String lastrate = item.getLastrate();
                String accwork = item.getAccwork();
                String periodwork = item.getPeriodwork();
                // Updated so later ratio and product conversions use the new task's base amount.
                totalPoc = item.getTotalpoc();

                lastrate = CommonUtils.removeCommas(lastrate);
                lastrate = CommonUtils.formatAmount(this, lastrate);
                if (TextUtils.isEmpty(lastrate)) {
                    lastrate = "0.00";
                }
                accpoc = CommonUtils.removeCommas(accpoc);
                accpoc = CommonUtils.formatAmount(this, accpoc);
                if (TextUtils.isEmpty(accpoc)) {
                    accpoc = "0.00";
                }
                accwork = CommonUtils.removeCommas(accwork);
                accwork = CommonUtils.formatAmount(this, accwork);
                if (TextUtils.isEmpty(accwork)) {
                    accwork = "0.00";
                }
                periodwork = CommonUtils.removeCommas(periodwork);
                periodwork = CommonUtils.formatAmount(this, periodwork);
                if (TextUtils.isEmpty(periodwork)) {
                    periodwork = "0.00";
                }

                lastRateText.setText(lastrate);
                accPocText.setText(accpoc);
                // The current ratio takes the task's periodwork and the current product its
                // accwork, each already stripped, formatted, and defaulted to "0.00".
                curRateText.setText(periodwork);
                curPocText.setText(accwork);
            }
        } else if (requestCode == 160) {
            attachLayoutUtils.handleResult(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wbsdesc:
                openWbsPicker();
                break;
            case R.id.tv_currate:
                // Tag 0 marks a ratio edit and tag 1 a product edit; onEditValue branches on this
                // same tag.
                showEditDialog(R.string.this_term_ratio, 0, curRateText.getText().toString());
                break;
            case R.id.tv_curpoc:
                showEditDialog(R.string.this_term_product, 1, curPocText.getText().toString());
                break;
        }
    }

    /**
     * 跳转Wbs选择界面
     */
    private void openWbsPicker() {
        FindTaskActvitiy.start(this, FindTaskActvitiy.productionType, wbsCode, productItem.getProj(), wbsRequestCode);
    }

    /**
     * 显示编辑对话框
     */
    private void showEditDialog(int titleId, int tag, String content) {
        CommonUtils.showEditDialog(this, titleId, tag, content, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When permission request 100 is granted, the attachment picker opens. Only a storage
        // denial shows a toast; other denials are silent.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayoutUtils.openAttach(this);
            } else {
                // Uses an empty string when the array is null, empty, or starts with null, so the
                // equals check below cannot fail.
                String permission = permissions == null || permissions.length <= 0 || permissions[0] == null ? "" : permissions[0];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))//存储卡权限未开启
                {
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onEditValue(String value, int tag) {
        // A non-numeric value makes Double.valueOf throw. The exception is swallowed, so fields
        // updated before the throw keep their new text.
        try {
            if (tag == 0) {
                if (!TextUtils.isEmpty(value)) {
                    if (!TextUtils.isEmpty(totalPoc)) {
                        // Only ratios from 0 to 100 inclusive are accepted. A value such as 120 is
                        // dropped without a message.
                        if (Double.valueOf(CommonUtils.removeCommas(value)) <= 100 && Double.valueOf(CommonUtils.removeCommas(value)) >= 0) {
                            curPocText.setBackgroundResource(0);
                            curRateText.setBackgroundResource(0);
                            String numString = CommonUtils.formatAmount(this, CommonUtils.removeCommas(value));
                            curRateText.setText(numString + "");
                            // Product equals base times ratio over 100. For example, totalPoc
                            // "10,000" and ratio "25" give 10000 × 25 / 100 = 2500.
                            double record = (Double.valueOf(CommonUtils.removeCommas(totalPoc)) * Double.valueOf(CommonUtils.removeCommas(value))) / 100;
                            String amount = DialogHelper.getInstance().formatAmount(String.valueOf(record));
                            // A negative result, which can happen only with a negative base, is
                            // shown as "0.00".
                            if (Double.valueOf(amount) < 0) {
                                curPocText.setText("0.00");
                            } else {
                                String finalAmount = CommonUtils.formatAmount(this, amount);
                                curPocText.setText(finalAmount + "");
                            }
                        }
                    }
                }
            } else if (tag == 1) {
                // The entered product is shown before any checks, so it changes even when totalPoc
                // is empty.
                curPocText.setText(CommonUtils.formatAmount(this, ContractRepository.getInstance().stripCommas(value)));
                if (!TextUtils.isEmpty(value)) {
                    curPocText.setBackgroundResource(0);
                    curRateText.setBackgroundResource(0);
                    if (!TextUtils.isEmpty(totalPoc)) {
                        // Ratio equals product over base times 100. For example, product 2500 with
                        // totalPoc 10000 gives 25.
                        double record = (Double.valueOf(ContractRepository.getInstance().stripCommas(value)) / Double.valueOf(ContractRepository.getInstance().stripCommas(totalPoc))) * 100;
                        String amount = DialogHelper.getInstance().formatAmount(String.valueOf(record));
                        if (Double.valueOf(amount) < 0) {
                            curRateText.setText("0.00");
                        } else {
                            String finalAmount = CommonUtils.formatAmount(this, amount);
                            curRateText.setText(finalAmount + "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 输入的数值无效时忽略
        }
    }

    @Override
    protected void Destroy() {

    }

    /**
     * 保存或删除明细
     */
    private void submitRequest(int index) {
        String url = "";
        LinkedHashMap<String, String> requestParam = null;
        ArrayList<File> attachFiles = new ArrayList<>();

        switch (index) {
            case 28:// 保存
                // The task is the only required field. The ratio, product and notes may be sent as
                // displayed.
                boolean allDataFillIn = true;
                if (TextUtils.isEmpty(wbsCode)) {
                    // A red outline marks the missing task. Picking a different task clears it.
                    wbsDescText.setBackgroundResource(R.drawable.read_stroke);
                    allDataFillIn = false;
                }
                if (!allDataFillIn) return;
                url = saveUrl;
                // Values are taken from the displayed text with commas stripped, so the request
                // carries exactly what the user sees.
                String lastRate = ContractRepository.getInstance().stripCommas(lastRateText.getText().toString());
                String accPoc = ContractRepository.getInstance().stripCommas(accPocText.getText().toString());
                String curRate = ContractRepository.getInstance().stripCommas(curRateText.getText().toString());
                String curPoc = ContractRepository.getInstance().stripCommas(curPocText.getText().toString());

                attachFiles = attachLayoutUtils.getAddAttachList();// 添加附件集合
                List<String> deleteAttachIds = attachLayoutUtils.getDeleteAttachList();// 删除附件的ID集合

                // Ids of attachments to delete go into one JSON array string, for example two ids
                // become ["a","b"]. No deletions give "[]".
                JSONArray attachString = new JSONArray();
                if (deleteAttachIds != null && deleteAttachIds.size() > 0) {
                    for (int i = 0; i < deleteAttachIds.size(); i++) {
                        attachString.put(deleteAttachIds.get(i));
                    }
                }
                // A new line sends an empty uuid, while an existing line sends its own uuid with
                // the same keys.
                requestParam = CommonUtils.toMap(
                        "docid", productItem.getDocid(),
                        "proj", productItem.getProj(),
                        "wbs", wbsCode,
                        "lastrate", lastRate,
                        "accpoc", accPoc,
                        "currate", curRate,
                        "curpoc", curPoc,
                        "notes", commentEdit.getText().toString(),
                        "uuid", productItem.getUuid(),
                        "photoid", attachString.toString());
                break;
            case 2:// 删除
                // A delete sends only the keys that identify the line, and attachFiles stays an
                // empty list.
                url = deleteUrl;
                requestParam = CommonUtils.toMap(
                        "docid", productItem.getDocid(),
                        "proj", productItem.getProj(),
                        "uuid", productItem.getUuid());
                break;
        }
        // Both save and delete go through uploadFiles with files under the "photo" field. The
        // reply is parsed as DataModel<LoanDocListModel>, and onResult ignores it.
        ApiRequestSender apiSender = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(requestParam);
        bean.setTag("POST_SUCCESS");
        apiSender.uploadFiles(url, bean, this, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "photo", attachFiles);
    }

    @Override
    protected void oonReceive(String action, int msgtype, Bundle b) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    public void onResult(String url, String strR, Object clazz) {

    }

    @Override
    public void onFailure2(String msgCode, Object obj) {
        // Only message code "0" closes the page. Any other code leaves the form open with its
        // values kept.
        if (TextUtils.equals("0", msgCode)) {
            // Sends an action named after this screen with type 0, so any listener for it can
            // react to the saved or deleted line.
            mySendBroadcast("PRODUCTIONITEMDETAILACTIVITY", 0, null);

            finish();
        }
    }

    /**
     * 启动明细页面
     *
     * @param context  上下文
     * @param item     明细项
     * @param period   期间
     * @param editable 是否可编辑
     */
    public static void startDetail(Context context, ProductItemModel item, String period, boolean editable) {
        // The extra keys must match the ones getIntentData reads: "data", "period" and "isEdit".
        // The item is read back with getSerializableExtra.
        Intent intent = new Intent(context, ProductionItemDetailActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("period", period);
        intent.putExtra("isEdit", editable);
        context.startActivity(intent);
    }

}
