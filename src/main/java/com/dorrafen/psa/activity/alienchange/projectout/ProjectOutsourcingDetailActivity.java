/*
 * Shows one outsourcing request line handed in by the launching intent, lets the user edit its
 * needed date, resource, quantity, notes and user name, and reports the outcome by broadcast. The
 * bean arrives under "materialdetaillistModel" with its list position and a status string.
 * fillViews copies the bean into the fields, and the status decides whether the fields are enabled
 * and the Save and Delete buttons are added. Tapping the resource field sends an HTTP request
 * through ProjectOutsourcingParser; its reply arrives on messageHandler and opens
 * MaterialSelectActivity for a result. Save writes changed fields back into the bean and
 * broadcasts it with its position, Delete broadcasts only the position, and both then finish. One
 * lastClickMillis timestamp is shared by the date picker, the resource request and the delete
 * confirmation, so repeat taps within one second are ignored.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.material.MaterialSelectActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 *
 * <p>Description: 外包申请详情页</p>
 */
public class ProjectOutsourcingDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener{


    /** 日志 */
    private String logTag = "ProjectOutsourcingDetailActivity";

    /** 控件 */
    private LinearLayout buttonBar;
    private TextView tv_material_needdates, tv_materias, tv_danwei;
    private EditText tv_material_notess, counts, et_material_name;

    private String formattedDate = "";
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private TextView tv_material_needdate, tv_materia_name, tv_materia, tv_mateial_count;

    /** bottom select module */
    protected BottomButtonBar bottomBarHelper;

    /** 控制器 */
    private ProjectOutsourcingParser presenter;

