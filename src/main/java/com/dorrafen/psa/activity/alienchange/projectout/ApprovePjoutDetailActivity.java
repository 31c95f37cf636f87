/*
 * Shows one line of an outsourcing request read-only. The line's bean, project, WBS and category
 * code come from the launching intent, and inputs are disabled after filling. A resource tap sends
 * a query with the session token through ProjectOutsourcingParser, whose reply arrives on the
 * handler; a list reply opens MaterialSelectActivity for a result, and the returned model can
 * replace the shown resource text. Dates come back from CalendarDialog and are shown in the date
 * pattern from the "config" preferences. A "HUIDIAONAME" broadcast fills the recipient field.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.material.MaterialSelectActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MterialEquipmentModel;
import com.dorrafen.psa.model.parsedata.MaterialUseParseData;
import com.dorrafen.psa.prefs.CookieTool;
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
 * 外包申请的明细列表
 */
public class ApprovePjoutDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener {

    /**
     * 需用日期
     */
    private TextView tv_material_needdate;
    /**
     * 对应的值
     */
    private TextView tv_material_needdates;
    /**
     * 材料名称
     */
    private TextView tv_materia_name;
    /**
     * 对应的名称
     */
    private TextView tv_materias;
    /**
     * 资源
     */
    private TextView tv_materia;
    /**
     * 申请数量
     */
    private TextView tv_mateial_count;
    /**
     * 对应的值
     */
    private EditText tv_mateial_counts;
    /**
     * 单位
     */
    private TextView tv_mateial_danwei;
    /**
     * 领用人
     */
    private EditText et_material_name;
    /**
     * 备注
     */
    private EditText tv_material_notess;

    /**
     * Runs the resource query from requestResources and posts its outcome as a Message to handler.
     */
    private ProjectOutsourcingParser  requestHelper;
    /**
     * 当前Acitivty的TAG
     */
    private String     tag     = "ProjectOutsourcingDetailActivity";
    /**
     * Read from the "config" shared preferences in getIntentData; it stays empty when no
     * "dateformat" is stored, and every displayed date is formatted with it.
     */
    private String     dateformat    = "";
    /**点击事件过滤的时间间隔*/
    protected int lastClickTime = 0;
    /**
     * Set only by dateSetListener; month keeps the zero-based value DatePicker supplies.
     */
    private int  year,
    		   month,
    		   day;
    /**格式化后的日期**/
    private String formattedDate = "";
    /**
     * 当前顺序的位置
     */
    private int     startNum  = 0;
    /**
     * 每页的数量
     */
    private int     limitNum  = 100;
    /**
     * 项目
     */
    private String     projcode  ="";
    
    /**
     * WBS
     */
    private String     wbscode  ="";
    /**
     * 类别代码
     */
    private String     catecode  ="";

    /**
     * The line item passed in under "materialdetaillistModel"; fillMyData reads it, and its
     * rescode is both sent to the picker and compared with the picked material.
     */
    private ProjectOutsourcingInfoDocBean materialdetaillistModel;
    /**
     * The same value 1 is passed to startActivityForResult and checked in onActivityResult, so the
     * two must stay equal.
     */
    private int requestCode = 1;
	
    MaterialUseParseData  parser = new MaterialUseParseData(this);
    /**
     * Filled from a 1429 reply and handed to the picker under "data".
     */
    private List<MterialEquipmentModel> materialList;

