/*
 * Opens a full-screen Huawei Scan Kit camera view with a centered square scanning box. The first
 * decoded code goes back to the caller as an HmsScan extra named "scanResult" with RESULT_OK,
 * after a short vibration. The RemoteView is built in onCreate and then receives every lifecycle
 * callback of the activity, as Scan Kit's RemoteView requires.
 */
package com.dorrafen.psa.activity.timesheet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.tool.CommonUtils;

public class ScaningActivity extends Activity {

    private RemoteView scanView;
    /**
     * Screen size in pixels, read in onCreate to center the scanning box.
     */
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window feature requests only before content is set, so this call must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scaning);
        CommonUtils.setUnspecifiedOrientation(this);
        super.onCreate(savedInstanceState);

        NavBarLayout navBarLayout = (NavBarLayout) findViewById(R.id.layout_nav_bar);
        navBarLayout.setTitle(R.string.qr_code);
        navBarLayout.setHomeAsUp(this);

        float scale = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The box is 300 dp square. At density 3.0 it is 900 px, so on a 1080 by 1920 screen it
        // spans left 90, right 990, top 510 and bottom 1410.
        int scanBoxSize = (int) (scale * 300);
        Rect rect = new Rect();
        rect.left = screenWidth / 2 - scanBoxSize / 2;
        rect.right = screenWidth / 2 + scanBoxSize / 2;
        rect.top = screenHeight / 2 - scanBoxSize / 2;
        rect.bottom = screenHeight / 2 + scanBoxSize / 2;

        // Init the Remote Service capabilities.
        scanView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();
        // Passes the saved state on to the scan view's own lifecycle.
        scanView.onCreate(savedInstanceState);
        scanView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] results) {
                //Check result.
                if (results != null && results.length > 0 && results[0] != null && !TextUtils.isEmpty(results[0].getOriginalValue())) {
                    // Only the first result is used, and only when its original value is
                    // non-empty; otherwise scanning goes on.
                    vibrateOnResult();

                    Intent intent = new Intent();
                    // HmsScan is Parcelable, so the whole result goes into the intent.
                    intent.putExtra("scanResult", results[0]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Set the layout of the view control.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Add the view control to the layout.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rim);

        // Add the Remote Service view.
        frameLayout.addView(scanView, params);

    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to scanView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remote Service lifecycle management.
        scanView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Remote Service lifecycle management.
        scanView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Remote Service lifecycle management.
        scanView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Remote Service lifecycle management.
        scanView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Remote Service lifecycle management.
        scanView.onStop();
    }

    /**
     * On Android 8.0 the orientation request is skipped when the CommonUtils theme check holds.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && CommonUtils.isTranslucentTheme(this)) {
            Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Vibrates for 200 ms, which needs the app to hold the VIBRATE permission.
     */
    private void vibrateOnResult() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
