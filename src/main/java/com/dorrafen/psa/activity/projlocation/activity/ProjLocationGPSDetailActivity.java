/*
 * Edits the GPS point of one project location, then saves or deletes it on the server. The
 * ProjMainModel comes from the "itemData" extra written by start(). Its coordinates, address and
 * task fill the screen. A new point is chosen in TcAttendancePoiCityActvity and comes back as a
 * POICITYACTVITY broadcast to oonReceive. A task is chosen in FindTaskActvitiy and comes back
 * through onActivityResult. The save and delete buttons post through performLocationAction;
 * onFailure2 with method "0" broadcasts and closes the screen.
 */
package com.dorrafen.psa.activity.projlocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.activity.tc.activity.TcAttendancePoiCityActvity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.Wbs;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.FindTaskActvitiy;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class ProjLocationGPSDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    protected ImageView tipIcon;
    protected TextView locationResText;
    protected TextView longResText;
    protected TextView longText;
    protected TextView latResText;
    protected TextView latText;
    protected TextView wbsDescResText;
    protected TextView wbsDescText;
    protected LinearLayout wbsDescLayout;

    protected BottomButtonBar buttonBar;
    protected LinearLayout bottomButtonLayout;

    /**
     * Request code passed to FindTaskActvitiy; onActivityResult acts only on this code.
     */
    protected int wbsRequestCode = 1000;

    /**
     * Current task id: taken from the model, replaced by task picks, and sent on save.
     */
    protected String wbs;
    /**
     * Read from preferences in initDate; exactly "0" hides the task row, and any other value, null
     * included, keeps it.
     */
    protected String taskEnabled;

    /**
     * Coordinates are kept apart from the model. They are loaded from it, then overwritten by POI
     * picks, and save sends these fields, not the model's values.
     */
    protected String longitude;
    protected String latitude; // 纬度

    /**
     * Comes from the intent. POI picks write the new address into it through setLocationdesc.
     */
    protected ProjMainModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.projlocation_gps_detail;
    }

    @Override
    protected void findViewById() {
        tipIcon = (ImageView) findViewById(R.id.iv_tip);
        locationResText = (TextView) findViewById(R.id.tv_locationres);
        longResText = (TextView) findViewById(R.id.tv_longres);
        longText = (TextView) findViewById(R.id.tv_long);
        latResText = (TextView) findViewById(R.id.tv_latres);
        latText = (TextView) findViewById(R.id.tv_lat);

        wbsDescLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsDescResText = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsDescText = (TextView) findViewById(R.id.tv_wbsdesc);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // Run here so that buttonBar exists before fillData, called from initDate, adds buttons to
        // it.
        bindLabels();
        setupButtonBar();
    }

    private void setupButtonBar() {
        buttonBar = new BottomButtonBar(this, bottomButtonLayout);
        buttonBar.setButtonClickListener(buttonClickListener);
        wbsDescLayout.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
    }

    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        longResText.setText(resourceCache.getLocalizedString(R.string.ProjLocation_Long));
        latResText.setText(resourceCache.getLocalizedString(R.string.ProjLocation_Lat));
        wbsDescResText.setText(resourceCache.getLocalizedString(R.string.Task));
        // Set as a hint, so the tip shows only while the location text is empty.
        locationResText.setHint(resourceCache.getLocalizedString(R.string.Ow_GPSTip));
    }

    private void fillData() {
        longitude = model.getLongitude();
        latitude = model.getLatitude();
        wbs = model.getWbs();

        longText.setText(longitude);
        latText.setText(latitude);
        wbsDescText.setText(model.getWbsdesc());

        bottomButtonLayout.setVisibility(View.VISIBLE);
        // Clears the layout first so the buttons are not duplicated. Save (id 28) is always added;
        // delete (id 2) only when the model has a uuid.
        bottomButtonLayout.removeAllViews();
        buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        if (!TextUtils.isEmpty(model.getUuid())) {
            buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
        }

        if (TextUtils.isEmpty(model.getLocationdesc())) {
            locationResText.setText("");
        } else {
            locationResText.setText(model.getLocationdesc());
        }

        if (TextUtils.equals("0", taskEnabled)) {
            wbsDescLayout.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            model = (ProjMainModel) intent.getSerializableExtra("itemData");
        }

        fillData();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Read before getIntentData because fillData checks taskEnabled.
        taskEnabled = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);

        getIntentData();
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        title.setTitle(R.string.ProjClock_GPS);
        title.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == wbsRequestCode) { // task
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            Wbs wbsData = (Wbs) bundle.getSerializable("data");
            // The label changes only when a different task is picked. A path of "A/B" with
            // description "C" shows "A/B/C"; with no path, only the description is shown.
            if (!TextUtils.equals(wbs, wbsData.getWbs())) {
                wbs = wbsData.getWbs();
                String path = TextUtils.isEmpty(wbsData.getPath()) ? wbsData.getWbsdesc() : wbsData.getPath() + '/' + wbsData.getWbsdesc();
                wbsDescText.setText(path);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wbsdesc: // Task
                // Passes the current task and the model's project; the choice returns under
                // wbsRequestCode.
                FindTaskActvitiy.start(this, FindTaskActvitiy.appSuffixType, wbs, model.getProj(), wbsRequestCode);
                break;
            case R.id.iv_tip:
                // The chosen point comes back as a POICITYACTVITY broadcast, not through
                // onActivityResult.
                TcAttendancePoiCityActvity.launch(this, "projlocationgps", "0");
                break;
        }
    }

    /**
     * Nothing is done here; the screen closes only from onFailure2.
     */
    @Override
    public void onResult(String taskid, String url, Object object) {

    }

    @Override
    public void onFailure2(String method, Object object) {
        // When method is "0", this broadcast lets listeners refresh before the screen closes; any
        // other method leaves it open.
        if (TextUtils.equals("0", method)) {
            mySendBroadcast("ProjLocationGPSDetailActivity", 0, null);
            finish();
        }
    }

    private void performLocationAction(int actionTag) {
        String url = "";
        LinkedHashMap params = null;

        if (actionTag == 28) { // save

            // Each check runs without returning early, so every missing field gets its red stroke
            // at once. A false flag stops the method before any request is built.
            boolean flag = true;
            if (TextUtils.isEmpty(model.getLocationdesc())) {
                locationResText.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }
            if (TextUtils.isEmpty(longitude)) {
                longText.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }
            if (TextUtils.isEmpty(latitude)) {
                latText.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }

            if (!flag) {
                return;
            }
            // Keys and values alternate in the array. A null uuid is sent as an empty string, and
            // altitude is always "0".
            params = CommonUtils.toMap(new String[]{"uuid", model.getUuid() == null ? "" : model.getUuid(),
                    "locationdesc", model.getLocationdesc(),
                    "longitude", longitude,
                    "latitude", latitude,
                    "altitude", "0",
                    "proj", model.getProj(),
                    "wbs", wbs});

            url = "/app/projlocation/locationsave";

        } else if (actionTag == 2) { // delete

            // The uuid goes in brackets, so uuid "abc" is sent as "[abc]".
            params = CommonUtils.toMap(new String[]{"uuid", "[" + model.getUuid() + "]"});
            url = "/app/projlocation/locationdelete";
        }

        ApiRequestSender requestSender = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(params);
        requestBean.setTag("POST_SUCCESS");
        // Both actions use the tag "POST_SUCCESS" and the same response type,
        // DataModel<LoanDocListModel>; this activity receives the callbacks.
        Type dataType = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        requestSender.sendRequestWithParams(url, requestBean, this, dataType);

    }

    public static void start(Context context, ProjMainModel model) {
        final Intent intent = new Intent(context, ProjLocationGPSDetailActivity.class);
        // Stored under "itemData", the key that getIntentData reads back with
        // getSerializableExtra.
        intent.putExtra("itemData", model);
        context.startActivity(intent);
    }

    @Override
    protected void oonReceive(String action, int id, Bundle bundle) {
        if (TextUtils.equals("POICITYACTVITY", action)) {
            if (bundle == null) return;
            String isBackSearch = bundle.getString("list");
            // Only picks whose "list" value is "0" are applied. The double coordinates become
            // strings through String.valueOf, so 116.40 becomes "116.4".
            if (TextUtils.equals("0", isBackSearch)) {
                PoiInfo poiInfo = bundle.getParcelable("data");
                longitude = String.valueOf(poiInfo.location.longitude);
                latitude = String.valueOf(poiInfo.location.latitude);
                model.setLocationdesc(poiInfo.getAddress());
                // Removes the red stroke that a failed save puts on the location text.
                locationResText.setBackgroundResource(0);
                locationResText.setText(poiInfo.getAddress());
                longText.setText(longitude);
                latText.setText(latitude);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        mFilter.addAction("POICITYACTVITY");
    }

    @Override
    protected void Destroy() {

    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            switch (((ActionTag) view.getTag()).getId()) {
                // Delete runs only after the user confirms the dialog; save runs at once.
                case 2:
                    DialogHelper.getInstance().showOkCancelDialog(
                            ProjLocationGPSDetailActivity.this, R.string.delete_sure,
                            R.string.Message, 0, 0, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    performLocationAction(2);
                                }
                            }, false);
                    break;
                case 28:  // Save
                    performLocationAction(28);
                    break;
            }
        }
    };

}
