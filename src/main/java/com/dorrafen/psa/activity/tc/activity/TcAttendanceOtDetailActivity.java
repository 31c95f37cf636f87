/*
 * Runs an overtime clock-in as a bottom-anchored dialog-style activity. readIntentExtras loads
 * location, project and clock parameters, then initLocation sets up Baidu location and the views.
 * OK first requires a note and a watermarked photo, then starts location. The first fix with an
 * address either submits at once (check type "1" or "4") or submits only when checkInRange finds a
 * passed location in range. Submission uploads the form and photo to "/app/tc/newsaveot"; response
 * code "0" in onFailure2 broadcasts "TCATTENDANCEOTDETAIL" and closes.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.activity.tc.model.AttendanceLocationsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.ImageActivity;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 加班界面
 */

public class TcAttendanceOtDetailActivity extends Activity implements ResponseCallback,View.OnClickListener{

    protected ImageView photoButton;
    protected ImageView deleteButton;
    protected EditText contentEdit;
    protected TextView locationResText, locationText;
    protected TextView photoResText, photoNameText;
    protected ImageView photoPreview;

    /**
     * String extras default to "" in readIntentExtras. photoPath is set by the camera callback and
     * cleared to "" by the delete button.
     */
    protected String photoPath,location,longitude,latitude,clockType,isNextDay,checkType, projId,projDesc, projLocationDesc;
    /**
     * Replaced by the "data" extra, which may be null; checkInRange treats null or empty as not in
     * range.
     */
    protected List<AttendanceLocationsModel> locations = new ArrayList<>();
    protected TextView okButton,nameText;
    protected LocationClient locationClient = null;
    protected LocationReceiver locationListener = new LocationReceiver();
    /**
     * Set by the listener just before submitOt or checkInRange reads it.
     */
    protected BDLocation currentLocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tc_ot_detail);

        setupWindow();
        CommonUtils.fixOrientationOnOreo(this);
        // readIntentExtras must run before initLocation, which picks the location label from
        // projId, projDesc and projLocationDesc.
        readIntentExtras();
        initLocation();
    }

    /**
     * Dims what is behind to 0.5 and pins the window to the bottom with the menu animation. It
     * sizes lp2 to full width and 80 percent of the display height; for example, a 2000 px display
     * gives 1600.
     */
    private void setupWindow() {
        // 设置背景图模糊度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        // 底部弹出
        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
        int height = m.getDefaultDisplay().getHeight();
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_menu_animStyle);
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp2 = w.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = (int) (0.8 * height);
        // Touches outside the window do not finish it, so a half-filled clock-in is not lost by
        // accident.
        setFinishOnTouchOutside(false);
        // 点击空白区域不让取消
    }

    /**
     * Builds the multipart form from the extras, the session token, the employee number and the
     * note, and attaches photoPath as the "photo" part. The result returns to this activity's
     * ResponseCallback methods with tag "POST_SUCCESS", parsed as DataModel<LoanDocListModel>. It
     * is reached from the listener or from checkInRange, only after validateInput passed and a fix
     * arrived.
     */
    private void submitOt() {
        String deviceName = DateUtil.INSTANCE.getDeviceId(this);
        ArrayList<File> files = new ArrayList<>();
        files.add(new File(photoPath));
        LinkedHashMap map = new LinkedHashMap();// 参数
        Map login = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        map.put("token", login.get("token"));
        map.put("docemp", login.get("docemp"));// 员工编号
        // A project location description wins over the plain location. With projLocationDesc "Site
        // A", "Site A" is sent; with it empty, the intent's location is sent.
        if(TextUtils.isEmpty(projLocationDesc)) {
            map.put("location", location == null ? "" : location);
        }else{
            map.put("location", projLocationDesc == null ? "" : projLocationDesc);
        }
        map.put("longitude", longitude == null ? "" : longitude);
        map.put("latitude", latitude == null ? "" : latitude);
        // altitude, deflocationcode and isouttype are fixed values, not taken from the device or
        // extras.
        map.put("altitude", "0");
        map.put("identity", deviceName);// 设备唯一编号
        map.put("clockinouttype", clockType);
        map.put("isnextday", isNextDay);// 是否次日
        map.put("proj", projId==null?"":projId);// 项目号
        map.put("deflocationcode", "");
        map.put("isouttype", "1");// 上下班类型
        map.put("comment", contentEdit.getText().toString());// 备注
        ApiRequestSender loanRequest = ApiRequestSender.getInstance();
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(map);
        requestBean.setTag("POST_SUCCESS");
        loanRequest.uploadFiles("/app/tc/newsaveot", requestBean, this, new TypeToken<DataModel<LoanDocListModel>>() {}.getType(), "photo", files);
    }

    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("TCATTENDANCEOTDETAIL");
        sendBroadcast(intent);
    }
    @Override
    public void onResult(String method, String result, Object object) {
        if(!TextUtils.equals(method, "8")){
            if(TextUtils.equals("1", result)){
            }else{
            }
        }
    }

    @Override
    public void onFailure2(String reponseCode, Object obj) {
        // Only response code "0" closes the screen; it first tells listeners to refresh.
        if (TextUtils.equals("0", reponseCode)) {
            sendRefreshBroadcast();
            finish();
        }
    }

    /**
     * Measures the straight distance in metres between the current fix and each passed location.
     * It submits on the first one whose range is greater than that distance and returns true. For
     * example, range "200" and distance 150.3 submit, while distance 200.0 does not because the
     * test is strict. An empty range becomes 0 and never matches. Entries without both
     * coordinates, or whose numbers fail to parse, are skipped.
     */
    private boolean checkInRange() {
        double ctlat = currentLocation.getLatitude();
        double ctlon = currentLocation.getLongitude();
        if (locations != null && locations.size() > 0) {
            for (AttendanceLocationsModel locationinM : locations) {
                String ctlatS = locationinM.getLatitude();
                String ctlonS = locationinM.getLongitude();
                if (!TextUtils.isEmpty(ctlatS) && !TextUtils.isEmpty(ctlonS)) {
                    try {
                        double  distance = DistanceUtil.getDistance(new LatLng(Double.parseDouble(ctlatS),Double.parseDouble(ctlonS)), new LatLng(ctlat,ctlon));
                        String range = locationinM.getRange();
                        if (TextUtils.isEmpty(range)) {
                            range = "0";
                        }
                        if (Double.parseDouble(range)>distance) {
                            submitOt();
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void openCamera() {
        // Minute precision is enough for the watermark; the same string goes to CameraActivity and
        // to the overlay drawn later.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final String date = dateFormat.format(new Date());// 当前时间
        Intent data = new Intent(this, CameraActivity.class);
        data.putExtra("camera_type", 257);
        data.putExtra("date", date);
        data.putExtra("location", location);
        if(!TextUtils.isEmpty(projId)) {
            String pro = ResourceCache.getInstance(this).getLocalizedString(R.string.Project) + " ";
            data.putExtra("projlocationdesc", pro + projDesc+ ": " + projLocationDesc);
        }
        data.putExtra("tc_type", "1");
        // CameraActivity reads this static callback, so it must be assigned before startActivity.
        // A later openCamera call overwrites it.
        CameraActivity.mCallBack = new IUIKitCallBack() {

            @Override
            public void onSuccess(Object data) {
                // The callback's data is the captured file's path; its bytes are decoded into the
                // base photo.
                File file = new File(data.toString());
                byte[] bytes = readFileBytes(file);
                Bitmap photoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);// 照片Bitmap
                // 带文字的Bitmap
                Bitmap bitmap = overlayBitmap(photoBitmap, createTextBitmap(date, location, projLocationDesc,50));

                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(TcAttendanceOtDetailActivity.this).load(bitmap).apply(requestOptions).into(photoPreview);
                // The name uses a 12-hour hour field; both photoPath and the shown name come from
                // the same formatted string.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy_MMdd_hhmmss");
                String fileName = simpleDate.format(new Date());
                photoPath = PhotoPicker.getImagePath("dorrafen" + fileName);
                try {
                    CommonUtils.saveBitmap(bitmap, photoPath);
                } catch (Exception e) {

                }
                photoNameText.setText("dorrafen" + fileName + ".jpg");
                deleteButton.setVisibility(View.VISIBLE);
                photoButton.setVisibility(View.GONE);
                photoPreview.setVisibility(View.VISIBLE);
                // Clears the red stroke validateInput puts on the name label when the photo is
                // missing.
                photoNameText.setBackgroundResource(0);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        startActivity(data);

    }
    /**
     * Checks both fields without stopping at the first failure, so a missing note and a missing
     * photo are highlighted in one pass. The result is true only when both are filled.
     */
    private boolean validateInput() {
        boolean isvalidnote = true;
        boolean isvalidphoto = true;
        boolean isvalid = true;
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            EmptyFieldHighlighter highlighter = new EmptyFieldHighlighter();
            highlighter.bind(contentEdit, 0);
            contentEdit.setBackgroundResource(R.drawable.read_stroke);
            isvalidnote = false;
        }
        //判断必填的照片是否已填，未填给提示
        if ("".equals(photoNameText.getText().toString())) {
            photoNameText.setBackgroundResource(R.drawable.read_stroke);
            isvalidphoto = false;
        }
        //Note和photo两个必填都填写后再执行判断
        if (!isvalidnote || !isvalidphoto) {
            isvalid = false;
        }
        return isvalid;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The camera opens here only when requestPermission reports both permissions.
            // Otherwise opening is left to onRequestPermissionsResult.
            case R.id.iv_photo://照片
                // 打开照相机
                if (CommonUtils.requestPermission(Manifest.permission.CAMERA, this)
                        && CommonUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
                    openCamera();
                }
                break;
            case R.id.iv_delete:
                photoPreview.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                photoButton.setVisibility(View.VISIBLE);
                photoNameText.setText("");
                photoPath = "";
                break;
            // Tapping the preview opens the saved watermarked file, not the raw capture.
            case R.id.imageView:
                Intent intent = new Intent(this, ImageActivity.class);
                intent.putExtra("filePath", photoPath);
                intent.putExtra("imageSign", "1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always broadcasts a refresh, whether or not anything was submitted.
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the result is checked. After camera is granted, storage is
        // checked again before opening; a storage grant opens the camera directly.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String permission = permissions[0] == null ? "" : permissions[0];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (CommonUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
                        openCamera();
                    }
                } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openCamera();
                }
            }
        }
    }
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 with a translucent theme, orientation requests are dropped and only
        // logged; other versions pass through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private void initLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        locationResText.setText(cache.getLocalizedString(R.string.Public_Location));
        contentEdit.setHint(cache.getLocalizedString(R.string.Notes));
        nameText.setText(cache.getLocalizedString(R.string.TC_OtClock));
        okButton.setText(cache.getLocalizedString(R.string.ok));
    }
    /**
     * Configures a repeating high-accuracy client with bd09ll coordinates, address and location
     * description, but does not start it. The OK button starts it, and the listener stops it after
     * each callback. It then binds the views and sets their labels.
     */
    private void initLocation() {
        try {
            // Privacy consent is set before the client is constructed, as the Baidu SDK requires
            // for creating a LocationClient.
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度    LocationMode.Hight_Accuracy：高精度；    LocationMode. Battery_Saving：低功耗；    LocationMode. Device_Sensors：仅使用设备；
            option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02    gcj02：国测局坐标；    bd09ll：百度经纬度坐标；    bd09：百度墨卡托坐标；
            // ；    海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setScanSpan(1100);//可选，设置发起定位请求的间隔，int类型，单位ms    如果设置为0，则代表单次定位，即仅定位一次，默认为0    如果设置非0，需设置1000ms以上才有效
            option.setOpenGps(true);//可选，设置是否使用gps，默认false    使用高精度和仅用设备两种定位模式的，参数必须设置为true
            option.setLocationNotify(true);//可选，设置是否当gps有效时按照1S/1次频率输出GPS结果，默认false
            option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个service，并放到了独立进程。    设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
            option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集，即参数为false
            option.setWifiCacheTimeOut(5 * 60 * 1000);//可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
            option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
            option.setNeedNewVersionRgc(true); // 可选，设置是否需要最新版本的地址信息。默认需要，即参数为true
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(option);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG);
        }

        // Registered outside the try, so it runs even if setting options threw.
        locationClient.registerLocationListener(locationListener);
        okButton = (TextView) findViewById(R.id.tv_ok);
        nameText = (TextView) findViewById(R.id.tv_name);
        locationResText = (TextView) findViewById(R.id.tv_locationres);
        locationText = (TextView) findViewById(R.id.tv_location);
        photoResText = (TextView) findViewById(R.id.tv_photores);
        photoNameText = (TextView) findViewById(R.id.tv_photo);
        photoButton = (ImageView) findViewById(R.id.iv_photo);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        photoPreview = (ImageView) findViewById(R.id.imageView);
        contentEdit = (EditText) findViewById(R.id.et_content);
        okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is disabled and restyled while locating, so repeated taps cannot start
                // overlapping fixes. It is re-enabled only when a fix lacks an address.
                if(validateInput()){
                    okButton.setEnabled(false);
                    okButton.setBackgroundResource(R.drawable.assetstackingdetailother);
                    locationClient.start();
                }
            }
        });
        photoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        photoPreview.setOnClickListener(this);
        initLabels();
        // With a project, the label reads "<Project> <projDesc>: <projLocationDesc>";
        // createTextBitmap later reuses this text.
        if(TextUtils.isEmpty(projId)){
            locationText.setText(location);
        }else{
            String pro = ResourceCache.getInstance(this).getLocalizedString(R.string.Project) + " ";
            locationText.setText(pro + projDesc+ ": " + projLocationDesc);
        }
    }

    /**
     * Each string extra falls back to "" when absent, so later code can compare and concatenate
     * without null checks. locations can still end up null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            location = intent.getStringExtra("location") == null ? ""
                    : intent.getStringExtra("location");
            longitude = intent.getStringExtra("longitude") == null ? ""
                    : intent.getStringExtra("longitude");
            latitude = intent.getStringExtra("latitude") == null ? ""
                    : intent.getStringExtra("latitude");
            clockType = intent.getStringExtra("clockinouttype") == null ? ""
                    : intent.getStringExtra("clockinouttype");
            isNextDay = intent.getStringExtra("isnextday") == null ? ""
                    : intent.getStringExtra("isnextday");
            checkType = intent.getStringExtra("check") == null ? ""
                    : intent.getStringExtra("check");
            projId = intent.getStringExtra("proj") == null ? ""
                    : intent.getStringExtra("proj");
            projDesc = intent.getStringExtra("projdesc") == null ? ""
                    : intent.getStringExtra("projdesc");
            projLocationDesc = intent.getStringExtra("projlocationdesc") == null ? ""
                    : intent.getStringExtra("projlocationdesc");
            locations = (List<AttendanceLocationsModel>) intent
                    .getSerializableExtra("data");
        }
    }
    /**
     * Sizes the array from file.length() and fills it with a single read call. IO errors are
     * swallowed and the array is returned as it stands.
     */
    private byte[] readFileBytes(File file) {
        FileInputStream input = null;
        byte[] bytes = null;
        try {
            bytes = new byte[(int) file.length()];
            input = new FileInputStream(file);
            input.read(bytes);
        } catch (IOException e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return bytes;
    }
    //将时间位置信息拼接成bitmap
    public Bitmap createTextBitmap(String date, String location, String projlocationdesc,int textsize) {
        int width = 1000; // 宽
        int height = 300; // 高
        Bitmap text = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasText = new Canvas(text);
        Paint paintText = new Paint();
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(textsize);// 字体大小
        paintText.setAntiAlias(true);// 去锯齿
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        paintText.setTypeface(typeface);
        canvasText.drawText(date, 50f, 100f, paintText);

        String locationtext = location;
        if(!TextUtils.isEmpty(projlocationdesc)){
            // When projlocationdesc is non-empty, the second line is the text currently shown in
            // locationText, not the parameter. For example, "Road 1" plus "Project P: Site A"
            // gives two lines.
            locationtext = locationtext + "\n" +locationText.getText().toString();
        }
        TextPaint textPaintObj = new TextPaint();
        textPaintObj.setTextSize(30);
        textPaintObj.setColor(Color.WHITE);
        // 默认是 ALIGN_NORMAL 即占满长度
        StaticLayout layout = new StaticLayout( locationtext, textPaintObj, CameraActivity.widthBitmap,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        canvasText.save();
        canvasText.translate(50, 150);
        layout.draw(canvasText);
        canvasText.restore();
        return text;

    }
    /**
     * Copies the base photo into a new bitmap of the same size and config, then draws the text
     * bitmap at (10,10). Text beyond the photo's edges is clipped.
     */
    public Bitmap overlayBitmap(Bitmap overlayBitmap, Bitmap aimBitmap) {
        Bitmap resultBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(),
                overlayBitmap.getHeight(), overlayBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);// 覆盖的底bitmap
        canvas.drawBitmap(aimBitmap, 10, 10, null);// 覆盖的上bitmap
        return resultBitmap;
    }
    /**
     * Handles a Baidu location callback; stopping the client first means each start yields at most
     * one handled fix.
     */
    private class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            // A fix counts only if it carries an address string. Otherwise the button is
            // re-enabled and location restarts, repeating until an address arrives.
            if (location != null && !TextUtils.isEmpty(location.getAddrStr())) {//位置不为空
                currentLocation = location;
                // Check types "1" and "4" skip the range check and submit wherever the user is.
                if(TextUtils.equals("1",checkType)||
                        TextUtils.equals("4",checkType)) {
                    submitOt();
                }else{
                    // When no location is in range, a message dialog explains the refusal and
                    // nothing is uploaded.
                    if(!checkInRange()) {
                        String dis = ResourceCache.getInstance(TcAttendanceOtDetailActivity.this).getLocalizedString(R.string.TC_ClockOtMsg);
                        DialogHelper.getInstance().showListDialog(TcAttendanceOtDetailActivity.this, R.string.Message, dis, R.string.ok, null, false);
                    }
                }
            }else{
                okButton.setEnabled(true);
                okButton.setBackgroundResource(R.drawable.assetstackingpressed);
                locationClient.start();
            }
        }
    }
}