    /**
     * Builds a compact year-month-day string and reformats it with dateformat for display.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            year = selectedYear;
            month = monthOfYear;
            day = dayOfMonth;
            // Month is zero-based, so 1 is added before padding: monthOfYear 0 and dayOfMonth 5
            // give "01" and "05" after the year.
            String date = String.valueOf(year) + formatTwoDigits(month + 1) + formatTwoDigits(day);
            formattedDate = DateUtil.formatByPattern(ApprovePjoutDetailActivity.this, dateformat, date);
            tv_material_needdates.setText(formattedDate);
        }
    };

    @Override
    protected void findViewById() {
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projectoutsourcingdetail_layout;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The progress dialog must exist before requestResources shows it, and intent data must be
        // read before fillMyData, which uses the bean and dateformat.
        createProgressDialog(this);
        requestHelper = new ProjectOutsourcingParser();
        getIntentData();
        fillMyData();
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        this.navBarLayout = layout;
        layout.setTitle(R.string.pjout_ap);
        layout.setHomeAsUp(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled; a result with no Intent is ignored, and resultCode is
		// not checked, so any returned Intent is read for the "tk" model.
		if (requestCode == this.requestCode) {
            if (data == null) return;
            MterialEquipmentModel model = (MterialEquipmentModel) data.getExtras().getSerializable("tk");
            replaceMaterial(model);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_material_needdates:
                // The shown date is passed so the calendar opens on it instead of today.
                pickDate(tv_material_needdates.getText().toString());
                break;
            case R.id.tv_materias:
                // Taps within 1000 ms of the last accepted one are dropped; lastClickTime is
                // shared with showDatePickerDialog, so the two guards also block each other.
                int clickTime = (int) System.currentTimeMillis();
                if(Math.abs(clickTime - lastClickTime) > 1000){
                    lastClickTime = clickTime;
                    requestResources();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void oonReceive(String action, int Code, Bundle receive) {
        // A broadcast without "empname" clears the field, because the default is an empty string.
        if (action.equals("HUIDIAONAME")) {
            et_material_name.setText(receive.getString("empname", ""));
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter broadcast) {
        broadcast.addAction("HUIDIAONAME");
    }

    private void requestResources(){
        // Token and base address come from the multi-process session store written at login.
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String baseurl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

        String url = baseurl + "/app/opur/findres";
        try {
            String tokena = URLEncoder.encode(token, "utf-8");
            String proj = URLEncoder.encode(projcode, "utf-8");
            String wbs = URLEncoder.encode(wbscode, "utf-8");
            String cateCode = URLEncoder.encode(catecode, "utf-8");
            // With the defaults the query ends in start=0&limit=100, so one request asks for at
            // most 100 resources; if encoding throws, url keeps no query string.
            url = url+"?"+"token=" + tokena + "&proj=" + proj + "&wbs=" + wbs + "&start=" + startNum + "&limit=" + limitNum+ "&catecode=" + cateCode;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // the token is kept out of the log
        Logger.getLogger(tag).log("我得到的submit_url=" + baseurl + "/app/opur/findres");
        // The dialog is shown before sending; handler dismisses it on any reply that arrives while
        // the activity is not finishing.
        pDialog.show();
        requestHelper.getResourceList(handler, url);
        
    }

    private void initView() {
        tv_material_needdates = (TextView) findViewById(R.id.tv_material_needdates);
        tv_materias = (TextView) findViewById(R.id.tv_materias);
        tv_mateial_counts = (EditText) findViewById(R.id.tv_mateial_counts);
        tv_material_notess = (EditText) findViewById(R.id.tv_material_notess);
        tv_mateial_danwei = (TextView) findViewById(R.id.tv_mateial_danwei);
        et_material_name = (EditText) findViewById(R.id.et_material_name);
        // Labels are set only after the input views are found, because initresoures sets a hint on
        // tv_material_notess.
        initresoures();

    }

    /**
     * Keeps the quantity field at two decimals and corrects leading dots and zeros; each setText
     * here fires onTextChanged again with the corrected text.
     */
    private void addTextWatcherforeditxt() {
        tv_mateial_counts.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts digits after the dot: "1.234" has length 5 and dot index 1, so 5-1-1
                    // = 3 > 2 and it is cut to "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        tv_mateial_counts.setText(s);
                        tv_mateial_counts.setSelection(s.length());
                    }
                }
                // When the whole trimmed text is a single dot, it becomes "0." and the caret goes
                // after both characters.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    tv_mateial_counts.setText(s);
                    tv_mateial_counts.setSelection(2);
                }

                // A leading zero followed by anything but a dot is cut back to "0": typing "05"
                // leaves "0".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        tv_mateial_counts.setText(s.subSequence(0, 1));
                        tv_mateial_counts.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void initresoures() {
        tv_material_needdate = (TextView) findViewById(R.id.tv_material_needdate);
        tv_materia_name = (TextView) findViewById(R.id.tv_materia_name);
        tv_materia = (TextView) findViewById(R.id.tv_materia);
        tv_mateial_count = (TextView) findViewById(R.id.tv_mateial_count);

        // Label texts come from ResourceCache localized strings instead of the layout.
        tv_material_needdate.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.need_date));
        tv_materia_name.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.material_name));
        tv_materia.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.resource));
        tv_mateial_count.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.applyforcount));
        tv_material_notess.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Notes));
    }
    
	
	/**
	 * The picker gets the fetched list and the line's current resource code; its choice comes back
	 * through onActivityResult under requestCode.
	 */
	private void startMaterialSelect() {
		Intent intent = new Intent(ApprovePjoutDetailActivity.this, MaterialSelectActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) materialList);
		bundle.putString("types", materialdetaillistModel.getRescode());
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}
    
    private void pickDate(String date) {

		// With no date shown, today's date in yyyy-MM-dd is used, then normalized to dateformat
		// before the dialog opens.
		if (TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(new Date(System.currentTimeMillis()));

        }
		
		date = DateUtil.normalizeDate(ApprovePjoutDetailActivity.this, date, dateformat);
        showDatePickerDialog(date);
    }

    /**
     * 选择日期
     */
    private void showDatePickerDialog(String date) {
        int clickTime = (int)System.currentTimeMillis();
        if (Math.abs(clickTime - lastClickTime) > 1000) {
            lastClickTime = clickTime;
            // The activity is both the context and the SelectionListener, so the picked date
            // returns through onDateSelected.
            CalendarDialog cd = new CalendarDialog(this,
                    ApprovePjoutDetailActivity.this, false);
            cd.showDate(date);
            cd.show();
        }
    }

    private void getIntentData() {
        Bundle b = getIntent().getExtras();
        // Extras must be present; the bean is cast to ProjectOutsourcingInfoDocBean, and
        // "position" and "status" are read but not kept.
        materialdetaillistModel = (ProjectOutsourcingInfoDocBean) b.getSerializable("materialdetaillistModel");
        int count = b.getInt("position");
        String status = b.getString("status", "");
        projcode = b.getString("proj", "");//proj
        wbscode = b.getString("wbs", "");//wbs
        catecode = b.getString("category", "");
        // This replaces the "category" value just read, so catecode holds the "catecode" extra, or
        // null when that key is absent.
        catecode = b.getString("catecode");
        dateformat = getSharedPreferences("config", Activity.MODE_MULTI_PROCESS).getString("dateformat", "");

    }
    
    private void replaceMaterial(MterialEquipmentModel model) {
        String oldCode = materialdetaillistModel.getRescode();
        String newCode = model.getMatcode();
		// The shown text changes only when the picked matcode differs from the bean's rescode; the
		// bean is not updated, so each later pick is compared with the original code.
		if(!oldCode.equals(newCode)){
            tv_materias.setText(model.getMatdesc());
        }

    }
    
    /**
     * Created with the no-argument constructor during activity construction, so messages run on
     * that thread's looper; every case first dismisses the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            dismissDialog();
            switch (msg.what) {
                // 1429 carries the resource list, 1285 carries a string resource id in arg1, and
                // 1430 carries a FailureMsgBean whose desc is shown in a list dialog.
                case 1429:
					materialList = (List<MterialEquipmentModel>) msg.obj;
					startMaterialSelect();
                    break;
                case 1285:
                    try {
                        int hintMsg = msg.arg1;
                        DialogHelper.getInstance().showErrorDialog(ApprovePjoutDetailActivity.this, R.string.error, hintMsg, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(tag).log(e.getMessage());
                    }
                    break;
                case 1430:
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String errMsg = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(ApprovePjoutDetailActivity.this,
                                R.string.error, errMsg, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;

            }
        };
    };

    private void fillMyData() {
        // The date is formatted only when present, so an empty required date leaves the field
        // blank.
        if (!TextUtils.isEmpty(materialdetaillistModel.getRequireddate())) {
            tv_material_needdates.setText(DateUtil.formatDate(this, materialdetaillistModel.getRequireddate(), dateformat));
        }
        tv_materias.setText(materialdetaillistModel.getResdesc());
        // The quantity is shown to two decimals, matching what the text watcher allows.
        tv_mateial_counts.setText(CommonUtils.formatDecimal(materialdetaillistModel.getUseqty(), 2));
        tv_material_notess.setText(materialdetaillistModel.getNotes());
        tv_mateial_danwei.setText(materialdetaillistModel.getUomdesc());
        et_material_name.setText(materialdetaillistModel.getUseuser());
        // All inputs are disabled after filling; the watcher is added after the setText calls, so
        // the initial values are not filtered.
        setInputsEnabled(false);
        addTextWatcherforeditxt();
    }

    @Override
    public void onDateSelected(String formatlastTime, String E, int type) {
        // The dialog's date is turned into the compact form first, so formatByPattern gets the
        // same input as in dateSetListener.
        String date = DateUtil.toCompactDate(this, formatlastTime);
        formattedDate = DateUtil.formatByPattern(this, dateformat, date);
        tv_material_needdates.setText(formattedDate);

    }
    
    private String formatTwoDigits(int value) {
        // Zero-pads to at least two digits: 7 becomes "07", 12 stays "12".
        return String.format("%02d", value);
    }  

    /**
     * Toggles the date, resource, notes, quantity and recipient views together; fillMyData passes
     * false.
     */
    public void setInputsEnabled(boolean enabled){
    	tv_material_needdates.setEnabled(enabled);
    	tv_materias.setEnabled(enabled);
    	tv_material_notess.setEnabled(enabled);
    	tv_mateial_counts.setEnabled(enabled);
    	et_material_name.setEnabled(enabled);
    }
   

}