    /** 参数 */
    private int start = 0;
    private int limit = 100;
    private String dateformat = "";
    private String proj = "";
    private String wbs = "";
    private String catecode = "";
    /**
     * Request code used both by startActivityForResult in openMaterialSelect and by the check in
     * onActivityResult.
     */
    private int riqi = 1;
    /**
     * Filled only by a successful list reply (code 1429) and then handed whole to the selection
     * screen.
     */
    private List<ProjectOutsourcingInfoDocBean> materialList; // 资源集合
    /**
     * Replaced by the caller's bean in getIntentData; applyInputsToBean and seleteMaterialType
     * then edit this object, and saveAndReturn broadcasts it.
     */
    private ProjectOutsourcingInfoDocBean item = new ProjectOutsourcingInfoDocBean();
    private String status = "";
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.projectoutsourcingdetail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // oonReceive below reacts only to this action, which carries the chosen person's name.
        filter.addAction("HUIDIAONAME");
    }

    @Override
    protected void oonReceive(String action, int statuscode, Bundle bundle) {
        // A missing "empname" extra clears the field to an empty string rather than keeping the
        // old name.
        if (action.equals("HUIDIAONAME")) {
            // 选择经办人的回调
            et_material_name.setText(bundle.getString("empname", ""));
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.pjout_ap);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        bindViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // bottom button bar
        bottomBarHelper = new BottomButtonBar(this, buttonBar);
        bottomBarHelper.setButtonClickListener(itemClickListener);
        // dialog
        createProgressDialog(this);

        presenter = new ProjectOutsourcingParser();
        getIntentData();
        // fillViews must come after the bottom bar is built, because setEditable adds the Save and
        // Delete buttons to it. It must also come after getIntentData, because it reads item,
        // status and dateformat.
        fillViews();

    }

    private void getIntentData() {
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        item = (ProjectOutsourcingInfoDocBean) bundle.getSerializable("materialdetaillistModel");
        position = bundle.getInt("position");
        status = bundle.getString("status", "");
        proj = bundle.getString("proj", "");
        wbs = bundle.getString("wbs", "");
        String category = bundle.getString("category", "");
        catecode = bundle.getString("catecode");
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // dateformat is the display pattern, used both to show dates and to turn the shown text
        // back into the stored form in applyInputsToBean.
        dateformat = pref.getString("dateformat", "");
    }

    private void fillViews() {
        // With an empty required date the field keeps its layout default; otherwise the stored
        // value is rendered in the display pattern.
        if (!TextUtils.isEmpty(item.getRequireddate())) {
            tv_material_needdates.setText(DateUtil.formatDate(this, item.getRequireddate(), dateformat));
        }

        tv_materias.setText(item.getResdesc());
        // Shown with two decimals; applyInputsToBean removes any commas from this text before
        // storing it.
        counts.setText(CommonUtils.formatDecimal(item.getUseqty(), 2));
        tv_material_notess.setText(item.getNotes());
        tv_danwei.setText(item.getUomdesc());
        et_material_name.setText(item.getUseuser());

        // Statuses 0 and 3 enable the fields and add the buttons, while 1, 2 and 4 disable the
        // fields. Any other value takes neither branch, so the fields keep their layout state and
        // no buttons are added.
        if (status.equals("0") || status.equals("3")) {
            setEditable(true);
        } else if (status.equals("1") || status.equals("2") || status.equals("4")) {
            setEditable(false);
        }

        // The watcher is attached after the quantity text is set above, so loading the stored
        // value is not reshaped by it.
        addCountWatcher();
    }

    private void requestResources() {
        // TOKEN
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String sumbittingUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/opur/findres";

        try {
            // Each value is URL-encoded. If encoding throws, the assignment never happens and the
            // URL stays as the bare path with no query. start and limit are always sent as 0 and
            // 100.
            sumbittingUrl = sumbittingUrl + "?token=" + URLEncoder.encode(token, "utf-8") +
                    "&proj=" + URLEncoder.encode(proj, "utf-8") +
                    "&wbs=" + URLEncoder.encode(wbs, "utf-8") +
                    "&start=" + start + "&limit=" + limit
                    + "&catecode=" + URLEncoder.encode(catecode, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // the session token is masked in the log
        Logger.getLogger(logTag).log("我得到的submit_url=" + sumbittingUrl.replaceAll("token=[^&]*", "token=***"));

        // The progress dialog shown here is closed by messageHandler when any reply arrives.
        pDialog.show();
        presenter.getResourceList(messageHandler, sumbittingUrl);
    }

    private void initResCache() {
        tv_material_needdate.setText( ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
        tv_materia_name.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_name));
        tv_materia.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.resource));
        tv_mateial_count.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.applyforcount));
        tv_material_notess.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
    }

    /** 绑定控件 */
    private void bindViews() {
        buttonBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        tv_material_needdates = (TextView) findViewById(R.id.tv_material_needdates);
        tv_materias = (TextView) findViewById(R.id.tv_materias);
        counts = (EditText) findViewById(R.id.tv_mateial_counts);
        tv_material_notess = (EditText) findViewById(R.id.tv_material_notess);
        tv_danwei = (TextView) findViewById(R.id.tv_mateial_danwei);
        et_material_name = (EditText) findViewById(R.id.et_material_name);

        // Runs only after tv_material_needdates and tv_materias are bound, because it sets click
        // listeners on them.
        registerListeners();
        tv_material_needdate = (TextView) findViewById(R.id.tv_material_needdate);
        tv_materia_name = (TextView) findViewById(R.id.tv_materia_name);
        tv_materia = (TextView) findViewById(R.id.tv_materia);
        tv_mateial_count = (TextView) findViewById(R.id.tv_mateial_count);

        // Runs last because it writes localized text into the four label views found just above
        // and into the notes hint.
        initResCache();
    }

    /** 注册点击事件 */
    private void registerListeners() {
        tv_material_needdates.setOnClickListener(this);
        tv_materias.setOnClickListener(this);
    }

    /** 数量EditText的textWatcher监听 */
    private void addCountWatcher() {
        counts.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Input is reshaped while typing. Each setText below re-enters this method with
                // the new text.
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals. "1.234" has 5-1-1 = 3 digits after the point, so
                    // it is cut to indexOf(".")+3 = 4 characters, "1.23", and the cursor moves to
                    // the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        counts.setText(s);
                        counts.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    counts.setText(s);
                    counts.setSelection(2);
                }
                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" is left as it is.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        counts.setText(s.subSequence(0, 1));
                        counts.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive while the activity is finishing are dropped before any dialog or
            // view is touched.
            if (isFinishing()) return;
            // Every other reply closes the progress dialog, whatever its code.
            dismissDialog();
            switch (msg.what) {
                case 1429:// 获取材料列表
                    // Kept so that openMaterialSelect can pass the list to the selection screen.
                    materialList = (List<ProjectOutsourcingInfoDocBean>) msg.obj;
                    openMaterialSelect();
                    break;
                case 1430:// 获取材料列表失败
                    try {
                        // Code 1430 carries a FailureMsgBean whose description is shown. A payload
                        // of another type is caught, and then no dialog appears.
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String desc = failureMsgBean.getDesc();
                        DialogHelper.getInstance().showListDialog(ProjectOutsourcingDetailActivity.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1285:// 获取材料明细列表失败
                    try {
                        // Code 1285 carries a numeric error code in arg1 instead of an object.
                        int err = msg.arg1;
                        DialogHelper.getInstance().showErrorDialog(ProjectOutsourcingDetailActivity.this, R.string.error, err, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            pickedYear = year;
            pickedMonth = monthOfYear;
            pickedDay = dayOfMonth;
            // Builds the year followed by the 1-based month and the day, each zero-padded. Month
            // index 2 and day 7 give "0307" after the year, which DateUtil then renders in the
            // display pattern.
            String timeStr = pickedYear + twoDigits(pickedMonth + 1) + twoDigits(pickedDay);
            formattedDate = DateUtil.formatByPattern(ProjectOutsourcingDetailActivity.this, dateformat, timeStr);
            tv_material_needdates.setText(formattedDate);
        }
    };

    public void onClick(View v) {
        int flag = v.getId();
        switch (flag) {
            case R.id.tv_material_needdates:// 选择需要日期
                openDatePicker(tv_material_needdates.getText().toString());
                break;
            case R.id.tv_materias:
                // Ignored when within 1000 ms of the last guarded tap of any kind; the difference
                // is taken as an absolute value.
                int lastClickTime = (int) System.currentTimeMillis();
                if (Math.abs(lastClickTime - lastClickMillis) > 1000) {
                    lastClickMillis = lastClickTime;
                    requestResources();
                }
                break;
        }
    }

    private void openDatePicker(String selectedDate) {
        // With an empty field the picker opens on today, written as yyyy-MM-dd. Otherwise it opens
        // on the shown text, which normalizeDate converts from the display pattern.
        String currDateStr = TextUtils.isEmpty(selectedDate) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) : selectedDate;
        String showDate = DateUtil.normalizeDate(this, currDateStr, dateformat);
        showDatePickerDialog(showDate);
    }

    // 监听底部单击事件
    public BottomButtonBar.ButtonClickListener itemClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            // Tag ids 28 and 2 match the Save and Delete buttons added in setEditable; any other
            // id does nothing.
            ActionTag actionTag = (ActionTag) button.getTag();
            switch (actionTag.getId()) {
                case 28:
                    saveAndReturn();
                    break;
                case 2:
                    // Delete is debounced with the shared timestamp, and deleteAndReturn runs only
                    // from the confirm button of the dialog.
                    int currClickTime = (int) System.currentTimeMillis();
                    if (Math.abs(currClickTime - lastClickMillis) > 1000) {
                        lastClickMillis = currClickTime;
                        DialogHelper.getInstance().showOkCancelDialog(ProjectOutsourcingDetailActivity.this, R.string.overtime_delete_doc,
                                R.string.Message, 0, 0, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteAndReturn();
                                    }
                                }, false);
                    }
                    break;
            }
        }
    };

    private void saveAndReturn() {
        // The bean is updated before the broadcast, so the receiver gets the edited values
        // together with the original list position.
        applyInputsToBean();

        Intent intent = new Intent();
        intent.setAction("ResFillinListActivity_Updata");
        Bundle bundle = new Bundle();
        Logger.getLogger(logTag).log("item="+item);
        bundle.putSerializable("updatamodel", item);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    private void applyInputsToBean() {
        // Each field is written back only when it differs from the bean. The date text is first
        // converted from the display pattern into the stored form, so it can be compared with the
        // stored value.
        if (!DateUtil.normalizeDate(this, tv_material_needdates.getText().toString(), dateformat).equals(item.getRequireddate())) {
            item.setRequireddate(DateUtil.normalizeDate(this, tv_material_needdates.getText().toString(), dateformat));
        }
        // Commas are removed before comparing and storing, so formatted text is saved as a plain
        // number string.
        if (!CommonUtils.removeCommas(counts.getText().toString()).equals(item.getUseqty())) {
            item.setUseqty(CommonUtils.removeCommas(counts.getText().toString()));
        }
        if (!tv_material_notess.getText().toString().equals(item.getNotes())) {
            item.setNotes(tv_material_notess.getText().toString());
        }
        if (!et_material_name.getText().toString().equals(item.getUseuser())){
            Logger.getLogger(logTag).log("et_material_name.getText().toString()="+et_material_name.getText().toString()+"item.getUseuser()="+item.getUseuser());
            item.setUseuser(et_material_name.getText().toString());
        }
    }

    /**
     * Sends only the list position; the bean itself is not included.
     */
    private void deleteAndReturn() {
        Intent intent = new Intent();
        intent.setAction("ResFillinListActivity_Delete");
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Shared debounce timestamp, taken from currentTimeMillis and cast to int, used by the date
     * picker, the resource request and the delete confirmation.
     */
    protected int lastClickMillis = 0;// 最后一次点击的毫秒时间数
    private void showDatePickerDialog(String timeStr) {
        int currClickMillis = (int) System.currentTimeMillis();
        if (Math.abs(currClickMillis - lastClickMillis) > 1000) {
            lastClickMillis = currClickMillis;
            // This activity is passed in and implements CalendarDialog.SelectionListener;
            // onDateSelected updates the date field.
            CalendarDialog dpd = new CalendarDialog(ProjectOutsourcingDetailActivity.this, ProjectOutsourcingDetailActivity.this, false);
            dpd.showDate(timeStr);
            dpd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code from openMaterialSelect is handled. A null result intent returns
        // early, which also skips the super call.
        if (requestCode == riqi) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            // The picked resource comes back under the "tk" key.
            seleteMaterialType((ProjectOutsourcingInfoDocBean) extras.getSerializable("tk"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 打开资源选择页面
    private void openMaterialSelect() {
        Intent i = new Intent(ProjectOutsourcingDetailActivity.this,
                MaterialSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",
                (Serializable) materialList);
        // The current resource code is passed as "types" alongside the full list.
        bundle.putString("types", item.getRescode());
        i.putExtras(bundle);
        startActivityForResult(i, riqi);
    }

    private void seleteMaterialType(ProjectOutsourcingInfoDocBean selected) {
        // Only a different resource code changes the shown name and the bean. The code,
        // description and unit description are copied together, and picking the same resource
        // leaves everything unchanged.
        if (!item.getRescode().equals(selected.getRescode())) {
            tv_materias.setText(selected.getResdesc());
            item.setRescode(selected.getRescode());
            item.setResdesc(selected.getResdesc());
            item.setUomdesc(selected.getUomdesc());
        }
    }

    private String twoDigits(int n) {
        // Zero-pads to two digits: 3 becomes "03" and 12 stays "12".
        return String.format("%02d", Integer.valueOf(n));
    }

    @Override
    public void onDateSelected(String date, String str, int year) {
        // The chosen date is shown in the display pattern; applyInputsToBean converts it back when
        // saving.
        formattedDate = DateUtil.formatDate(this, date, dateformat);
        tv_material_needdates.setText(formattedDate);
    }


    /**
     * 编辑或只读
     */
    public void setEditable(boolean isEdit) {
        // With false, only the fields are disabled; the bar's visibility stays as the layout set
        // it and no buttons are added.
        tv_material_needdates.setEnabled(isEdit);
        tv_materias.setEnabled(isEdit);
        tv_material_notess.setEnabled(isEdit);
        counts.setEnabled(isEdit);
        et_material_name.setEnabled(isEdit);
        if(isEdit){
            buttonBar.setVisibility(View.VISIBLE);
            // 保存
            bottomBarHelper.addButton(R.string.save, 28,
                    0, R.color.White, 0);
            // 删除
            bottomBarHelper.addButton(R.string.delete, 2,
                    0, R.color.White, 0);


        }

    }

}
