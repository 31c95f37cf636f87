/*
 * Shows one material requisition detail record received through an Intent and, when editing is
 * allowed, lets the user change the required date, quantity and notes, then save or delete it.
 * initDate relies on the views that findViewById has already found: it builds the bottom bar,
 * reads the Intent extras and fills the fields, in that order. Saving checks the quantity against
 * the remaining quantity in maxQty. On success it broadcasts the updated model with its list
 * position and finishes. Deleting needs a confirmation and then broadcasts only the position.
 * start() writes the extras that getIntentData reads back.
 */
package com.dorrafen.psa.activity.matrec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.matrec.MatrecappsDetailModel;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.QianFenWeiEditText;

/**
 * MatrecDetailActivity 材料领料明细：查看、编辑、删除
 */
public class MatrecDetailActivity extends BaseActivity implements View.OnClickListener,
        CalendarDialog.SelectionListener, View.OnFocusChangeListener {

    // 需求日期
    protected TextView reqDateView;
    // 材料描述
    protected TextView matDescView;
    // 单位
    protected TextView uomDescView;
    // 使用者
    protected TextView useUserView;
    // 材料描述 Res
    protected TextView matDescResView;
    // 使用者 Res
    protected TextView useUserResView;
    // 备注
    protected EditText notesEdit;
    // 领料数量
    protected QianFenWeiEditText recQtyEdit;
    // 日期可编辑布局
    protected LinearLayout reqDateLayout;
    // 底部编辑按钮控件
    protected LinearLayout bottomButtonLayout;
    // 底部编辑按钮
    protected BottomButtonBar bottomBar;
    // 当前页明细信息
    protected MatrecappsDetailModel model;
    // 是否允许编辑
    protected boolean allowEditor;
    // 剩余数量
    protected double maxQty;
    /**
     * Both colors are read in initBottomBar and applied by updateEditState to the material and
     * user labels: greyColor when editing is allowed, blackColor otherwise.
     */
    protected int blackColor;
    protected int greyColor;
    // 日期格式
    protected String dateFormat;
    // 在列表中的位置
    protected String position;
    // 超出可领最大数量提示国际化
    protected String comBackTips;
    // 材料描述
    protected String matDescStr;
    // 领料数量
    protected String recQtyStr;
    // 剩余数量
    protected String rqStr;

    @Override
    protected void findViewById() {
        reqDateView = findViewById(R.id.tv_reqdate);
        matDescView = findViewById(R.id.tv_matdesc);
        uomDescView = findViewById(R.id.tv_uomdesc);
        useUserView = findViewById(R.id.tv_useuser);
        notesEdit = findViewById(R.id.et_notes);
        recQtyEdit = findViewById(R.id.et_recqty);
        // Quantity and notes start disabled; updateEditState enables them only when allowEditor is
        // true.
        notesEdit.setEnabled(false);
        recQtyEdit.setEnabled(false);
        // 需求日期可编辑布局
        reqDateLayout = findViewById(R.id.ll_reqdate);
        // 底部编辑按钮控件
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        // 绑定点击事件
        bindListeners();
        // Must run after notesEdit is assigned, because initResViews sets its hint.
        initResViews();
    }

    /**
     * 按钮绑定点击事件
     */
    private void bindListeners() {
        // A tap on the date row opens the calendar through onClick, and losing focus on the
        // quantity field runs the over-limit check in onFocusChange.
        reqDateLayout.setOnClickListener(this);
        recQtyEdit.setOnFocusChangeListener(this);
    }

    // 通过 ResourceCache 获取国际化资源
    private void initResViews() {
        // Only the material and user labels are kept in fields, since updateEditState recolors
        // them later; the other two labels are set once here.
        TextView reqDateResView = findViewById(R.id.tv_reqdateres);
        matDescResView = findViewById(R.id.tv_matdescres);
        TextView recQtyResView = findViewById(R.id.tv_recqtyres);
        useUserResView = findViewById(R.id.tv_useuserres);
        // 需求日期
        reqDateResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
        // 材料描述
        matDescResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.materials));
        // 领料数量
        recQtyResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.MatRec_Quantity));
        // 使用者
        useUserResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_name));
        // 备注提示
        notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
        // 材料领料数量剩余数量
        comBackTips = ResourceCache.getInstance(this).getLocalizedString(R.string.MatRec_RemainqtyTips);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Stores the bar in the inherited field as well as configuring it.
        this.navBarLayout = navBarLayout;
        // 导航条标题
        navBarLayout.setTitle(R.string.MatRec_NavTitleSimple);
        // 导航条左侧返回
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.matrec_detail_layout;
    }

    /**
     * bottomBar must exist before fillData, because updateEditState adds buttons to it; model and
     * allowEditor must be read before fillData uses them.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        // 初始化底部编辑按钮
        initBottomBar();
        // 获取传递过来的值
        getIntentData();
        // 填充数据
        fillData();
    }

    /**
     * 初始化底部编辑按钮
     */
    private void initBottomBar() {
        // 绑定到bottomBar控件上
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
        // 编辑不可用文字颜色
        blackColor = getResources().getColor(R.color.Black);
        // 编辑可用文字颜色
        greyColor = getResources().getColor(R.color.greay);
        // 底部编辑按钮点击回调
        bottomBar.setButtonClickListener(buttonClickListener);
    }

    private void getIntentData() {
        SharedPreferences setting = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String defaultStr = "";
        // load日期格式
        dateFormat = setting.getString("dateformat", "");
        // 获取传递过来的数据
        Intent intent = getIntent();
        // With no Intent, model stays null and allowEditor stays false, so fillData returns
        // without touching the views.
        if (intent != null) {
            model = (MatrecappsDetailModel) intent.getSerializableExtra("model");
            allowEditor = intent.getBooleanExtra("allowEditor", false);
            // A missing position becomes an empty string, so both broadcasts carry a non-null
            // position.
            position = intent.getStringExtra("position") == null ? defaultStr
                    : intent.getStringExtra("position");
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // model为空则本页不填充数据
        if (model == null) {
            // Returning here also skips updateEditState and leaves maxQty at 0, so quantity and
            // notes stay disabled.
            return;
        }
        // 精度 取2位小数
        final int decNum = 2;

        // 更新编辑状态
        updateEditState();
        // 材料描述
        matDescStr = model.getMatdesc();
        // 剩余数量，即领料数量上限
        maxQty = Double.parseDouble(rqStr = CommonUtils.formatDecimal(model.getRemainqty(), decNum));

        // 需要日期
        String formatReqDate = DateUtil.formatDate(this, model.getReqdate(), dateFormat);
        reqDateView.setText(formatReqDate);
        // 材料描述
        matDescView.setText(model.getMatdesc());
        // 领料数量
        recQtyStr = CommonUtils.formatDecimal(model.getRecqty(), decNum);
        // Passes the same precision of 2 as decNum, but as a string.
        recQtyEdit.setQianFenWei_Dnum(this, "2");
        // recQtyStr is also the text that saveAndFinish puts back when a quantity is over the
        // limit.
        recQtyEdit.setText(recQtyStr);
        // 单位
        uomDescView.setText(model.getUomdesc());
        // 使用人
        useUserView.setText(model.getUseuser());
        // 备注内容
        notesEdit.setText(model.getNotes());
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void Destroy() {}

    /**
     * 更新编辑状态
     */
    private void updateEditState() {
        // The button ids 28 (save) and 2 (delete) are the ids that buttonClickListener switches
        // on. fillData calls this once, so each button is added once.
        if (allowEditor) {
            matDescResView.setTextColor(greyColor);
            useUserResView.setTextColor(greyColor);
            // 按钮可见编辑
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // 保存按钮
            bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            // 删除按钮
            bottomBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        } else {
            matDescResView.setTextColor(blackColor);
            useUserResView.setTextColor(blackColor);
            // 按钮不可见
            bottomButtonLayout.setVisibility(View.GONE);
        }
        // 设置可编辑状态
        reqDateLayout.setEnabled(allowEditor);
        // The same flag gates the date row, the quantity and the notes, so a read-only record
        // cannot open the calendar.
        recQtyEdit.setEnabled(allowEditor);
        notesEdit.setEnabled(allowEditor);
    }

    /**
     * 底部按钮
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener =
            new BottomButtonBar.ButtonClickListener() {

                // Reads the ActionTag id that BottomButtonBar attached to the tapped button; any
                // other id falls through the switch and does nothing.
                @Override
                public void onButtonClick(View view) {
                    // 添加的按钮tag值
                    int action = ((ActionTag) view.getTag()).getId();

                    switch (action) {
                        case 28:
                            // 保存数据
                            saveAndFinish();
                            break;
                        case 2:
                            // Deletion happens only from the dialog's positive button; the cancel
                            // side gets a null listener.
                            final View.OnClickListener positiveListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendDeleteBroadcast();
                                }
                            };
                            DialogHelper.getInstance().showOkCancelDialog(
                                    MatrecDetailActivity.this,
                                    R.string.delete_sure,
                                    R.string.Message,
                                    0,
                                    0,
                                    null, positiveListener, false);
                            break;
                    }
                }
            };

    /**
     * 保存数据
     */
    private void saveAndFinish() {
        // Parses the raw text of the quantity field. An empty or non-numeric value is treated as
        // 0, so it gets the zero-quantity tip. The value is compared
        // against maxQty, which holds the remaining quantity rounded to 2 decimals.
        double recQty;
        try {
            recQty = Double.parseDouble(recQtyEdit.getText().toString());
        } catch (NumberFormatException e) {
            recQty = 0;
        }

        // 领料数量大于剩余数量
        if (recQty > maxQty) {
            // Over the limit, the field is reset to recQtyStr, which is either the initial
            // formatted quantity or the text captured at the last blur. The tip template is then
            // filled with the material description and the remaining quantity.
            String tip = comBackTips;
            recQtyEdit.setText(recQtyStr);
            tip = DialogHelper.getInstance().formatPlaceholders(tip, matDescStr, rqStr);

            DialogHelper.getInstance().showMessageDialogSimple(this, tip,
                    R.string.Message, null, true);
            // 领料数量为0提示
        } else if (recQty == 0) {
            // This local shadows the over-limit tip field and holds the separate zero-quantity
            // message.
            String comBackTips = ResourceCache.getInstance(this).getLocalizedString(R.string.MatRec_NumTips);
            DialogHelper.getInstance().showMessageDialogSimple(this,
                    comBackTips, R.string.Message, null, true);
            // 正常返回逻辑
        } else {
            // 将材料有效领料日期转换后存储
            String reqDate = reqDateView.getText().toString();
            // The calendar wrote the date in display format, so it is converted back with the same
            // dateFormat before it goes into the model.
            reqDate = DateUtil.normalizeDate(this, reqDate, dateFormat);
            model.setReqdate(reqDate);
            // 领料数量
            model.setRecqty(recQtyEdit.getText().toString());
            // 备注
            model.setNotes(notesEdit.getText().toString());
            // 将修改的数据发送广播返回到前一页面
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The previous screen's receiver must match this action string and the keys
            // "updatamodel" and "position".
            intent.setAction("MatrecDetailActivity_Updata");
            bundle.putSerializable("updatamodel", model);
            bundle.putString("position", position);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * 发送删除广播
     */
    private void sendDeleteBroadcast() {
        // The delete broadcast carries only the position; the receiver identifies the row from it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction("MatrecDetailActivity_Delete");
        bundle.putString("position", position);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Left empty because registerReceiver returns false.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {

    }

    @Override
    public void onClick(View view) {
        // Only the date row is handled; other views that share this listener are ignored.
        int id = view.getId();
        switch (id) {
            case R.id.ll_reqdate:
                // 需要日期
                showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择弹窗
     */
    public void showDatePicker() {
        // The dialog is seeded with the current date converted out of display format, matching the
        // conversion used on save.
        String reqDate = reqDateView.getText().toString();
        reqDate = DateUtil.normalizeDate(this, reqDate, dateFormat);

        // 日历弹窗
        CalendarDialog dateDialog =
                new CalendarDialog(this, this, 2, false);
        // 设置弹窗初始日期
        dateDialog.showDate(reqDate);
        dateDialog.show();
    }

    // 领料数量超过剩余数量时，格式化数量并提示
    @Override
    public void onFocusChange(View view, boolean isFocused) {
        int id = view.getId();
        // Runs only when the quantity field loses focus, not on each keystroke.
        if (id == recQtyEdit.getId() && !isFocused) {
            // recQtyStr is updated before parsing, so even non-numeric text becomes the value that
            // saveAndFinish restores.
            recQtyStr = recQtyEdit.getText().toString();
            // An empty or non-numeric field is left as it is on blur.
            double recQty;
            try {
                recQty = Double.parseDouble(recQtyStr);
            } catch (NumberFormatException e) {
                return;
            }
            // Unlike on save, the entered value is kept but reformatted to 2 decimals. For
            // example, with maxQty 5 and "7.1" typed, the field shows the formatted 7.1 and the
            // tip appears. A later save is still rejected.
            if (recQty > maxQty) {
                String formatRecqty = CommonUtils.formatDecimal(recQtyStr, 2);
                recQtyEdit.setText(formatRecqty);
                String comBackTips = this.comBackTips;
                comBackTips = DialogHelper.getInstance().formatPlaceholders(comBackTips, matDescStr, rqStr);
                DialogHelper.getInstance().showMessageDialogSimple(this, comBackTips,
                        R.string.Message, null, true);
            }
        }
    }

    /**
     * 选择日期后日历Dialog回调
     */
    @Override
    public void onDateSelected(String date, String secondDate, int mode) {
        // Only mode 1 updates the date row; other modes are ignored.
        if (1 == mode) {
            String formatDate = DateUtil.formatDate(this, date, dateFormat);
            reqDateView.setText(formatDate);
        }
    }

    /**
     * Each extra written here matches a key read in getIntentData; pos is the row index as a
     * string and comes back in both broadcasts.
     */
    public static void start(Context context, MatrecappsDetailModel model, boolean allowEditor, String pos) {
        Intent intent = new Intent(context, MatrecDetailActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("allowEditor", allowEditor);
        intent.putExtra("position", pos);
        context.startActivity(intent);
    }
}
