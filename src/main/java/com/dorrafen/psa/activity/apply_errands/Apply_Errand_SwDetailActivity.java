/*
 * Edits one travel-detail row (from and to address, date range, classification, notes) that the
 * caller passes in through the launch Intent, and hands the result back by broadcast instead of an
 * activity result. Pressing a location button starts the app-wide location client;
 * LocationReceiver stores the fix in shared fields and posts a handler message that fills
 * whichever address field was waiting. Save and delete send ACTION_ADD, ACTION_UPDATE or
 * ACTION_DELETE with the model and/or row position, then finish. findViewById must run before
 * initDate, because loadIntent enables the bound views and builds the bottom bar.
 */
package com.dorrafen.psa.activity.apply_errands;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.AppConfig;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.Apply_Errand_SwDetails;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Apply_Errand_SwDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener
{

    /**
     * From the "allowEdit" extra; decides whether inputs are enabled and whether the save/delete
     * bar is shown at all.
     */
    protected boolean allowEdit;
    /**
     * Low 32 bits of the clock at the last accepted location request, shared by both buttons and
     * the permission callback for the 1 s debounce.
     */
    private int lastClickTime = 0;
    /**
     * Config value for "ATOUTREQDTYPE"; only "1" makes a new row default to the first lookup entry
     * as its classification.
     */
    protected String dateType;
    
    /**
     * Broadcast actions: ADD carries the row under "model", UPDATE carries it under "updatamodel"
     * plus "position", and DELETE carries only "position".
     */
    public static String ACTION_ADD = "SWDETAILACTIVITY_ADD";
    public static String ACTION_UPDATE = "SWDETAILACTIVITY_UPDATE";
    public static String ACTION_DELETE = "SWDETAILACTIVITY_DELETE";
    /**
     * Registered in findViewById and unregistered in Destroy, so its lifetime matches the
     * activity's.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Moves the shared address into a view on the thread that owns this handler; what 123 is fills
     * the from field and 456 fills the to field. It reads address when the message is handled, not
     * when it was sent.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Views may already be torn down while finishing, so late location messages are
            // dropped.
            if(isFinishing())return;
            switch (msg.what) {
                case 123:
                	  fromAddr.setText(address);
                      break;

                case 456:
                	 toAddr.setText(address);
                     break;
            }
        }

    };
    protected TextView beginDate;
    protected TextView endDate;

    protected TextView classify;

    protected ImageView fromAddrButton;
    /**
     * The from and to target codes are compared with pendingTarget after a permission grant to
     * know which lookup to resume.
     */
    protected String fromAddrTarget = "2";// 定位请求From地址
    protected EditText fromAddr;
    /**
     * Set when the from button starts a lookup and cleared when a fix fills the field; toLocating
     * works the same way for the to field.
     */
    protected boolean fromLocating;

    protected EditText notes;
    /**
     * Target of the most recent location press; starts equal to fromAddrTarget.
     */
    protected String pendingTarget = "2";

    protected ImageView toAddrButton;
    protected String toAddrTarget = "3";// 定位请求 To地址
    protected EditText toAddr;
    protected boolean toLocating;
    protected boolean isNew;

    /**
     * Index of this row in the caller's list, echoed back in update and delete broadcasts.
     */
    protected int position;
    /**
     * Display format from the "config" preferences, empty when unset; dates are shown in this
     * format but stored normalized.
     */
    protected String dateFormat;
    /**
     * Replaced by the "model" extra in loadIntent, so callers must supply one (start does).
     */
    protected Apply_Errand_SwDetails model = new Apply_Errand_SwDetails();

    /**
     * Classification choices for "ATOUTREQDTYPE"; the list passed to the picker and used to map
     * keys to labels.
     */
    protected List<LookupModel> lookupList = new ArrayList<LookupModel>();
    /**
     * Storage key of the chosen classification; the TextView shows only its label.
     */
    protected String classifyKey;

    /**
     * The location client is a shared application object, so both the listener and the running
     * request must be released here.
     */
    @Override
    protected void Destroy() {
        PSAApplication.getInstance().locationClient.unRegisterLocationListener(locationReceiver);
        PSAApplication.getInstance().locationClient.stop();
    }

    /**
     * Registers the location listener first, then binds the layouts before bindClickListeners
     * attaches to them.
     */
    @Override
    protected void findViewById() {

        // 注册位置监听器
        PSAApplication.getInstance().locationClient.registerLocationListener(locationReceiver);

        fromAddrButton = (ImageView) findViewById(R.id.iv_fraddr);
        toAddrButton = (ImageView) findViewById(R.id.iv_toaddr);

        fromAddr = (EditText) findViewById(R.id.et_fraddr);
        toAddr = (EditText) findViewById(R.id.et_toaddr);
        notes = (EditText) findViewById(R.id.et_notes);

        beginDate = (TextView) findViewById(R.id.tv_bdate);
        endDate = (TextView) findViewById(R.id.tv_edate);

        classify = (TextView) findViewById(R.id.tv_classify);

        endDateLayout = (LinearLayout) findViewById(R.id.ll_edate);
        beginDateLayout = (LinearLayout) findViewById(R.id.ll_bdate);
        classifyLayout = (LinearLayout) findViewById(R.id.ll_classify);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // 给按钮添加事件
        bindClickListeners();

        setLabelTexts();
    }

    /**
     * Latest address from a successful fix, written by LocationReceiver and read by the handler.
     */
    protected String address = "";

    protected LinearLayout bottomButtonLayout;

    protected BottomButtonBar bottomBar;

    protected LinearLayout beginDateLayout;

    protected LinearLayout endDateLayout;

    protected LinearLayout classifyLayout;

    /**
     * Handles one fix per button press: it stops the client after any result, so a new press is
     * needed for another reading. Only null and TypeServerError count as hard failures; any other
     * result with an empty address still shows the error dialog.
     */
    public class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null&& location.getLocType() != BDLocation.TypeServerError) {
            	double locationLatitude = location.getLatitude();
            	double locationLongitude = location.getLongitude();

                // Stored as decimal strings, e.g. 31.23 becomes "31.23".
                latitude = String.valueOf(locationLatitude);
                longitude = String.valueOf(locationLongitude);
                address = location.getAddrStr(); //获取address地址信息
                PSAApplication.getInstance().locationClient.stop(); // 停止位置获取
                dismissDialog();

                // If both flags are set (from pressed, then to pressed more than 1 s later before
                // a fix), both fields receive the same address.
                if (!TextUtils.isEmpty(address)) {
                    // 发送给UI线程
                    if (fromLocating) {
                        fromLocating = false;
                        handler.sendEmptyMessage(123);
                    }
                }
                if (!TextUtils.isEmpty(address)) {
                    if (toLocating) {
                        toLocating = false;
                        handler.sendEmptyMessage(456);
                    }
                }

                // A fix that arrives without an address string is reported like a failed fix.
                if (TextUtils.isEmpty(address)) {
                    PSAApplication.getInstance().locationClient.stop();
                    DialogHelper.getInstance().showListDialog(Apply_Errand_SwDetailActivity.this, R.string.error,
                    		Apply_Errand_SwDetailActivity.this.getResources().getString(R.string.unabletogetlocationinformation), R.string.ok,
                            null, false);
                }
            } else {
            	// Null location or server error: stop the client, close the progress dialog and
            	// report.
            	PSAApplication.getInstance().locationClient.stop();
            	dismissDialog();
                DialogHelper.getInstance().showListDialog(Apply_Errand_SwDetailActivity.this, R.string.error,
                		Apply_Errand_SwDetailActivity.this.getResources().getString(R.string.unabletogetlocationinformation), R.string.ok,
                        null, false);
            }
        }
    }

    @Override
    protected void oonReceive(String action, int returnCode, Bundle data) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * The progress dialog must exist before any pDialog.show, and loadIntent must come before
     * fillFields, which reads model, dateFormat and lookupList.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
    	loadIntent();
    	fillFields();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBarLayout = navBar;
        navBarLayout.setTitle(R.string.OW_TravelDetail);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.applyerrand_swdetail_layout;
    }

    /**
     * Request 789 comes from openClassifyLookup. A null data (picker left without choosing) keeps
     * the current choice; otherwise the returned LookupModel's value becomes the label and its key
     * becomes classifyKey.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 789:
                if (data == null) return;
                Bundle b = data.getExtras();
                LookupModel model = (LookupModel) b.getSerializable("model");
                classify.setText(model.getValue());
                classifyKey = model.getKey();
                break;
        }
    }

    /**
     * Location presses are debounced at 1 s: a press at t starts a lookup, a press at t+400 ms is
     * ignored, and one at t+1500 ms is accepted. The from button needs READ_PHONE_STATE and
     * ACCESS_FINE_LOCATION, the to button only the latter. When a check returns false nothing
     * starts here, and onRequestPermissionsResult resumes using pendingTarget.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fraddr:
                // 点击了获取当前位置
                pendingTarget = fromAddrTarget;
                // The && short-circuits, so the location permission is checked only once the
                // phone-state check passes.
                if ((processingAuthorityNotification(Manifest.permission.READ_PHONE_STATE))
                        && (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    // The cast keeps only the low 32 bits of the clock; int subtraction of two
                    // nearby readings still wraps to their real gap.
                    int loctime = (int) System.currentTimeMillis();
                    //设置按钮触发间隔1s
                    if (Math.abs(loctime - lastClickTime) > 1000) {
                        lastClickTime = loctime;
                        pDialog.show();
                        fromLocating = true;
                        PSAApplication.getInstance().locationClient.start();

                    }
                }
                break;
            case R.id.iv_toaddr:
                // 点击了获取当前位置
                pendingTarget = toAddrTarget;
                if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    int loctime = (int) System.currentTimeMillis();
                    //设置按钮触发间隔1s
                    if (Math.abs(loctime - lastClickTime) > 1000) {
                        lastClickTime = loctime;
                        pDialog.show();
                        toLocating = true;
                        PSAApplication.getInstance().locationClient.start();
                    }
                }
                break;
            case R.id.ll_bdate:
                showDatePicker(false);
                break;
            case R.id.ll_edate:
                showDatePicker(true);
                break;
            case R.id.ll_classify:
                openClassifyLookup();
                break;
        }

    }

    /**
     * Request code 100 resumes a location press once a permission is granted, looking only at the
     * first entry. A phone-state grant still goes through the location check, while a location
     * grant starts at once; pendingTarget decides which field fills. A denial shows a toast, and
     * any other request code goes to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ((permissions != null) && (permissions.length > 0)) {
                        // A null permission name becomes "" so the equals checks below cannot
                        // throw.
                        String targeturl = (permissions[0] == null) ? "" : permissions[0];
                        if (targeturl.equals(Manifest.permission.READ_PHONE_STATE)) {
                            if (processingAuthorityNotification(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if (fromAddrTarget.equals(pendingTarget)) {
                                    int loctime = (int) System.currentTimeMillis();
                                    //设置按钮触发间隔1s
                                    if (Math.abs(loctime - lastClickTime) > 1000) {
                                        lastClickTime = loctime;
                                        pDialog.show();
                                        fromLocating = true;
                                        PSAApplication.getInstance().locationClient.start();

                                    }
                                } else if (toAddrTarget.equals(pendingTarget)) {
                                    // 点击了获取当前位置
                                    int loctime = (int) System.currentTimeMillis();
                                    //设置按钮触发间隔1s
                                    if (Math.abs(loctime - lastClickTime) > 1000) {
                                        lastClickTime = loctime;
                                        pDialog.show();
                                        toLocating = true;
                                        PSAApplication.getInstance().locationClient.start();
                                    }
                                }
                            }


                        } else if (targeturl.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (fromAddrTarget.equals(pendingTarget)) {
                                int loctime = (int) System.currentTimeMillis();
                                //设置按钮触发间隔1s
                                if (Math.abs(loctime - lastClickTime) > 1000) {
                                    lastClickTime = loctime;
                                    pDialog.show();
                                    fromLocating = true;
                                    PSAApplication.getInstance().locationClient.start();

                                }
                            } else if (toAddrTarget.equals(pendingTarget)) {
                                // 点击了获取当前位置
                                int loctime = (int) System.currentTimeMillis();
                                //设置按钮触发间隔1s
                                if (Math.abs(loctime - lastClickTime) > 1000) {
                                    lastClickTime = loctime;
                                    pDialog.show();
                                    toLocating = true;
                                    PSAApplication.getInstance().locationClient.start();
                                }
                            }
                        }
                    }
                } else {
                    //打开定位服务
                    Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.turnonlocationservice), Toast
                            .LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    protected String latitude;
    protected String longitude;

    /**
     * Reads the display format, lookup list and config before the extras. The read of "reqdate"
     * discards its value. setFieldsEnabled and setupBottomBar must follow the extras because they
     * depend on allowEdit and isNew.
     */
    private void loadIntent() {
    	SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
    	dateFormat = sp.getString("dateformat", "");
    	lookupList = LookupCache.getInstance(this).getLookupList("ATOUTREQDTYPE");
    	dateType = AppConfig.getConfig(this, "ATOUTREQDTYPE");
    	Intent intent = getIntent(); 
    	if (intent != null) {
    		isNew = intent.getBooleanExtra("isNew", false);
    		allowEdit = intent.getBooleanExtra("allowEdit", false);
    		model = (Apply_Errand_SwDetails) intent.getSerializableExtra("model");
    		position = intent.getIntExtra("position", 0);
    		intent.getStringExtra("reqdate");
    	}
    	setFieldsEnabled();
		setupBottomBar();
    }

    /**
     * Labels and the notes hint come from ResourceCache at runtime rather than from the layout.
     */
    private void setLabelTexts() {
    	((TextView) findViewById(R.id.tv_fraddrres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.fromaddre));
    	((TextView) findViewById(R.id.tv_toaddrres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.toaddre));
    	((TextView) findViewById(R.id.tv_bdateres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.from_date));
    	((TextView) findViewById(R.id.tv_edateres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
    	((TextView) findViewById(R.id.tv_classifyres)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_fenlei));
    	notes.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.OW_TravelDetailComments));
    }

    /**
     * Both addresses are required; returns true only when neither is empty. Each empty field gets
     * a red stroke background, so the user sees which one is missing and the screen stays open.
     */
    private boolean validateInputs() {
        boolean flag = false;
        String getTextFrom = fromAddr.getText().toString();
        String getTextTo = toAddr
                .getText().toString();
        EmptyFieldHighlighter fromAddrHighlighter = new EmptyFieldHighlighter();
        fromAddrHighlighter.bind(fromAddr, R.drawable.taiji_bg);
        EmptyFieldHighlighter toAddrHighlighter = new EmptyFieldHighlighter();
        toAddrHighlighter.bind(toAddr, 0);
        boolean valid = !TextUtils.isEmpty(getTextFrom) && !TextUtils.isEmpty(getTextTo);
        if (!valid) {
            if (TextUtils.isEmpty(getTextFrom))
                fromAddr.setBackgroundResource(R.drawable.read_stroke);

            if (TextUtils.isEmpty(getTextTo))
                toAddr.setBackgroundResource(R.drawable.read_stroke);
        }
        if (valid) {
            flag = true;
        }
        return flag;

    }

    /**
     * Every click goes to onClick, which tells the views apart by id.
     */
    private void bindClickListeners() {
        fromAddrButton.setOnClickListener(this);
        toAddrButton.setOnClickListener(this);
        beginDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
    }

    /**
     * Read-only screens get no bar. Save uses tag 28 and delete tag 2, matched in
     * bottomBarListener; delete is offered only for rows that already exist.
     */
    private void setupBottomBar() {
        if (!allowEdit) return;
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomBar = new BottomButtonBar(this, bottomButtonLayout);
		bottomBar.addButton(R.string.save, 28, 0,  R.color.White, 0);
        if (!isNew) {
            bottomBar.addButton(R.string.delete, 2, 0,  R.color.White, 0);
        }
        bottomBar.setButtonClickListener(bottomBarListener);
    }

    /**
     * Delete asks for confirmation, then broadcasts and closes. Save runs validateInputs first,
     * and on failure the screen stays open with the empty fields marked.
     */
    public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            int tag = ((ActionTag) v.getTag()).getId();
            switch (tag) {
                case 2:
                    DialogHelper.getInstance()
                            .showOkCancelDialog(Apply_Errand_SwDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0,
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendDeleteBroadcast();
                                    finish();
                                }
                            }, false);
                    break;
                case 28:
                    if (validateInputs()) {
                        saveChanges();
                    }
                    break;
            }
        }
    };

    /**
     * Dates in the model are in stored form and are formatted here for display with dateFormat.
     */
    private void fillFields() {
        fromAddr.setText(model.getFraddr());
        toAddr.setText(model.getToaddr());
        beginDate.setText(DateUtil.formatDate(this,model.getBdate(), dateFormat));
        endDate.setText(DateUtil.formatDate(this,model.getEdate(), dateFormat));
        notes.setText(model.getNotes());

        // A new row gets a default classification only when dateType is "1" and the lookup list is
        // non-empty. The early return skips just that default, since nothing follows it.
        if (isNew) {
			// 新增时，显示lookup的第一个值
			if (TextUtils.equals("1", dateType)) {
				if (lookupList == null || lookupList.size() == 0) 
					return; 
				classify.setText(lookupList.get(0).getValue());
				classifyKey = lookupList.get(0).getKey();
			}
        } else {
        	// An existing row keeps its stored key, and the label is looked up from lookupList.
        	classifyKey = model.getClassify();
        	classify.setText(LookupCache.getLookupValue(this, lookupList, classifyKey));
        }
    }

    /**
     * Carries only the row position, so the receiver must still hold the row at that index.
     */
    private void sendDeleteBroadcast() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(ACTION_DELETE);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        this.sendBroadcast(intent);
    }

    /**
     * A new row is overwritten from the inputs with a blank uuid and sent as ACTION_ADD. An
     * existing row is updated in place and sent as ACTION_UPDATE with its position. Display dates
     * are normalized back to stored form before saving, and both paths close the screen.
     */
    private void saveChanges() {
        if (isNew) {
        	String bdate = DateUtil.normalizeDate(this, beginDate.getText().toString(), dateFormat);
			String edate = DateUtil.normalizeDate(this, endDate.getText().toString(), dateFormat);
			if (isNew) {
				model.setUuid("");
			}
			model.setFraddr(fromAddr.getText().toString());
			model.setToaddr(toAddr.getText().toString());
			model.setBdate(bdate);
			model.setEdate(edate);
			model.setClassify(classifyKey);
			model.setNotes(notes.getText().toString());
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setAction(ACTION_ADD);
			bundle.putSerializable("model", model);
			intent.putExtras(bundle);
			this.sendBroadcast(intent);
			finish();
        } else {
        	syncModelFields();
			Intent intent = new Intent();
			intent.setAction(ACTION_UPDATE);
			Bundle bundle = new Bundle();
			bundle.putSerializable("updatamodel", model);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			this.sendBroadcast(intent);
			finish();
        }

    }
    
    /**
     * One flag drives all inputs, including the date and classification rows, so a read-only
     * screen opens no pickers.
     */
    private void setFieldsEnabled() {
    	fromAddrButton.setEnabled(allowEdit);
    	toAddrButton.setEnabled(allowEdit);
    	fromAddr.setEnabled(allowEdit);
    	toAddr.setEnabled(allowEdit);
    	notes.setEnabled(allowEdit);
    	beginDateLayout.setEnabled(allowEdit);
    	endDateLayout.setEnabled(allowEdit);
    	classifyLayout.setEnabled(allowEdit);
    }
    
    /**
     * Passes the choices as "data" and the current key as "cache"; the selection returns through
     * onActivityResult with request 789.
     */
    private void openClassifyLookup() {
    	Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
    	Bundle b = new Bundle();
    	b.putSerializable("data", (Serializable) lookupList);
    	b.putString("cache", classifyKey);
    	intent.putExtras(b);
    	startActivityForResult(intent, 789);
    }

    /**
     * Launcher whose extra keys match those read in loadIntent. It uses startActivity, so results
     * come back only through the broadcasts.
     */
    public static void start(Context context, boolean isNew, boolean allowEdit, Apply_Errand_SwDetails model, int position, String reqdate) {
		Intent intent = new Intent(context, Apply_Errand_SwDetailActivity.class);
		intent.putExtra("isNew", isNew);
		intent.putExtra("allowEdit", allowEdit);
		intent.putExtra("model", model);
		intent.putExtra("position", position);
		intent.putExtra("reqdate", reqdate);
		context.startActivity(intent);
	}
    /**
     * Writes only the fields that differ from the inputs. Dates are compared in normalized form so
     * display formatting alone causes no change.
     */
    private void syncModelFields() {
        // 比较控件与model，有变化则更新model
        if (!fromAddr.getText().toString().equals(model.getFraddr())) {
            model.setFraddr(fromAddr.getText().toString());
        }
        if (!toAddr.getText().toString().equals(model.getToaddr())) {
            model.setToaddr(toAddr.getText().toString());
        }
        if (!DateUtil.normalizeDate(this, beginDate.getText().toString(), dateFormat).equals(model.getBdate())) {
            model.setBdate(DateUtil.normalizeDate(this, beginDate.getText().toString(), dateFormat));
        }
        if (!DateUtil.normalizeDate(this, endDate.getText().toString(), dateFormat).equals(model.getEdate())) {
            model.setEdate(DateUtil.normalizeDate(this, endDate.getText().toString(), dateFormat));
        }
        // A null or empty key becomes "" so equals cannot throw. If the model's classification is
        // null, it is then set to "".
        if(TextUtils.isEmpty(classifyKey)){
            classifyKey="";
        }
        if (!classifyKey.equals(model.getClassify())) {
            model.setClassify(classifyKey);
        }
        if (!notes.getText().toString().equals(model.getNotes())) {
            model.setNotes(notes.getText().toString());
        }
    }

    /**
     * Marks the current range (normalized) on a range calendar created with type 1; isEnd tells
     * the dialog which end is being picked. The choice returns through onDateSelected.
     */
    private void showDatePicker(boolean isEnd) {
    	CalendarDialog datePicker = new CalendarDialog(this, this, 1, true);
		String bdate = beginDate.getText().toString();
		String edate = endDate.getText().toString();
		datePicker.markDays(DateUtil.normalizeDate(this, bdate, dateFormat), DateUtil.normalizeDate(this, edate, dateFormat), isEnd);
		datePicker.show();
	}

	@Override
	public void onDateSelected(String begin, String end, int type) {
		// Only type 1, the type this screen creates its calendar with, is handled; both ends are
		// replaced and re-formatted for display.
		if (type == 1) {
			String bdate = DateUtil.formatDate(this, begin, dateFormat);
			beginDate.setText(bdate);
			String edate = DateUtil.formatDate(this, end, dateFormat);
			endDate.setText(edate);
		}
	}
}
