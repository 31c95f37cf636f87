/*
 * Runs a portrait camera scanner and sends each decoded code one of two ways. The camera opens in
 * onResume, or later once the preview surface exists, and a CaptureHandler is built on top of it.
 * handleDecode takes each result, plays a beep and a vibration, then routes the text. With a
 * non-zero "titleName" extra, the text is parsed as comma-separated invoice fields and posted to
 * the server, and a reply "code" of "2" opens the invoice detail screen; otherwise the text goes
 * to ScanWebView as "website". onPause closes the camera and drops the handler, so the next resume
 * rebuilds both.
 */
package com.dorrafen.psa.scan;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.expenses.activity.ExpenseInvoiceDetailActivity;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.scan.library.InactivityTimer;
import com.dorrafen.scan.library.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 二维码
 */
public class CaptureActivity extends BaseActivity  implements SurfaceHolder.Callback{
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera at once
     * when the surface outlived a pause, and it stops surfaceCreated from opening the camera a
     * second time.
     */
    private boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Rebuilt on every onResume and closed in onPause, so any reference to it holds good only for
     * one resumed session.
     */
    com.dorrafen.scan.library.CameraManager cameraManager;
    private CaptureHandler handler;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Zero means plain scanning mode. Any other value both titles the bar and switches decoded
     * text to the invoice lookup.
     */
    private int titleResId = 0;
    /**
     * Assigned by the lookup callback just before message 10001 is sent, because the handler for
     * that message reads it.
     */
    private ExpInvoiceModel invoiceModel;
    private String expSign = "";

    /**
     * Acts only on message 10001: it opens ExpenseInvoiceDetailActivity with the looked-up invoice
     * and the expSign that was passed in, then finishes this screen. A null invoiceModel leaves
     * the scanner open.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10001:
                    if(invoiceModel!=null){
                        Intent intent = new Intent(CaptureActivity.this, ExpenseInvoiceDetailActivity.class);
                        intent.putExtra("invoiceId",invoiceModel);
                        intent.putExtra("expSign",expSign);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected void findViewById() {
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceview);
        viewfinderView = (ViewfinderView) this.findViewById(R.id.viewfinderview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra falls back to 0, which keeps the activity in web mode. getStringExtra
            // returns null when "expSign" is absent, replacing the empty default.
            titleResId = intent.getIntExtra("titleName",0);
            expSign = intent.getStringExtra("expSign");
        }
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int state, Bundle bundle) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public com.dorrafen.scan.library.CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        // The resource id from the intent is used directly as the title; without one, the generic
        // QR-code string is shown.
        if (titleResId != 0) {
            navBarLayout.setTitle(titleResId);
        }else{
            navBarLayout.setTitle(R.string.qr_code);
        }
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_CANCELED to the caller and closes the screen. Focus and camera keys
        // are consumed here and trigger nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and nulled before the driver closes, so initCamera creates a fresh
        // handler against the camera reopened on the next resume.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A new CameraManager on each resume pairs with closeDriver in onPause. The viewfinder is
        // pointed at the new manager so it draws against the current camera.
        cameraManager = new com.dorrafen.scan.library.CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause it is ready now. Otherwise opening waits for
        // surfaceCreated through the callback registered here.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Null formats and a null character set are handed to each new CaptureHandler.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
        // this session; vibration stays on either way.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        playBeepSound();
        vibrate = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openScanResult(Result rawResult, Bitmap barcode) {
        // Empty decode text is dropped without any navigation, though the beep and vibration in
        // handleDecode have already run.
        if(TextUtils.isEmpty(rawResult.getText()))
            return;
        Logger.getLogger("xczzzzzzzzzzzzzz").log("rawResult.getText()="+rawResult.getText());
        if (titleResId != 0) {
            queryInvoiceInfo(rawResult.getText());
        }else{
            Intent intent = new Intent(this, ScanWebView.class);
            intent.putExtra("website", rawResult.getText());
            startActivity(intent);
            finish();
        }

    }

    /**
     * An IO or runtime failure while opening returns quietly: no handler is created and nothing is
     * shown, so scanning just does not start.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // One handler per session. onPause nulls it, so this check passes again after a resume.
        if (handler == null) {
            handler = new CaptureHandler(this, decodeFormats,characterSet);
        }
    }

    private void playBeepSound() {
        // The player is built once and kept across resumes, because nothing here releases it. A
        // failed asset load nulls it, and playBeepAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            try {
                // Plays qrbeep.ogg from the assets at a tenth of full volume on the music stream,
                // which setVolumeControlStream also ties to the volume keys while this screen is
                // up.
                AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }
    /**
     * Public entry point for a decoded result. It marks activity on the inactivity timer, gives
     * feedback, then routes the text.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        openScanResult(rawResult,barcode);
    }
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200);
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() replays the beep from its beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 查询单据详情
     */
    private void queryInvoiceInfo(String result){
        // Splits the scanned text on commas and needs at least eight fields; fields 2 to 6 become
        // code, number, amount, date and check code. For example, "x,y,C1,N2,100.00,D3,K4,z" gives
        // invcode C1, invno N2, netamt 100.00, invdate D3 and checkno K4. With no comma or fewer
        // than eight fields, all five are posted as empty strings.
        String[] arr = null;
        if(!TextUtils.isEmpty(result) && result.contains(",")){
            arr = result.split(",");
        }
        String invcode = "";
        String invno = "";
        String netamt = "";
        String invdate = "";
        String checkno = "";
        if(arr!=null && arr.length>=8){
            invcode = arr[2];//发票代码
            invno = arr[3];//发票序号
            netamt = arr[4];//总金额
            invdate = arr[5];//开票日
            checkno = arr[6];//校验码
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/exp/scaninv", null);
        RequestParams params = new RequestParams();
        params.add("invcode", invcode);
        params.add("invno", invno);
        params.add("invdate", invdate);
        params.add("checkno", checkno);
        params.add("netamt", netamt);
        AsyncHttpController asyncHttpController = AsyncHttpController.getInstance(this);
        asyncHttpController.post(this, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject jsonObj = (JSONObject) response;
                if (jsonObj == null) {
                    return;
                }
                // Only code "2" is acted on. The first entry of "datas" is taken and any later
                // entries are ignored. compname fills the model's sapno position, and totalamt
                // becomes the amount.
                String code = jsonObj.optString("code");
                if ("2".equals(code)) {// 有数据
                    try {
                        JSONArray jsonArray = jsonObj.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length()>0) {
                            JSONObject dataObj = jsonArray.getJSONObject(0);
                            if(dataObj!=null){
                                String id = dataObj.optString("uuid");
                                String invname = dataObj.optString("invname");//发票名称
                                String sapno = dataObj.optString("compname");
                                String tradername = dataObj.optString("salesname");//商户名称
                                String invdate = dataObj.optString("invdate");//开票日期
                                String netamt = dataObj.optString("totalamt");//金额
                                invoiceModel = null;
                                invoiceModel = new ExpInvoiceModel(id,sapno,tradername,invdate,netamt);
                                invoiceModel.setInvname(invname);
                                // Navigation is handed to resultHandler rather than started here.
                                // Any other code, an empty array or a JSON error leaves the
                                // scanner on screen.
                                resultHandler.sendEmptyMessage(10001);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onHaiSuccessOther(Object result) {
                //没有处理
            }
        });
    }
}
